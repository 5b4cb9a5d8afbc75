/*
 * Describes one pending album action, such as adding or removing a like or comment, or deleting an
 * album, so it can be stored locally and sent later. type says which action and status says
 * whether it adds or removes. For example, type 1 with status 0 records taking back a like.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 班级相册离线时的操作，联网后由OfflineProgress同步到服务器
 */
public class ClassAlbumOperate implements Serializable {

	private static final long serialVersionUID = 1L;

	// 表id，由数据库生成
	private Long id;
	private int classid;
	// 0为服务器未确认
	private int acid;
	private int albumid;
	// 1赞，2评论，3删除相册
	private int type;
	// 1添加，0删除
	private int status;
	private String content;
	private int senderid;
	private String senderDisplayName;
	/**
	 * The receiver pair mirrors the sender pair; the two are set independently, and nothing checks
	 * that they differ.
	 */
	private int receiverid;
	private String receiverDisplayName;

	public ClassAlbumOperate() {
	}

	/**
	 * The first argument is a boxed Long and may be null for a record not yet stored. Five ints
	 * follow in the order classid, acid, albumid, type, status.
	 */
	public ClassAlbumOperate(Long id, int classid, int acid, int albumid, int type, int status, String content, int senderid, String senderDisplayName, int receiverid, String receiverDisplayName) {
		this.id = id;
		this.classid = classid;
		this.acid = acid;
		this.albumid = albumid;
		this.type = type;
		this.status = status;
		this.content = content;
		this.senderid = senderid;
		this.senderDisplayName = senderDisplayName;
		this.receiverid = receiverid;
		this.receiverDisplayName = receiverDisplayName;
	}

	/**
	 * May return null before an id is assigned, and unboxing that into a long throws
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getAcid() {
		return acid;
	}

	public void setAcid(int acid) {
		this.acid = acid;
	}

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSenderid() {
		return senderid;
	}

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public int getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(int receiverid) {
		this.receiverid = receiverid;
	}

	public String getReceiverDisplayName() {
		return receiverDisplayName;
	}

	public void setReceiverDisplayName(String receiverDisplayName) {
		this.receiverDisplayName = receiverDisplayName;
	}
}
