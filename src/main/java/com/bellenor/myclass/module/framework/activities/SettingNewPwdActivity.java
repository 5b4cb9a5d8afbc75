/*
 * Lets the user set a new password after a phone verification step, using the "Phone" and
 * "Verifyid" intent extras. Text watchers on both password fields enable or disable the confirm
 * button from the inherited isViewEmpty check. A click runs findPwd, which trims both entries,
 * validates them through check and only then sends the phone, new password and verify id through
 * mApi with a progress dialog. mProgressDialog is shared by findPwd, which replaces it, and
 * onDestroy, which dismisses it.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.util.PhoneUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SettingNewPwdActivity extends BaseActivity {

	@InjectExtra("Phone")
	String phone;
	@InjectExtra("Verifyid")
	String verifyid;

	private ProgressDialog mProgressDialog;

	@InjectView(R.id.et_password)
	EditText etPassword;
	@InjectView(R.id.et_password_again)
	EditText etPasswordAgain;
	@InjectView(R.id.btn_sure)
	Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new_pwd);
		onBack();
		setHeadTitle(R.string.fgtpwd_find_pwd);
		initData();
		initListener();
	}

	private void initData() {
	}

	/**
	 * The first field reacts in onTextChanged and the second in afterTextChanged, but both
	 * re-evaluate both fields, so editing either one updates the button.
	 */
	private void initListener() {
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isEmpty = isViewEmpty(etPassword, etPasswordAgain);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etPasswordAgain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean isEmpty = isViewEmpty(etPassword, etPasswordAgain);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findPwd();
			}
		});
	}

	/**
	 * Trimming happens before validation, so "  abcdef " counts as the six-character "abcdef" and
	 * passes the length rule.
	 */
	private void findPwd() {
		String password = etPassword.getText().toString().trim();
		String passwordAgain = etPasswordAgain.getText().toString().trim();

		if (check(phone, password, passwordAgain)) {
			// Dismissing any earlier dialog before showing a new one keeps a repeated tap from
			// leaving an older dialog on screen with no reference to it.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying_password));
			mApi.execRequest(2, mProgressDialog, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject resp) {
					BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
					// Both outcomes toast the server's error text; only response code "1" also
					// returns RESULT_OK to the caller and closes the screen.
					if ("1".equals(mBean.getRespCode())) {
						AppManager.toast_Short(mContext, mBean.getError());
						setResult(RESULT_OK);
						finish();
					} else {
						AppManager.toast_Short(mContext, mBean.getError());
					}
				}
			}, phone, password, verifyid);
		}
	}

	/**
	 * Tests run in a fixed order and stop at the first failure, so exactly one toast names the
	 * first problem. For example, the 10-character phone "1380013800" fails the length test before
	 * the passwords are looked at, and "abc12" with a valid phone fails the six-character minimum.
	 * TextUtils.isEmpty treats null as empty, and the || short-circuits, so phone.length() is
	 * never reached on a null phone.
	 */
	private boolean check(String phone, String password, String passwordAgain) {
		boolean result = true;
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			AppManager.toast_Short(mContext, R.string.register_check_phone);
			result = false;
		} else if (!PhoneUtils.checkPhone(phone)) {
			AppManager.toast_Short(mContext, R.string.register_check_phone);
			result = false;
		} else if (TextUtils.isEmpty(password)) {
			AppManager.toast_Short(mContext, R.string.register_check_password_null);
			result = false;
		} else if (password.length() < 6) {
			AppManager.toast_Short(mContext, R.string.register_check_password);
			result = false;
		} else if (TextUtils.isEmpty(passwordAgain)) {
			AppManager.toast_Short(mContext, R.string.fgtpwd_password_again);
			result = false;
		} else if (!password.equals(passwordAgain)) {
			AppManager.toast_Short(mContext, R.string.fgtpwd_check_password_fail);
			result = false;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
