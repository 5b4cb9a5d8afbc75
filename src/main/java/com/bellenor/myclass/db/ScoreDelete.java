/*
 * Holds one nullable Long, edid, which ScoreDeleteDao treats as the row key.
 */
package com.bellenor.myclass.db;

/**
 * 成绩删除实体类
 */
public class ScoreDelete {
    private Long edid;

    public ScoreDelete() {
    }

    public ScoreDelete(Long edid) {
        this.edid = edid;
    }

    public Long getEdid() {
        return this.edid;
    }

    public void setEdid(Long edid) {
        this.edid = edid;
    }

}
