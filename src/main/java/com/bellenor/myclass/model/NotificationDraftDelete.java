/*
 * Wraps the single Long noticeid, which stays null when the no-argument constructor is used.
 */
package com.bellenor.myclass.model;

public class NotificationDraftDelete {

	private Long noticeid;

	public NotificationDraftDelete(){
		
	}
	public NotificationDraftDelete(Long noticeid){
		this.noticeid = noticeid;
	}
	public Long getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(Long noticeid) {
		this.noticeid = noticeid;
	}
}
