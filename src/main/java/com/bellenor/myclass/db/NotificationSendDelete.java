/*
 * Holds a single nullable Long noticeid, which NotificationSendDeleteDao uses as the table key. It
 * stays null until it is set or assigned on insert.
 */
package com.bellenor.myclass.db;

/**
 * 通知发送者删除实体类
 */
public class NotificationSendDelete {
    private Long noticeid;

    public NotificationSendDelete() {
    }

    public NotificationSendDelete(Long noticeid) {
        this.noticeid = noticeid;
    }

    public Long getNoticeid() {
        return this.noticeid;
    }

    public void setNoticeid(Long noticeid) {
        this.noticeid = noticeid;
    }

}
