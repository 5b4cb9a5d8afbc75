/*
 * Holds a user id with a portrait string and a name. It is filled either through setters after the
 * empty constructor or all at once by the three-argument constructor.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 聊天对象的名字和头像缓存
 */
public class ChatUser implements Serializable {

	/**
	 * Changing this value makes copies serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	// 用户id
	private long id;
	private String headPortrait;
	private String name;

	public ChatUser() {
	}

	public ChatUser(long id, String headPortrait, String name) {
		this.id = id;
		this.headPortrait = headPortrait;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
