package com.sx.view.ListView.ImgTextListView;

import android.content.Context;
import android.util.AttributeSet;

import com.sx.view.ListView.SXListView;

/**
 * Message list (newest at the bottom) whose pull-down loads older messages: the screen adds the
 * older rows at the front of its data and calls onPullComplete(n) with how many it added, and the
 * list keeps showing the row that was on top before the pull, with the new ones above it.
 */
public class SXImgTextListView extends SXListView {

	public SXImgTextListView(Context context) {
		super(context);
	}

	public SXImgTextListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SXImgTextListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 下拉加载结束，没有新增条目
	 */
	public void onPullComplete() {
		onPullComplete(0);
	}

	/**
	 * 下拉加载结束；count 为加到列表前面的条目数，之前最上面的条目停在原处
	 */
	public void onPullComplete(int count) {
		onRefreshComplete();
		if (count > 0) {
			setSelection(count + getHeaderViewsCount());
		}
	}
}
