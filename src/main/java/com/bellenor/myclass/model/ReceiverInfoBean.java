/*
 * Splits a message's receivers into an app list and an SMS list, and keeps separate int counts for
 * each plus an int sendType. The counts are set on their own and are not derived from list sizes,
 * so nothing here keeps them matching the lists. Both lists are null until their setters run, and
 * their getters return the stored instances.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

public class ReceiverInfoBean extends BaseModel {

    private ArrayList<ReceiverInfo> mAppReceivers;
    private ArrayList<ReceiverInfo> mSmsReceivers;
    private int appReceiverNum;
    private int smsReceiverNum;
    private int sendType;

    public ArrayList<ReceiverInfo> getmAppReceivers() {
        return mAppReceivers;
    }

    public void setmAppReceivers(ArrayList<ReceiverInfo> mAppReceivers) {
        this.mAppReceivers = mAppReceivers;
    }

    public ArrayList<ReceiverInfo> getmSmsReceivers() {
        return mSmsReceivers;
    }

    public void setmSmsReceivers(ArrayList<ReceiverInfo> mSmsReceivers) {
        this.mSmsReceivers = mSmsReceivers;
    }

    public int getAppReceiverNum() {
        return appReceiverNum;
    }

    public void setAppReceiverNum(int appReceiverNum) {
        this.appReceiverNum = appReceiverNum;
    }

    public int getSmsReceiverNum() {
        return smsReceiverNum;
    }

    public void setSmsReceiverNum(int smsReceiverNum) {
        this.smsReceiverNum = smsReceiverNum;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

}
