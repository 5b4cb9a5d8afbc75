/*
 * Base activity that wires each screen to the application, the API client and the preference and
 * user managers, registers itself with the application for its lifetime, and offers title-bar and
 * empty-view helpers. Update checks send request 3 through mApi, and a successful response reaches
 * mCheckHandler as message 1 for the automatic check or 2 for the manual one. The handler either
 * records the new version and shows a non-cancelable update dialog, or clears the stored version
 * state. onCreate must run before any code that uses the managers or mApi.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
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

import roboguice.activity.RoboActivity;

public class BaseActivity extends RoboActivity {

	protected Context mContext;

	protected Api mApi;

	protected MCApplication mApplication;

	protected ImageButton mTitleLeft;

	protected RelativeLayout mTitleLeftMenu;

	protected View mRedDotLeftMenu;

    protected PrefsManager pfManager;

	protected PrefsAccountManager pfAccountManager;

    protected UserManager userManager;

	private UpdateDialog mUpdateDialog;

	protected String versionName;

	@SuppressLint("HandlerLeak")
	protected Handler mCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			final CheckBean mBean = (CheckBean) msg.obj;

			// The new-version flag, appid and download URL are stored before the finishing check,
			// so they are recorded even when no dialog can be shown.
			if (mBean.getIsNew().equals("1")) { // 如果检测到有新版本
                userManager.setNewVersion(true);
                userManager.saveAppid(mBean.getAppid()); //保存最新版本的appid
				pfManager.saveNewVersionUrl(mBean.getDownloadUrl());
				// No dialog is shown on a finishing activity, and any dialog still showing is
				// dismissed first so repeated checks do not stack dialogs.
				if (!isFinishing()) {
					if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
						mUpdateDialog.dismiss();
					}
					mUpdateDialog = new UpdateDialog(mContext, R.style.Dialog);
					mUpdateDialog.setCancelable(false);
					mUpdateDialog.setTitle(getString(R.string.version_update));
					mUpdateDialog.setMessage(mBean.getContent());
					//拒绝按钮事件
					mUpdateDialog.setIgnoreClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ignoring exits the whole app only for type 1 when the server appid
							// is greater than AppConfig.appid, e.g. server 5 against local 3; in
							// any other case this listener does nothing.
							if (mBean.getType() == 1 && mBean.getAppid() > AppConfig.appid) {
								pfManager.saveIsIgnore(true);
								mApplication.exitApplication();
							}
						}

					});
					//更新按钮事件
					mUpdateDialog.setUpdateClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							String updateUrl = mBean.getDownloadUrl();
							// An empty or null URL shows an error toast instead of firing an
							// ACTION_VIEW intent.
							if (!TextUtils.isEmpty(updateUrl)) {
								Uri uri = Uri.parse(mBean.getDownloadUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							} else {
								AppManager.toast_Short(mContext, R.string.app_downurl_error);
							}

						}
					});
					mUpdateDialog.show();
				}
			} else {
                // No new version: the stored update state is cleared, and the already-latest toast
                // appears only for a manual check, so the automatic check stays silent.
                userManager.setNewVersion(false);
				pfManager.saveIsIgnore(false);
				pfManager.saveNewVersionUrl("");
				if (msg.what == 2) { // 手动点击检测更新
					AppManager.toast_Short(mContext, R.string.current_version_is_new);
				}
			}
		};
	};

	/**
	 * Shows the back button and makes it finish this activity through mBackClickListener.
	 */
	public void onBack() {
		onBack(mBackClickListener);
	}

	public void showLeftMenu() {
		// The current layout must contain title_left_menu and red_dot_left_menu, because these
		// lookups are not null-checked.
		mTitleLeftMenu = (RelativeLayout) findViewById(R.id.title_left_menu);
		mTitleLeftMenu.setVisibility(View.VISIBLE);
		mRedDotLeftMenu = findViewById(R.id.red_dot_left_menu);
		//隐藏红点
		mRedDotLeftMenu.setVisibility(View.GONE);
    }

	public void onBack(View.OnClickListener clickListener) {
		// title_left_back must be in the layout; the button is given the caller's listener and
		// then made visible.
		mTitleLeft = (ImageButton) findViewById(R.id.title_left_back);
		mTitleLeft.setOnClickListener(clickListener);
		mTitleLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		mContext = this;
		mApplication = (MCApplication) getApplication();
		// mContext is set first because the managers are built from it, and userManager must exist
		// before pfAccountManager, which is keyed by the user ID read at this moment, so a later
		// change of user is not reflected here.
		mApi = Api.getInstance(getApplicationContext());
        pfManager = PrefsManager.getInstance(mContext);
        userManager = UserManager.getInstance(getApplicationContext());
        pfAccountManager = PrefsAccountManager.getInstance(mContext, userManager.getUserID());
		// Paired with removeActivity in finish() and onDestroy().
		mApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must stay paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	protected void setEmptyViewDesc(String msg) {
		TextView tvEmptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
		// A layout without the empty-view text makes this a no-op rather than a crash; the same
		// null check guards the other view helpers.
		if (tvEmptyDesc != null) {
			tvEmptyDesc.setText(msg);
		}
	}

	protected void setEmptyViewDesc(int msgId) {
		TextView tvEmptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
		if (tvEmptyDesc != null) {
			tvEmptyDesc.setText(msgId);
		}
	}

	protected void setEmptyView(int ivId) {
		ImageView tvEmptyView = (ImageView) findViewById(R.id.iv_empty_view);
		if (tvEmptyView != null) {
			tvEmptyView.setImageResource(ivId);
		}
	}

	protected void setHeadTitle(int msgId) {
		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		if (tvTitle != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(msgId);
		}
	}

	protected void setHeadTitle(CharSequence msg) {
		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		if (tvTitle != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(msg);
		}
	}

	/**
	 * Created along with the activity object, before onCreate sets mContext, so it relies on
	 * mContext being set by the time a click arrives.
	 */
	public android.view.View.OnClickListener mBackClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Activity) mContext).finish();
		}
	};

	protected void checkNewVersion() {
		try {
			// Stores versionName for later use; a NameNotFoundException is only logged, and the
			// request is then never sent.
			PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = mInfo.versionName;
			mApi.execRequest(3, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject resp) {
					CheckBean mBean = ResponseParser.parseJSONObjectToAppInfo(resp);
					// Only a response code of "1" reaches the handler; other codes and network
					// errors are dropped without any message.
					if ("1".equals(mBean.getRespCode())) {//返回信息获取成功
						//交给mCheckHandler处理最新版本信息
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = mBean;
						mCheckHandler.sendMessage(msg);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Manual check. A response code other than "1" or a network error shows a failure toast.
	 */
	protected void checkNewVersion(final ProgressDialog mProgressDialog) {
		try {
			PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);

			versionName = mInfo.versionName;
			mApi.execRequest(3, mProgressDialog, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject resp) {
					final CheckBean mBean = ResponseParser.parseJSONObjectToAppInfo(resp);
					if ("1".equals(mBean.getRespCode())) {
						Message msg = Message.obtain();
						// Message 2 makes the handler show the current-version-is-new toast when
						// no update exists.
						msg.what = 2;
						msg.obj = mBean;
						mCheckHandler.sendMessage(msg);
					} else {
						AppManager.toast_Short(mContext, R.string.app_check_version_fail);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppManager.toast_Short(mContext, R.string.app_check_version_fail);
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			// The two strings are joined with a full-width comma into a single toast.
			String check1 = getString(R.string.app_check_version_fail);
			String check2 = getString(R.string.app_get_configuration_error);
			AppManager.toast_Short(mContext, check1 + "，" + check2);
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The showing dialog is dismissed so it does not outlive the activity's window, and the
		// field is then cleared.
		if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
			mUpdateDialog.dismiss();
		}
		mUpdateDialog = null;
		// Removing here also covers an activity that is destroyed without passing through
		// finish().
		mApplication.removeActivity(this);
	}

	protected boolean isViewEmpty(EditText... editTexts) {
		// Returns true as soon as any field's text is empty, e.g. fields "a" and "" give true;
		// with no arguments the result is false.
		boolean isEmpty = false;
		for (EditText editText : editTexts) {
			if (TextUtils.isEmpty(editText.getText().toString())) {
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}

	@Override
	public void finish() {
		// Removal comes before super.finish(), so the application stops tracking the activity as
		// soon as it is asked to close.
		mApplication.removeActivity(this);
		super.finish();
	}

}
