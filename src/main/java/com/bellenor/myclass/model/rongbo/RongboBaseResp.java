/*
 * Minimal response type that adds only errno to BaseModel.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;

/**
 * 校园接口的通用返回结果，code为"1"时带errno
 */
public class RongboBaseResp extends BaseModel {
	/** 校园接口的错误号 */
	private int errno;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	/**
	 * Builds a one-line text of errno together with respCode and error, both inherited from
	 * BaseModel.
	 */
	@Override
	public String toString() {
		return "RongboBaseResp{" +
				"errno=" + errno +
				", respCode=" + respCode +
				", error=" + error +
				'}';
	}
}
