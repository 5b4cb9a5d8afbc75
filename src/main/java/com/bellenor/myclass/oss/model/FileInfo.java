/*
 * Bundles the details of one OSS upload or download: the bucket, remote and local names, the batch
 * task id, an upload type, and download byte counts. Every field is a plain mutable value with no
 * validation.
 */
package com.bellenor.myclass.oss.model;

/**
 * 一次OSS上传或下载的文件信息，随Handler消息在OSS与OSSContainer之间传递。
 */
public class FileInfo {
    /** Bucket名称 */
    private String bucketName;
    /** OSS上的文件名 */
    private String fileName;
    /** 本地文件路径 */
    private String filePath;
    /** 所属批次的任务id */
    private String taskId;
    /** 上传类型：1原文件上传，2图片压缩后上传 */
    private int type;
    /** 下载文件总大小 */
    private long totalSize;
    /** 已下载的字节数 */
    private long byteCount;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored. Only 1 (upload as-is) and 2 (compress then upload) are documented.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getByteCount() {
        return byteCount;
    }

    /**
     * This is not checked against totalSize, so it can be set beyond the total.
     */
    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }
}
