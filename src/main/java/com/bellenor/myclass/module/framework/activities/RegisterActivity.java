/*
 * Runs the first registration step, where the user enters a phone number, requests a verification
 * code (normally or through the voice dialog), then submits the number and code to the server for
 * checking. A successful check passes the phone and the returned verify id to
 * RegisterConfirmActivity and closes this screen. The time of the last accepted code request is
 * kept in shared preferences, so the 30-second resend countdown resumes if the activity is
 * recreated. timeCountDown drives that countdown on one Timer, which onDestroy cancels.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.CheckVaildCodeBean;
import com.bellenor.myclass.util.PhoneUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.VoiceValicodeDialog;
import com.bellenor.myclass.yxt.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RegisterActivity extends BaseActivity {
	private static final String PREFS_NAME = "Register";

	@InjectView(R.id.btn_sure)
	Button btnSure;
	@InjectView(R.id.et_phone)
	EditText etPhone;
	@InjectView(R.id.et_vail_code)
	EditText etVailCode;
	@InjectView(R.id.btn_get_vail_code)
	Button btnGetValCode;
	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.btn_re_get_vail_code)
	Button btnReGetValicode;

	/**
	 * Countdown length in seconds; it also sets the point, time - 15 = 15 seconds left, at which
	 * the voice-code button appears.
	 */
	private int time = 30;
	private SharedPreferences mSharePref;
	/**
	 * One Timer holds every countdown task scheduled by timeCountDown; cancelling it in onDestroy
	 * stops all pending ticks.
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds remaining, set by timeCountDown and decremented on the UI thread by each tick.
	 */
	private int count;
	private TimerTask task;
	/**
	 * mProgressDialog belongs to the code request in getValiCode; mDialog is shared by the check
	 * request and the voice-code request.
	 */
	private ProgressDialog mProgressDialog = null;
	private ProgressDialog mDialog;
	private VoiceValicodeDialog mVoiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		onBack();
		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.btn_register));

	}

	private void initData() {
		mSharePref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// With no stored time the default 0 makes the difference huge, so no countdown starts; abs
		// also treats a stored time in the future by its distance.
		long lastGetCheckCodeTime = mSharePref.getLong("CheckTime", 0);
		long per = Math.abs(lastGetCheckCodeTime - System.currentTimeMillis());
		if (per < time * 1000) {
			// Integer division truncates: a request 12,700 ms ago gives 30 - 12 = 18 seconds left.
			long count = time - per / 1000;
			timeCountDown(count);
		}
		etPhone.requestFocus();
	}

	private void initListener() {
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = etPhone.getText().toString().trim();
				final String valiCode = etVailCode.getText().toString().trim();

				// check shows its own toast on failure, so a false result needs no further
				// handling here.
				if (check(phone, valiCode)) {
					// Created once and reused while non-null, but the voice request replaces
					// mDialog with a fresh dialog.
					if (mDialog == null) {
						mDialog = MCProgressDialog
								.show(mContext, "",
										getString(R.string.checking_valid_code));
					}

					mApi.execRequest(
							47,
							mDialog,
							new Listener<JSONObject>() {

								// 请求服务器返回的JSONObject
								@Override
								public void onResponse(JSONObject response) {
									CheckVaildCodeBean resp = ResponseParser
											.parseJSONObjectToCheckVaildCodeBean(response);
									// Only respCode "1" counts as success; any other code shows
									// the server's error text.
									if ("1".equals(resp.getRespCode())) {
										Intent it = new Intent();
										// The extra keys must match the @InjectExtra names in
										// RegisterConfirmActivity.
										it.putExtra("Phone", phone);
										it.putExtra("Verifyid",
												resp.getVerifyid());
										it.setClass(mContext,
												RegisterConfirmActivity.class);
										startActivity(it);
										// The overridden finish also hides the soft keyboard.
										finish();
									} else {
										AppManager.toast_Short(mContext,
												resp.getError());
									}

								}
							}, new ErrorListener() {

								// 请求失败返回error
								@Override
								public void onErrorResponse(VolleyError error) {
									AppManager.toast_Short(mContext,
											error.getMessage());
								}
							}, "1", phone, valiCode);
				}
			}
		});

		// 获取验证码按钮
		btnGetValCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getValiCode();
			}
		});

		// 监听手机号输入框
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers run the same test over both fields, so editing either one
				// re-evaluates the submit button.
				boolean isEmpty = isViewEmpty(etPhone, etVailCode);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}
		});

		// 监听验证码输入框
		etVailCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean isEmpty = isViewEmpty(etPhone, etVailCode);
				if (isEmpty) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}
		});

		btnReGetValicode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog and its listeners are built lazily on the first tap, and later taps
				// reuse them.
				if (mVoiceDialog == null) {
					mVoiceDialog = new VoiceValicodeDialog(mContext,
							R.style.Dialog);
					mVoiceDialog.setOkClickListenerr(new OnClickListener() {

						@Override
						public void onClick(View v) {
							final String phone = etPhone.getText().toString().trim();

							// checkPhone stays true when the number fails any test, and false
							// means it passed.
							boolean checkPhone = true;
							// Same phone rule as check: non-empty, at least 11 characters, and
							// accepted by PhoneUtils.checkPhone.
							if (!TextUtils.isEmpty(phone)
									&& phone.length() >= 11
									&& PhoneUtils.checkPhone(phone)) {
								checkPhone = false;
							}
							if (!checkPhone) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								// The voice request neither stores CheckTime nor starts the
								// countdown.
								mDialog = MCProgressDialog.show(mContext, "",
										getString(R.string.get_voice_valid_code));
								// 发送请求
								mApi.execRequest(
										78,
										mDialog, new Listener<JSONObject>() {

											@Override
											public void onResponse(
													JSONObject response) {
												BaseModel mBean = ResponseParser
														.parseJSONObjectToBase(response);
												// A toast appears only on failure; success is
												// silent.
												if (!"1".equals(mBean.getRespCode())) {
													AppManager.toast_Short(mContext, mBean.getError());
												}
											}
										}, "1", phone);

							} else {
								AppManager.toast_Short(mContext,
										R.string.register_check_phone);
							}
						}

					});
					mVoiceDialog.setCancelClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
				mVoiceDialog.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, using etPhone's window token to close the keyboard.
		hideWindowSoft(etPhone);
	}

	private void hideWindowSoft(View etPass) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etPass, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
	}

	/**
	 * 检查手机号,验证码
	 * 
	 * @return
	 */
	private boolean check(String phone, String vailCode) {
		boolean result = true;
		// Checks run in order: phone first, then an empty code (which also moves focus to the code
		// field), then a code shorter than 4 characters, so "123" fails on the last branch.
		if (TextUtils.isEmpty(phone) || phone.length() < 11
				|| !PhoneUtils.checkPhone(phone)) {
			AppManager.toast_Short(mContext, R.string.register_check_phone);
			result = false;
		} else if (TextUtils.isEmpty(vailCode)) {
			etVailCode.requestFocus();
			AppManager.toast_Short(mContext,
					R.string.register_check_vail_code_null);
			result = false;
		} else if (vailCode.length() < 4) {
			AppManager.toast_Short(mContext, R.string.register_check_vail_code);
			result = false;
		}

		return result;
	}

	// 获取验证码
	private void getValiCode() {
		final String phone = etPhone.getText().toString().trim();
		// checkValiCode only applies PhoneUtils.checkPhone, without the empty and length tests
		// used by check.
		if (checkValiCode(phone)) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "",
					getString(R.string.getting_checkcode));
			// 发送请求
			mApi.execRequest(4,
					mProgressDialog, new Listener<JSONObject>() {
						// 请求服务器返回的JSONObject
						@Override
						public void onResponse(JSONObject resp) {
							BaseModel mBean = ResponseParser
									.parseJSONObjectToBase(resp);
							if ("1".equals(mBean.getRespCode())) {
								// CheckTime is written only on success, so initData resumes a
								// countdown only after an accepted request; each value is
								// committed in its own edit.
								mSharePref.edit()
										.putLong("CheckTime",
												System.currentTimeMillis())
										.commit();
								mSharePref.edit().putString("phone", phone)
										.commit();
								// Starts the full 30-second countdown.
								timeCountDown(time);
								AppManager.toast_Short(mContext,
										mBean.getError());
							} else {
								AppManager.toast_Short(mContext,
										mBean.getError());
							}

						}
					}, "1", phone);
		}
	}

	/**
	 * 检查获取验证码的手机号是否合法
	 * 
	 * @return
	 */
	private boolean checkValiCode(String phone) {
		boolean result = true;
		if (!PhoneUtils.checkPhone(phone)) {
			AppManager.toast_Short(mContext, R.string.register_check_phone);
			result = false;
		}
		return result;
	}

	// 验证码倒计时
	private void timeCountDown(long t) {
		// The long is narrowed to int, which holds any value in the 0 to 30 range that callers
		// pass.
		count = (int) t;
		btnGetValCode.setEnabled(false);
		// With time 30, the re-get button shows at 15 or fewer seconds, so a countdown resumed at
		// 18 keeps it hidden for the first ticks.
		if (count <= time - 15) {
			btnReGetValicode.setVisibility(View.VISIBLE);
		} else {
			btnReGetValicode.setVisibility(View.INVISIBLE);
		}
		btnGetValCode.setText(getString(R.string.register_get_again) + count
				+ getString(R.string.register_second));
		// A TimerTask runs on the Timer's background thread, so each tick posts its view updates
		// to the UI thread.
		task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// At zero the button is re-enabled with its original label and this task
						// cancels itself; count then drops to -1.
						if (count <= 0) {
							btnGetValCode.setEnabled(true);
							btnGetValCode
									.setText(getString(R.string.register_get_vail_code));
							task.cancel();
						} else {
							if (count <= time - 15)
								btnReGetValicode.setVisibility(View.VISIBLE);
							btnGetValCode.setText(getString(R.string.register_get_again)
									+ count
									+ getString(R.string.register_second));
						}
						count--;
					}
				});

			}
		};
		// The first tick fires one second after scheduling, then one fires every second.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;

		// After cancel the Timer accepts no new tasks, which is fine because the activity is
		// ending.
		timer.cancel();

		if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
			mVoiceDialog.dismiss();
		}
		mVoiceDialog = null;
	}
}
