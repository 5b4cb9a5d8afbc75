/*
 * Carries a version-check result: a flag string, an update type, version text, release notes, a
 * download address and an app id, each with a plain getter and setter.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 版本检测结果，new为"1"时带有新版本信息
 */
public class CheckBean extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 是否有新版本，"1"为有 */
	private String isNew;
	/** 更新类型，1为强制更新 */
	private int type;
	/** 新版本号 */
	private String version;
	/** 更新说明 */
	private String content;
	/** 新版本下载地址 */
	private String downloadUrl;
	/** 新版本的appid */
	private long appid;

	public String getIsNew() {
		return isNew;
	}

	/**
	 * The flag is stored as text, so callers must compare it with equals rather than treat it as a
	 * boolean or use ==.
	 */
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getAppid() {
		return appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	/**
	 * Lists every field except content, so the release notes never appear in strings built from
	 * this method.
	 */
	@Override
	public String toString() {
		return "CheckBean [isNew=" + isNew + ", type=" + type + ", version=" + version
				+ ", downloadUrl=" + downloadUrl + ", appid=" + appid + "]";
	}
}
