/*
 * Full-screen swipeable viewer for the chat image messages passed in the starting Intent. It opens
 * at a given index and has a position counter, a save button and a button that opens
 * ChatPicturesGPActivity with the same list. Each page loads through Glide: the remote URL with
 * the locally cached thumbnail shown first, or only the cached thumbnail when there is no URL.
 * Tapping an image closes the viewer, but a drag of more than 50 px does not. Save downloads the
 * current page's original-size image through mApi and copies it into the download folder, showing
 * toasts for start, success and failure.
 */
package com.bellenor.myclass.module.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.bellenor.myclass.module.chat.rc.support.RCImgMsg;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ChatPicturesActivity extends BaseActivity {

	@InjectView(R.id.btn_save) Button btnSave;
	@InjectView(R.id.btn_vp) Button btnVp;
	@InjectView(R.id.vp) ViewPager vp;
	@InjectView(R.id.tv_position) TextView tvPosition;

	@Inject LayoutInflater mInflater;
	private PreviewPagerAdapter mVpAdapter;

	final int wid = AppConfig.UPLOAD_WIDTH;
	final int hei = AppConfig.UPLOAD_HEIGHT;

	private int currentPosition;
	private ArrayList<RCImgMsg> mBeans;
	private String targetId;
	private HashMap<String,Bitmap> maps = new HashMap<String, Bitmap>();
	private int thumbnailImageLen = 240;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_pictures);
		initViews();
		// initData must run before initListener and initViewPager, because both read mBeans and
		// currentPosition.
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
				currentPosition = pos;
				// Shows a 1-based counter, so page index 2 of 5 reads "3/5".
				tvPosition.setText(currentPosition + 1 + "/" + mBeans.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		btnVp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChatPicturesGPActivity.class);
				// Passes the same list and target id on, under the keys this activity reads in
				// initData.
				it.putExtra("ImgList", mBeans);
				it.putExtra("targetId", targetId);
				startActivity(it);
			}
		});
		btnVp.setEnabled(true);
		btnSave.setEnabled(true);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadPhotoFromVp(currentPosition);
			}
		});
	}

	private void initViewPager() {
		mVpAdapter = new PreviewPagerAdapter();
		// Keeps one page on each side of the current one. Pages further away go through
		// destroyItem.
		vp.setOffscreenPageLimit(1);
		vp.setAdapter(mVpAdapter);
		vp.setCurrentItem(currentPosition);
		tvPosition.setText((currentPosition + 1) + "/" +  mBeans.size());
	}

	private void initData() {
		targetId = getIntent().getStringExtra("targetId");
		// The Intent must carry "ImgList". Otherwise mBeans is null and getCount and the counter
		// text throw.
		mBeans = (ArrayList<RCImgMsg>) getIntent().getSerializableExtra("ImgList");
		// A missing index defaults to the first image.
		currentPosition = getIntent().getIntExtra("CurrentPosition", 0);
	}

	private void initViews() {

	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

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
			// POSITION_NONE makes the ViewPager rebuild every page whenever the adapter's
			// data-changed notice is sent.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflating with a null parent drops the layout params declared on the item's root
			// view.
			View root = mInflater.inflate(R.layout.view_pager_item_preview_notice_attach, null);
			ImageView ivPic = (ImageView) root.findViewById(R.id.iv_pic);
			final RCImgMsg mBean = mBeans.get(position);
			ivPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A plain tap on the image closes the viewer.
					finish();
				}
			});
			ivPic.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// x1, y1, x2 and y2 are activity fields shared by every page's listener. On
					// ACTION_UP, a move of more than 50 px on either axis consumes the event, so
					// the click, and with it finish, never fires. For example, a swipe from x 100
					// to x 300 keeps the viewer open.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x1 = event.getX();
						y1 = event.getY();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						x2 = event.getX();
						y2 = event.getY();
						if (Math.abs(y1 - y2) > 50 || Math.abs(x1 - x2) > 50) {
							return true;
						}
					}
					return false;
				}
			});

			String thumbnailKey = mBean.getThumbnailKey();
			// Builds a file URI for the thumbnail named by its key inside AppConfig.file_cache_rc.
			// Its getPath is the local path handed to Glide.
			Uri mUri = Uri.parse("file://").buildUpon().appendPath(AppConfig.file_cache_rc+File.separator+thumbnailKey).build();

			String imgUrl = mBean.getImgUrl();
			// When a remote URL exists, the local thumbnail is shown while the full image loads.
			// Otherwise only the local thumbnail is loaded.
			if(!TextUtils.isEmpty(imgUrl)){

				DrawableRequestBuilder<String> thumbnailRequest = Glide
						.with((Context) ChatPicturesActivity.this.mContext)
						.load(mUri.getPath());

				Glide.with((Context) ChatPicturesActivity.this.mContext)
						.load(imgUrl)
						.thumbnail(thumbnailRequest)
						.crossFade()
						.into(ivPic);
			}else{

				Glide.with((Context) ChatPicturesActivity.this.mContext)
						.load(mUri.getPath())
						.crossFade()
						.into(ivPic);
			}
			container.addView(root);
			return root;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) ((View) object).findViewById(R.id.iv_pic);
			final RCImgMsg mBean = mBeans.get(position);
			try {
				String thumbnailKey = mBean.getThumbnailKey();

				// A bitmap stored under this page's thumbnail key is recycled and removed from
				// maps when the page leaves.
				Bitmap bm = maps.get(thumbnailKey);
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
					maps.remove(thumbnailKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Removes the page view that instantiateItem added, which is required by the
			// isViewFromObject pairing.
			container.removeView((View) object);
		}
	}

	private float x1;
	private float x2;
	private float y1;
	private float y2;

	private void downloadPhotoFromVp(final int position) {
		// This body runs inside the Runnable handed to mApi. Every toast therefore goes through
		// runOnUiThread.
		mApi.execRunnableTask(new Runnable() {
			@Override
			public void run() {
				ChatPicturesActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppManager.toast_Short(mContext, R.string.download_begin);
					}
				});
				// Uses the position captured when Save was clicked, not the page shown when the
				// download finishes.
				String imgUrl = mBeans.get(position).getImgUrl();
				if (! TextUtils.isEmpty(imgUrl)) {
					try{
						Thread.sleep(2000);

						// downloadOnly().get() blocks until Glide has the original-size file.
						File file = Glide.with(mContext).load(imgUrl)
								.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
						// Each save gets a new random file name ending in .jpg, so repeated saves
						// of one image create separate copies.
						final String targetPath = AppConfig.file_download_cache_img_url+ UUID.randomUUID().toString()+".jpg";
						FileUtil.copyFile(file.getPath(),targetPath);
						ChatPicturesActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppManager.toast_Short(mContext, "下载成功,保存到"+targetPath+"目录下");
							}
						});
					}catch (Exception e){
						e.printStackTrace();
						ChatPicturesActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppManager.toast_Short(mContext, R.string.download_failed);
							}
						});
					}
				} else {
					ChatPicturesActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppManager.toast_Short(mContext, R.string.download_url_empty);
						}
					});
				}
			}
		});
	}
}
