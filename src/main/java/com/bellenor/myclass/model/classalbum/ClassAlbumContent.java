/*
 * Wraps a List<T> on top of BaseModel; the setter keeps the caller's list object rather than
 * copying it.
 */
package com.bellenor.myclass.model.classalbum;

import com.bellenor.myclass.model.BaseModel;

import java.util.List;

/**
 * 带列表的返回结果（相册班级）
 */
public class ClassAlbumContent<T> extends BaseModel {
	/** 列表数据，返回成功前为null */
	private List<T> data;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
