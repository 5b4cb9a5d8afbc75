/*
 * Full-screen pager over image attachments passed in as the serializable Beans extra, opening at
 * the Position extra. Each page loads its image with Glide at a square size based on the screen
 * width, and tapping the image slides the top title bar in or out while the bar shows the page as
 * n/total. The save button downloads the current image at original size on a background task and
 * copies it into the download cache directory under a random name. Leaving by the back key or by
 * the title_left_back view returns the same list to the caller as the photos extra, with
 * RESULT_OK.
 */
package com.bellenor.myclass.module.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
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
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**  
 * 查看大图
 **/
public class CBPreviewAttachActivity extends BaseActivity implements View.OnClickListener{

	@InjectView(R.id.vp)
	ViewPager vp;
	@InjectView(R.id.title_left) TextView titleLeft;
	@InjectView(R.id.title_left_divider)
	View titleLeftDivider;
	@InjectView(R.id.title_right_image) ImageButton titleRight;//保存按钮
	@InjectView(R.id.title_layout) LinearLayout title_layout;//顶部显示页码布局
	@Inject
	LayoutInflater mInflater;
	
	/**
	 * Never null after initData: a missing extra becomes an empty list, which gives a pager with
	 * no pages and a counter of 1/0.
	 */
	private ArrayList<ImgAttach> mBeans;
	
	/**
	 * Updated on every page selection, and read by both the page counter and the save button.
	 */
	@InjectExtra("Position")
	private int currentPosition;
	
	private PreviewPagerAdapter mVpAdapter;
	
	private SparseArray<Boolean> downloadSparse = new SparseArray<Boolean>();
	/**
	 * Screen width in pixels, read in initData; every page image is requested at width by width.
	 */
	private int width;
	private int height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photos);
		onBack(this);
		// initData runs first because initViews already calls showPointPosition, which reads
		// mBeans.size().
		initData();
		initViews();
		initListener();
		initViewPager();
	}

	private void initListener() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				currentPosition = pos;
				showPointPosition();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// Any change of scroll state hides the title bar; only a tap on the image brings
				// it back.
				title_layout.setVisibility(View.INVISIBLE);
			}
		});
		titleRight.setOnClickListener(this);
	}

	private void initViewPager() {
		mVpAdapter = new PreviewPagerAdapter();
		// ViewPager keeps up to three pages alive on each side of the current one, so nearby
		// images are not inflated and loaded again when swiping back.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(mVpAdapter);
		// Position is applied only after the adapter is set.
		vp.setCurrentItem(currentPosition);
	}

	private void initData(){
		mBeans = (ArrayList<ImgAttach>)getIntent().getSerializableExtra("Beans");
		if(mBeans == null){
			mBeans = new ArrayList<ImgAttach>();
		}
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; 
		height = metric.heightPixels; 
	}
	
	private void initViews(){
		titleLeft.setVisibility(View.VISIBLE);
		titleLeftDivider.setVisibility(View.VISIBLE);
		title_layout.setVisibility(View.VISIBLE);
		titleRight.setImageResource(R.drawable.selector_download_pic);
		titleRight.setVisibility(View.VISIBLE);
		showPointPosition();
	}
	
	private void showPointPosition() {
		// Example: index 0 of 5 attachments shows 1/5.
		titleLeft.setText((currentPosition+1)+"/"+mBeans.size());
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
			it.putExtra("photos", mBeans);
			setResult(RESULT_OK,it);
			finish();
			
			break;
		case R.id.title_right_image:
			// The index is captured now, so the background task saves this image even if the user
			// swipes away while it runs.
			downloadPhotoFromVp(currentPosition);
			showPointPosition();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * @Description:重写手机返回键
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so the result is set before finish; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent it = new Intent();
			it.putExtra("photos", mBeans);
			setResult(RESULT_OK,it);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void downloadPhotoFromVp(final int position){
		// The body blocks on futureTarget.get(), so it relies on execRunnableTask running it off
		// the UI thread; every toast is posted back with runOnUiThread.
		mApi.execRunnableTask(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppManager.toast_Short(mContext, R.string.download_begin);
					}
				});
				final String imgUrl = mBeans.get(position).getAttachUrl();
				if(!TextUtils.isEmpty(imgUrl)){
					try {
						// Waits two seconds after the start toast before the download; an
						// interrupt during this wait goes to the catch below and shows the failure
						// toast.
						Thread.sleep(2000);
						FutureTarget<File> futureTarget = 
								Glide.with(mContext).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
						File cacheFile = futureTarget.get();
						// Each save gets a new UUID name, so saving the same image twice makes two
						// files and never overwrites an earlier one.
						final String targetPath = (AppConfig.file_download_cache_img_url
								+ UUID.randomUUID().toString() + ".jpg");
						FileUtil.copyFile(cacheFile.getPath(),
								targetPath);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppManager.toast_Short(mContext,
										"下载成功,保存到" + targetPath
												+ "目录下");
							}
						});
					} catch (Exception e) {
						// Any failure in the wait, the download or the copy ends in the same
						// failure toast.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppManager.toast_Short(mContext, R.string.download_failed);
							}
						});
					}
				}else{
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
	
	private boolean checkFileExists(String fileDir , String fileName){
		File f = new File(fileDir + File.separator + fileName);
		if(f.exists() && f.isFile()){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Touch-down and touch-up coordinates, shared by every page's touch listener; they are fields
	 * because down and up arrive in separate onTouch calls.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**  
	 * 图片展示viewPager
	 */
	class PreviewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		/**
		 * POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged and build it
		 * again through instantiateItem.
		 */
		@Override
		public int getItemPosition(Object object) {
			//刷新界面对象
			return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View rootView = mInflater.inflate(R.layout.view_pager_item_preview_notice_attach, null);
			final ImageView ivPic = (ImageView)rootView.findViewById(R.id.iv_pic);
			final ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.pb_progress);
			
			ivPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击显示或隐藏头部标题栏
					if(title_layout.getVisibility() == View.VISIBLE){
						// Slides the bar up by its own height, from 0 to -100% on Y, over 400 ms.
						Animation mAppHiddenAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
						mAppHiddenAction.setDuration(400);
						title_layout.startAnimation(mAppHiddenAction);
						title_layout.setVisibility(View.INVISIBLE);
					}else{
						// The reverse slide, from -100% of its height back to 0, over 400 ms.
						Animation mAppShowAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						mAppShowAction.setDuration(400);
						title_layout.startAnimation(mAppShowAction);
						title_layout.setVisibility(View.VISIBLE);
					}
					
				}
			});
			ivPic.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if(title_layout.getVisibility() == View.VISIBLE){
						title_layout.setVisibility(View.VISIBLE);
					}else{
						title_layout.setVisibility(View.INVISIBLE);
					}
					
					if(event.getAction() == MotionEvent.ACTION_DOWN) { 
			            x1 = event.getX(); 
			            y1 = event.getY(); 
			        } 
			        if(event.getAction() == MotionEvent.ACTION_UP) { 
			            x2 = event.getX(); 
			            y2 = event.getY(); 
			            // 纵向滑动时消费事件
			            if(y1 - y2 > 50) { 
			            	return true;
			            } else if(y2 - y1 > 50) { 
			            	return true;
			            } else if(x1 - x2 > 50) { 
			            	return false;
			            } else if(x2 - x1 > 50) { 
			            	return false;
			            } 
			        }
					return false;
				}
			});
			String mPath =  mBeans.get(position).getAttachUrl();
			// A null URL is replaced by an empty string before loading, and a failed load shows
			// icon_error_tran.
			if(mPath == null){mPath = "";}
			Glide.with(mContext)
				 .load(mPath)
				 .override(width, width)
				 .listener(new RequestListener<String, GlideDrawable>() {

						// Both callbacks only hide the spinner and return false, so Glide still
						// puts the image or the error drawable into ivPic itself.
						@Override
						public boolean onResourceReady(
								GlideDrawable arg0,
								String arg1,
								Target<GlideDrawable> arg2,
								boolean arg3,
								boolean arg4) {
							progressBar.setVisibility(View.GONE);
							return false;
						}
						
						@Override
						public boolean onException(Exception arg0,
								String arg1,
								Target<GlideDrawable> arg2,
								boolean arg3) {
							progressBar.setVisibility(View.GONE);
							return false;
						}
					})
				.error(R.drawable.icon_error_tran)
				.crossFade()
				.into(ivPic);
			
			// The root view is both added to the container and returned as the page key;
			// isViewFromObject's identity check and destroyItem's removeView depend on that.
			container.addView(rootView);
			return rootView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
}
