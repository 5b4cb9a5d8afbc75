/*
 * Extends BaseModel with the name of the class that was joined, and can be serialized.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 加入班级的返回结果，带加入的班级名称
 */
public class AddClassBean extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 加入的班级名称 */
	private String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
