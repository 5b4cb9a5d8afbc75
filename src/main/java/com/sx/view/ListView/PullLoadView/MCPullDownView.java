/*
 * Hosts a scrolling child between a header and a footer loading view, and turns overscroll drags
 * into refresh or load triggers. onLayout stacks the children vertically and parks scrollY at the
 * header's height so the header sits out of view. dispatchTouchEvent feeds a GestureDetector whose
 * onScroll moves the content at half the finger distance. On release, startScroll animates the
 * Scroller either back to rest or onto a loading view, and computeScroll drives that animation;
 * when a triggering settle ends it queues mHandler. The owner then calls onPullComplete, which
 * queues pullHandler to return to rest, and touches are swallowed while any settle runs.
 */
package com.sx.view.ListView.PullLoadView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bellenor.myclass.yxt.R;

public class MCPullDownView extends FrameLayout implements GestureDetector.OnGestureListener
{

    /**
     * Heights of the first and last child, refreshed on every layout; topViewHeight is also the
     * resting scrollY that keeps the header hidden.
     */
    private int topViewHeight;
    private int bottomViewHeight;

    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener;
    private OnListViewTopListener mOnListViewTopListener;
    private OnListViewBottomListener mOnListViewBottomListener;

    private int initialScrollState = 1;
    private int idleScrollState = 0;

    /**
     * Delay in milliseconds before mHandler and pullHandler handle their messages, after a settle
     * ends or after a pull completes.
     */
    private static int timeInterval = 400;
    private static final long period = 500L;

    /**
     * 初始化底部加载的视图可视状态为不可见
     */
    private int bottomViewInitializeVisibility = View.INVISIBLE;
    /**
     * 初始化顶部拉动的视图可视状态为不可见
     */
    private int topViewInitializeVisibility = View.INVISIBLE;

    /**
     * Guards onLayout so the two loading views are inflated and added only on the first layout
     * pass.
     */
    private boolean loadingViewsAdded = false;

    /**
     * 手势是否已接管过滑动
     */
    private boolean dispatchResult = false;
    private boolean topBackgroundEnabled = false;
    private static final int transparentColor = Color.parseColor("#00000000");
    private int currentBackgroundColor;

    /**
     * Scroll offset at which onScrollChanged switches between transparent and bgColor; it is reset
     * to topViewHeight on each layout, and Integer.MIN_VALUE means not set yet.
     */
    private int topViewHeightCurrentPotion = Integer.MIN_VALUE;
    private int bgColor;
    private int scrollType;
    /**
     * isScrollToTop and isScrollFarTop record whether the list is at its first or last row, and
     * only then may onScroll move the content past that end.
     */
    private boolean isScrollToTop = false;
    private boolean isScrollFarTop = false;
    private boolean isMoveTop = false;
    private boolean isMoveDown = false;
    /**
     * Set when a release lands on a loading view; computeScroll consumes it once the animation has
     * finished.
     */
    private boolean isScrollStoped = false;

    private int touchSlop;
    /**
     * True only while no Scroller animation is running; dispatchTouchEvent ignores every event
     * while it is false.
     */
    private boolean isFirstTouch = true;
    /**
     * Set once the header has been scrolled out of view after the first layout that gives it a
     * non-zero height.
     */
    private boolean isHideTopView = false;
    /**
     * True disables pull-down refresh, so a downward overscroll always springs back to rest.
     */
    private boolean isCloseTopAllowRefersh = true;
    /**
     * True makes an upward overscroll spring back instead of revealing the footer and triggering a
     * load.
     */
    private boolean hasbottomViewWithoutscroll = true;
    /**
     * Blocks a second trigger while one is pending; it is cleared by pullHandler, or by mHandler
     * for bottom loads.
     */
    private boolean isRefreshing = false;
    private View topView;
    private View bottomView;
    private Context context;

    /**
     * 获取top的高度
     *
     * @return
     */
    public final int getTopViewHeight()
    {
        return this.topViewHeight;
    }

    public MCPullDownView(Context context)
    {
        this(context, null);
    }

    public MCPullDownView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MCPullDownView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        currentBackgroundColor = this.bgColor;

        // Settle animations use an accelerating interpolator, and the detector reports onDown and
        // onScroll back to this view.
        this.mScroller = new Scroller(context, new AccelerateInterpolator());
        this.scrollState = this.initialScrollState;
        this.mGestureDetector = new GestureDetector(context, this);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        this.context = context;
        this.bgColor = getResources().getColor(R.color.transparent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (!this.loadingViewsAdded)
        {
            //顶部加载或下拉刷新视图
            View topLoadingView = inflate(this.context, R.layout.loading_view, null);
            //底部加载刷新视图
            View bottomLoadingView = inflate(this.context, R.layout.loading_view, null);
            // The header goes in at index 0 and the footer is appended last, so getChildAt(0) and
            // the last child below find them; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            addView(topLoadingView, 0, new FrameLayout.LayoutParams(-1, -2));
            addView(bottomLoadingView, new FrameLayout.LayoutParams(-1, -2));
            this.loadingViewsAdded = true;
        }
        int count = getChildCount();
        int offset = 0;
        // Children are stacked top to bottom, skipping GONE ones: with a 100 px header and a 600
        // px list, the list spans 100 to 700 and the footer starts at 700.
        for (int index = 0; index < count; index++)
        {
            View child = getChildAt(index);
            int height = child.getMeasuredHeight();
            if (child.getVisibility() != View.GONE)
            {
                child.layout(0, offset, child.getMeasuredWidth(), offset + height);
                offset += height;
            }
        }
        this.topView = getChildAt(0);
        this.bottomView = getChildAt(getChildCount() - 1);
        // Both loading views are hidden on layout passes until the header has first been scrolled to rest.
        if (!isHideTopView)
        {
            this.topView.setVisibility(View.INVISIBLE);
            this.bottomView.setVisibility(View.INVISIBLE);
        }
        this.topViewHeight = this.topView.getHeight();
        this.bottomViewHeight = this.bottomView.getHeight();
        this.topViewHeightCurrentPotion = this.topViewHeight;

        // The header is hidden only once, the first time it reports a non-zero height, so later
        // layouts keep the current scroll position.
        if (!isHideTopView && this.topViewHeight != 0)
        {
            isHideTopView = true;
            scrollTo(0, this.topViewHeight);
        }
    }

    /**
     * 开始top滚动
     */
    public final void startTopScroll()
    {
        // Called when the list comes to rest at its first row. With top refresh enabled and the
        // header VISIBLE, it scrolls to 0 and marks a trigger, so a refresh starts when the 200 ms
        // animation ends. Otherwise it returns to topViewHeight. Unlike startScroll, it is not
        // throttled.
        int dis;
        if (!isCloseTopAllowRefersh)
        {
            // dis is the delta back to rest: scrollY 40 with a 100 px header gives 60.
            dis = (topViewHeight + (-getScrollY()));
            if (this.topView.getVisibility() == View.INVISIBLE)
            {
                mScroller.startScroll(0, getScrollY(), 0, dis, 200);
            }
            if (this.topView.getVisibility() == View.VISIBLE)
            {
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
                        200);
            }

            this.scrollType = 0;
            this.isScrollStoped = true;
            this.isFirstTouch = false;
        } else
        {
            dis = (topViewHeight + (-getScrollY()));
            mScroller.startScroll(0, getScrollY(), 0, dis, 200);
        }
        postInvalidate();
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // While the header region is shown, at or above its resting offset, the background is
        // transparent; past that offset it is bgColor. currentBackgroundColor avoids setting the
        // same background on every scroll step.
        if (topBackgroundEnabled)
        {
            if (this.topViewHeightCurrentPotion == Integer.MIN_VALUE)
            {
                this.topViewHeightCurrentPotion = this.topViewHeight;
            }
            if ((t <= this.topViewHeightCurrentPotion) && (this.currentBackgroundColor != transparentColor))
            {
                setBackgroundResource(R.color.transparent);
                this.currentBackgroundColor = transparentColor;
            } else if (t > this.topViewHeightCurrentPotion && this.currentBackgroundColor != bgColor)
            {
                setBackgroundColor(bgColor);
                this.currentBackgroundColor = bgColor;
            }
        }
    }

    /**
     * 开启顶部布局滚动背景变化，此功能默认为关闭
     */
    public final void enableTopBackgroundChange()
    {
        this.topBackgroundEnabled = true;
    }

    /**
     * 设置刷新适配器数据监听事件
     *
     * @param listener
     */
    public final void setOnRefreshAdapterDataListener(final OnRefreshAdapterDataListener listener)
    {
        this.mOnRefreshAdapterDataListener = listener;
    }

    /**
     * 设置列表滚动到顶部状态核对监听事件
     *
     * @param listener
     */
    public final void setOnListViewTopListener(final OnListViewTopListener listener)
    {
        this.mOnListViewTopListener = listener;
    }

    /**
     * 设置列表滚动到底部状态核对监听事件
     *
     * @param listener
     */
    public final void setOnListViewBottomListener(final OnListViewBottomListener listener)
    {
        this.mOnListViewBottomListener = listener;
    }

    /**
     * 设置是否关闭顶部下拉刷新
     *
     * @param isCloseTopAllowRefersh
     */
    public final void setIsCloseTopAllowRefersh(boolean isCloseTopAllowRefersh)
    {
        this.isCloseTopAllowRefersh = isCloseTopAllowRefersh;
    }

    /**
     * 设置是否底部不滚动显示加载界面
     *
     * @param hasbottomViewWithoutscroll
     */
    public final void setHasbottomViewWithoutscroll(boolean hasbottomViewWithoutscroll)
    {
        this.hasbottomViewWithoutscroll = hasbottomViewWithoutscroll;
    }

    /**
     * 设置顶部视图初始是否可见
     *
     * @param enabled
     */
    public final void setTopViewInitialize(boolean enabled)
    {
        this.topViewInitializeVisibility = enabled ? View.VISIBLE : View.INVISIBLE;
        if (this.topView != null)
        {
            this.topView.setVisibility(this.topViewInitializeVisibility);
        }
    }

    /**
     * 设置刷新视图背景颜色
     *
     * @param colorString
     */
    public final void setBgColor(String colorString)
    {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, and the
        // next scroll at or above rest switches back to transparent.
        this.bgColor = Color.parseColor(colorString);
        this.currentBackgroundColor = bgColor;
    }

    /**
     * Always claims the event so this view keeps receiving the gesture. On release it records
     * which end is overscrolled and settles, unless a settle is already running.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                if ((getScrollY() - topViewHeight) < 0)
                    isScrollToTop = true;

                if (getScrollY() > bottomViewHeight)
                    isScrollFarTop = true;

                if (this.mScroller.isFinished())
                    startScroll();
                break;
            default:
                break;
        }

        return true;
    }

    public boolean onDown(MotionEvent e)
    {
        // A new touch stops any running settle so the content stays under the finger; returning
        // false lets ACTION_DOWN reach the children normally.
        if (!this.mScroller.isFinished())
        {
            this.mScroller.abortAnimation();
        }
        isMoveTop = true;
        return false;
    }

    public void onShowPress(MotionEvent e)
    {
    }

    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }


    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean isResult = false;
        int dis;

        // distanceY is the previous position minus the current one, so a positive value means the
        // finger moved up.
        if (distanceY <= 0)
            isMoveDown = false;
        else
            isMoveDown = true;
        // Bottom branch: the list is at its last row and the finger moves up, or it moves down
        // while the footer is still exposed.
        if ((isMoveDown && isScrollFarTop) || (!isMoveDown && (getScrollY() - topViewHeight) > 0 && isScrollFarTop))
        {
            // Content follows at half the finger distance, at least 1 px in the drag direction:
            // distanceY 5 gives 2, distanceY 1 gives 0 and then 1, and distanceY 0 gives -1.
            dis = (int) (distanceY * 0.50D);
            dis = dis != 0 ? dis : distanceY > 0 ? 1 : -1;

            // Dragging back down stops at rest instead of pulling the header into view.
            if ((getScrollY() + dis) < topViewHeight && !isMoveDown)
                dis = topViewHeight - getScrollY();
            scrollBy(0, dis);
            isResult = true;
        } else if ((!isMoveDown && isScrollToTop) || (isMoveDown && (getScrollY() - topViewHeight) < 0 && isScrollToTop))
        {
            // Top branch (list at its first row, finger moving down, or moving up while the header
            // is exposed) uses the same half-speed rule.
            dis = (int) (distanceY * 0.50D);
            dis = dis != 0 ? dis : distanceY > 0 ? 1 : -1;
            // Clamps at rest: scrollY 95, topViewHeight 100 and dis 8 give 5.
            if ((getScrollY() + dis) > topViewHeight)
                dis = topViewHeight - getScrollY();

            scrollBy(0, dis);
            isResult = true;
        }
        // A true result makes dispatchTouchEvent send the children a cancel, so the list stops
        // following this gesture.
        return isResult;
    }

    public void onLongPress(MotionEvent e)
    {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY)
    {
        return false;
    }

    /**
     * Time of the last triggering pull-down release; a release within 500 ms of it only springs
     * back.
     */
    private long lastScrollTime;

    private void startScroll()
    {
        // Settles after a release or a cancel. When the animation lands on a loading view, it sets
        // scrollType (0 for top, 1 for bottom) and isScrollStoped, so computeScroll fires the
        // trigger; if neither end is overscrolled, nothing animates.
        int dis;
        if ((getScrollY() - topViewHeight) < 0)
        {

            if (!isCloseTopAllowRefersh && Math.abs(System.currentTimeMillis() - lastScrollTime) >= 500)
            {
                lastScrollTime = System.currentTimeMillis();

                // An INVISIBLE header returns to rest; a VISIBLE header scrolls to 0 so the whole
                // header shows while loading.
                if (this.topView.getVisibility() == View.INVISIBLE)
                {
                    dis = (topViewHeight + (-getScrollY()));
                    mScroller.startScroll(0, getScrollY(), 0, dis, 500);
                }
                if (this.topView.getVisibility() == View.VISIBLE)
                {
                    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
                }
                this.scrollType = 0;
                this.isScrollStoped = true;
                this.isFirstTouch = false;
            } else
            {
                // With refresh disabled or the release throttled, it just springs back to
                // topViewHeight.
                dis = (topViewHeight + (-getScrollY()));
                mScroller.startScroll(0, getScrollY(), 0, dis, 500);
            }
            postInvalidate();
        }
        if (getScrollY() > bottomViewHeight)
        {
            if (!hasbottomViewWithoutscroll)
            {
                if (this.bottomView.getVisibility() == View.INVISIBLE)
                {
                    dis = (bottomViewHeight + (-getScrollY()));
                    this.mScroller.startScroll(0, getScrollY(), 0, dis, 500);
                }
                if (this.bottomView.getVisibility() == View.VISIBLE)
                {
                    // The delta lands at twice bottomViewHeight: with height 100 and scrollY 130,
                    // dy is 70 and the final offset is 200.
                    dis = bottomViewHeight + (bottomViewHeight - getScrollY());
                    this.mScroller.startScroll(0, getScrollY(), 0, dis, 500);
                }
                this.scrollType = 1;
                this.isScrollStoped = true;
                this.isFirstTouch = false;
            } else
            {
                // Springs back to bottomViewHeight without setting a trigger.
                this.mScroller.startScroll(0, getScrollY(), 0, bottomViewHeight - getScrollY(), 500);
            }
            postInvalidate();
        }

        this.isMoveTop = false;
        this.isMoveDown = false;
    }

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // While a settle animation runs (isFirstTouch false), events are swallowed and reported as
        // handled.
        boolean result = true;
        if (this.isFirstTouch)
        {
            // Top and bottom state is re-read from the owner's listeners on each handled event;
            // without a listener, that end never overscrolls.
            if (this.mOnListViewTopListener != null)
                this.isScrollToTop = this.mOnListViewTopListener.getIsListViewToTop();
            else
                this.isScrollToTop = false;

            if (this.mOnListViewBottomListener != null)
                this.isScrollFarTop = this.mOnListViewBottomListener.getIsListViewToBottom();
            else
                this.isScrollFarTop = false;
            /**
             * 顶部视图默认可见时，根据是否关闭顶部刷新决定其可见性
             */
            if (this.topViewInitializeVisibility == View.VISIBLE)
            {

                if (this.isCloseTopAllowRefersh)
                    this.topView.setVisibility(View.INVISIBLE);
                else
                    this.topView.setVisibility(View.VISIBLE);
            }
            if (this.bottomViewInitializeVisibility == View.VISIBLE)
            {

                if (hasbottomViewWithoutscroll)
                    this.bottomView.setVisibility(View.INVISIBLE);
                else
                    this.bottomView.setVisibility(View.VISIBLE);
            }
            // UP settles and is still delivered so the children see the release; CANCEL only
            // settles.
            if ((event.getAction() == MotionEvent.ACTION_UP))
            {
                startScroll();
                result = super.dispatchTouchEvent(event);
            } else if ((event.getAction() == MotionEvent.ACTION_CANCEL))
            {
                startScroll();
            } else if (mGestureDetector.onTouchEvent(event))
            {
                //手势接管滑动后，向子视图发送取消事件
                event.setAction(MotionEvent.ACTION_CANCEL);
                dispatchResult = true;
                result = super.dispatchTouchEvent(event);
            } else
            {
                result = super.dispatchTouchEvent(event);
            }
        }
        return result;
    }


    private Scroller mScroller;
    private int scrollState;

    private GestureDetector mGestureDetector;

    /**
     * Runs timeInterval after onPullComplete and switches on the shared scrollType field, not the
     * message code. For a shown header it jumps back to topViewHeight, then startScroll settles
     * any remaining overscroll and isRefreshing is cleared so the next pull can trigger.
     */
    private Handler pullHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (scrollType)
            {
                case 0:
                    if (topView.getVisibility() == View.VISIBLE)
                        scrollTo(0, topViewHeight);

                    break;
                case 1:
                    if (bottomView.getVisibility() == View.VISIBLE)
                        scrollTo(0, bottomViewHeight);
                    break;
            }


            startScroll();

            isRefreshing = false;
        }

        ;
    };

    /**
     * Queued by computeScroll when a triggering settle ends. Type 0 asks the owner for data; type
     * 1 only returns to bottomViewHeight if the footer is shown, and clears isRefreshing, since no
     * load follows and onPullComplete will not come.
     */
    private Handler mHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (scrollType)
            {
                case 0:
                    if (mOnRefreshAdapterDataListener != null)
                        mOnRefreshAdapterDataListener.refreshData();
                    break;
                case 1:
                    if (bottomView.getVisibility() == View.VISIBLE)
                        scrollTo(0, bottomViewHeight);
                    isRefreshing = false;
                    break;
            }
        }
    };

    /**
     * 完成拉取数据
     */
    public void onPullComplete()
    {
        // The message code is not read; only the delay matters. The owner must call this after
        // each top refresh, otherwise isRefreshing stays true and no later pull triggers.
        pullHandler.sendEmptyMessageDelayed(idleScrollState, timeInterval);
    }

    public void computeScroll()
    {
        super.computeScroll();
        // Each frame applies the Scroller position and requests another frame until the animation
        // ends.
        if (this.mScroller.computeScrollOffset())
        {
            scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
            postInvalidate();
        } else
        {
            // isRefreshing is set before the delayed message, so later frames do not queue a
            // second trigger.
            if (isScrollStoped && !isRefreshing)
            {
                isScrollStoped = false;
                isRefreshing = true;
                mHandler.sendEmptyMessageDelayed(0, timeInterval);
            }
        }
        // Touch handling in dispatchTouchEvent resumes only once the animation has finished.
        isFirstTouch = this.mScroller.isFinished();
    }
}
