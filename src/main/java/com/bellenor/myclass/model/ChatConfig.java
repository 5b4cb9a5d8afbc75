/*
 * Plain holder for a chat-time configuration: an id, a full-time switch, a week-days string, start
 * and end time strings, two minute counts and a creation time. It neither extends BaseModel nor
 * implements Serializable. ChatConfigBean wraps it to carry it in a response.
 */
package com.bellenor.myclass.model;

public class ChatConfig {

    private Long id;
    /**
     * These wrapper-typed fields can be null when no value was supplied, unlike createTime, which
     * is a primitive long and defaults to 0.
     */
    private Integer fullTimeOn;
    private String weeekDays;
    private String startTime;
    private String endTime;
    private Integer effectiveMinute;
    private Integer duringMinute;
    private long createTime;

    public ChatConfig() {
    }

    public ChatConfig(Long id) {
        this.id = id;
    }

    /**
     * createTime arrives as a Long but is stored in a primitive long, so passing null throws a
     * NullPointerException during unboxing. Every other argument is stored as given, nulls
     * included.
     */
    public ChatConfig(Long id, Integer fullTimeOn, String weeekDays, String startTime, String endTime, Integer effectiveMinute, Integer duringMinute, Long createTime) {
        this.id = id;
        this.fullTimeOn = fullTimeOn;
        this.weeekDays = weeekDays;
        this.startTime = startTime;
        this.endTime = endTime;
        this.effectiveMinute = effectiveMinute;
        this.duringMinute = duringMinute;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFullTimeOn() {
        return fullTimeOn;
    }

    public void setFullTimeOn(Integer fullTimeOn) {
        this.fullTimeOn = fullTimeOn;
    }

    public String getWeeekDays() {
        return weeekDays;
    }

    public void setWeeekDays(String weeekDays) {
        this.weeekDays = weeekDays;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getEffectiveMinute() {
        return effectiveMinute;
    }

    public void setEffectiveMinute(Integer effectiveMinute) {
        this.effectiveMinute = effectiveMinute;
    }

    public Integer getDuringMinute() {
        return duringMinute;
    }

    public void setDuringMinute(Integer duringMinute) {
        this.duringMinute = duringMinute;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


}
