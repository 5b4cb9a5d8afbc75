/*
 * Serializable video entry holding an id, a path, a check time and a from-network flag, whose
 * natural ordering sorts entries by check time, earliest first.
 */
package com.bellenor.myclass.module.rongbo.model;

import java.io.Serializable;

public class VideoBean implements Serializable, Comparable<VideoBean> {
	private static final long serialVersionUID = 1L;
	private String viId;
	private String path;
	private long checkTime;
	private boolean isFromNet;
	
	public VideoBean(){}
	
	/**
	 * checkTime stays 0 and isFromNet false until their setters run.
	 */
	public VideoBean(String viId, String path){
		this.viId = viId;
		this.path = path;
	}
	
	public String getViId() {
		return viId;
	}

	public void setViId(String picId) {
		this.viId = picId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public boolean isFromNet() {
		return isFromNet;
	}

	public void setFromNet(boolean isFromNet) {
		this.isFromNet = isFromNet;
	}
	
	/**
	 * Compares by checkTime only: with this at 5 and another at 3 the difference 2 gives 1; equal
	 * times give 0 and negative differences -1; a null argument skips the check and returns 1.
	 */
	@Override
	public int compareTo(VideoBean another) {
		int result = 1;
		if(another != null && another instanceof VideoBean){
			long intervalDataTime = this.checkTime - another.checkTime;
			if(intervalDataTime == 0){
				result = 0;
			}else if(intervalDataTime <= 0){
				result = -1;
			}else{
				result = 1;
			}
		}
		
		return result;
	}
	
	

	@Override
	public String toString() {
		// Only path and viId appear; checkTime and isFromNet are left out.
		return "VideoBean [path=" + path + ", viId=" + viId + "]";
	}


}
