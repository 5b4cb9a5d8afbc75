// Stand-in for the Aliyun OSS Android SDK (no registry serves it): upload a local file as an
// object.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {

	private String bucketName;
	private String objectKey;
	private String uploadFilePath;

	public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
		this.bucketName = bucketName;
		this.objectKey = objectKey;
		this.uploadFilePath = uploadFilePath;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}
}
