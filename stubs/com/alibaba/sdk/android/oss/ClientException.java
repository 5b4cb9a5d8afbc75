// Stand-in for the Aliyun OSS Android SDK (no registry serves it): a failure on the client side
// (no credentials, missing file, I/O error).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

	public ClientException(String message) {
		super(message);
	}

	public ClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
