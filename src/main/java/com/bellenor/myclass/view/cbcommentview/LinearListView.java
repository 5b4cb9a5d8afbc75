package com.bellenor.myclass.view.cbcommentview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.bellenor.myclass.yxt.R;

/**
 * Vertical LinearLayout that shows every row of a ListAdapter as a child, for short lists inside
 * a list item (the comments under a class album entry), where a ListView cannot be nested.
 * The rows are built again whenever the adapter reports a change.
 * <p>Attributes (R.styleable.LinearListView): android:entries gives fixed text rows;
 * dividerThickness is the gap left between two rows.
 */
public class LinearListView extends LinearLayout {

	private ListAdapter mAdapter;

	private int mDividerThickness;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearListView);
		mDividerThickness = a.getDimensionPixelSize(R.styleable.LinearListView_dividerThickness, 0);
		CharSequence[] entries = a.getTextArray(R.styleable.LinearListView_android_entries);
		a.recycle();
		if (entries != null) {
			setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, entries));
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		setupChildren();
	}

	public int getDividerThickness() {
		return mDividerThickness;
	}

	public void setDividerThickness(int thickness) {
		mDividerThickness = thickness;
		setupChildren();
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// 第一行之后的每一行上方留出分隔距离
		if (mDividerThickness > 0 && getChildCount() > 0) {
			LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : generateLayoutParams(params);
			lp.topMargin = mDividerThickness;
			params = lp;
		}
		super.addView(child, index, params);
	}

	private void setupChildren() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			addView(child);
		}
	}
}
