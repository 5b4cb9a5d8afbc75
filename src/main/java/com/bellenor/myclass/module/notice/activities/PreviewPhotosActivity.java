/*
 * Full-screen pager that previews the photos passed in the launching intent, lets the user delete
 * the shown photo after a confirmation, and returns the remaining list as the result. onCreate
 * sets up the title bar, reads the screen width and the "photos" extra, then builds the adapter,
 * which depends on both. The adapter reads mBeans directly, and page selection keeps
 * currentPosition in step, which the title counter and deletion both use. Tapping a photo slides
 * the title bar out or in. The back key, the back button and deleting the last photo all finish
 * with RESULT_OK and the current list.
 */
package com.bellenor.myclass.module.notice.activities;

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

public class PreviewPhotosActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by the adapter, the counter and the returned result; initData replaces this empty
	 * list with the intent's list, so deletions change the very list that is handed back.
	 */
	private ArrayList<PhotoBean> mBeans = new ArrayList<PhotoBean>();
	private PreviewPagerAdapter mVpAdapter;
	/**
	 * Set in initData before the adapter is built; used for Glide's decode size and for the
	 * adapter's point.
	 */
	private int width;// 屏幕的宽
	private ConfirmDialog confirmDialog;
	/**
	 * Starting page from the intent, then updated by onPageSelected; the delete confirmation
	 * removes the photo at this index.
	 */
	@InjectExtra("position")
	private int currentPosition;

	@InjectView(R.id.title_left)
	TextView titleLeft;
	@InjectView(R.id.title_left_divider)
	View titleLeftDivider;
	@InjectView(R.id.title_right_image)
	ImageButton titleRight;
	@InjectView(R.id.title_layout)
	LinearLayout title_layout;
	@InjectView(R.id.vp)
	ViewPager vp;

	@Inject
	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photos);
		onBack(this);
		initViews();
		// Must run before initViewPager: the adapter constructor reads width and getCount reads
		// mBeans.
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
				// Any scroll-state change (drag start, settling, idle) hides the title bar with no
				// animation.
				title_layout.setVisibility(View.INVISIBLE);
			}
		});
		titleRight.setOnClickListener(this);
	}

	private void initViewPager() {
		mVpAdapter = new PreviewPagerAdapter();
		// Keeps up to three pages on each side alive, so up to seven page views can exist at once.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(mVpAdapter);
		vp.setCurrentItem(currentPosition);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		mBeans = (ArrayList<PhotoBean>) getIntent().getSerializableExtra(
				"photos");
		// Sets the counter before the pager exists; for example, position 2 in a list of 5 shows
		// "3/5".
		showPointPosition();
	}

	private void initViews() {
		title_layout.setVisibility(View.VISIBLE);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeftDivider.setVisibility(View.VISIBLE);

		titleRight.setImageResource(R.drawable.selector_delete_pic);
		titleRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows "current/total" in the title.
	 */
	private void showPointPosition() {
		// With an empty list the text is left as it was, so after the last delete the old counter
		// stays while the activity finishes.
		if (mBeans.size() != 0) {
			titleLeft.setText((currentPosition + 1) + "/" + mBeans.size());
		}
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the possibly shortened list in the same way as the back key.
		case R.id.title_left_back:
			Intent it = new Intent();
			it.putExtra("photos", mBeans);
			this.setResult(RESULT_OK, it);
			this.finish();
			break;
		case R.id.title_right_image:
			// Closes any earlier dialog before the reference is replaced, so only one confirmation
			// is showing.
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
					// Order matters: remove first, then refresh the counter, then notify so the
					// pager rebuilds its pages from the shortened list.
					deletePhotoFromVp(currentPosition);
					showPointPosition();
					mVpAdapter.notifyDataSetChanged();
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {// 捕捉返回事件按钮
		boolean flag;
		// The back key always reports RESULT_OK with the current list, so the caller receives
		// deletions even though no separate save step exists.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			it.putExtra("photos", mBeans);
			this.setResult(RESULT_OK, it);
			this.finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keycode, event);
		}
		return flag;
	}

	/**
	 * Removes the photo at the given position; when the last one is gone the
	 * (empty) list is returned and the page closes.
	 */
	private synchronized void deletePhotoFromVp(int position) {
		// Index 0 is handled separately so that emptying the list disables delete and closes the
		// page. For example, deleting at 0 with one photo leaves an empty list and finishes;
		// deleting at 3 with five photos leaves four and stays open.
		if (position == 0 && mBeans.size() > 0) {
			mBeans.remove(0);
			if (mBeans.size() <= 0) {
				titleRight.setEnabled(false);
				Intent it = new Intent();
				it.putExtra("photos", mBeans);
				this.setResult(RESULT_OK, it);
				this.finish();
			}
		} else if (position > 0 && mBeans.size() > 1) {
			mBeans.remove(position);
			position -= 1;
		}
	}

	/**
	 * One page per PhotoBean, read live from mBeans.
	 */
	class PreviewPagerAdapter extends PagerAdapter {
		private Point mImagePoint;

		public PreviewPagerAdapter() {
			mImagePoint = new Point(width / 2, width / 2);
		}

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
			// Makes every notifyDataSetChanged rebuild all pages, so after a removal the following
			// pages show the shifted photos instead of stale views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; the view is attached to the container just before it is
			// returned.
			View rootView = mInflater.inflate(
					R.layout.view_pager_item_preview_photo, null);

			final ProgressBar progressBar = (ProgressBar) rootView
					.findViewById(R.id.pb_progress);
			ImageView ivPic = (ImageView) rootView.findViewById(R.id.iv_photo);

			PhotoBean mBean = mBeans.get(position);
			String url = mBean.getPath();
			// A null or empty path loads nothing, leaving the progress bar visible.
			if (!TextUtils.isEmpty(url)) {
				// Decodes to a square of the screen width, for example 1080 by 1080 on a
				// 1080-pixel-wide screen.
				Glide.with(mContext).load(url)
						.override(width, width)
						.listener(new RequestListener<String, GlideDrawable>(){
				
							@Override
							public boolean onException(Exception e,
									String model, Target<GlideDrawable> target,
									boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								// Returning false lets Glide continue with its own handling, here
								// showing the error drawable.
								return false;
							}
				
							@Override
							public boolean onResourceReady(GlideDrawable resource,
									String model,
									Target<GlideDrawable> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								return false;
							}
						}).error(R.drawable.icon_error_tran).crossFade().into(ivPic);
			}
			// Hiding slides the bar up by its own height over 400 ms and then marks it invisible;
			// showing slides it down from that offset.
			ivPic.setOnClickListener(new View.OnClickListener() {// 单击事件
				@Override
				public void onClick(View v) {
					if (title_layout.getVisibility() == View.VISIBLE) {
						Animation mAppHiddenAction = new TranslateAnimation(
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
						mAppHiddenAction.setDuration(400);
						title_layout.startAnimation(mAppHiddenAction);
						title_layout.setVisibility(View.INVISIBLE);
					} else {
						Animation mAppShowAction = new TranslateAnimation(
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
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
					// The touch-down point is stored in activity fields and compared with the lift
					// point; returning false on down lets the ImageView keep tracking the gesture.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x1 = event.getX();
						y1 = event.getY();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						x2 = event.getX();
						y2 = event.getY();
						// vertical swipes are consumed, horizontal ones are left to the pager
						if (y1 - y2 > 50 || y2 - y1 > 50) {
							return true;
						} else if (x1 - x2 > 50 || x2 - x1 > 50) {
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
			// Removes the view that instantiateItem added, since each page object is its own root
			// view.
			container.removeView((View) object);
		}

	}

	/**
	 * Gesture coordinates shared by every page's touch listener; only the page being touched
	 * writes them.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a still-open confirmation so it does not outlive the activity's window.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
}
