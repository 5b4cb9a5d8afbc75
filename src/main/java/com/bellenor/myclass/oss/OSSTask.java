/*
 * Describes one OSS transfer: the local path, the remote file name, the first-level directory key,
 * the extension and a status. Equality and hashing depend on filePath alone, so tasks for the same
 * local file collapse into one in sets and list lookups.
 */
package com.bellenor.myclass.oss;

import android.text.TextUtils;

/**
 * OSS上传/下载任务：本地文件路径、OSS上的文件名（上传时由OSSContainer按key/日期/时间生成）、状态。
 */
public class OSSTask {
    /** 本地文件路径 */
    private String filePath;
    /** OSS上的文件名 */
    private String fileName;
    /** 文件名的首级目录，如"album"、"notice"、"classhead" */
    private String key;
    /** 扩展名（带点），如".jpg"、".wav" */
    private String extension;
    /** 上传状态 */
    private OSSStatus status;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public OSSStatus getStatus() {
        return status;
    }

    public void setStatus(OSSStatus status) {
        this.status = status;
    }

    /**
     * 同一本地文件视为同一任务，重试时据此跳过已上传成功的文件
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Subclasses pass this check too, so they compare by path like any other task.
        if (!(o instanceof OSSTask)) {
            return false;
        }
        // TextUtils.equals treats two null paths as equal.
        return TextUtils.equals(filePath, ((OSSTask) o).filePath);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals. A null path hashes to 0, matching the two-null equality.
        return filePath == null ? 0 : filePath.hashCode();
    }
}
