/*
 * Result of adding a comment, over BaseModel: the comment id, the sender's display name and the
 * creation time as a string, with plain accessors and no checks.
 */
package com.bellenor.myclass.bean;

import com.bellenor.myclass.model.BaseModel;

public class AddCommentBean extends BaseModel{
	private int acid;//评论ID
	private String senderDisplayName;// 评论发送者
	private String createTime;// 评论时间

	public int getAcid() {
		return acid;
	}

	public void setAcid(int acid) {
		this.acid = acid;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
