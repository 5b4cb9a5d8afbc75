// Stand-in for the Aliyun OSS Android SDK (no registry serves it): client settings. The local
// folder store has no network, so the values are only kept.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {

	private int connectionTimeout = 60 * 1000;
	private int socketTimeout = 60 * 1000;
	private int maxConcurrentRequest = 5;

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConcurrentRequest(int maxConcurrentRequest) {
		this.maxConcurrentRequest = maxConcurrentRequest;
	}
}
