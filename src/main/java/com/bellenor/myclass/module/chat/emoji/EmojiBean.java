/*
 * Plain holder for one emoji entry; name has a setter but no getter, so only key and resId can be
 * read back.
 */
package com.bellenor.myclass.module.chat.emoji;

/**
 * 一个表情：名称、输入框中的转义文本（"/:"加名称）和图片资源id。
 * resId为-1表示删除键，为0表示补位的空格子。
 */
public class EmojiBean {
	/** 表情名称，与drawable同名 */
	private String name;
	/** 插入文本中的表示，如"/:abc" */
	private String key;
	/** 表情图片资源id */
	private int resId;

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
