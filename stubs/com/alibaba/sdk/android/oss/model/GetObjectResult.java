// Stand-in for the Aliyun OSS Android SDK (no registry serves it): a downloaded object, read
// through its content stream.
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

public class GetObjectResult {

	private InputStream objectContent;
	private long contentLength;

	public GetObjectResult(InputStream objectContent, long contentLength) {
		this.objectContent = objectContent;
		this.contentLength = contentLength;
	}

	public InputStream getObjectContent() {
		return objectContent;
	}

	public long getContentLength() {
		return contentLength;
	}
}
