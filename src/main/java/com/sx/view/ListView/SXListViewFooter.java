/*
 * Shows one of two modes, chosen by the owning list in its updateFooter: setState while load-more
 * is enabled, and showEnd once it is turned off. The two modes share the hint text view and differ
 * in whether the content and progress bar are shown.
 */
package com.sx.view.ListView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

/**
 * Load-more footer of SXListView and XExpandableListView (layout sxlistview_footer): a hint
 * ("view more" / "release to load more", or the text the screen gives when there is no more) and a
 * progress bar while loading.
 */
public class SXListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public SXListViewFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sxlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This inner content view, not the footer itself, is what showEnd hides, so the footer row
		// stays in the list at zero height.
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Shows the content again, because an earlier showEnd may have set it to GONE.
		mContentView.setVisibility(View.VISIBLE);
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hint's space, so the footer does not change
			// height when it switches to loading.
			mHintView.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			// STATE_READY picks the release hint; any other value shows the normal hint.
			mHintView.setText(state == STATE_READY ? R.string.sxlistview_footer_hint_ready
					: R.string.sxlistview_footer_hint_normal);
		}
	}

	/**
	 * 没有更多可加载：有提示文字时只显示这段文字，否则整个底部隐藏
	 */
	public void showEnd(String hint) {
		mProgressBar.setVisibility(View.INVISIBLE);
		if (TextUtils.isEmpty(hint)) {
			// With no hint text, the whole content is removed from layout, so nothing shows below
			// the last item.
			mContentView.setVisibility(View.GONE);
		} else {
			mContentView.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(hint);
		}
	}
}
