/*
 * Serializable search hit holding a message id, the query key, the matched content, the sender's
 * Rong UserInfo and the send time. toString prints only the first three fields.
 */
package com.bellenor.myclass.bean;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;

public class QueryBean implements Serializable{//查询内容实体类
	private long queryMsgId;
	private String queryKey;
	private String content;
	private UserInfo mUserInfo;
	private long sendTime;
	
	public long getQueryMsgId() {
		return queryMsgId;
	}
	public void setQueryMsgId(long queryMsgId) {
		this.queryMsgId = queryMsgId;
	}
	public String getQueryKey() {
		return queryKey;
	}
	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	@Override
	public String toString() {
		return "QueryBean{" +
				"queryMsgId=" + queryMsgId +
				", queryKey='" + queryKey + '\'' +
				", content='" + content + '\'' +
				'}';
	}
	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	
	
}
