/*
 * Base for the app's fragment activities. onCreate fills the shared fields (context, application,
 * Api singleton, user and preference managers) and registers the activity with the application,
 * and finish and onDestroy unregister it. Subclasses call checkNewVersion() for a silent check or
 * checkNewVersion(ProgressDialog) for a manual one. Both send the parsed CheckBean to
 * mCheckHandler, tagged what 1 or 2, which stores the version state in preferences and shows a
 * non-cancelable update dialog while the activity is not finishing. The title-bar helpers look
 * views up by id, so they need the layout set first.
 */
package com.bellenor.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.app.MCApplication;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.PrefsAccountManager;
import com.bellenor.myclass.manager.PrefsManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.CheckBean;
import com.bellenor.myclass.view.UpdateDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.activity.RoboFragmentActivity;

/**
 * Fragment Activity 基类
 */
public abstract class BaseFragmentActivity extends RoboFragmentActivity
{
	// 上下文
	protected Context mContext;

	// Application
	protected MCApplication mApplication;
	
	// Api
	protected Api mApi;
	
	// 版本名称
	protected String versionName;
	
	// 用户管理类
	protected UserManager userManager;

	// 通用偏好
	protected PrefsManager pfManager;

	// 账号偏好
	protected static PrefsAccountManager pfAccountManager;
	
	// 返回按钮
	protected ImageButton mTitleLeft;
	
	// 左边菜单按钮
	protected RelativeLayout mTitleLeftMenu;
	protected View mRedDotLeftMenu;
	
	// 是否刷新
	protected static boolean refreshFlag = false;
	
	// 检测新版本框
	private UpdateDialog mUpdateDialog;

	// 检测新版本
	@SuppressLint("HandlerLeak")
	protected Handler mCheckHandler = new Handler()
	{
		// Gets what 1 from the automatic check and what 2 from the manual one, each with a
		// CheckBean in obj. The two differ only when no newer version exists: then what 2 also
		// shows a toast.
		public void handleMessage(Message msg)
		{
			final CheckBean mBean = (CheckBean) msg.obj;
			// isNew equal to "1" means a newer build exists. Its appid, the new-version flag and
			// the download URL are saved before the isFinishing test, so they are kept even when
			// no dialog can be shown.
			if (mBean.getIsNew().equals("1"))
			{
				// 保存版本信息
				userManager.saveAppid(mBean.getAppid());
				userManager.setNewVersion(true);
				// 地址单独保存
				pfManager.saveNewVersionUrl(mBean.getDownloadUrl());
				// 如果界面未关闭，弹出对话框
				if (!isFinishing())
				{
					// An earlier dialog still on screen is dismissed before it is replaced, so
					// repeated checks never stack two update dialogs.
					if (mUpdateDialog != null && mUpdateDialog.isShowing())
					{
						mUpdateDialog.dismiss();
					}
					mUpdateDialog = new UpdateDialog(mContext, R.style.Dialog);
					// Not cancelable, so the user must choose ignore or update.
					mUpdateDialog.setCancelable(false);
					mUpdateDialog.setTitle(getString(R.string.version_update));
					mUpdateDialog.setMessage(mBean.getContent());
					mUpdateDialog.setIgnoreClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 当前有新版本，并且是必须要版本就退出
							if (mBean.getType() == 1 && mBean.getAppid() > AppConfig.appid)
							{
								pfManager.saveIsIgnore(true);
								mApplication.exitApplication();
							}
						}
					});
					mUpdateDialog.setUpdateClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String updateUrl = mBean.getDownloadUrl();
							// An empty URL would give an ACTION_VIEW intent with no target, so the
							// user gets a toast instead.
							if (!TextUtils.isEmpty(updateUrl))
							{
								Uri uri = Uri.parse(mBean.getDownloadUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
							else
							{
								AppManager.toast_Short(mContext, R.string.app_downurl_error);
							}
						}
					});
					mUpdateDialog.show();
				}
			}
			else
			{
				// 保存是否最新版本
				userManager.setNewVersion(false);
				// Clears the ignore flag that the required-update exit path above sets.
				pfManager.saveIsIgnore(false);
				// 保存地址
				pfManager.saveNewVersionUrl("");
				// 手动检测时提示
				if (msg.what == 2)
				{
					// 当前已经是最新版本
					AppManager.toast_Short(mContext, R.string.current_version_is_new);
				}
			}
		};
	};

	/** 返回按钮单击事件 */
	public View.OnClickListener mBackClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// mContext is this activity (set in onCreate), so the listener finishes the activity
			// it belongs to.
			Activity activity = (Activity) mContext;
			activity.finish();
		}
	};

	public void onBack()
	{
		onBack(mBackClickListener);
	}

	// ----------- 按钮设置 -----------

	// 设置左边菜单
	public void showLeftMenu()
	{
		// findViewById returns null before setContentView, so call this only after the layout is
		// set. The red dot starts hidden.
		mTitleLeftMenu = (RelativeLayout) findViewById(R.id.title_left_menu);
		mTitleLeftMenu.setVisibility(View.VISIBLE);
		mRedDotLeftMenu = findViewById(R.id.red_dot_left_menu);
		mRedDotLeftMenu.setVisibility(View.GONE);
	}

	// 设置返回按钮为可点击
	public void onBack(View.OnClickListener clickListener)
	{
		mTitleLeft = (ImageButton) findViewById(R.id.title_left_back);
		mTitleLeft.setOnClickListener(clickListener);
		mTitleLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sets a 32-bit RGBA window format before any content is drawn.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		mContext = this;
		mApplication = (MCApplication) getApplication();
		mApi = Api.getInstance(getApplicationContext());
		userManager = UserManager.getInstance(getApplicationContext());
		// The account preferences are static and looked up by the current user ID, so each newly
		// created activity rebinds the shared instance to whoever is logged in at that moment.
		pfAccountManager = PrefsAccountManager.getInstance(mContext, userManager.getUserID());
		pfManager = PrefsManager.getInstance(mContext);
		// Paired with removeActivity in both finish and onDestroy.
		mApplication.addActivity(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	// 设置Head标题
	protected void setHeadTitle(int msgId)
	{
		TextView tvTitle = null;
		tvTitle = (TextView) findViewById(R.id.title_text);
		// Layouts without a title_text view are skipped instead of failing.
		if (tvTitle != null)
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(msgId);
		}
	}

	protected void setHeadTitle(CharSequence msg)
	{
		TextView tvTitle = null;
		tvTitle = (TextView) findViewById(R.id.title_text);
		if (tvTitle != null)
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(msg);
		}
	}
	
	/**
	 * 检测应用新版本
	 */
	protected void checkNewVersion()
	{	
		try
		{
			// Reads the installed versionName before sending; if the lookup fails, no request is
			// sent.
			PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = mInfo.versionName;
			// Request id 3 with no extra parameters. The error listener is empty, so a failed
			// automatic check stays silent.
			mApi.execRequest(3, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject resp)
				{
					CheckBean mBean = ResponseParser.parseJSONObjectToAppInfo(resp);
					// Only respCode "1" counts as a completed check and refreshes the last-check
					// timestamp; other codes are dropped.
					if ("1".equals(mBean.getRespCode()))
					{
						// 更新检测新版本时间戳
						pfManager.saveLastCheckNewVersionDate(System.currentTimeMillis());
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = mBean;
						mCheckHandler.sendMessage(msg);
					}
				}

			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					
				}

			}, new Object[] {});
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	protected void checkNewVersion(ProgressDialog mProgressDialog)
	{
		try
		{
			PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = mInfo.versionName;
			// Manual variant: the dialog goes to the request generator, and every failure path
			// shows app_check_version_fail.
			mApi.execRequest(3, mProgressDialog, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject resp)
				{
					CheckBean mBean = ResponseParser.parseJSONObjectToAppInfo(resp);
					if ("1".equals(mBean.getRespCode()))
					{
						Message msg = Message.obtain();
						// what 2 makes the handler confirm with a toast when the version is
						// already current.
						msg.what = 2;
						msg.obj = mBean;
						mCheckHandler.sendMessage(msg);
					}
					else
					{
						AppManager.toast_Short(mContext, R.string.app_check_version_fail);
					}
				}

			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					AppManager.toast_Short(mContext, R.string.app_check_version_fail);
				}

			}, new Object[] {});
		}
		catch (PackageManager.NameNotFoundException e)
		{
			String check1 = getString(R.string.app_check_version_fail);
			String check2 = getString(R.string.app_get_configuration_error);
			// Joins the two messages with a full-width comma into one toast.
			AppManager.toast_Short(mContext, check1 + "，" + check2);
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 释放资源，防止内存泄露
		if (mUpdateDialog != null && mUpdateDialog.isShowing())
		{
			mUpdateDialog.dismiss();
		}
		mUpdateDialog = null;
		// Also done in finish, so the activity is removed whether it ends through finish or is
		// destroyed without it.
		mApplication.removeActivity(this);
	}

	@Override
	public void finish()
	{
		mApplication.removeActivity(this);
		super.finish();
	}

	/**
	 * @param editTexts 编辑框组合
	 * @return 任何一个编辑框为空，返回true
	 */
	protected boolean isViewEmpty(EditText... editTexts)
	{
		// Stops at the first empty box, and with no arguments the result stays false. Example:
		// boxes holding "a" and "" return true at the second box.
		boolean isEmpty = false;
		for (EditText editText : editTexts)
		{
			if (TextUtils.isEmpty(editText.getText().toString()))
			{
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}
}
