// Stand-in for the Tencent location SDK (no registry serves it): how often fixes are wanted.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	private long interval = 10 * 1000L;
	private boolean allowCache = true;
	private int requestLevel;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
		return this;
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
