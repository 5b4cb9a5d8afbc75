/*
 * Lets the pull view ask whether its list is at its first row.
 */
package com.sx.view.ListView.PullLoadView;

public interface OnListViewTopListener
{
    boolean getIsListViewToTop();
}
