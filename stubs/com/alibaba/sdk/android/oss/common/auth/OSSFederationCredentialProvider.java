// Stand-in for the Aliyun OSS Android SDK (no registry serves it): credentials from a temporary
// (STS) token that the app fetches itself; OSSClient asks for it on every request.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {

	public abstract OSSFederationToken getFederationToken();
}
