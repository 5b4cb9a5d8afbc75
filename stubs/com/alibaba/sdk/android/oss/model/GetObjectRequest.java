// Stand-in for the Aliyun OSS Android SDK (no registry serves it): download an object.
package com.alibaba.sdk.android.oss.model;

public class GetObjectRequest {

	private String bucketName;
	private String objectKey;

	public GetObjectRequest(String bucketName, String objectKey) {
		this.bucketName = bucketName;
		this.objectKey = objectKey;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getObjectKey() {
		return objectKey;
	}
}
