/*
 * Wraps one Long noticeid, which stays null when the empty constructor is used and setNoticeid is
 * never called.
 */
package com.bellenor.myclass.model;

public class NotificationSendDelete {

	private Long noticeid;

	public NotificationSendDelete(){
		
	}
	public NotificationSendDelete(Long noticeid){
		this.noticeid = noticeid;
	}
	public Long getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(Long noticeid) {
		this.noticeid = noticeid;
	}
}
