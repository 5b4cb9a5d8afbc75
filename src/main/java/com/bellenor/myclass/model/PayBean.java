/*
 * Holds a list of PayInfo entries. getInfos returns null until setInfos stores a list, and it
 * returns the stored instance itself.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

public class PayBean extends BaseModel {
    private ArrayList<PayInfo> mInfos;

    public ArrayList<PayInfo> getInfos() {
        return mInfos;
    }

    public void setInfos(ArrayList<PayInfo> mInfos) {
        this.mInfos = mInfos;
    }
}
