/*
 * A swipeable full-screen viewer for a list of image attachments passed in by Intent, opened at a
 * given index. The title bar shows an "n/total" position indicator, and the current index drives
 * both that indicator and which image the download button saves. Each page loads its image with
 * Glide. Tapping an image slides the title bar out of view or back in. Downloading runs on a
 * background task: it pulls the original file into Glide's cache, copies it under a random name
 * and reports each outcome with a toast. The back key, or the title back button when its click
 * reaches this listener, returns the attachment list as the result.
 */
package com.bellenor.myclass.module.notice.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class PreviewImgAttachActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts at the "Position" extra, then follows page selection; it is read by showPointPosition
     * and by the download button handler.
     */
    @InjectExtra("Position")
    private int currentPosition;

    /**
     * Supplies the adapter's page count and items; initData puts an empty list here when the extra
     * is absent.
     */
    @InjectExtra("Beans")
    private ArrayList<NotificationAttach.Attach> mBeans;

    /**
     * Only the value 1 turns on the download button in the title bar.
     */
    @InjectExtra("Type")
    private int type;

    @InjectView(R.id.title_left)
    TextView titleLeft;

    @InjectView(R.id.title_left_divider)
    View titleLeftDivider;

    @InjectView(R.id.title_right_image)
    ImageButton titleRight;

    @InjectView(R.id.vp)
    ViewPager vp;

    @Inject
    LayoutInflater mInflater;

    @InjectView(R.id.title_layout)
    LinearLayout title_layout;

    private PreviewPagerAdapter mVpAdapter;

    /**
     * Screen width in pixels; each page asks Glide for an image no larger than a width-by-width
     * square.
     */
    private int width;

    private int height;

    /**
     * These touch coordinates are activity fields, so every page's touch listener reads and writes
     * the same four values.
     */
    float x1 = 0f;

    float x2 = 0f;

    float y1 = 0f;

    float y2 = 0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photos);
        onBack(this);
        // initViewPager runs last so setCurrentItem sees the final currentPosition with an adapter
        // already attached.
        initViews();
        initData();
        initListener();
        initViewPager();
    }

    private void initListener() {
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The index is stored before the indicator is refreshed, because showPointPosition
                // reads the field rather than the argument.
                currentPosition = pos;
                showPointPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state, including returning to idle, hides the title bar
                // without animation; a tap on an image brings it back.
                title_layout.setVisibility(View.INVISIBLE);
            }
        });
        titleRight.setOnClickListener(this);
    }

    private void initViewPager() {
        mVpAdapter = new PreviewPagerAdapter();
        // Up to three pages on each side of the current one stay instantiated, so nearby images
        // are not reloaded on every swipe.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(mVpAdapter);
        // Called after setAdapter, because the pager has no pages to select before an adapter is
        // set.
        vp.setCurrentItem(currentPosition);
    }

    private void initData() {
        if (mBeans == null) mBeans = new ArrayList();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;  // 屏幕宽度（像素）
        height = metric.heightPixels;  // 屏幕高度（像素）
    }

    private void initViews() {
        titleLeft.setVisibility(View.VISIBLE);
        titleLeftDivider.setVisibility(View.VISIBLE);
        title_layout.setVisibility(View.VISIBLE);
        if (type == 1) {
            titleRight.setImageResource(R.drawable.selector_download_pic);
            titleRight.setVisibility(View.VISIBLE);
        }
        showPointPosition();
    }

    private void showPointPosition() {
        // Converts the zero-based index to one-based, e.g. index 0 of 5 items shows "1/5".
        titleLeft.setText((currentPosition + 1) + "/" + mBeans.size());
    }

    @Override
    public void finish() {
        super.finish();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back:
                Intent it = new Intent();
                // Hands the same attachment list back to the caller under "photos" with RESULT_OK.
                it.putExtra("photos", mBeans);
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
            case R.id.title_right_image:
                downloadPhotoFromVp(currentPosition);
                showPointPosition();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back gives the same result as the title back button and returns true so the key counts
        // as handled; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent();
            it.putExtra("photos", mBeans);
            setResult(Activity.RESULT_OK, it);
            finish();
            flag = true;
        } else flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * The position is passed in at click time, so swiping to another page while the download runs
     * does not change which image is saved.
     */
    private void downloadPhotoFromVp(final int position) {
        // Glide's blocking get() must not run on the main thread, so the work goes to mApi's task
        // runner and every toast is posted back with runOnUiThread.
        mApi.execRunnableTask(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.toast_Short(mContext, R.string.download_begin);
                    }
                });
                String imgUrl = mBeans.get(position).getAttachUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    try {
                        Thread.sleep(2000);
                        // SIZE_ORIGINAL asks Glide for the full, unresized source; get() waits
                        // until the file is in Glide's disk cache and returns that cached file.
                        File file = Glide.with(mContext).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        // A fresh UUID per download means saving the same image twice yields two
                        // files and never overwrites; the extension is always ".jpg".
                        final String targetPath = AppConfig.file_download_cache_img_url + UUID.randomUUID().toString() + ".jpg";
                        FileUtil.copyFile(file.getPath(), targetPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.toast_Short(mContext, "下载成功,保存到" + targetPath + "目录下");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.toast_Short(mContext, R.string.download_failed);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.toast_Short(mContext, R.string.download_url_empty);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one page per attachment from the activity's list and shares the activity's touch
     * fields and title bar.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as stale, so notifyDataSetChanged
            // rebuilds every instantiated page.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container below; the returned
            // view is also the page key, which is why isViewFromObject compares by identity.
            View rootView = mInflater.inflate(R.layout.view_pager_item_preview_notice_attach, null);
            final ImageView ivPic = (ImageView) rootView.findViewById(R.id.iv_pic);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
            NotificationAttach.Attach mAttach = mBeans.get(position);
            String url = mAttach.getAttachUrl();
            // A null URL is passed to Glide as an empty string.
            if (url == null) url = "";
            Glide.with(mContext).load(url).override(width, width)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).error(R.drawable.icon_error_tran).crossFade().into(ivPic);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RELATIVE_TO_SELF with a Y of -1.0 means one full height of the title bar:
                    // hiding slides it from 0 to -1.0 and showing slides it from -1.0 to 0, each
                    // over 400 ms.
                    if (title_layout.getVisibility() == View.VISIBLE) {
                        Animation mAppHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f
                                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF
                                , 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                        mAppHiddenAction.setDuration(400);
                        title_layout.startAnimation(mAppHiddenAction);
                        title_layout.setVisibility(View.INVISIBLE);
                    } else {
                        Animation mAppShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f
                                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF
                                , -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        mAppShowAction.setDuration(400);
                        title_layout.startAnimation(mAppShowAction);
                        title_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
            ivPic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (title_layout.getVisibility() == View.VISIBLE) {
                        title_layout.setVisibility(View.VISIBLE);
                    } else title_layout.setVisibility(View.INVISIBLE);

                    // Down records the start point and up records the end; the 50-pixel thresholds
                    // are measured between the two.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = event.getX();
                        y1 = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        x2 = event.getX();
                        y2 = event.getY();
                        // A vertical move of more than 50 px returns true, which keeps the tap
                        // listener from firing. For example, down at y=300 and up at y=200 gives
                        // 100 > 50, so the title bar stays as it is. Horizontal or short moves
                        // return false and still count as a tap.
                        if (y1 - y2 > 50) {
                            //向上滑动
                            return true;
                        } else if (y2 - y1 > 50) {
                            //向下滑动
                            return true;
                        } else if (x1 - x2 > 50) {
                            //向左滑动
                            return false;
                        } else if (x2 - x1 > 50) {
                            //向右滑动
                            return false;
                        }
                    }
                    return false;
                }
            });
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view this page added; the pager calls this for pages outside the
            // offscreen limit.
            container.removeView((View) object);
        }
    }


    private boolean checkFileExists(String fileDir, String fileName) {
        boolean flag = false;
        File f = new File(fileDir + File.separator + fileName);
        if (f.exists() && f.isFile()) flag = true;
        return flag;
    }
}
