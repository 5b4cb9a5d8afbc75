/*
 * One class-album post: its sender, text, time and a like flag, a raw JSON attachments string, and
 * lists of image attachments, comments and likes. parseAttachToList turns the attaches string into
 * ImgAttach items. The list getters create empty lists on demand. equals and hashCode depend only
 * on classid and albumid.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级相册
 */
public class ClassAlbumInfo implements Serializable{
    private long albumid;
    private int senderid;
    private String senderHeadPortrait;
    private String senderDisplayName;
    private String content;
    private boolean isZan;
    private String createTime;
    private String attaches;
    private List<ImgAttach> attachList;
    private List<Comment> commentList;
    private List<Zan> zanList;
    private int classid;
    
    public ClassAlbumInfo() {
    }

    /**
     * Boxed arguments are unboxed into primitive fields, so a null albumid, senderid, isZan or
     * classid throws a NullPointerException. The attachList argument is the raw JSON string and is
     * stored in attaches; it is not parsed until parseAttachToList runs.
     */
    public ClassAlbumInfo(Long albumid, Integer senderid, String senderHeadPortrait, String senderDisplayName, String content, String createTime, Boolean isZan, String attachList, Integer classid) {
        this.albumid = albumid;
        this.senderid = senderid;
        this.senderHeadPortrait = senderHeadPortrait;
        this.senderDisplayName = senderDisplayName;
        this.content = content;
        this.createTime = createTime;
        this.isZan = isZan;
        this.attaches = attachList;
        this.classid = classid;
    }

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public String getSenderHeadPortrait() {
        return senderHeadPortrait;
    }

    public void setSenderHeadPortrait(String senderHeadProtrait) {
        this.senderHeadPortrait = senderHeadProtrait;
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

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    public String getAttaches() {
        return attaches;
    }

    public void setAttaches(String attaches) {
        this.attaches = attaches;
    }

    /**
     * Like the comment and like getters below, this never returns null: a missing list is replaced
     * by a new empty one. The returned list is the field itself, so adding to it changes this
     * object.
     */
    public List<ImgAttach> getAttachList() {
        if(attachList == null){
            attachList = new ArrayList<>();
        }
        return attachList;
    }

    public void setAttachList(List<ImgAttach> attachList) {
        this.attachList = attachList;
    }

    public List<Comment> getCommentList() {
        if(commentList == null){
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public List<Zan> getZanList() {
        if(zanList == null){
            zanList = new ArrayList<>();
        }
        return zanList;
    }

    public void setZanList(List<Zan> zanList) {
        this.zanList = zanList;
    }

    /**
     * getIsZan/setIsZan and isZan/setZan read and write the same field.
     */
    public boolean getIsZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }

    /**
     * Two albums are equal when both classid and albumid match. Sender, content, lists and like
     * state are ignored, and null or any non-ClassAlbumInfo gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if(o != null && o instanceof  ClassAlbumInfo){
            if(this.classid == ((ClassAlbumInfo)o).getClassid() && this.albumid== ((ClassAlbumInfo)o).getAlbumid()){
               eq = true;
            }else{
              eq = false;
            }
        }

    return eq;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, folding the long albumid into an int by
        // XOR of its high and low halves. For example, classid 2 and albumid 5 give 31*2 + 5 = 67.
        return 31 * classid + (int) (albumid ^ (albumid >>> 32));
    }

    /**
     * Rebuilds attachList from attaches, a JSON array of objects with the keys attachid (an int),
     * file and thumbnail. An existing list is cleared in place, so a list passed in through
     * setAttachList is emptied too. Any exception is swallowed, such as text that is not a JSON
     * array or an item missing a key. Items parsed before the failure stay in the list, so the
     * result can be partial.
     */
    public void parseAttachToList(){
        if(attachList == null){
            attachList = new ArrayList<>();
        }else{
            attachList.clear();
        }

        try {
            JSONArray mAttachAry = new JSONArray(attaches);
            for (int j = 0; j < mAttachAry.length(); j++) {
                JSONObject attObj = (JSONObject) mAttachAry.getJSONObject(j);
                ImgAttach imgAttach = new ImgAttach();
                imgAttach.setAttachId(attObj.getInt("attachid"));
                imgAttach.setAttachUrl(attObj.getString("file"));
                imgAttach.setThumbnail(attObj.getString("thumbnail"));
                attachList.add(imgAttach);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the int field boxed, so it is never null. setClassid unboxes its argument and throws
     * on null.
     */
    public Integer getClassid() {
        return classid;
    }

    public void setClassid(Integer classid) {
        this.classid = classid;
    }

    /**
     * Prints the list fields as they are, so a list that was never requested through its getter or
     * set shows as null.
     */
    @Override
    public String toString() {
        return "ClassAlbumInfo{" +
                "albumid=" + albumid +
                ", senderid=" + senderid +
                ", senderHeadPortrait='" + senderHeadPortrait + '\'' +
                ", senderDisplayName='" + senderDisplayName + '\'' +
                ", content='" + content + '\'' +
                ", isZan=" + isZan +
                ", createTime='" + createTime + '\'' +
                ", attaches='" + attaches + '\'' +
                ", attachList=" + attachList +
                ", commentList=" + commentList +
                ", zanList=" + zanList +
                ", classid=" + classid +
                '}';
    }

}
