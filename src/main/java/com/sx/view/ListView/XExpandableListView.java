/*
 * Adds to ExpandableListView the refresh and load logic used in SXListView: touch moves resize the
 * shared header, release starts a refresh or lets a Scroller settle the header, and the scroll
 * callbacks both trigger load-more at the end of the list and forward to the caller's listener.
 * Unlike SXListView, it keeps no adapter, does not remap click positions and plays no row
 * animations. Its refreshing flag is a public field.
 */
package com.sx.view.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import java.util.Date;

/**
 * ExpandableListView with the same pull-down-to-refresh header and load-more footer as
 * SXListView: pulling down from the top past the header's height and releasing, or calling
 * onRefreshing(), calls IXListViewListener.onRefresh until onRefreshComplete(); with load-more on,
 * reaching the end or tapping the footer calls onLoadMore until onLoadMoreComplete().
 */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Length in milliseconds of the animation that settles the header.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Finger travel divided by this gives the change in header height; for example, 90 px of drag
	 * shows 50 px of header.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; the next touch event sets the baseline.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private SXListViewHeader mHeaderView;
	private SXListViewFooter mFooterView;
	/**
	 * Keeps a later setAdapter call from adding the footer a second time.
	 */
	private boolean mFooterAdded = false;

	private boolean mEnablePullRefresh = true;
	/** 是否正在刷新（刷新中界面不响应分组展开等操作） */
	public boolean mPullRefreshing = false;

	private boolean mEnablePullLoad = false;
	/**
	 * Set while onLoadMore is outstanding; it blocks further loads until onLoadMoreComplete or
	 * until load-more is turned off.
	 */
	private boolean mPullLoading = false;
	private String mLoadEndHint;

	public XExpandableListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The view listens to itself through super; the override below only stores the caller's
		// listener, and both callbacks forward to it.
		super.setOnScrollListener(this);

		mHeaderView = new SXListViewHeader(context);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new SXListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPullLoad();
			}
		});
		// Load-more is off at first, with no end hint, so the footer starts hidden.
		updateFooter();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// A running refresh keeps its header visible until onRefreshComplete.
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
			// Clears a pending load so re-enabling shows the normal footer.
			mPullLoading = false;
		}
		updateFooter();
	}

	private void updateFooter() {
		if (mEnablePullLoad) {
			mFooterView.setState(mPullLoading ? SXListViewFooter.STATE_LOADING : SXListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.showEnd(mLoadEndHint);
		}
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
		// Shows the spinner at once, without animation; setSelection(0) brings the header row on
		// screen.
		mHeaderView.setVisiableHeight(mHeaderView.getContentHeight());
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * 刷新结束：收起头部并记下刷新时间
	 */
	public void onRefreshComplete() {
		// Records the time only if a refresh was running, and clears the flag before
		// resetHeaderHeight so the header collapses fully to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setRefreshTime(new Date());
		}
		mHeaderView.setState(SXListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	public void onLoadMoreComplete() {
		mPullLoading = false;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled delta; a negative value shrinks the header, which setVisiableHeight
		// clamps at 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(SXListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(SXListViewHeader.STATE_NORMAL);
			}
		}
		// Holds the list at the top while the header grows or shrinks.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// During a refresh, a header no taller than its content stays where it is; a taller one
		// animates down to the content height.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startPullLoad() {
		// Footer taps and reaching the end both come through here; nothing starts while disabled,
		// while a load is already running or during a refresh.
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
		// Sets a baseline if the down event never reached this view.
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
			// Resizes the header only while its row is at the top and it is already showing or the
			// finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Up, cancel or any other action ends the gesture; a header pulled past its content
			// height starts a refresh before it is settled.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					onRefreshing();
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Copies the animated height into the header each frame and asks for another frame
			// until the Scroller finishes.
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the header and footer, so this fires when scrolling stops with the
		// footer row visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			startPullLoad();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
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
