/*
 * Process-wide singleton for networking. JSON calls go through a Volley RequestQueue filled with
 * RequestGeneratorImp requests. Uploads go through an AsyncHttpClient posting to SERVER_URL plus
 * the method name. Downloads and other background work run on a fixed pool of five threads.
 * getInstance must be called first, and the first context it receives is kept for the cache
 * directory, upload error messages and two of the upload posts. The upload methods share a lazily
 * created FileUploaderAsyncHelper that packs files or bitmaps into the RequestParams, then report
 * by dismissing the optional dialog and calling the Volley-style listeners.
 */
package com.bellenor.myclass.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络请求，包括上传文件和请求数据
 */
public class Api
{
	// 请求队列
	private RequestQueue mRequestQueue;
	
	// 请求参数生成器
	private RequestGeneratorImp mRequestGenerator;
	
	/**某些请求时以reuqestURL + File.separator + methodName形式*/
	private static final String s = File.separator;

	/** 线程池 */
	private ExecutorService mExecutor;

	/** 上传文件客户端 */
	private AsyncHttpClient mClient;

	/** 磁盘缓存 */
	private DiskBasedCache mDiskBasedCache;

	/** 磁盘缓存大小，30M */
	private int max_cache_size = 3 * 1024 * 1024 * 10;

	/** 文件下载 */
	private FileDownloader mDownloader;

	/** 文件上传 */
	private FileUploaderAsyncHelper mFileUploader;

	/** 上下文 */
	private Context mContext;

	/** 单例对象 */
	private static Api mApi;

	/** 构造方法 */
	private Api(Context context)
	{
		mContext = context;
		// Volley's network layer over HttpURLConnection, paired with a disk cache in getCacheDir
		// capped at max_cache_size: 3 * 1024 * 1024 * 10 = 31,457,280 bytes.
		Network networkStack = new BasicNetwork(new HurlStack());
		mDiskBasedCache = new DiskBasedCache(mContext.getCacheDir(), max_cache_size);
		mRequestQueue = new RequestQueue(mDiskBasedCache, networkStack);
		mRequestGenerator = new RequestGeneratorImp(context);
		// Starts the queue's dispatcher threads, so requests added later are processed without
		// further setup.
		mRequestQueue.start();

		// 线程数量设置成5
		mExecutor = Executors.newFixedThreadPool(5);
		// 文件上传
		mClient = new AsyncHttpClient();
		// 设置最大重连数和超时时间
		mClient.setMaxRetriesAndTimeout(0, 10000);
		// 连接超时时间
		mClient.setConnectTimeout(30000);
		// 等待数据超时时间
		mClient.setTimeout(30000);

		// Upload requests send the platform's default HTTP agent string, and the client is set to
		// zero retries.
		mClient.setUserAgent(System.getProperty("http.agent"));
		// Used by execDownload on the executor threads.
		mDownloader = new FileDownloader();
	}

	/**
	 * 手动清除缓存
	 */
	public void clearCache()
	{
		// Clears the Volley response cache first, then Glide's image disk cache.
		if (mDiskBasedCache != null)
		{
			mDiskBasedCache.clear();
		}
		// 删除缓存文件
		Glide.get(mContext).clearDiskCache();
		Glide.get(mContext).clearDiskCache();
	}

	/**
	 * 获取Api单例对象
	 * 
	 * @context 应用上下文，一般应用级别的上下文
	 */
	public synchronized static Api getInstance(Context context)
	{
		// Synchronized lazy creation. The first caller's context is stored for the object's whole
		// lifetime, which is why an application-level context is expected.
		if (mApi == null)
		{
			mApi = new Api(context);
		}
		return mApi;
	}

	/**
	 * @return 返回请求队列
	 */
	public RequestQueue getRequestQueue()
	{
		return mRequestQueue;
	}

	/**
	 * 添加请求对象到请求队列
	 */
	public void addToRequestQueue(Request<?> request)
	{
		// Volley delivers the request's callbacks on the main thread once the queue has processed
		// it.
		mRequestQueue.add(request);
	}

	private String getCacheKey(String url, int maxWidth, int maxHeight)
	{
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H")
				.append(maxHeight).append(url).toString();
	}

	/**
	 * 
	 * @methodId 方法id,对应ApiConfig
	 * @param mCallBack 回调接口
	 * @param hostParams 参数
	 */
	public void execRequest(int methodId, Response.Listener<JSONObject> mCallBack, Object... hostParams)
	{
		// Each execRequest overload passes its arguments unchanged to the matching
		// RequestGeneratorImp.getRequest and enqueues the result. methodId picks the endpoint and
		// hostParams supply its parameters.
		Request<String> request = mRequestGenerator.getRequest(methodId,
				mCallBack, hostParams);
		mRequestQueue.add(request);
	}
	
	public void execRequest(int methodId, Response.Listener<JSONObject> mCallBack, Response.ErrorListener errorListener, Object... hostParams)
	{
		Request<String> request = mRequestGenerator.getRequest(methodId,
				mCallBack, errorListener, hostParams);
		mRequestQueue.add(request);
	}

	public void execRequest(int methodId, ProgressDialog pDialog, Response.Listener<JSONObject> mCallBack, Object... hostParams)
	{
		Request<String> request = mRequestGenerator.getRequest(methodId,
				pDialog, mCallBack, hostParams);
		mRequestQueue.add(request);
	}

	public void execRequest(int methodId, ProgressDialog pDialog,
			Response.Listener<JSONObject> mCallBack, Response.ErrorListener mListener, Object... hostParams)
	{
		Request<String> request = mRequestGenerator.getRequest(methodId, pDialog,
				mCallBack, mListener, hostParams);
		mRequestQueue.add(request);
	}
	
	/**
	 * 上传多个文件
	 * 
	 * @param mCallBack 返回结果
	 */
	public void uploadMutiFilesAsync(final int methodId, final Context context, RequestParams requestParams,
    		final ProgressDialog mcDialog, final Response.Listener<JSONObject> mCallBack, final Response.ErrorListener mErrorListener,
            ArrayList<String> localUrls, final int requestWidth, final int requestHeight)
    {
		// The endpoint is SERVER_URL, then File.separator, then the ApiConfig method name. For a
		// method named "x" this gives SERVER_URL + "/x" on Android.
		final String link = ApiConfig.SERVER_URL + s + ApiConfig.getMethdoName(methodId);
        // 显示对话框
        if (mcDialog != null)
        {
            mcDialog.show();
        }

        if (mFileUploader == null)
        {
        	// Created on the first upload and reused by all three upload methods.
        	mFileUploader = new FileUploaderAsyncHelper(AppConfig.file_upload_url, 200, "jpg");
        }
        
        // Packs localUrls into requestParams at the requested width and height before posting.
        mFileUploader.addFileParamsToRequestParams(requestParams, localUrls, requestWidth, requestHeight);

        // Posted under the caller's context, so cancelUploadRequests with that same context can
        // cancel it.
        mClient.post(context, link, requestParams, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // 关闭对话框
                if (mcDialog != null && mcDialog.isShowing())
                {
                    mcDialog.dismiss();
                }
                // Only status 200 is decoded: the body is read as UTF-8 and parsed as JSON. Any
                // decoding or parsing exception becomes an upload_failed VolleyError for the error
                // listener.
                if (statusCode == 200)
                {

                    try
                    {
                        String ret_data = new String(responseBody, "UTF-8");
                        JSONObject mJsonObject = new JSONObject(ret_data);
                        if (mCallBack != null)
                        {
                        	mCallBack.onResponse(mJsonObject);
                        }
                    }
                    catch (Exception e)
                    {
                    	if (mErrorListener != null)
                    	{
                    		// 错误返回结果
							mErrorListener.onErrorResponse(new VolleyError(context.getString(R.string.upload_failed)));
						}
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error)
            {
                try
                {
                    String ret_data = new String(responseBody, "UTF-8");
                    JSONObject mJsonObject = new JSONObject(ret_data);
                }
                catch (Exception e)
                {
                }
                // 关闭对话框
                if (mcDialog != null)
                {
                    // The dialog is dismissed, and the error listener gets the same upload_failed
                    // message whatever the status or cause.
                    mcDialog.dismiss();
                }
                if (mErrorListener != null)
                {
                	// 错误返回结果
					mErrorListener.onErrorResponse(new VolleyError(context.getString(R.string.upload_failed)));
				}
            }

        });
    }

    public void uploadFileAsync(int methodId, final ProgressDialog dialog,
            RequestParams requestParams, String localUrl,
            final Response.Listener<JSONObject> mCallBack, final Response.ErrorListener mErrorListener, String key,
            int requestWidth, int requestHeight)
    {
    	// Same endpoint rule as the multi-file upload; the single file is added under key.
    	String link = ApiConfig.SERVER_URL + s + ApiConfig.getMethdoName(methodId);
    	
        // 显示对话框
        if (dialog != null)
        {
            dialog.show();
        }

        if (mFileUploader == null)
        {
        	mFileUploader = new FileUploaderAsyncHelper(AppConfig.file_upload_url, 200, "jpg");
        }

        mFileUploader.addSingelFileParamsToRequestParams(requestParams, key, localUrl, requestWidth, requestHeight);

        // Posted under the singleton's stored context, not a caller's, so cancelling uploads with
        // an activity context does not reach it.
        mClient.post(mContext, link, requestParams, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                // Same success handling as the multi-file upload, except that the dialog is
                // dismissed without an isShowing check.
                if (statusCode == 200)
                {
                    try
                    {
                        String ret_data = new String(responseBody, "UTF-8");
                        JSONObject mJsonObject = new JSONObject(ret_data);
                        if (mCallBack != null)
                        {
                        	mCallBack.onResponse(mJsonObject);
                        }
                    }
                    catch (Exception e)
                    {
                    	if (mErrorListener != null)
                    	{
                    		// 错误返回结果
							mErrorListener.onErrorResponse(new VolleyError(mContext.getString(R.string.upload_failed)));
						}
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                if (mErrorListener != null)
                {
                	// 错误返回结果
					mErrorListener.onErrorResponse(new VolleyError(mContext.getString(R.string.upload_failed)));
				}

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);
            }

        });
    }

    public void uploadBitmapAsync(int methodId,
            final ProgressDialog dialog, RequestParams requestParams,
            final Response.Listener<JSONObject> mCallBack, final Response.ErrorListener mErrorListener, String key, Bitmap bm)
    {
    	final String link = ApiConfig.SERVER_URL + s + ApiConfig.getMethdoName(methodId);

        // 显示对话框
        if (dialog != null)
        {
            dialog.show();
        }

        if (mFileUploader == null)
        {
        	mFileUploader = new FileUploaderAsyncHelper(AppConfig.file_upload_url, 200, "jpg");
        }

        // Puts bm into requestParams under key instead of a file path.
        mFileUploader.addBitmapParamsToRequestParams(requestParams, key, bm);

        // Like uploadFileAsync, posted under the stored context and reported through the same
        // success and failure paths.
        mClient.post(mContext, link, requestParams, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                if (statusCode == 200)
                {
                    try
                    {
                        String ret_data = new String(responseBody, "UTF-8");
                        JSONObject mJsonObject = new JSONObject(ret_data);
                        if (mCallBack != null)
                        {
                        	mCallBack.onResponse(mJsonObject);
                        }
                    }
                    catch (Exception e)
                    {
                    	if (mErrorListener != null)
                    	{
                    		// 错误返回结果
							mErrorListener.onErrorResponse(new VolleyError(mContext.getString(R.string.upload_failed)));
						}
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                if (mErrorListener != null)
                {
                	// 错误返回结果
					mErrorListener.onErrorResponse(new VolleyError(mContext.getString(R.string.upload_failed)));
				}
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);
            }

        });
    }

    public void cancelUploadRequests(Context context)
    {
        if (mClient != null)
        {
            // Cancels only requests posted with this exact context, and interrupts ones already
            // running.
            mClient.cancelRequests(context, true);
        }
    }

	public interface OnProgressExecListener
	{
		/**
		 * @param progress
		 *            下载进度
		 */
		void onProgressExec(int progress);

		/**
		 * 文件开始下载回调步骤，后继实现员可空实现该方法
		 */
		void onFileLoadingStart();

		/**
		 * 文件下载成功回调方法，后继实现员可空实现该方法
		 */
		void onFileLoadingSuccess();
	}

	/**
	 * 下载失败回调接口
	 */
	public interface OnErrorExecListener
	{
		void onErrorExec();
	}

	/**
	 * @param task
	 *            后台任务
	 */
	public void execRunnableTask(Runnable task)
	{
		// Shares the five-thread pool with execDownload, so long tasks here delay downloads and
		// the reverse.
		mExecutor.execute(task);
	}

	/**
	 * 执行文件下载线程
	 * @mCallBack 下载结果回调
	 */
	public void execDownload(final String url, final File downloadFile, final FileDownloader.OnDownloadCallBack mCallBack)
	{
		mExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The download runs off the main thread. mCallBack is handed to FileDownloader,
				// which decides where it is invoked.
				mDownloader.saveCallWithFile(url, downloadFile, mCallBack);
			}
		});
	}
	
	public AsyncHttpClient getClient()
	{
		// Exposes the shared upload client, so settings changed through it affect every later
		// upload.
		return this.mClient;
	}

}
