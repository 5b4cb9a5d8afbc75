/*
 * Lets the pull view ask whether its list is scrolled to the last row.
 */
package com.sx.view.ListView.PullLoadView;

public interface OnListViewBottomListener
{
	boolean getIsListViewToBottom();
}
