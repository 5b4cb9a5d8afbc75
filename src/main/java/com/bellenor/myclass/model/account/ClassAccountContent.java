/*
 * Same shape as the bill detail wrapper: BaseModel fields plus a List<T>, stored and returned
 * without copying.
 */
package com.bellenor.myclass.model.account;

import com.bellenor.myclass.model.BaseModel;

import java.util.List;

/**
 * 带列表的返回结果（班级帐户）
 */
public class ClassAccountContent<T> extends BaseModel {
	/** 列表数据，返回成功前为null */
	private List<T> data;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
