package com.bellenor.myclass.oss;

/**
 * OSS上传状态
 */
public enum OSSStatus {
    /**
     * Only PREPARE tasks are uploaded; SUCCESS ones are skipped.
     */
    PREPARE, // 准备上传
    SUCCESS, // 上传成功
    FAILED; // 上传失败
}
