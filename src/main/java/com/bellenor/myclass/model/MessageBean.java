/*
 * Carries two lists for the message preview: activities and messages. Both start null until set,
 * and the getters return the stored lists themselves, not copies.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

/**
 * 消息预览列表：活动列表和各类消息
 */
public class MessageBean extends BaseModel {
	/** 活动列表 */
	private ArrayList<Activity> activities;
	/** 消息列表 */
	private ArrayList<Message> msgs;

	public ArrayList<Activity> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<Activity> activities) {
		this.activities = activities;
	}

	public ArrayList<Message> getMsgs() {
		return msgs;
	}

	public void setMsgs(ArrayList<Message> msgs) {
		this.msgs = msgs;
	}
}
