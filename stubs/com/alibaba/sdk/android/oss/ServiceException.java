// Stand-in for the Aliyun OSS Android SDK (no registry serves it): a failure the store answers
// (e.g. 404 NoSuchKey).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

	private final int statusCode;
	private final String errorCode;

	public ServiceException(int statusCode, String message, String errorCode) {
		super(message);
		this.statusCode = statusCode;
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "[StatusCode]: " + statusCode + ", [ErrorCode]: " + errorCode + ", [Message]: " + getMessage();
	}
}
