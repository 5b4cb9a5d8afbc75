/*
 * Base for grid adapters: keeps the item list, an inflater and an optional context, and answers
 * count and item lookups straight from the list, leaving getView and getItemId to subclasses.
 * setData only swaps the list reference, so callers must call notifyDataSetChanged themselves.
 */
package com.bellenor.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配基类
 */

public abstract class BaseGridViewAdapter<T> extends BaseAdapter
{
	protected List<T> mContents;
	protected LayoutInflater mInflater;
	protected Context mContext;

	public BaseGridViewAdapter(List<T> contents, LayoutInflater inflater)
	{
		this.mContents = contents;
		this.mInflater = inflater;
	}

	public BaseGridViewAdapter(List<T> contents, LayoutInflater inflater, Context context)
	{
		this(contents, inflater);
		this.mContext = context;
	}

	public void setData(List<T> contents)
	{
		this.mContents = contents;
	}

	public List<T> getData()
	{
		return mContents;
	}

	@Override
	public int getCount()
	{
		// Needs a non-null list from the constructor or setData.
		return mContents.size();
	}

	@Override
	public T getItem(int position)
	{
		return mContents.get(position);
	}
}
