/*
 * Uploads and downloads files through an Alibaba OSS client signed with temporary credentials that
 * the app's own API supplies. Each transfer takes two steps. First, upLoadFile or downloadFile
 * makes sure a token more than 30 seconds from expiry is cached, fetching one with request 105 if
 * needed. They then post UPLOAD_FILE or DOWNLOAD_FILE with a FileInfo to the caller's Handler,
 * which is expected to call upload or download. Those run the asynchronous OSS operation and
 * report progress and results as further Handler messages. The token field is shared between the
 * refresh callbacks and the credential provider the client queries when signing.
 */
package com.bellenor.myclass.oss;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.oss.model.FileInfo;
import com.bellenor.myclass.oss.model.Token;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.MD5Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class OSS {

	/**
	 * Built in the constructor; upLoadFile and downloadFile rebuild it if it is null.
	 */
	com.alibaba.sdk.android.oss.OSS ossService;
	private static OSS oss;
	/**
	 * Null until the first successful refresh; its expiration is held in epoch seconds, and it is
	 * replaced whole on each refresh.
	 */
	private Token token;
	private Api mApi;
	private UserManager userManager;

	private OSS(Application mApplicationContext)
	{
		mApi = Api.getInstance(mApplicationContext);
		userManager = UserManager.getInstance(mApplicationContext);
		initOSSService(mApplicationContext);
	}

	/**
	 * Lazily creates the single instance; on later calls the argument is ignored.
	 */
	public static OSS getInstance(Application mApplicationContext)
	{
		if(oss==null)
		oss = new OSS(mApplicationContext);
		return oss;
	}

	/**
	 * Skips null and swallows close errors, so the download's finally block can call it whether or
	 * not each stream was opened.
	 */
	private static void closeQuietly(Closeable c)
	{
		if(c != null)
		{
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void initOSSService(Application mApplicationContext)
	{
		// 若要访问安全服务，需要构造实现了OSSCredentialProvider接口的对象，或者其子类
		OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {
				// Reads the token field each time the client asks, so a refreshed token takes
				// effect without rebuilding the client. Token must already be non-null here, which
				// the upLoadFile/downloadFile step provides before upload or download runs.
				OSSFederationToken ossFederationToken = new OSSFederationToken(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken(), token.getExpiration());
				return ossFederationToken;
			}
		};
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时时间，15秒
		conf.setSocketTimeout(15 * 1000); // Socket超时时间，15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
		ossService = new OSSClient(mApplicationContext, "oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
	}

	/**
	 * A missing token counts as expired, and so does one within 30 seconds of expiry. Example:
	 * with an expiration of 1000 and the current time at 970 s, 1000 > 1000 is false, so it is
	 * expired; at 969 s it is still valid.
	 */
	private boolean checkTokenExpired()
	{
		boolean isExpired = true;
		if(token != null)
		{
			long time = token.getExpiration();
			if(time > (System.currentTimeMillis() / 1000L) + 30)
				{
				isExpired = false;
			}
		}
		return isExpired;
	}

	/**
	 * Performs no transfer itself; it only guarantees usable credentials, then hands a FileInfo to
	 * the handler, carrying type through to choose how upload builds its request.
	 */
	public void upLoadFile(Application mApplicationContext,final String bucketName,final String filePath,final String fileName,final Handler handler,final String taskId,final int type)
	{
		boolean isExpired = checkTokenExpired();
		if(ossService == null)
		{
			initOSSService(mApplicationContext);
		}
		if(isExpired)
		{
			// Sends the current session id; success requires code "1" and a token object in the
			// response.
			mApi.execRequest(105,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A null response sends no message at all, so the handler receives neither
					// UPLOAD_FILE nor UPLOAD_ERROR.
					if(response != null)
					{
						try
						{
							String code = response.getString("code");
							if(TextUtils.equals(code,"1"))
							{
								JSONObject tokenJSON = response.getJSONObject("token");
								Token mToken = new Token();
								mToken.setAccessKeyId(tokenJSON.getString("AccessKeyId"));
								mToken.setAccessKeySecret(tokenJSON.getString("AccessKeySecret"));
								mToken.setSecurityToken(tokenJSON.getString("SecurityToken"));
								String expiration = tokenJSON.getString("Expiration");
								long expirationLong =  DateTimeUtils.getLongTimeByDate(expiration);
								// The parsed date is divided by 1000 into the same seconds unit
								// that checkTokenExpired compares against.
								mToken.setExpiration(expirationLong / 1000L);
								// Stored before the message is posted so the provider already sees
								// the new credentials when upload runs.
								token = mToken;

								FileInfo mInfo = new FileInfo();
								mInfo.setBucketName(bucketName);
								mInfo.setFileName(fileName);
								mInfo.setFilePath(filePath);
								mInfo.setTaskId(taskId);
								mInfo.setType(type);
								Message msg = Message.obtain();
								msg.what = OSSType.UPLOAD_FILE.value();
								msg.obj = mInfo;
								handler.sendMessage(msg);
							}
							else
							{
								handler.sendEmptyMessage(OSSType.UPLOAD_ERROR.value());
							}
						}
						catch(Exception e)
						{
							handler.sendEmptyMessage(OSSType.UPLOAD_ERROR.value());
						}
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(OSSType.UPLOAD_ERROR.value());
				}
			},new Object[]{userManager.getSessionid()});
		}
		else
		{
			// With a valid token, the message is posted at once from the calling thread, with no
			// network round trip.
			FileInfo mInfo = new FileInfo();
			mInfo.setBucketName(bucketName);
			mInfo.setFileName(fileName);
			mInfo.setFilePath(filePath);
			mInfo.setTaskId(taskId);
			mInfo.setType(type);
			Message msg = Message.obtain();
			msg.what = OSSType.UPLOAD_FILE.value();
			msg.obj = mInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Type 1 uploads the file as it is; type 2 uploads a scaled copy; only these two values build
	 * a request.
	 */
	public void upload(final FileInfo mInfo, final Handler handler) throws FileNotFoundException {
		// 构造上传请求
		PutObjectRequest putObject = null;
		if(mInfo.getType() == 1)
		{
			putObject = new PutObjectRequest(mInfo.getBucketName(), mInfo.getFileName(), mInfo.getFilePath());
		}
		else if(mInfo.getType() == 2)
		{
			String outPath = null;
			try {
				// The temporary file name is derived from the source path, so the same source
				// always maps to the same file under the upload temp directory.
				String outFileName = MD5Utils.parseUrlToFileName(mInfo.getFilePath());

				outPath = AppConfig.file_upload_temp + File.separator + outFileName;

				BitmapUtils.ratioAndGenThumb(mInfo.getFilePath(), outPath, AppConfig.UPLOAD_WIDTH, AppConfig.UPLOAD_HEIGHT, 500,
						true, false);
			} catch (Exception e) {
				// If scaling fails in any way, the original file is uploaded instead.
				outPath = mInfo.getFilePath();
			}
			putObject = new PutObjectRequest(mInfo.getBucketName(), mInfo.getFileName(), outPath);
		}
		// Both outcomes return the same FileInfo, so the handler can tell tasks apart by taskId.
		ossService.asyncPutObject(putObject, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>(){
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Message msg = Message.obtain();
				msg.obj = mInfo;
				msg.what = OSSType.UPLOAD_FILE_SUCCESS.value;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				Message msg = Message.obtain();
				msg.obj = mInfo;
				msg.what = OSSType.UPLOAD_FILE_FAILED.value;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Mirrors upLoadFile but posts DOWNLOAD_FILE and reports DOWNLOAD_ERROR; FileInfo gets no type
	 * here.
	 */
	public void downloadFile(Application mApplicationContext,final String bucketName,final String filePath,final String fileName,final Handler handler,final String taskId)
	{
		boolean isExpired = checkTokenExpired();
		if(ossService == null)
		{
			initOSSService(mApplicationContext);
		}
		if(isExpired)
		{
			// Same token refresh as the upload path; a null response again sends no message.
			mApi.execRequest(105,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if(response != null)
					{
						try
						{
							String code = response.getString("code");
							if(TextUtils.equals(code,"1"))
							{
								JSONObject tokenJSON = response.getJSONObject("token");
								Token mToken = new Token();
								mToken.setAccessKeyId(tokenJSON.getString("AccessKeyId"));
								mToken.setAccessKeySecret(tokenJSON.getString("AccessKeySecret"));
								mToken.setSecurityToken(tokenJSON.getString("SecurityToken"));
								String expiration = tokenJSON.getString("Expiration");
								long expirationLong =  DateTimeUtils.getLongTimeByDate(expiration);
								mToken.setExpiration(expirationLong / 1000L);
								token = mToken;

								FileInfo mInfo = new FileInfo();
								mInfo.setBucketName(bucketName);
								mInfo.setFileName(fileName);
								mInfo.setFilePath(filePath);
								mInfo.setTaskId(taskId);
								Message msg = Message.obtain();
								msg.what = OSSType.DOWNLOAD_FILE.value();
								msg.obj = mInfo;
								handler.sendMessage(msg);
							}
							else
							{
								handler.sendEmptyMessage(OSSType.DOWNLOAD_ERROR.value());
							}
						}
						catch(Exception e)
						{
							handler.sendEmptyMessage(OSSType.DOWNLOAD_ERROR.value());
						}
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(OSSType.DOWNLOAD_ERROR.value());
				}
			},new Object[]{userManager.getSessionid()});
		}
		else
		{
			FileInfo mInfo = new FileInfo();
			mInfo.setBucketName(bucketName);
			mInfo.setFileName(fileName);
			mInfo.setFilePath(filePath);
			mInfo.setTaskId(taskId);
			Message msg = Message.obtain();
			msg.what = OSSType.DOWNLOAD_FILE.value();
			msg.obj = mInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Streams the object named by bucket and file name into the local path held in mInfo.
	 */
	public void download(final FileInfo mInfo, final Handler handler) throws IOException {
		// 构造下载文件请求
		GetObjectRequest getObjectRequest = new GetObjectRequest(mInfo.getBucketName(), mInfo.getFileName());
		
		ossService.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			@Override
			public void onSuccess(GetObjectRequest getObjectRequest, GetObjectResult getObjectResult) {
				InputStream inputStream = getObjectResult.getObjectContent();
				byte[] buffer = new byte[4096];
				File file = null;
				FileOutputStream outputStream = null;
				try {
					file = new File(mInfo.getFilePath());
					// Missing parent directories and the file are created; an existing file is
					// truncated when the output stream opens.
					if(!file.exists()){
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					outputStream = new FileOutputStream(file);
					// Set before the loop so every progress message already carries the total
					// length.
					mInfo.setTotalSize(getObjectResult.getContentLength());
					int len = 0;
					// Each chunk of up to 4096 bytes sends DOWNLOAD_PROGRESS with byteCount taken
					// from the file's current length. Every message shares the one FileInfo
					// object, so a handler that runs late may read a newer count.
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
						Message msg = Message.obtain();
						msg.obj = mInfo;
						mInfo.setByteCount(file.length());
						msg.what = OSSType.DOWNLOAD_PROGRESS.value;
						handler.sendMessage(msg);
					}
					outputStream.flush();

					// These closes only happen on the success path; closeQuietly in finally covers
					// paths where an exception skipped them.
					inputStream.close();
					outputStream.close();
					
					Message msg = Message.obtain();
					msg.obj = mInfo;
					msg.what = OSSType.DOWNLOAD_SUCCESS.value;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.obj = mInfo;
					msg.what = OSSType.DOWNLOAD_ERROR.value;
					handler.sendMessage(msg);
				} finally {
					closeQuietly(inputStream);
					closeQuietly(outputStream);
				}
			}
			@Override
			public void onFailure(GetObjectRequest getObjectRequest, ClientException clientException, ServiceException serviceException) {
				Message msg = Message.obtain();
				msg.obj = mInfo;
				msg.what = OSSType.DOWNLOAD_ERROR.value;
				handler.sendMessage(msg);
			}
		});
	}
}
