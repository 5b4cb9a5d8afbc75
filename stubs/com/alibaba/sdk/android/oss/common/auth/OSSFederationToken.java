// Stand-in for the Aliyun OSS Android SDK (no registry serves it): a temporary (STS) token;
// expiration is in seconds since the epoch.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {

	private String tempAk;
	private String tempSk;
	private String securityToken;
	private long expiration;

	public OSSFederationToken(String tempAK, String tempSK, String securityToken, long expiration) {
		this.tempAk = tempAK;
		this.tempSk = tempSK;
		this.securityToken = securityToken;
		this.expiration = expiration;
	}

	public String getTempAK() {
		return tempAk;
	}

	public String getTempSK() {
		return tempSk;
	}

	public long getExpiration() {
		return expiration;
	}
}
