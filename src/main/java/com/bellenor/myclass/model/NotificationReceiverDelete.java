/*
 * Holds a single Long nrid; it is null unless passed to the constructor or set.
 */
package com.bellenor.myclass.model;

public class NotificationReceiverDelete {

	private Long nrid;

	public NotificationReceiverDelete(){
		
	}
	public NotificationReceiverDelete(Long nrid){
		this.nrid = nrid;
	}
	public Long getNrid() {
		return nrid;
	}

	public void setNrid(Long nrid) {
		this.nrid = nrid;
	}
}
