/*
 * Adds one receivers string, null until set, to the fields inherited from BaseModel.
 */
package com.bellenor.myclass.model;

public class OriginBean extends BaseModel {
    private String receivers;

    public String getReceivers() {
        return receivers;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }
}
