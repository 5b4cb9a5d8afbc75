// Stand-in for the Aliyun OSS Android SDK (no registry serves it): source of request credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
