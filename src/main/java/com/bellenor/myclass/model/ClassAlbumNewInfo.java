/*
 * Holds one like or comment that someone made on a class album. It records the sender and receiver
 * ids and names, the text, a time string, a status number and the affected picture's id, file and
 * thumbnail. It is a flat Serializable record filled through setters or the fifteen-argument
 * constructor. No member checks or derives any value, so the record holds exactly what its creator
 * stored.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 班级相册的新消息（别人对我的赞和评论）
 */
public class ClassAlbumNewInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 评论id
	private int acid;
	private int classid;
	private int albumid;
	private int senderid;
	// 1赞，2评论
	private int type;
	/**
	 * Paired with receiverDisplayName further down; both stay 0 and null when the record is built
	 * with the empty constructor and never set.
	 */
	private int receiverid;
	private String senderHeadPortrait;
	private String senderDisplayName;
	private String content;
	/**
	 * Kept as text, so any sort by time depends on the supplied format being sortable as a string.
	 */
	private String createTime;
	private int status;
	private String receiverDisplayName;
	// 相册的一张图片
	private int attachid;
	/**
	 * file and thumbnail are independent, and nothing here derives one from the other, so a view
	 * that needs the small image must read thumbnail.
	 */
	private String file;
	private String thumbnail;

	public ClassAlbumNewInfo() {
	}

	/**
	 * The order is six ints (acid, classid, albumid, senderid, type, receiverid), four Strings,
	 * then status, receiverDisplayName, attachid, file and thumbnail. Swapping same-typed
	 * neighbours still compiles.
	 */
	public ClassAlbumNewInfo(int acid, int classid, int albumid, int senderid, int type, int receiverid, String senderHeadPortrait, String senderDisplayName, String content, String createTime, int status, String receiverDisplayName, int attachid, String file, String thumbnail) {
		this.acid = acid;
		this.classid = classid;
		this.albumid = albumid;
		this.senderid = senderid;
		this.type = type;
		this.receiverid = receiverid;
		this.senderHeadPortrait = senderHeadPortrait;
		this.senderDisplayName = senderDisplayName;
		this.content = content;
		this.createTime = createTime;
		this.status = status;
		this.receiverDisplayName = receiverDisplayName;
		this.attachid = attachid;
		this.file = file;
		this.thumbnail = thumbnail;
	}

	public int getAcid() {
		return acid;
	}

	public void setAcid(int acid) {
		this.acid = acid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	public int getSenderid() {
		return senderid;
	}

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(int receiverid) {
		this.receiverid = receiverid;
	}

	public String getSenderHeadPortrait() {
		return senderHeadPortrait;
	}

	public void setSenderHeadPortrait(String senderHeadPortrait) {
		this.senderHeadPortrait = senderHeadPortrait;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReceiverDisplayName() {
		return receiverDisplayName;
	}

	public void setReceiverDisplayName(String receiverDisplayName) {
		this.receiverDisplayName = receiverDisplayName;
	}

	public int getAttachid() {
		return attachid;
	}

	public void setAttachid(int attachid) {
		this.attachid = attachid;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
