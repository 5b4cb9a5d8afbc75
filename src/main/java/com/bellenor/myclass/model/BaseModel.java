/*
 * Base response model: every subclass inherits the server response code, an error text and a page
 * size, each a public field with matching accessors.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
	protected static final long serialVersionUID = 1L;
	/**
	 * Held as text, so checks against RESPONSE_OK or RESPONSE_ERROR must use equals, not ==.
	 */
	public String respCode;
	public String error;
	public int pagesize;
    public static final String RESPONSE_OK = "1";//返回响应码
    public static final String RESPONSE_ERROR = "0";//返回响应码
	
	
	public int getPagesize() {
		return pagesize;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	public String getRespCode() {
		return respCode;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

}
