/*
 * Callback through which the pull view requests data after a top refresh.
 */
package com.sx.view.ListView.PullLoadView;

public interface OnRefreshAdapterDataListener
{

    void refreshData();
}
