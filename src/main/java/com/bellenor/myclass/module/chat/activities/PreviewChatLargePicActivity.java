/*
 * Shows every image message of a private chat conversation in a full-screen swipeable pager,
 * opening on the image the caller tapped. onCreate disables the buttons, wires the listeners and
 * an empty adapter, then loads the image list from the local chat database on a background task. A
 * main-thread Handler receives that list, swaps it into mBeans, updates the "n/total" label,
 * enables the buttons and jumps to the start page. The save button downloads the current page's
 * original image through Glide on a background task and copies it into the download cache
 * directory. currentPosition is shared by the page listener, the loader and the save button.
 */
package com.bellenor.myclass.module.chat.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.module.chat.rc.support.RCDbManager;
import com.bellenor.myclass.module.chat.rc.support.RCImgMsg;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * 大图浏览聊天记录中的图片
 */
public class PreviewChatLargePicActivity extends BaseActivity {

    @InjectView(R.id.vp)
    ViewPager vp;
    @InjectView(R.id.tv_position)
    TextView tvPosition;
    @InjectView(R.id.btn_vp)
    Button btnVp;
    @InjectView(R.id.btn_save)
    Button btnSave;
    @Inject
    LayoutInflater mInflater;
    private PreviewPagerAdapter mVpAdapter;

    /**
     * Bitmaps keyed by thumbnail key; destroyItem recycles the bitmap and removes its entry when
     * that page leaves the pager.
     */
    private HashMap<String, Bitmap> maps = new HashMap<>();

    /**
     * Zero-based index of the shown page; the label shows it plus one.
     */
    private int currentPosition;
    private String targetId;
    private ProgressDialog mProgressDialog;

    private int imgMsgId;//图片消息的id
    private RCDbManager mRCDbManager;

    final int wid = AppConfig.UPLOAD_WIDTH;
    final int hei = AppConfig.UPLOAD_HEIGHT;


    /**
     * Starts empty, so the adapter reports zero pages until the Handler replaces this list.
     */
    private ArrayList<RCImgMsg> mBeans = new ArrayList<>();
    private int thumbnailImageLen = 60*4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pictures);
        initViews();
        initListener();
        initViewPager();
        initData();

    }

    private void initListener() {
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                currentPosition = pos;
                // For example, pos 2 with 10 images shows "3/10".
                tvPosition.setText((currentPosition + 1) + "/" + mBeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btnVp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole list and conversation id to the grid screen, then finishes so
                // this preview is not left behind it.
                Intent it = new Intent(mContext,ChatPicturesGPActivity.class);
                it.putExtra("ImgList",mBeans);
                it.putExtra("targetId",targetId);
                startActivity(it);
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads currentPosition at click time, so the page on screen is the one saved.
                downloadPhotoFromVp(currentPosition);
            }
        });

    }

    private void initViewPager() {
        mVpAdapter = new PreviewPagerAdapter();
        // Keeps one page built on each side of the current one.
        vp.setOffscreenPageLimit(1);
        vp.setAdapter(mVpAdapter);
    }

    private void initData() {
        targetId = getIntent().getStringExtra("targetId");
        // Defaults to 0 when absent; if no message has that id, the start page stays 0.
        imgMsgId = getIntent().getIntExtra("imgMsgId", 0);

        // Stays visible until the Handler dismisses it.
        mProgressDialog = MCProgressDialog.show(mContext,"",getString(R.string.loading_chat_record_pics));

        mApi.execRunnableTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker task; the database is opened for the current user's id.
                mRCDbManager = RCDbManager.init(mContext, userManager.getUserID());
                mRCDbManager.openDatabase(mContext);

                ArrayList<RCImgMsg> beans = mRCDbManager.queryImageMessageList(targetId, Conversation.ConversationType.PRIVATE.getValue() + "");
                // Scans the whole list; if several messages share the id, the last match becomes
                // the start page.
                for (int i=0;i<beans.size();i++){
                    RCImgMsg bean = beans.get(i);
                    if (imgMsgId == bean.getImgMsgID()){
                        currentPosition = i;
                    }
                }

                // The Handler treats every message as this list result, so no what code is set.
                Message msg = Message.obtain();
                msg.obj = beans;
                mUiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views.
     */
    private Handler mUiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }

            ArrayList<RCImgMsg> beans = (ArrayList<RCImgMsg>) msg.obj;
            mBeans = beans;
            tvPosition.setText((currentPosition + 1) + "/" + beans.size());
            btnVp.setEnabled(true);
            // Save is enabled only when at least one image exists, since it indexes mBeans by
            // position.
            btnSave.setEnabled(!beans.isEmpty());
            mVpAdapter.notifyDataSetChanged();
            // Called after notifyDataSetChanged so the pager already counts the target page.
            vp.setCurrentItem(currentPosition);
        }
    };

    /**
     * Both buttons stay off until the list arrives, keeping clicks from indexing the empty list.
     */
    private void initViews() {
        btnVp.setEnabled(false);
        btnSave.setEnabled(false);
    }
    @Override
    public void finish() {
        super.finish();
    }

    private void downloadPhotoFromVp(final int position) {
        mApi.execRunnableTask(new Runnable() {
            @Override
            public void run() {
                // Toasts are posted to the UI thread because this runnable runs on a worker task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.toast_Short(mContext, R.string.download_begin);
                    }
                });

                // Uses the position captured when the button was clicked.
                String imgUrl = mBeans.get(position).getImgUrl();
                if (!TextUtils.isEmpty(imgUrl)){
                    try {
                        Thread.sleep(2000);
                        // get() blocks until Glide has the full-size image in its disk cache and
                        // returns that file; this is acceptable only because it runs off the UI
                        // thread.
                        final File file = Glide.with(mContext)
                                .load(imgUrl)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();

                        // A random UUID name means saves never overwrite each other; the .jpg
                        // suffix is used whatever the image format is.
                        final String targetPath = AppConfig.file_download_cache_img_url + UUID.randomUUID().toString() + ".jpg";
                        FileUtil.copyFile(file.getPath(), targetPath);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.toast_Short(mContext,"下载成功,保存到"+targetPath+"目录下");
                            }
                        });
                    }catch (Exception e){
                        // Any failure from the sleep, the download or the copy ends in the failure
                        // toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.toast_Short(mContext, R.string.download_failed);
                            }
                        });
                    }

                }else {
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
     * Touch coordinates shared by every page: recorded on finger down and compared on finger up.
     */
    private float x1,y1,x2,y2;

    /**
     * Builds one page per entry in mBeans.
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
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, which is needed when the whole list is replaced.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root;
            // Inflated without a parent and attached to the container below.
            root = mInflater.inflate(R.layout.view_pager_item_preview_notice_attach, null);
            final ImageView ivPic = (ImageView) root.findViewById(R.id.iv_pic);
            final RCImgMsg mBean = mBeans.get(position);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain tap on the image closes the preview.
                    finish();
                }
            });
            // 手指移动超过50像素时消费事件,避免滑动翻页时触发点击关闭
            ivPic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        x1 = event.getX();
                        y1 = event.getY();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP){
                        x2 = event.getX();
                        y2 = event.getY();

                        // Example: down at (100,100) and up at (100,170) gives dy 70 > 50, so the
                        // up event is consumed and the click never fires; returning false
                        // otherwise lets the tap close the screen.
                        if (Math.abs(y1-y2)>50 || (Math.abs(x1-x2)>50)){
                            return true;
                        }
                    }
                    return false;
                }
            });

            String thumbnailKey = mBean.getThumbnailKey();

            // Builds a local file URI from the cache directory and thumbnail key; getPath() yields
            // the plain path that Glide loads.
            Uri mUri = Uri.parse("file://").buildUpon()
                    .appendPath(AppConfig.file_cache_rc + File.separator + thumbnailKey)
                    .build();

            String imgUrl = mBean.getImgUrl();
            // With a remote URL, the local thumbnail shows first and the full image cross-fades in
            // over it; without one, only the thumbnail is shown.
            if (!TextUtils.isEmpty(imgUrl)){
                DrawableRequestBuilder<String> thumbnailRequest = Glide.with(mContext)
                        .load(mUri.getPath());
                Glide
                        .with(mContext)
                        .load(imgUrl)
                        .thumbnail(thumbnailRequest)
                        .crossFade()
                        .into(ivPic);

            }else {
                Glide.with(mContext)
                        .load(mUri.getPath())
                        .crossFade()
                        .into(ivPic);
            }


            // The root view is also the page key, which isViewFromObject matches by identity.
            container.addView(root);
            return root;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;

            final RCImgMsg mBean = mBeans.get(position);
            // Exceptions here are caught so removeView below still runs.
            try{
                String thumbnailKey = mBean.getThumbnailKey();
                Bitmap bm = maps.get(thumbnailKey);
                if (bm != null && !bm.isRecycled()){
                    bm.recycle();
                    maps.remove(thumbnailKey);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            container.removeView((View) object);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
