package com.bellenor.myclass.view.cbrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

/**
 * Class album list: a ListView whose first row is the album header (layout
 * cb_refresh_listiew_header: cover, class head portrait and title, back and add-picture buttons,
 * new-activity banner, empty-album hint). Pulling the list down from its top stretches the header;
 * releasing after more than 60dp, or calling startRefresh(), shows the refresh progress and calls
 * OnRefreshListener.onRefresh until stopRefresh().
 * <p>Item click listeners get the adapter position (the header row is not counted and its clicks
 * are not reported). A touch listener set by setOnListViewTouchEventListener sees every touch
 * first and may consume it.
 */
public class CBRefreshListView extends ListView {

	private static final int RESET_DURATION = 300;
	/** 拉动距离与头部拉伸高度之比 */
	private static final float OFFSET_RADIO = 2.0f;

	private View mHeaderView;
	private ProgressBar pbRefresh;
	private final int mRefreshDistance;
	private final int mHeaderPaddingTop;
	private int mPullDistance;

	private boolean isRefreshing = false;
	private float mLastY = -1;
	private final Scroller mScroller;

	private OnRefreshListener mRefreshListener;
	private OnTouchListener mTouchEventListener;

	public CBRefreshListView(Context context) {
		this(context, null);
	}

	public CBRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshDistance = DensityUtils.dp2px(context, 60);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.cb_refresh_listiew_header, this, false);
		mHeaderPaddingTop = mHeaderView.getPaddingTop();
		pbRefresh = (ProgressBar) mHeaderView.findViewById(R.id.pb_refresh);
		pbRefresh.setVisibility(View.INVISIBLE);
		addHeaderView(mHeaderView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.mRefreshListener = listener;
	}

	public void setOnListViewTouchEventListener(OnTouchListener listener) {
		this.mTouchEventListener = listener;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * 开始刷新：显示刷新进度并回调 onRefresh（已在刷新时不重复回调）
	 */
	public void startRefresh() {
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		pbRefresh.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 刷新结束：隐藏刷新进度
	 */
	public void stopRefresh() {
		isRefreshing = false;
		pbRefresh.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int adapterPosition = position - getHeaderViewsCount();
				if (adapterPosition >= 0) {
					listener.onItemClick(parent, view, adapterPosition, id);
				}
			}
		});
	}

	private void setPullDistance(int distance) {
		mPullDistance = Math.max(0, distance);
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderPaddingTop + mPullDistance,
				mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchEventListener != null && mTouchEventListener.onTouch(this, ev)) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (isAtTop() && (mPullDistance > 0 || deltaY > 0)) {
				setPullDistance(mPullDistance + (int) (deltaY / OFFSET_RADIO));
				if (mPullDistance > 0) {
					// 拉伸头部时不滚动列表
					return true;
				}
			}
			break;
		default:
			mLastY = -1;
			if (mPullDistance > 0) {
				if (mPullDistance > mRefreshDistance) {
					startRefresh();
				}
				mScroller.startScroll(0, mPullDistance, 0, -mPullDistance, RESET_DURATION);
				invalidate();
				// 拉伸头部后松手不作为点击传给列表
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setPullDistance(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
