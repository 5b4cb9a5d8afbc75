/*
 * Changes the user's password. The confirm button is enabled only while all three fields have
 * text, and each field's watcher repeats the same three-field check. On confirm, the trimmed
 * values go through check, which stops at the first problem and shows a toast. Only values that
 * pass are sent as request 28, together with the session id and phone number. A response code of
 * "1" closes the screen, any other code keeps it open, and both show the server's message.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ModifyPasswordActivity extends BaseActivity {

	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.et_old)
	EditText etOld;
	@InjectView(R.id.et_new)
	EditText etNew;
	@InjectView(R.id.et_confirm)
	EditText etConfirm;
	@InjectView(R.id.btn_sure)
	Button btnSure;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		this.onBack();
		initViews();
		initListener();
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.setting_change_password));
		
	}

	private void initListener() {
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePassword();
			}
		});

		// Each field gets its own watcher with the same check over all three, so clearing any one
		// field disables the button even when the other two are filled.
		etOld.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean isEmpty = isViewEmpty(etOld, etNew, etConfirm);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean isEmpty = isViewEmpty(etOld, etNew, etConfirm);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean isEmpty = isViewEmpty(etOld, etNew, etConfirm);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void changePassword() {
		// Values are trimmed before checking, so surrounding spaces do not count toward the
		// minimum length and are not sent.
		String oldPwd = etOld.getText().toString().trim();
		String newPwd = etNew.getText().toString().trim();
		String confirmPwd = etConfirm.getText().toString().trim();
		// If check fails, no dialog is shown and no request is made; check has already shown the
		// reason.
		if (check(oldPwd, newPwd, confirmPwd)) {
			// Dismisses a dialog left over from an earlier attempt before showing the new one.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "",
					getString(R.string.modifying));
			// The arguments go in the order session id, phone, old password, new password. The
			// confirmation is not sent because check has already matched it to the new one.
			mApi.execRequest(28, mProgressDialog,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject resp) {
							BaseModel mBean = ResponseParser
									.parseJSONObjectToBase(resp);
							if ("1".equals(mBean.getRespCode())) {
								// No result is set, so the caller learns nothing back beyond the
								// screen closing.
								finish();
								AppManager.toast_Short(mContext,
										mBean.getError());
							} else {
								AppManager.toast_Short(mContext,
										mBean.getError());
							}

						}

					}, userManager.getSessionid(), userManager.getPhone(),
					oldPwd, newPwd);
		}
	}

	/**
	 * Checks run in order: old password empty or shorter than 6, then the new one, then the
	 * confirmation empty, then equality. The first failure shows its toast and returns false. For
	 * example, an old password of 5 characters stops with login_check_password before the new one
	 * is looked at.
	 */
	private boolean check(String oldPwd, String newPwd, String confirmPwd) {
		if (TextUtils.isEmpty(oldPwd)) {
			AppManager.toast_Short(mContext, R.string.register_check_password_null);
			return false;
		}else if(oldPwd.length() < 6){
			AppManager.toast_Short(mContext, R.string.login_check_password);
			return false;
		}
		if(TextUtils.isEmpty(newPwd)){
			AppManager.toast_Short(mContext, R.string.register_check_password_null);
			return false;
		} else if(newPwd.length() < 6){
			AppManager.toast_Short(mContext, R.string.login_check_password);
			return false;
		}
		if(TextUtils.isEmpty(confirmPwd)){
			AppManager.toast_Short(mContext, R.string.register_check_password_null);
			return false;
		}else if(newPwd.length() < 6){
			AppManager.toast_Short(mContext, R.string.login_check_password);
			return false;
		}
		// The comparison is exact and case-sensitive after trimming: "abcdef" against "abcdeF"
		// fails with setting_confirm_fail.
		if(!confirmPwd.equals(newPwd)){
			AppManager.toast_Short(mContext, R.string.setting_confirm_fail);
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the screen is destroyed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
