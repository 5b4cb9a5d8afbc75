/*
 * Describes one local file queued for upload as a path plus a FileType, where the type selects the
 * upload handling.
 */
package com.bellenor.myclass.module.rongbo.helper.uploader.model;

/**
 * RongboUploader要上传的一个本地文件：路径和类型（类型决定上传前是否压缩及上传的MIME）。
 */
public class FileInfo {

    public enum FileType {
        /** 图片，上传前压缩为jpg */
        IMG,
        /** 语音 */
        VOICE,
        /** 视频 */
        VIDEO,
        /** 其他文件 */
        FILE
    }

    /** 本地文件路径 */
    private String path;
    /** 文件类型 */
    private FileType type;

    public FileInfo(String path, FileType type) {
        // Both values are stored as given, with no null or existence check.
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public FileType getType() {
        return type;
    }
}
