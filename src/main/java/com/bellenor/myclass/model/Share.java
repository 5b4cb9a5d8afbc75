/*
 * One class serves both levels of the share response: the outer object uses only marrShare, and
 * each list element uses channel, title, url and content. Because of this reuse, some fields on
 * any given instance stay null.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享信息。外层对象只带返回码和marrShare列表，列表里每一项是一个渠道的分享内容
 */
public class Share extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 分享渠道 */
	private String channel;
	/** 分享标题 */
	private String title;
	/** 分享链接 */
	private String url;
	/** 分享内容 */
	private String content;
	/** 各渠道的分享信息 */
	private ArrayList<Share> marrShare;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Null until set; check before iterating.
	 */
	public ArrayList<Share> getMarrShare() {
		return marrShare;
	}

	public void setMarrShare(ArrayList<Share> marrShare) {
		this.marrShare = marrShare;
	}
}
