/*
 * Holds one nullable Long, erid, with a getter, a setter and a toString for display.
 */
package com.bellenor.myclass.db;

/**
 * 成绩已读实体类
 */
public class ScoreRead {
    private Long erid;

    public ScoreRead() {
    }

    public ScoreRead(Long erid) {
        this.erid = erid;
    }

    public Long getErid() {
        return this.erid;
    }

    public void setErid(Long edid) {
        this.erid = edid;
    }

    /**
     * Prints, for example, ScoreRead [erid=5], or erid=null when no value is set.
     */
    @Override
    public String toString() {
        return "ScoreRead [erid=" + erid + "]";
    }

}
