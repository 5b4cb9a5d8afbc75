/*
 * Adds one payload of type T to BaseModel's fields; t is null until set.
 */
package com.bellenor.myclass.model.account;

import com.bellenor.myclass.model.BaseModel;

/**
 * 带单个对象的返回结果（帐户汇总）
 */
public class AccountInfoContent<T> extends BaseModel {
	private T t;

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}
}
