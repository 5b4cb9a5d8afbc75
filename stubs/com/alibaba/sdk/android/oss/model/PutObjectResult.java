// Stand-in for the Aliyun OSS Android SDK (no registry serves it): a finished upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
