/*
 * Checks SXListView's listener contract under Robolectric. A two-item adapter and a counting
 * listener are attached, then refresh and load-more are driven through the list's own methods and
 * a simulated footer click.
 */
package com.sx.view.ListView;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SXListViewTest {

    /** A refresh calls the listener once until it completes; the footer loads more only while there is more. */
    @Test
    public void refreshAndLoadMoreCallTheListener() {
        SXListView list = new SXListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                new String[] {"a", "b"}));
        // Index 0 counts onRefresh and index 1 counts onLoadMore; an array lets the anonymous
        // listener change them.
        final int[] calls = new int[2];
        list.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        list.onRefreshing();
        // This call comes before onRefreshComplete, so it must not reach the listener.
        list.onRefreshing();
        assertEquals(1, calls[0]);
        list.onRefreshComplete();
        list.onRefreshing();
        assertEquals(2, calls[0]);
        list.onRefreshComplete();

        list.startLoadMore();
        clickFooter(list);
        assertEquals(1, calls[1]);
        list.onLoadMoreComplete();
        list.stopLoadMore();
        // After stopLoadMore, the footer click must leave the load-more count at 1.
        clickFooter(list);
        assertEquals(1, calls[1]);
    }

    private static void clickFooter(SXListView list) {
        // The cast relies on ListView wrapping the adapter in a HeaderViewListAdapter, which it
        // does once header or footer views are added; the last position is taken as the footer.
        android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }
}
