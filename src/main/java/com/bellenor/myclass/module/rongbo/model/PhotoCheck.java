/*
 * Mutable record of one photo's check state: a checked flag, a check time, whether it came from
 * the network, a last URL, an info id and a thumbnail string, set through either constructor or
 * the setters.
 */
package com.bellenor.myclass.module.rongbo.model;

public class PhotoCheck {
	private boolean hasChecked = false;
	private long checkTime;
	private boolean fromNet;
	private String infoid;
	private String lastUrl;
	/**
	 * Starts as an empty string, so an object built with the four-argument constructor has a
	 * non-null thumbnail while infoid stays null.
	 */
	private String thumbnail = "";//缩略图
	
	/**
	 * Leaves infoid null and thumbnail at its empty default.
	 */
	public PhotoCheck(boolean hasChecked, long checkTime, boolean fromNet, String lastUrl){
		this.hasChecked = hasChecked;
		this.checkTime = checkTime;
		this.fromNet = fromNet;
		this.lastUrl = lastUrl;
	}
	
	/**
	 * Sets all six fields; a null thumbnail passed here replaces the empty default.
	 */
	public PhotoCheck(boolean hasChecked, long checkTime, boolean fromNet, String lastUrl,String thumbnail,String infoid){
		this.hasChecked = hasChecked;
		this.checkTime = checkTime;
		this.fromNet = fromNet;
		this.lastUrl = lastUrl;
		this.thumbnail = thumbnail;
		this.infoid = infoid;
	}

	public boolean isHasChecked() {
		return hasChecked;
	}

	public void setHasChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public boolean isFromNet() {
		return fromNet;
	}

	public void setFromNet(boolean fromNet) {
		this.fromNet = fromNet;
	}

	public String getLastUrl() {
		return lastUrl;
	}

	public void setLastUrl(String lastUrl) {
		this.lastUrl = lastUrl;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
