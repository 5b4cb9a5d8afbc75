/*
 * Holds one nullable Long, nrid, which NotificationReadDao stores as the row key. It stays null
 * until it is set or assigned on insert.
 */
package com.bellenor.myclass.db;

/**
 * 通知已读表实体类
 */
public class NotificationRead {
    private Long nrid;

    public NotificationRead() {
    }

    public NotificationRead(Long nrid) {
        this.nrid = nrid;
    }

    public Long getNrid() {
        return this.nrid;
    }

    public void setNrid(Long nrid) {
        this.nrid = nrid;
    }

}
