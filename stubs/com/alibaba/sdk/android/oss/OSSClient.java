// Stand-in for the Aliyun OSS Android SDK (no registry serves it). Objects are files in a local
// folder: <root>/<bucket>/<object key>. The root comes from the system property "stub.oss.root"
// (default <java.io.tmpdir>/oss-stand-in). Requests run on a worker thread and end in the
// completed callback there, as the SDK does.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {

	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	private final String endpoint;
	private final OSSCredentialProvider credentialProvider;

	/**
	 * The context and conf are ignored in this stub, unlike the SDK, which applies the
	 * configuration's timeouts and request limit to its HTTP client; here the fixed pool of five
	 * threads bounds concurrency instead.
	 */
	public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
		this.endpoint = endpoint;
		this.credentialProvider = credentialProvider;
	}

	private static File rootDir() {
		String root = System.getProperty("stub.oss.root");
		if (root == null || root.length() == 0) {
			root = System.getProperty("java.io.tmpdir") + File.separator + "oss-stand-in";
		}
		return new File(root);
	}

	private static File objectFile(String bucketName, String objectKey) throws ClientException {
		if (bucketName == null || bucketName.length() == 0 || objectKey == null || objectKey.length() == 0) {
			throw new ClientException("bucket name and object key must not be empty");
		}
		if (bucketName.contains("/") || bucketName.contains("..") || objectKey.startsWith("/") || objectKey.contains("..")) {
			throw new ClientException("invalid bucket name or object key: " + bucketName + "/" + objectKey);
		}
		return new File(new File(rootDir(), bucketName), objectKey);
	}

	/** A request needs credentials that have not expired, as the service would check. */
	private void checkCredentials() throws ClientException {
		OSSFederationToken token;
		try {
			if (!(credentialProvider instanceof OSSFederationCredentialProvider)) {
				throw new ClientException("no credential provider for " + endpoint);
			}
			token = ((OSSFederationCredentialProvider) credentialProvider).getFederationToken();
		} catch (ClientException e) {
			throw e;
		} catch (Exception e) {
			throw new ClientException("can not get federation token", e);
		}
		if (token == null || token.getTempAK() == null || token.getTempSK() == null) {
			throw new ClientException("no federation token");
		}
		if (token.getExpiration() * 1000L < System.currentTimeMillis()) {
			throw new ClientException("federation token expired");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * This method returns nothing in this stub, and asyncGetObject returns nothing too; in the SDK
	 * both return an OSSAsyncTask for cancelling or waiting on the request.
	 */
	@Override
	public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					checkCredentials();
					File source = new File(request.getUploadFilePath());
					if (!source.isFile()) {
						throw new ClientException("upload file not found: " + request.getUploadFilePath());
					}
					File target = objectFile(request.getBucketName(), request.getObjectKey());
					target.getParentFile().mkdirs();
					InputStream in = new FileInputStream(source);
					try {
						OutputStream out = new FileOutputStream(target);
						try {
							copy(in, out);
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					if (completedCallback != null) {
						completedCallback.onSuccess(request, new PutObjectResult());
					}
				} catch (ClientException e) {
					if (completedCallback != null) {
						completedCallback.onFailure(request, e, null);
					}
				} catch (IOException e) {
					if (completedCallback != null) {
						completedCallback.onFailure(request, new ClientException(e.getMessage(), e), null);
					}
				}
			}
		});
	}

	@Override
	public void asyncGetObject(final GetObjectRequest request, final OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					checkCredentials();
					File source = objectFile(request.getBucketName(), request.getObjectKey());
					if (!source.isFile()) {
						if (completedCallback != null) {
							completedCallback.onFailure(request, null, new ServiceException(404, "The specified key does not exist.", "NoSuchKey"));
						}
						return;
					}
					GetObjectResult result = new GetObjectResult(new FileInputStream(source), source.length());
					if (completedCallback != null) {
						completedCallback.onSuccess(request, result);
					}
				} catch (ClientException e) {
					if (completedCallback != null) {
						completedCallback.onFailure(request, e, null);
					}
				} catch (IOException e) {
					if (completedCallback != null) {
						completedCallback.onFailure(request, new ClientException(e.getMessage(), e), null);
					}
				}
			}
		});
	}
}
