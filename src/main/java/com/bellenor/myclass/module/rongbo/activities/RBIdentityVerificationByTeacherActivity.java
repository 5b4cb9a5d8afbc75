/*
 * Lets a teacher sign in to the Rongbo service with an account and password, then stores the
 * returned profile, room list and attendance-status list locally. onCreate opens the per-user
 * DAOs, prefills the account and wires listeners, and check() decides whether the verify button is
 * enabled. A click runs login(), which shows a progress dialog and sends the session id, account
 * and password through mApi. On a successful reply it calls saveRongboUserInfo, switches the main
 * tab screen and closes this one. mDialog is shared by login() and onDestroy, so only the latest
 * dialog is tracked and it is dismissed with the screen.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.RoomDao;
import com.bellenor.myclass.db.StatusAtdDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 容播教师端身份验证
 */
public class RBIdentityVerificationByTeacherActivity extends BaseActivity {
	@InjectView(R.id.et_input_account)
	EditText etInputAccount;
	@InjectView(R.id.et_input_pwd)
	EditText etInputPwd;
	@InjectView(R.id.btn_immediate_verification)
	Button btnImmediateVerification;

	/**
	 * Progress dialog of the current login request; it is replaced on each login() and cleared in
	 * onDestroy.
	 */
	private ProgressDialog mDialog;
	private RoomDao mRmDao;
	private StatusAtdDao mStatusAtdDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_verification_by_teacher);
		onBack();
		setHeadTitle(R.string.identity_verify);
		initDbDao();
		initData();
		initListener();
		// Sets the starting button state: initData may already have filled the account, but the
		// password field still needs four characters before the button enables.
		if (check()) {
			btnImmediateVerification.setEnabled(true);
		} else {
			btnImmediateVerification.setEnabled(false);
		}
	}

	/**
	 * Both DAOs come from the database tied to the current user ID, so the rooms and statuses
	 * saved after login belong to that user.
	 */
	void initDbDao() {
		mRmDao = DbManager.getInstance(mContext, userManager.getUserID()).getRoomDao();
		mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();
	}

	void initData() {
		etInputAccount.setText(userManager.getTeacherAccount());
	}

	void initListener() {
		btnImmediateVerification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-runs check() on click, as well as in the text watchers, before any request is
				// sent.
				boolean checkResult = check();
				if (checkResult) {
					login();
                }
            }
        });

		etInputAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of either field re-runs check(), so the button follows the current
				// input.
				if (check()) {
					btnImmediateVerification.setEnabled(true);
				} else {
					btnImmediateVerification.setEnabled(false);
				}

			}
		});
		etInputPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (check()) {
					btnImmediateVerification.setEnabled(true);
				} else {
					btnImmediateVerification.setEnabled(false);
				}
			}
		});
	}

	private void login() {
		// Dismisses a dialog left from an earlier attempt before the reference is overwritten by
		// the new one.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = MCProgressDialog.show(mContext, "", R.string.logining);
		mApi.execRequest(94, mDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				RongboTeacherLoginInfo resp = ResponseParser3.parseJSONObjectToLoginByTeacherInfo(response);
				// Success needs both respCode "1" and errno 0; any other reply shows the server's
				// error text as a toast and leaves the screen open for another try.
				if (TextUtils.equals(resp.getRespCode(), "1")) {
					if (resp.getErrno() == 0) {
						saveRongboUserInfo(resp);
						MainTabActivity mainTabActivity = mApplication.getMainActivity();
						// If no main tab screen is registered, the data is still saved but this
						// screen stays open.
						if (mainTabActivity != null) {
							mainTabActivity.switchPage(5);
							finish();
						}
					} else {
						AppManager.toast_Short(mContext, resp.getError());
					}
				} else {
					AppManager.toast_Short(mContext, resp.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		},
			new Object[] { userManager.getSessionid(), etInputAccount.getText().toString(),
			    etInputPwd.getText().toString() });
	}

	/**
	 * True only when the account is non-empty and the password has at least four characters; for
	 * example, account "t01" with password "abc" gives false, and with "abcd" gives true.
	 */
	private boolean check() {
		boolean result = true;
		String account = etInputAccount.getText().toString();
		if (TextUtils.isEmpty(account)) {
			result = false;
		} else {
			if (TextUtils.isEmpty(etInputPwd.getText().toString())
			    || etInputPwd.getText().toString().length() < 4) {
				result = false;
			}
		}
		return result;
	}

	private void saveRongboUserInfo(RongboTeacherLoginInfo mInfo) {
		if (mInfo != null) {
			userManager.saveSchoolID(mInfo.getSchoolID());
			userManager.saveRongboMode(2);
			userManager.saveTeacherName(mInfo.getTeacherName());
			// The account comes from the input field rather than the response, so the next visit
			// prefills what the teacher typed.
			userManager.saveTeacherAccount(etInputAccount.getText().toString());
			userManager.saveTeacherIDNumber(mInfo.getTeacherIDNumber());
			userManager.saveVideoUploadUrl(mInfo.getVideoUploadUrl());
			// Each list is cleared before the new one is inserted, so the local tables hold only
			// the latest login's rooms and statuses.
			mRmDao.deleteAll();
			mRmDao.insertOrReplaceInTx(mInfo.getRoomList());
			mStatusAtdDao.deleteAll();
			mStatusAtdDao.insertInTx(mInfo.getStatusAtdList());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive the activity window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
