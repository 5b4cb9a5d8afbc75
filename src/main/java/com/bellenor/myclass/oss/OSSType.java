/*
 * Message codes exchanged between the OSS client and OSSContainer's handler; value() supplies the
 * distinct Message.what integer, 1 through 11.
 */
package com.bellenor.myclass.oss;

/**
 * OSS上传下载消息类型
 */
public enum OSSType {
    UPLOAD_FILE(1),
    UPLOAD_DATA(2), // 上传数据
    UPLOAD_ERROR(3), // 上传失败
    UPLOAD_FILE_SUCCESS(4), // 上传成功
    UPLOAD_FILE_FAILED(5), // 上传失败
    DOWNLOAD_FILE(6), //下载准备
    DOWNLOAD_DATA(7),
    DOWNLOAD_ERROR(8),
    DOWNLOAD_SUCCESS(9),
    DOWNLOAD_PROGRESS(10),
    NEXT_TASK(11);
    int value;

    private OSSType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
