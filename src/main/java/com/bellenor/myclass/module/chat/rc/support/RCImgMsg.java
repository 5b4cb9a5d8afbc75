/*
 * Serializable holder for one image message row, filled by RCDbManager.queryImageMessageList: row
 * id, send time, full image URL, and the MD5 key under which its thumbnail is cached and saved.
 */
package com.bellenor.myclass.module.chat.rc.support;

import java.io.Serializable;

public class RCImgMsg implements Serializable {
    private long sendTime;
    private String imgUrl;
    /**
     * Null when the row's JSON failed before the key could be computed.
     */
    private String thumbnailKey;
    private long imgMsgID;

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getThumbnailKey() {
        return thumbnailKey;
    }

    public void setThumbnailKey(String thumbnailKey) {
        this.thumbnailKey = thumbnailKey;
    }


    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getImgMsgID() {
        return imgMsgID;
    }

    public void setImgMsgID(long imgMsgID) {
        this.imgMsgID = imgMsgID;
    }

    /**
     * Leaves imgMsgID out of the text.
     */
    @Override
    public String toString() {
        return "RCImgMsg{" +
                "sendTime=" + sendTime +
                ", imgUrl='" + imgUrl + '\'' +
                ", thumbnailKey='" + thumbnailKey + '\'' +
                '}';
    }
}
