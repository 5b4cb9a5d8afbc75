/*
 * Stores its visible height in the layout params of an inner container, which the owning list
 * changes while the user pulls and while a Scroller settles it. getContentHeight supplies the
 * threshold the lists compare that height against. setState compares against the previous state,
 * so the arrow only rotates on the transitions into and out of ready.
 */
package com.sx.view.ListView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header of SXListView, SXImgTextListView and XExpandableListView
 * (layout sxlistview_header). Its visible height follows the pull; it shows an arrow with
 * "pull to refresh" / "release to refresh", and a progress bar while refreshing, plus the time of
 * the last refresh.
 */
public class SXListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private static final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * The previous state, read by setState to decide which arrow animation to run; it is updated
	 * only after the new state has been applied.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public SXListViewHeader(Context context) {
		super(context);
		// 初始时高度为0，拉动时才露出
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sxlistview_header, null);
		addView(mContainer, lp);
		// Puts the container at the bottom of this layout, next to the list's first row.
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);

		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		// fillAfter keeps the arrow in its rotated position after the animation ends, instead of
		// snapping back.
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
		// The constructor also goes through setState, so the arrow, progress bar and hint start
		// out matching STATE_NORMAL.
		setState(STATE_NORMAL);
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		if (state == STATE_REFRESHING) {
			// Clears any fill-after rotation, so the arrow is upright the next time it appears.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.sxlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				// The rotation only starts on entering ready, not on every move that stays past
				// the threshold.
				if (mState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
				}
				mHintTextView.setText(R.string.sxlistview_header_hint_ready);
			} else {
				if (mState == STATE_READY) {
					// Turns the arrow back down only when leaving ready. Coming out of refreshing,
					// the leftover rotation is cleared instead, so the arrow shows upright.
					mArrowImageView.startAnimation(mRotateDownAnim);
				} else if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(R.string.sxlistview_header_hint_normal);
			}
		}
		mState = state;
	}

	/**
	 * 记下刷新完成的时间，显示在提示下方
	 */
	public void setRefreshTime(Date time) {
		String text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time);
		// The text is the last-time label from resources followed by the month, day and time,
		// formatted with a fixed locale.
		mTimeTextView.setText(getContext().getString(R.string.sxlistview_header_last_time) + text);
	}

	public void setVisiableHeight(int height) {
		// Negative heights, for example when a pull shrinks the header past zero, are clamped to
		// 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the height back from the same layout params that setVisiableHeight writes, so it
		// reflects the last value set even before a new layout pass.
		return mContainer.getLayoutParams().height;
	}

	/**
	 * 提示内容区的高度：拉过这个高度松手即刷新，刷新时露出这个高度
	 */
	public int getContentHeight() {
		int h = mContent.getHeight();
		// Before the first layout the height is 0, for example when onRefreshing runs right after
		// creation, so the content is measured without limits to get its natural height.
		if (h <= 0) {
			mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = mContent.getMeasuredHeight();
		}
		return h;
	}
}
