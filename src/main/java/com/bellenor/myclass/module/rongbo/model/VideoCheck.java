/*
 * Mutable pair of a checked flag and a check time, set together by the constructor and read or
 * changed through getters and setters.
 */
package com.bellenor.myclass.module.rongbo.model;

public class VideoCheck {
	private boolean hasChecked = false;
	private long checkTime;
	
	public VideoCheck(boolean hasChecked, long checkTime){
		this.hasChecked = hasChecked;
		this.checkTime = checkTime;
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
	
	
}
