/*
 * Describes one receiver of a message: display name, avatar, an int read status, user id, and
 * whether they are reached by APP or SMS.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

public class ReceiverInfo implements Serializable {

    private String displayName;
    private String headPortrait;
    private int readStatus;
    private long userId;
    /**
     * Defaults to APP; setTpye can store SMS, or null, which getTpye then returns.
     */
    private Type mTpye = Type.APP;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Type getTpye() {
        return mTpye;
    }

    public void setTpye(Type tpye) {
        this.mTpye = tpye;
    }

    /**
     * Declared APP then SMS, so their ordinals are 0 and 1; any stored ordinals shift if this
     * order changes.
     */
    public enum Type {
        APP, SMS;
    }

}
