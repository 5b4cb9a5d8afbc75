/*
 * Builds Volley POST requests for the server API, one per method id: ApiConfig supplies the
 * endpoint name appended to SERVER_URL and the encoded parameter string sent as the raw body. Each
 * getRequest overload returns an anonymous Request<String>. That request decodes the reply in the
 * response charset, with UTF-8 as the default, parses it as JSON in deliverResponse and passes the
 * JSONObject to the caller's listener. Failures become localized messages chosen by HTTP status,
 * shown as a short toast or passed on as a new VolleyError when the caller gives an error
 * listener. The overloads taking a ProgressDialog dismiss it when a reply or an error arrives, and
 * in three overloads a reply with code "2" goes through reLoginForInValidSession to open the
 * account-changed screen.
 */
package com.bellenor.myclass.api;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.setting.activities.AccountChangedActivity;
import com.bellenor.myclass.push.MCPushReceiver;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context used for string lookup, toasts and starting activities; every request
 * built here shares that same context.
 */
public class RequestGeneratorImp implements RequestGenerator {

	private Context mContext;
	
	public RequestGeneratorImp(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Variant with no dialog and no error listener: network errors become toasts, and the caller's
	 * listener runs only for replies that parse as JSON.
	 */
	@Override
	public Request<String> getRequest(final int methodId,final Response.Listener<JSONObject> mCallBack,Object... objs) {
		// The parameters are encoded once, when the request is built, and getBody captures the
		// result, so the body is fixed at that moment.
		final String requestUrl = ApiConfig.getRequestParams(methodId, objs);
		AppManager.Log_e("request==>"+requestUrl);
		// The URL is SERVER_URL, then the platform path separator, then the method name for
		// methodId; on Android File.separator is "/".
		String Url = ApiConfig.SERVER_URL+File.separator+ApiConfig.getMethdoName(methodId);
		Request<String> request = new Request<String>(Request.Method.POST, Url, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A null networkResponse means no HTTP reply came back, such as on a timeout or
				// with no connection, so that case is reported as no network rather than by
				// status.
				if(error!=null&&error.networkResponse!=null){
					int netStatusCode = error.networkResponse.statusCode;
					if(netStatusCode!=200){
						// Example: 500 gives server_back_500, 404 gives server_back_404, and any
						// other non-200 status such as 403 gives server_connect_failed.
						if(netStatusCode==500){
							//服务器发生错误
							AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_500));
						}else if(netStatusCode==404){
							AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_404));
						}else{
							AppManager.toast_Short(mContext, mContext.getString(R.string.server_connect_failed));
						}
					}
				}else{
					AppManager.toast_Short(mContext, mContext.getString(R.string.no_network));
				}
			}
		})
		{
			@Override
			public byte[] getBody() throws AuthFailureError {
				// String.getBytes() with no argument uses the platform default charset, which is
				// UTF-8 on Android.
				return requestUrl.getBytes();
			}
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				Response<String> mResponse = null;
				try {
					// parseCharset reads the charset parameter of the Content-Type header and
					// falls back to UTF-8 when there is none; "text/html; charset=GBK" decodes as
					// GBK.
					String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers,"UTF-8"));
					
					mResponse = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					// An unknown charset name makes the String constructor throw; the resulting
					// ParseError carries no networkResponse, so the error listener above reports
					// it as no network.
					mResponse = Response.error(new ParseError(e));
				}
				return mResponse;
			}
			
			@Override
			protected void deliverResponse(String response) {
				//统一对session失效进行处理
				try {
					// A body that is not a JSON object throws JSONException, so the caller's
					// listener is skipped and only the server_back_wrong toast appears.
					JSONObject respJsonObject = new JSONObject(response);
					
					//判断Session的有效性
					if(!respJsonObject.isNull("code")){
						// On Android, getString turns a numeric value into text, so both 2 and "2"
						// in the reply match the check below.
						String respCode = respJsonObject.getString("code");
						if("2".equals(respCode)){
							if(MCPushReceiver.isAppRunningInForeground(mContext)){
							}
						}
					}
					
					// The listener receives every reply that parses, including replies with code
					// 2.
					mCallBack.onResponse(respJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_wrong));
				}
			}
		};
		return request;
	}

	/**
	 * Same request, but every failure, including a reply that is not JSON, is forwarded to
	 * errorListener as a VolleyError carrying only the localized message instead of being toasted.
	 */
	public Request<String> getRequest(final int methodId,
			final Response.Listener<JSONObject> mCallBack,
			final Response.ErrorListener errorListener, Object... objs) {
		final String requestUrl = ApiConfig.getRequestParams(methodId, objs);
		AppManager.Log_e("request==>"+requestUrl);
		String Url = ApiConfig.SERVER_URL+File.separator+ApiConfig.getMethdoName(methodId);
		Request<String> request = new Request<String>(Request.Method.POST, Url, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				String volleyMsg = "";
				if(error!=null&&error.networkResponse!=null){
					int netStatusCode = error.networkResponse.statusCode;
					// For status 200 volleyMsg stays empty, and the listener still receives an
					// error with an empty message.
					if(netStatusCode!=200){
						if(netStatusCode==500){
							//服务器发生错误
							volleyMsg = mContext.getString(R.string.server_back_500);
						}else if(netStatusCode==404){
							volleyMsg = mContext.getString(R.string.server_back_404);
						}else{
							volleyMsg = mContext.getString(R.string.server_connect_failed);
						}
					}
				}else{
					volleyMsg = mContext.getString(R.string.no_network);
				}
				// The incoming error and its status code are not passed on; callers can read only
				// getMessage().
				errorListener.onErrorResponse(new VolleyError(volleyMsg));
			}
		})
		{
			@Override
			public byte[] getBody() throws AuthFailureError {
				return requestUrl.getBytes();
			}
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				Response<String> mResponse = null;
				try {
					String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers,"UTF-8"));
					AppManager.Log_e("resp==>"+jsonString);
					mResponse = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					mResponse = Response.error(new ParseError(e));
				}
				return mResponse;
			}
			
			@Override
			protected void deliverResponse(String response) {
				//统一对session失效进行处理
				try {
					JSONObject respJsonObject = new JSONObject(response);

					//判断Session的有效性
					if(!respJsonObject.isNull("code")){
						String respCode = respJsonObject.getString("code");
						if("2".equals(respCode)){
							if(MCPushReceiver.isAppRunningInForeground(mContext)){
								// The session check runs before the caller's listener, so
								// AccountChangedActivity may already be starting when onResponse
								// runs. The check is skipped when MCPushReceiver reports the app
								// is not in the foreground.
								reLoginForInValidSession(mContext);
							}
						}
					}
					
					mCallBack.onResponse(respJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed replies use the caller's error path too, so callers handle network
					// and parse failures in one place.
					errorListener.onErrorResponse(new VolleyError(mContext.getString(R.string.server_back_wrong)));
				}
			}
		};
		return request;
	}
	
	/**
	 * Dialog variant: the dialog is dismissed on error, or as soon as raw bytes arrive and before
	 * JSON parsing, and all failures are shown as toasts.
	 */
	@Override
	public Request<String> getRequest(int methodId, final ProgressDialog mDialog, final Response.Listener<JSONObject> mCallBack,
			Object... objs) {
		final String requestUrl = ApiConfig.getRequestParams(methodId, objs);
		AppManager.Log_e("request==>"+requestUrl);
		String Url = ApiConfig.SERVER_URL+File.separator+ApiConfig.getMethdoName(methodId);
		AppManager.Log_e(requestUrl);
		Request<String> request = new Request<String>(Request.Method.POST, Url, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {		
				// The isShowing check means a dialog already closed by the caller or by an earlier
				// step is not dismissed again.
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(error!=null&&error.networkResponse!=null){
					int netStatusCode = error.networkResponse.statusCode;
					if(netStatusCode!=200){
						if(netStatusCode==500){
							//服务器发生错误
							AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_500));
						}else if(netStatusCode==404){
							AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_404));
						}else{
							AppManager.toast_Short(mContext, mContext.getString(R.string.server_connect_failed));
						}
					}
				}else{
					AppManager.toast_Short(mContext, mContext.getString(R.string.no_network));
				}
			}
		})
		{
			@Override
			public byte[] getBody() throws AuthFailureError {
				return requestUrl.getBytes();
			}
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				
				// Dismissing before the body is decoded closes the dialog even when decoding or
				// JSON parsing fails afterwards.
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				
				Response<String> mResponse = null;
				try {
					String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers,"UTF-8"));
					AppManager.Log_e("resp==>"+jsonString);
					mResponse = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					mResponse = Response.error(new ParseError(e));
				}
				return mResponse;
			}
			
			@Override
			protected void deliverResponse(String response) {
				//统一对session失效进行处理
				try {
					JSONObject respJsonObject = new JSONObject(response);
					//判断Session的有效性
					if(!respJsonObject.isNull("code")){
						String respCode = respJsonObject.getString("code");
						if("2".equals(respCode)){
							if(MCPushReceiver.isAppRunningInForeground(mContext)){
								reLoginForInValidSession(mContext);
							}
						}
					}
					
					mCallBack.onResponse(respJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					if(
							mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
					
					AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_wrong));
				}
			}
		};
		return request;
	}
	
	/**
	 * Combines both variants: it dismisses the dialog and forwards network errors to mListener,
	 * but a reply that is not JSON still ends in a toast and never reaches mListener.
	 */
	public Request<String> getRequest(int methodId,
			final ProgressDialog mDialog,
			final Response.Listener<JSONObject> mCallBack,
			final Response.ErrorListener mListener,
			Object... objs) {
		final String requestUrl = ApiConfig.getRequestParams(methodId, objs);
		AppManager.Log_e("request==>"+requestUrl);
		String Url = ApiConfig.SERVER_URL+File.separator+ApiConfig.getMethdoName(methodId);
		Request<String> request = new Request<String>(Request.Method.POST, Url, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if(
						mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				String volleyMsg = "";
				if(error!=null&&error.networkResponse!=null){
					int netStatusCode = error.networkResponse.statusCode;
					if(netStatusCode!=200){
						if(netStatusCode==500){
							//服务器发生错误
							volleyMsg = mContext.getString(R.string.server_back_500);
						}else if(netStatusCode==404){
							volleyMsg = mContext.getString(R.string.server_back_404);
						}else{
							volleyMsg = mContext.getString(R.string.server_connect_failed);
						}
					}
				}else{
					volleyMsg = mContext.getString(R.string.no_network);
				}
				mListener.onErrorResponse(new VolleyError(volleyMsg));
			}
		})
		{
			@Override
			public byte[] getBody() throws AuthFailureError {
				return requestUrl.getBytes();
			}
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				if(
						mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				Response<String> mResponse = null;
				try {
					// Logs the first six raw bytes as signed decimals separated by slashes; the
					// length check keeps shorter bodies from indexing past the end of the array.
					if(response.data.length>=6){
						AppManager.Log_e("byte==>"+response.data[0]+"/"+response.data[1]+"/"+response.data[2]+"/"+response.data[3]+"/"+response.data[4]+"/"+response.data[5]);
					}
					String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers,"UTF-8"));
					AppManager.Log_e("resp==>"+jsonString);
					mResponse = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					mResponse = Response.error(new ParseError(e));
				}
				return mResponse;
			}
			
			@Override
			protected String getParamsEncoding() {
				return super.getParamsEncoding();
			}
			
			@Override
			protected void deliverResponse(String response) {
				try {
					JSONObject respJsonObject = new JSONObject(response);

					//判断Session的有效性
					if(!respJsonObject.isNull("code")){
						String respCode = respJsonObject.getString("code");
						if("2".equals(respCode)){
							if(MCPushReceiver.isAppRunningInForeground(mContext)){
								reLoginForInValidSession(mContext);
							}
						}
					}
					
					mCallBack.onResponse(respJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					if(
							mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
					AppManager.toast_Short(mContext, mContext.getString(R.string.server_back_wrong));
				}
			}
		};
		return request;
	}

	//session失效处理
	private void reLoginForInValidSession(Context context) {
		// Does nothing unless isAppRunning finds a task of this app, and nothing while
		// LoginActivity reports itself in front, so the account-changed screen never covers the
		// login screen.
		boolean appRunning = isAppRunning(context);
		if(!appRunning){
			return;
		}
		if(LoginActivity.isForeground){//正处于登录页面不需要处理
			return;
		}
		Intent it = new Intent(context,AccountChangedActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity; starting an
		// activity from a non-Activity context without it throws an exception.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		
	}

	/**
	 * Scans up to 100 running tasks and returns true at the first task whose top and base
	 * activities both belong to package com.bellenor.myclass.yxt. A task started by another app
	 * that only has this app's activity on top does not count.
	 */
	private boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false;
		for(ActivityManager.RunningTaskInfo info : list){
			if(info.topActivity.getPackageName().equals("com.bellenor.myclass.yxt")&&info.baseActivity.getPackageName().equals("com.bellenor.myclass.yxt")){
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

}
