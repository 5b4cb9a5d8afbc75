/*
 * Base for list adapters, with the same list-backed count and item lookup as the grid base plus
 * appendData; getView and getItemId stay with subclasses.
 */
package com.bellenor.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配基类
 */

public abstract class BaseListViewAdapter<T> extends BaseAdapter
{
	protected List<T> mContents;
	protected LayoutInflater mInflater;
	protected Context mContext;

	public BaseListViewAdapter(List<T> contents, LayoutInflater inflater)
	{
		this.mContents = contents;
		this.mInflater = inflater;
	}

	public BaseListViewAdapter(List<T> contents, LayoutInflater inflater, Context context)
	{
		this(contents, inflater);
		this.mContext = context;
	}
	
	public void setData(List<T> contents)
	{
		this.mContents = contents;
	}

	public void appendData(List<T> appendContents)
	{
		if (mContents != null)
		{
			// Adds into the existing list object, so the list the caller passed in grows too.
			// Nothing happens while the list is null, and notifyDataSetChanged is left to the
			// caller.
			mContents.addAll(appendContents);
		}
	}

	@Override
	public int getCount()
	{
		return mContents.size();
	}

	@Override
	public T getItem(int position)
	{
		return mContents.get(position);
	}


}
