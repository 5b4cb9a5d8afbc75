package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * Records an action from a sender to a receiver tied to an albumid, with display names, the
 * sender's avatar, content, a creation time and a rowid. rowid holds -1 until setRowid assigns
 * one, since neither constructor sets it. Equality and hashing use only senderid and albumid. Two
 * records from the same sender on the same album therefore count as one, whatever their acid, type
 * or time.
 */
public class Zan implements Serializable{
    //Zan唯一标识
    private long acid;
    //类型
    private int type;
    //内容
    private String content;
    //发送者id
    private int senderid;
    //接收者id
    private int receiverid;
    //创建时间
    private String createTime;
    //发送者头像
    private String senderHeadPortrait;
    //发送者昵称
    private String senderDisplayName;
    //接收者昵称
    private String receiverDisplayName;
    //动态ID
    private int albumid;
    // table id
    private long rowid = -1;

    public Zan(){

    }

    /**
     * The wrapper arguments are unboxed into primitive fields, so a null acid, albumid, type,
     * senderid or receiverid throws NullPointerException. In the parameter list,
     * receiverDisplayName comes before senderDisplayName.
     */
    public Zan(Long acid, Integer albumid, Integer type, String content, Integer senderid, Integer receiverid, String createTime, String senderHeadPortrait, String receiverDisplayName, String senderDisplayName) {

        this.acid = acid;
        this.albumid = albumid;
        this.type = type;
        this.content = content;
        this.senderid = senderid;
        this.receiverid = receiverid;
        this.createTime = createTime;
        this.senderHeadPortrait = senderHeadPortrait;
        this.receiverDisplayName = receiverDisplayName;
        this.senderDisplayName = senderDisplayName;
    }

    public long getAcid() {
        return acid;
    }

    public void setAcid(long acid) {
        this.acid = acid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public void setReceiverDisplayName(String receiverDisplayName) {
        this.receiverDisplayName = receiverDisplayName;
    }

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    public long getRowid() {
        return rowid;
    }

    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    /**
     * Treats two Zan objects as equal when senderid and albumid both match, and returns false for
     * null or any other type. Because acid is ignored, a HashSet already holding a record from
     * sender 2 on album 10 rejects a second such record.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (null != o && o instanceof Zan) {
            Zan tag = (Zan) o;
            if (this.getSenderid() == tag.getSenderid() && this.getAlbumid() == tag.getAlbumid()) {
                eq = true;
            }
        }
        return eq;
    }

    /**
     * Uses the same two fields as equals, so equal objects share a hash. For example, senderid 2
     * and albumid 10 give 31 * 2 + 10 = 72. Large ids wrap around in int arithmetic, which only
     * changes how values spread across buckets.
     */
    @Override
    public int hashCode() {
        return 31 * senderid + albumid;
    }

    /**
     * The printed label is Comment rather than Zan, so log searches for these objects must use
     * that text.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "acid=" + acid +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", senderid=" + senderid +
                ", receiverid=" + receiverid +
                ", createTime='" + createTime + '\'' +
                ", senderHeadPortrait='" + senderHeadPortrait + '\'' +
                ", senderDisplayName='" + senderDisplayName + '\'' +
                ", receiverDisplayName='" + receiverDisplayName + '\'' +
                ", albumid=" + albumid  +
                ", rowid=" + rowid  +
                '}';
    }
}
