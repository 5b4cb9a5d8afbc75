package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 通讯录分组里的一个成员，pinYin和sortKey由列表页按display生成，用于排序和字母索引
 */
public class GpContact implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 用户id */
	private long uid;
	/** 姓名 */
	private String name;
	/** 手机号 */
	private String cellular;
	/** 显示名称 */
	private String display;
	/** 头像地址 */
	private String headPortrait;
	/** 是否安装了客户端，1为已安装 */
	private int install;
	/** display的拼音 */
	private String pinYin;
	/** 字母索引（大写首字母或#） */
	private String sortKey;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCellular() {
		return cellular;
	}

	public void setCellular(String cellular) {
		this.cellular = cellular;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getInstall() {
		return install;
	}

	public void setInstall(int install) {
		this.install = install;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
