/*
 * Takes a phone number, checks its format, and asks the server for a verification code before
 * opening InputValidCodeActivity for a result. The preference file remembers the last phone number
 * and send time, so tapping again with the same number within 30 seconds skips the request. When
 * the opened activity returns RESULT_OK this page finishes. The progress dialog is kept in a field
 * so that a new request, or onDestroy, can dismiss the old one.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.util.PhoneUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 找回密码第一步：输入手机号，请求短信验证码（类型 "2"），成功后进入 InputValidCodeActivity 输入验证码，
 * 再由它进入 SettingNewPwdActivity 设置新密码。
 */
public class ForgetPasswordActivity extends BaseActivity {

	/**
	 * 与 InputValidCodeActivity 共用的偏好文件，记录最近一次获取验证码的时间，用于倒计时
	 */
	private static final String PREFS_NAME = "ForgetPassword";

	@InjectView(R.id.et_phone)
	EditText etPhone;

	@InjectView(R.id.btn_next_step)
	Button btnNextStep;

	private ProgressDialog mProgressDialog = null;

	private SharedPreferences mSharePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		setHeadTitle(R.string.fgtpwd_find_pwd);
		onBack();
		mSharePref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The button starts disabled; afterTextChanged then keeps it in step with whether the
		// field is empty.
		btnNextStep.setEnabled(false);
		initListener();
	}

	private void initListener() {
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is checked here; the click handler checks the number format with
				// PhoneUtils.
				btnNextStep.setEnabled(!isViewEmpty(etPhone));
			}
		});

		btnNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that spaces around the number neither fail the check nor mismatch the
				// saved number.
				final String phone = etPhone.getText().toString().trim();
				if (!PhoneUtils.checkPhone(phone)) {
					AppManager.toast_Short(mContext, R.string.register_check_phone);
					return;
				}
				// 同一号码在倒计时内不重复发送，直接进入输入验证码页面
				long lastTime = mSharePref.getLong("CheckTime", 0);
				// Math.abs also covers a clock set back. Example: saved at 100000 ms, now 115000
				// ms, difference 15000 < 30000, so no new SMS is sent. On first use the default
				// time of 0 gives a huge difference, so a request is sent.
				if (phone.equals(mSharePref.getString("phone", ""))
						&& Math.abs(System.currentTimeMillis() - lastTime) < 30 * 1000) {
					toInputValidCode(phone);
					return;
				}
				getValidCode(phone);
			}
		});
	}

	/**
	 * 请求发送找回密码的短信验证码
	 */
	private void getValidCode(final String phone) {
		// The old dialog is dismissed before the field is overwritten, so it is not left on screen
		// without a reference.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.getting_checkcode));
		// The dialog goes to execRequest together with both listeners; the trailing "2" and the
		// phone number are the request's arguments.
		mApi.execRequest(4, mProgressDialog, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject resp) {
				BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
				// Time and phone are saved only on respCode "1", so a failed request does not
				// start the 30-second window. commit writes them before the next page opens.
				if ("1".equals(mBean.getRespCode())) {
					mSharePref.edit().putLong("CheckTime", System.currentTimeMillis())
							.putString("phone", phone).commit();
					toInputValidCode(phone);
				} else {
					AppManager.toast_Short(mContext, mBean.getError());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Nothing is saved on a network error, so the next tap sends a new request.
				AppManager.toast_Short(mContext, R.string.server_connect_failed);
			}
		}, "2", phone);
	}

	private void toInputValidCode(String phone) {
		Intent it = new Intent(mContext, InputValidCodeActivity.class);
		it.putExtra("Phone", phone);
		// Request code 0 is the one onActivityResult checks.
		startActivityForResult(it, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel from Back, keeps this page open so the number can be
		// edited.
		super.onActivityResult(requestCode, resultCode, data);
		// 验证码校验通过后（已进入设置新密码页面）关闭本页
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so a dialog still showing does not outlive the destroyed activity's
		// window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
