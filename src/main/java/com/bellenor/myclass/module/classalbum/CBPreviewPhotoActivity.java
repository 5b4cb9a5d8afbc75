/*
 * Shows a full-screen, swipeable preview of the photo list passed in the "photos" extra, starting
 * at the "position" extra. A title bar shows an "n/total" counter and a delete button. The inner
 * pager adapter builds one page per entry of the shared mBeans list and loads each page with
 * Glide. Tapping a page slides the title bar in or out. A confirmed delete removes the current
 * entry from mBeans, updates the counter and rebuilds every page. Leaving by the back key or the
 * title back button returns the possibly shortened list as "photos" with RESULT_OK.
 */
package com.bellenor.myclass.module.classalbum;

import android.content.Intent;
import android.graphics.Point;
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
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import javax.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class CBPreviewPhotoActivity extends BaseActivity implements
		View.OnClickListener {
	@Inject
	LayoutInflater mInflater;
	@InjectView(R.id.title_left)
	TextView titleLeft;
	@InjectView(R.id.title_left_divider)
	View titleLeftDivider;
	@InjectView(R.id.title_right_image)
	ImageButton titleRight;
	@InjectView(R.id.title_layout)
	LinearLayout title_layout;
	/**
	 * Screen width in pixels, set in initData. The adapter reads it when it is constructed and
	 * also uses it as the Glide decode size.
	 */
	private int width;
	/**
	 * Replaced by the intent's "photos" list in initData. It is shared by the adapter, the
	 * counter, the delete path and the result sent back.
	 */
	private ArrayList<PhotoBean> mBeans = new ArrayList<PhotoBean>();
	/**
	 * Starts at the launching index and is then kept equal to the selected page by onPageSelected.
	 * The delete confirmation reads it to know which photo to remove.
	 */
	@InjectExtra("position")
	private int currentPosition;
	@InjectView(R.id.vp)
	ViewPager vp;
	private PreviewPagerAdapter mVpAdapter;
	private ConfirmDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photos);
		onBack(this);

		// The order matters: initData must fill width and mBeans before initViewPager builds the
		// adapter, because the adapter reads both on construction and in getCount.
		initViews();
		initData();
		initViewPager();
		initListener();
	}

	private void initListener() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				currentPosition = pos;
				showPointPosition();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Any drag or settle of the pager hides the title bar. Tapping the image brings it
				// back.
				title_layout.setVisibility(View.INVISIBLE);
			}
		});
		titleRight.setOnClickListener(this);
	}

	private void initViewPager() {
		mVpAdapter = new PreviewPagerAdapter();
		// Keeps up to three pages on each side of the current one alive, so neighbouring photos
		// are already loaded when swiped to.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(mVpAdapter);
		vp.setCurrentItem(currentPosition);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		mBeans = (ArrayList<PhotoBean>) getIntent().getSerializableExtra(
				"photos");

		// Sets the initial counter from the intent position before the pager exists.
		showPointPosition();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		title_layout.setVisibility(View.VISIBLE);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeftDivider.setVisibility(View.VISIBLE);
		titleRight
				.setImageResource(R.drawable.selector_delete_pic);
		titleRight.setVisibility(View.VISIBLE);

	}

	/**
	 * ViewPager加载图片的适配器
	 * 
	 */
	class PreviewPagerAdapter extends PagerAdapter {
		/**
		 * Half the screen width in both axes, taken from width when the adapter is constructed.
		 */
		private Point mImagePoint = new Point(width / 2, width / 2);

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * notifyDataSetChanged之后刷新所有的page
		 */
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged. After a delete, the pages are rebuilt against the shortened
			// list instead of keeping views for removed photos.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			// The page is inflated without a parent and attached to the container at the end of
			// this method. The inflated view itself is the key object, which isViewFromObject
			// compares by identity.
			View v = mInflater.inflate(R.layout.view_pager_item_preview_photo,
					null);
			final ProgressBar progressBar = (ProgressBar) v
					.findViewById(R.id.pb_progress);
			final ImageView ivPic = (ImageView) v.findViewById(R.id.iv_photo);
			ivPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (title_layout.getVisibility() == View.VISIBLE) {
						// Slides the bar up by its own height over 400 ms. The visibility is set
						// right away, so the animation plays as the bar leaves.
						Animation mAppHiddenAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f);
						mAppHiddenAction.setDuration(400);
						title_layout.startAnimation(mAppHiddenAction);
						title_layout.setVisibility(View.INVISIBLE);
					} else {
						Animation mAppShowAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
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
					} else {
						title_layout.setVisibility(View.INVISIBLE);
					}
					// The touch start is recorded on DOWN and compared on UP. A vertical move over
					// 50 px consumes the event, while a horizontal one is left to the pager. For
					// example, down at y=300 and up at y=220 gives 80 > 50, so the listener
					// returns true.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x1 = event.getX();
						y1 = event.getY();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						x2 = event.getX();
						y2 = event.getY();
						if (y1 - y2 > 50) {
							return true;
						} else if (y2 - y1 > 50) {
							return true;
						} else if (x1 - x2 > 50) {
							return false;
						} else if (x2 - x1 > 50) {
							return false;
						}
					}
					return false;
				}
			});

			PhotoBean mBean = mBeans.get(position);
			String url = mBean.getPath();

			// With an empty path nothing is loaded and the progress bar stays visible.
			if (!TextUtils.isEmpty(url)) {
				Glide.with(mContext)
						.load(url)
						.override(width, width)
						.listener(
								new RequestListener<String, GlideDrawable>() {
									@Override
									public boolean onException(
											Exception arg0, String arg1,
											Target<GlideDrawable> arg2,
											boolean arg3) {
										// Returning false from both callbacks lets Glide go on to
										// show the error drawable or set the loaded image itself.
										progressBar.setVisibility(View.GONE);
										return false;
									}

									@Override
									public boolean onResourceReady(
											GlideDrawable arg0, String arg1,
											Target<GlideDrawable> arg2,
											boolean arg3, boolean arg4) {
										progressBar.setVisibility(View.GONE);
										return false;
									}

								})
						.error(R.drawable.icon_error_tran).crossFade()
						.into(ivPic);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			View view = (View) arg2;
			container.removeView(view);
		}

	}

	/**
	 * 显示指示点的位置
	 */
	private void showPointPosition() {
		if (mBeans.size() != 0) {
			// The counter is 1-based, so index 2 of 5 photos shows "3/5". When the list is empty,
			// the previous text is kept.
			titleLeft.setText((currentPosition + 1) + "/" + mBeans.size());
		}
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	/**
	 * Touch start and end points shared by the touch listeners of all pages.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			Intent it = new Intent();
			// Sends the current list back so the caller sees any deletions.
			it.putExtra("photos", mBeans);
			setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.title_right_image:
			// Closes any earlier confirmation before a new one replaces it.
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
			confirmDialog.setDes(getString(R.string.delete_picture_confirm));
			confirmDialog.setCancelable(true);
			confirmDialog
					.setOnCancelListener(new ConfirmDialog.OnCancelListener() {

						@Override
						public void onCancelListener() {
							confirmDialog.dismiss();
						}

					});
			confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {

				@Override
				public void onOKListener() {
					// The steps run in order: the entry is removed first, then the counter is
					// redrawn, then all pages are rebuilt from the shortened list.
					deletePhotoFromVp(currentPosition);
					showPointPosition();
					mVpAdapter.notifyDataSetChanged();
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			it.putExtra("photos", mBeans);
			setResult(RESULT_OK, it);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 将数据源当中的数据删除
	 * 
	 * @param position
	 */
	private synchronized void deletePhotoFromVp(int position) {
		// 如果正好是第一个的话,就将第一个删除
		if (position == 0 && mBeans.size() > 0) {
			// Deleting the only remaining photo disables the delete button and closes the screen,
			// returning the empty list.
			mBeans.remove(0);
			if (mBeans.size() <= 0) {
				titleRight.setEnabled(false);
				Intent it = new Intent();
				it.putExtra("photos", mBeans);
				setResult(RESULT_OK, it);
				finish();
			}
			// 如果不是第一个的话,先删除当前的position,游标向左边移动一位
		} else if (position > 0 && mBeans.size() > 1) {
			// A photo other than the first is removed only while more than one remains. For
			// example, with 3 photos and position 2, the third photo is removed.
			mBeans.remove(position);
			position--;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still on screen so it is not left attached to a destroyed activity
		// window.
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
		}
	}
}
