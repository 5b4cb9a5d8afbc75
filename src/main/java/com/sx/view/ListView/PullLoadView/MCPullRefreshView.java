/*
 * Wraps a ListView inside an MCPullDownView and opens the list at its last row. The list's
 * geometry answers the pull view's top and bottom queries, and a list that comes to rest at its
 * first row starts a header settle. A triggered top refresh is forwarded to OnRefreshListener. The
 * caller then loads rows and calls onPullComplete, which refreshes the adapter, reselects rows
 * past the loaded count and lets the pull view return to rest.
 */
package com.sx.view.ListView.PullLoadView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.yxt.R;

/**
 * 可上拉刷新下拉加载更多的View
 */
public class MCPullRefreshView extends FrameLayout {

    private LayoutInflater mInflater;
    private ListView mListView;
    private View rootView;
    private MCPullDownView mcPullDownView;
    private View listViewHeadView;

    private BaseAdapter mAdapter;

    public MCPullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MCPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MCPullRefreshView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context mContext) {
        // The context must be an Activity, because it is cast to one to register the list for its
        // context menu.
        mInflater = LayoutInflater.from(mContext);
        rootView = mInflater.inflate(R.layout.mc_pull_refresh_view, null);
        addView(rootView);

        ///////////////////////////// ListView/////////////////////////////
        mListView = (ListView) findViewById(R.id.chatting_history_lv);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnScrollListener(mOnScrollListener);

        // TRANSCRIPT_MODE_NORMAL follows newly added items only when the last row is already
        // visible.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setKeepScreenOn(false);
        // Posted so it runs after the first layout, when getCount reflects the adapter.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mListView.getCount());
            }
        });
        ((Activity) mContext).registerForContextMenu(mListView);
        ///////////////////////////// ListView/////////////////////////////

		/*
         * 初始化可上拉下拉控件
		 */
        mcPullDownView = (MCPullDownView) findViewById(R.id.chatting_pull_down_view);
        // The header starts visible with pull-down refresh enabled, so a release or a stop at the
        // first row shows the whole header and requests data; an upward overscroll likewise shows
        // the footer.
        mcPullDownView.setTopViewInitialize(true);
        mcPullDownView.setIsCloseTopAllowRefersh(false);
        mcPullDownView.setHasbottomViewWithoutscroll(false);
        mcPullDownView.setOnListViewTopListener(mOnListViewTopListener);
        mcPullDownView.setOnListViewBottomListener(mOnListViewBottomListener);
        mcPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
    }

    /**
     * size is the number of rows just loaded. The row is reselected with its top offset by the
     * header height: size 20 selects position 21, and size 0 or less selects position 1. The pull
     * view's onPullComplete must follow so it clears its refreshing state.
     */
    public void onPullComplete(int size) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (size > 0) {
            AppManager.Log_e("mcPullDownView==>" + mcPullDownView.getTopViewHeight());
            AppManager.Log_e("scY==>" + mcPullDownView.getScrollY());
            mListView.setSelectionFromTop(size + 1, mcPullDownView.getTopViewHeight());
        } else {
            mListView.setSelectionFromTop(1, mcPullDownView.getTopViewHeight());
        }
        if (mcPullDownView != null)
            mcPullDownView.onPullComplete();
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are not passed on to the caller's listener.
                if (position >= mListView.getHeaderViewsCount())
                    mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * 启用顶部下拉刷新
     *
     * @param enabled
     */
    public void setPullTopEnabled(boolean enabled) {
        mcPullDownView.setIsCloseTopAllowRefersh(!enabled);
    }

    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    public void setSelection(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    /**
     * ListView.getCount includes any header and footer rows.
     */
    public int getCount() {
        return mListView != null ? mListView.getCount() : 0;
    }

    /**
     * 判断ListView是否已滑动到底部
     */
    private OnListViewBottomListener mOnListViewBottomListener = new OnListViewBottomListener() {
        @Override
        public boolean getIsListViewToBottom() {
            // At the bottom when the last laid-out child ends inside the list and is the adapter's
            // last item; an empty list gives false. An adapter must be set before the first touch.
            View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
            return (lastChild != null)
                    && (lastChild.getBottom() <= mListView.getHeight())
                    && (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1);
        }
    };

    private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {
        @Override
        public boolean getIsListViewToTop() {
            // Only an exact fit counts: position 0 must be first with its top edge at 0, so a
            // partly scrolled first row gives false.
            View firstVisibleItemView = mListView.getChildAt(0);
            return (mListView.getFirstVisiblePosition() == 0) && (firstVisibleItemView != null) && (firstVisibleItemView.getTop() == 0);
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // When scrolling stops exactly at the first row, the pull view settles the header;
                // with refresh enabled, this reveals it and starts a refresh without any drag.
                case SCROLL_STATE_IDLE:
                    View firstVisibleItemView = mListView.getChildAt(0);
                    if (firstVisibleItemView != null && mListView.getFirstVisiblePosition() == 0) {
                        if (firstVisibleItemView.getTop() == 0) {
                            mcPullDownView.startTopScroll();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {
        @Override
        public void refreshData() {
            // Without a registered listener the trigger is dropped, onPullComplete is never called
            // and the pull view accepts no further triggers.
            if (mRefreshListener != null)
                mRefreshListener.onRefresh();
        }
    };
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setRefreshListener(OnRefreshListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
    }
}
