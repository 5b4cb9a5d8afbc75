/*
 * Pairs a long id with a title for one frequent-contact group, set by the two-argument constructor
 * or by setters.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 常用联系人分组
 */
public class Frequent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an unset id reads 0, not null.
	 */
	private long id;
	private String title;

	public Frequent() {
	}

	public Frequent(long id, String title) {
		this.id = id;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
