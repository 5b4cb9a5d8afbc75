/*
 * Shows a full-screen pager of promotional entries passed in the intent under "Activities", each
 * page an image decoded from a locally downloaded file, with a row of dots marking the current
 * page. onCreate reads the data first because the image height and the dot count depend on it,
 * then builds the dots, wires the listeners and sets the adapter. Decoded bitmaps are shared in
 * one map keyed by file path: pages add to it when created, destroyItem recycles entries no other
 * attached page still draws, and onDestroy recycles the rest. Tapping an image opens its URL in
 * WebPageActivity, while tapping elsewhere or the exit button finishes.
 */
package com.bellenor.myclass.module.gift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.Activity;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.module.message.activities.WebPageActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import roboguice.inject.InjectView;

public class ActivityPageActivity extends BaseActivity {
	@InjectView(R.id.vp_activities) ViewPager vp;
	@InjectView(R.id.btn_exit_activity) Button btnExitActivity;
	
	@InjectView(R.id.fm) private FrameLayout fm;
	@InjectView(R.id.ll_indicator) LinearLayout llIndicator;
	@Inject LayoutInflater mInflater;
	@InjectView(R.id.rl_main) RelativeLayout rlMain;
	
	/**
	 * Stays an empty list when the intent carries no list, so the pager and the dot row are then
	 * simply empty.
	 */
	private ArrayList<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * Index of the green dot; it starts at 0, matching the pager's first page.
	 */
	private int currentActivityPosition;
	/**
	 * Bitmap cache keyed by the full local file path, so entries with the same image URL share one
	 * bitmap.
	 */
	private HashMap<String,Bitmap> maps = new HashMap<String,Bitmap>();
	
	/**
	 * Width is the screen width minus 30dp and height is four thirds of it, e.g. 1080px at density
	 * 3 gives 1080 - 90 = 990 wide and 990 * 4 / 3 = 1320 high.
	 */
	private int picWidth;
	private int picHeight;
	
	private ActivityPageAdapter mPgAdapter; 
	
	private ImageView[] ivIndicators;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_page);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// initData must come first: initView reads picHeight and initIndicator sizes its array
		// from the list.
		initData();
		initView();
		initIndicator();
		initListener();
		setAdapter();
	}

	private void initView() {
		// The params object is changed in place before the first layout pass, so the frame gets
		// the 4:3 height without setting the params again.
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) fm.getLayoutParams();
		lp.height = picHeight;
	}

	
	private void setAdapter(){
		mPgAdapter = new ActivityPageAdapter();
		vp.setAdapter(mPgAdapter);
	}
	
	private void initData() {
		// This local shadows the field, which is replaced only when the extra is present.
		ArrayList<Activity> mActivities = (ArrayList<Activity>) getIntent().getSerializableExtra("Activities");
		if(mActivities!=null){
			this.mActivities = mActivities;
		}
		
		picWidth = (DeviceUtils.getDeviceWidth(mContext)-DensityUtils.dp2px(mContext, 30.0f));
		picHeight = picWidth*4/3;
	}
	
	private void initIndicator() {
		int row = mActivities.size();
		ivIndicators = new ImageView[row];
		for(int i = 0;i<row;i++){
			 // Each dot is inflated without a parent and added to the row, one per entry, in list
			 // order.
			 ImageView ivIndicator = (ImageView) mInflater.inflate(R.layout.indicator_emoji, null);
			 ivIndicators[i] = ivIndicator;
			if(i==currentActivityPosition){
				ivIndicator.setImageResource(R.drawable.green_dot);
			}else {
				ivIndicator.setImageResource(R.drawable.gray_dot);
			}
			llIndicator.addView(ivIndicator);
		}
	}
	
	private void initListener() {
		rlMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnExitActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeCurrentIndicatedPosition(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void changeCurrentIndicatedPosition(int position) {
		// A repeat of the same position is ignored; otherwise the old dot turns gray and the new
		// one green.
		if(currentActivityPosition != position){
			ivIndicators[currentActivityPosition].setImageResource(R.drawable.gray_dot);
			currentActivityPosition = position;
			ivIndicators[currentActivityPosition].setImageResource(R.drawable.green_dot);
		}
	}


	private class ActivityPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mActivities.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is enough here.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = newPageView(position);
			container.addView(view);
			return view;
		}
		
		private View newPageView(int position){
			View rtView = mInflater.inflate(R.layout.view_pager_item_activity_page, null );
			ImageView ivIcon = (ImageView) rtView.findViewById(R.id.iv_icon);
			final Activity mAc = mActivities.get(position);
			
			ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, WebPageActivity.class);
					it.putExtra("WebPageUrl", mAc.getVisitUrl());
					it.putExtra("WebpageTitle", mAc.getTitle());
					startActivity(it);
				}
			});
			
			rtView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			try{
				// The path is the download directory plus the file name MD5Utils derives from the
				// image URL, the same scheme ActivityGift uses when saving the file.
				String fileStr = AppConfig.file_download_activity + File.separator + MD5Utils.parseUrlToFileName(mAc.getImageUrl());
				Bitmap bm = maps.get(fileStr);
				// A cached bitmap is reused unless it is missing or already recycled; otherwise
				// the file is decoded scaled to picWidth.
				if(bm==null||bm.isRecycled()){
					bm = BitmapUtils.getBitmapByWidthScale(fileStr, picWidth);
				}

				ivIcon.setImageBitmap(bm);
				// Only a non-null bitmap is cached, so a failed decode is retried the next time
				// the page is built.
				if(bm!=null && !TextUtils.isEmpty(fileStr)){
					maps.put(fileStr, bm);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return rtView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
			Activity mAc = mActivities.get(position);
			try{
				String fileStr = AppConfig.file_download_activity + File.separator + MD5Utils.parseUrlToFileName(mAc.getImageUrl());
				if(!TextUtils.isEmpty(fileStr)){
					// Dropping the entry means the page is decoded again if the pager recreates
					// it. A bitmap still shown by another attached page is kept.
					Bitmap bm = maps.get(fileStr);
					if(bm!=null && !isBitmapShown(container, bm)){
						maps.remove(fileStr);
						if(!bm.isRecycled()){
							bm.recycle();
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		private boolean isBitmapShown(ViewGroup container, Bitmap bm){
			for(int i = 0; i < container.getChildCount(); i++){
				// The page being destroyed was removed from the container just before, so only
				// other attached pages are checked here.
				View iv = container.getChildAt(i).findViewById(R.id.iv_icon);
				if(iv instanceof ImageView){
					Drawable d = ((ImageView) iv).getDrawable();
					if(d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bm){
						return true;
					}
				}
			}
			return false;
		}

	}
	
	@Override
	public void finish() {
		super.finish();
		// Both exit buttons and page taps end here; cached bitmaps are released in onDestroy,
		// once the pages are no longer drawn.
	}


	private void recycleLargeActivityPics() {
		// Recycles every cached bitmap not yet recycled, then empties the map so no page can reuse
		// a recycled one.
		Iterator<String> mkeys = maps.keySet().iterator();
		while(mkeys.hasNext()){
			String fileStr = mkeys.next();
			if(!TextUtils.isEmpty(fileStr)){
				Bitmap bitmap = maps.get(fileStr);
				if(bitmap!=null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		maps.clear();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the activity is torn down, when no page draws the bitmaps any more.
		recycleLargeActivityPics();
	}
}
