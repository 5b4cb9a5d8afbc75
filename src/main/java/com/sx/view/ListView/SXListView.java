/*
 * Drives the refresh header from the touch handler. Each move adds a fraction of the finger travel
 * to the header's visible height. On release, the list either starts a refresh or hands the
 * current height to a Scroller, and computeScroll replays it frame by frame until the header
 * settles at its content height or at zero. This view registers itself as its own scroll listener
 * and forwards to the caller's listener, so end-of-list loading and row animations come from the
 * same callbacks. The footer is added on the first setAdapter call, and the adapter is kept so
 * list positions can be mapped back to adapter rows.
 */
package com.sx.view.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.bellenor.myclass.yxt.R;

import java.util.Date;

/**
 * ListView with pull-down-to-refresh (header) and load-more (footer). Pulling the list down from
 * its top past the header's height and releasing, or calling onRefreshing(), starts a refresh and
 * calls IXListViewListener.onRefresh until onRefreshComplete(). When load-more is on
 * (startLoadMore / setPullLoadEnable), reaching the end of the list or tapping the footer calls
 * onLoadMore until onLoadMoreComplete().
 * <p>Item click listeners get the adapter position (the header row is not counted); clicks on the
 * header and footer rows are not reported. Rows may slide in as they scroll into view
 * (setIsAnimation).
 */
public class SXListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Length in milliseconds of the Scroller animation that moves the header back to its resting
	 * height.
	 */
	private static final int SCROLL_DURATION = 400;
	/** 拉动距离与头部露出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked, so the next event
	 * sets a new baseline.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	protected SXListViewHeader mHeaderView;
	private SXListViewFooter mFooterView;
	/**
	 * Guards the footer so that calling setAdapter again does not add it a second time.
	 */
	private boolean mFooterAdded = false;

	private boolean mEnablePullRefresh = true;
	protected boolean mPullRefreshing = false;

	private boolean mEnablePullLoad = false;
	/**
	 * True from startPullLoad until onLoadMoreComplete or until load-more is turned off; while it
	 * is true, a footer tap or reaching the end does not call onLoadMore again.
	 */
	private boolean mPullLoading = false;
	private String mLoadEndHint;

	private boolean mIsAnimation = true;
	/**
	 * First and last visible positions seen by the previous onScroll; -1 until the first call,
	 * which only records them.
	 */
	private int mLastFirstVisible = -1;
	private int mLastLastVisible = -1;

	/**
	 * Stored so toAdapterPosition can tell adapter rows apart from header and footer rows.
	 */
	private ListAdapter mAdapter;

	public SXListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public SXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public SXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The super call registers this view itself; the overridden setOnScrollListener below only
		// stores the caller's listener, so both receive every callback.
		super.setOnScrollListener(this);

		mHeaderView = new SXListViewHeader(context);
		// Passing false makes the header row unselectable, so ListView does not report clicks on
		// it.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new SXListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPullLoad();
			}
		});
		// Load-more starts disabled, so this shows the end state: the footer is hidden because no
		// end hint is set yet.
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// 底部加载更多放在调用方的footer之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 用颜色或图片资源作分隔线
	 */
	public void setDivider(int resId) {
		setDivider(getResources().getDrawable(resId));
	}

	/**
	 * 分隔线高度（dp），大于0时至少1像素
	 */
	public void setDividerHeight(float dpHeight) {
		// Converts dp to pixels and rounds; for example, 0.3 dp at density 1.5 gives 0.45 + 0.5 =
		// 0.95, which truncates to 0 px.
		int px = (int) (dpHeight * getResources().getDisplayMetrics().density + 0.5f);
		// A positive height that rounds to 0 px is raised to 1 px so the divider still shows; 0 dp
		// stays 0.
		if (dpHeight > 0 && px < 1) {
			px = 1;
		}
		setDividerHeight(px);
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// A refresh that is already running keeps its header until onRefreshComplete.
		if (!enable && !mPullRefreshing) {
			mHeaderView.setVisiableHeight(0);
		}
	}

	/**
	 * 开启或关闭加载更多；关闭时 endHint 不为空则在底部显示这段文字
	 */
	public void setPullLoadEnable(boolean enable, String endHint) {
		mEnablePullLoad = enable;
		mLoadEndHint = endHint;
		if (!enable) {
			// Clearing the loading flag means a later startLoadMore shows the normal footer, not a
			// leftover spinner.
			mPullLoading = false;
		}
		updateFooter();
	}

	/**
	 * 开启加载更多（还有下一页）
	 */
	public void startLoadMore() {
		setPullLoadEnable(true, mLoadEndHint);
	}

	/**
	 * 关闭加载更多（没有下一页了）
	 */
	public void stopLoadMore() {
		setPullLoadEnable(false, mLoadEndHint);
	}

	private void updateFooter() {
		if (mEnablePullLoad) {
			mFooterView.setState(mPullLoading ? SXListViewFooter.STATE_LOADING : SXListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.showEnd(mLoadEndHint);
		}
	}

	/**
	 * 条目滑入时是否播放动画
	 */
	public void setIsAnimation(boolean isAnimation) {
		mIsAnimation = isAnimation;
	}

	/**
	 * 是否显示竖直滚动条
	 */
	public void setScroller(boolean enable) {
		setVerticalScrollBarEnabled(enable);
	}

	/**
	 * 进入刷新状态：露出刷新中的头部并回调 onRefresh（已在刷新时不重复回调）
	 */
	public void onRefreshing() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(SXListViewHeader.STATE_REFRESHING);
		// The header jumps straight to its content height, with no animation, so the spinner is
		// visible at once.
		mHeaderView.setVisiableHeight(mHeaderView.getContentHeight());
		// Scrolls to the header row so the refreshing header is on screen even if the list had
		// been scrolled down.
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * 刷新结束：收起头部并记下刷新时间
	 */
	public void onRefreshComplete() {
		// The refresh time is only recorded when a refresh was actually running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setRefreshTime(new Date());
		}
		mHeaderView.setState(SXListViewHeader.STATE_NORMAL);
		// The flag is cleared before this call, so resetHeaderHeight animates the header all the
		// way to 0 instead of stopping at the content height.
		resetHeaderHeight();
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadMoreComplete() {
		mPullLoading = false;
		updateFooter();
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 点击监听：position 为适配器中的位置，头部和底部不回调
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int adapterPosition = toAdapterPosition(position);
				if (adapterPosition >= 0) {
					listener.onItemClick(parent, view, adapterPosition, id);
				}
			}
		});
	}

	/**
	 * 长按监听：position 为适配器中的位置，头部和底部不回调
	 */
	public void setOnItemLongClick(final OnItemLongClickListener listener) {
		if (listener == null) {
			setOnItemLongClickListener(null);
			return;
		}
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int adapterPosition = toAdapterPosition(position);
				return adapterPosition >= 0 && listener.onItemLongClick(parent, view, adapterPosition, id);
			}
		});
	}

	private int toAdapterPosition(int position) {
		int p = position - getHeaderViewsCount();
		// Returns -1 for header rows, for footer rows and when there is no adapter. For example,
		// with one header and 10 items, list position 0 gives -1, position 1 gives 0, and position
		// 11 (the footer) gives 10, which is out of range, so it also gives -1.
		if (p < 0 || mAdapter == null || p >= mAdapter.getCount()) {
			return -1;
		}
		return p;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled finger travel; a negative delta shrinks the header, and
		// setVisiableHeight stops it at 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// During a refresh the header keeps its refreshing state; only the arrow and hint of an
		// idle header follow the ready threshold.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(SXListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(SXListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top while the header changes height.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 刷新中只收回到内容高度
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		// For example, releasing a 200 px header during a refresh whose content height is 120 px
		// scrolls from 200 by -80 to 120; when not refreshing, it scrolls to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startPullLoad() {
		// All three ways of loading more (footer tap, reaching the end, startLoadMore followed by
		// scrolling) pass through here, so a load never starts during a refresh or overlaps
		// another load.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline when the gesture's down event did not reach this view, so the first move
		// does not measure from a stale or -1 value.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only follows the finger while position 0 (the header row) is visible, and
			// only when it is already showing or the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// With a ratio of 1.8, a 90 px drag shows 50 px of header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					// The header taller than its content means the arrow was in the ready state,
					// so release starts a refresh.
					onRefreshing();
				}
				// Runs after onRefreshing, so a refresh settles at the content height and a short
				// pull falls back to 0.
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame copies the Scroller's current value into the header height;
			// postInvalidate asks for the next frame until the animation finishes.
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the header and footer, so this holds once the footer row is the last
		// one visible when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			// 滑到底部自动加载更多
			startPullLoad();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mIsAnimation && visibleItemCount > 0) {
			int lastVisible = firstVisibleItem + visibleItemCount - 1;
			if (mLastFirstVisible >= 0) {
				// A larger last visible position means a row came in at the bottom; otherwise a
				// smaller first visible position means a row came in at the top.
				if (lastVisible > mLastLastVisible) {
					animateChild(lastVisible, R.anim.sxlistview_bottomitem_in);
				} else if (firstVisibleItem < mLastFirstVisible) {
					animateChild(firstVisibleItem, R.anim.sxlistview_topitem_in);
				}
			}
			mLastFirstVisible = firstVisibleItem;
			mLastLastVisible = lastVisible;
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void animateChild(int position, int animId) {
		// 只给适配器中的条目加动画，头部和底部不加
		if (toAdapterPosition(position) < 0) {
			return;
		}
		// Child views are indexed from the first visible position, so list position 7 with 5 first
		// visible is child 2.
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child != null) {
			child.startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
