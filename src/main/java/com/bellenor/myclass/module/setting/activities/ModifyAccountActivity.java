/*
 * Lets the user bind a new phone number by requesting a verification code and then submitting it
 * with the number. getValiCode sends the SMS-code request, and on success it stores the request
 * time and number in preferences and starts timeCountDown. The countdown keeps the get-code button
 * disabled, and after fifteen seconds it reveals a button that opens a voice-code dialog. initData
 * reads the stored time again, so reopening the screen resumes an unfinished countdown. bind
 * checks both fields, submits them, and on success caches the phone and returns it to the caller.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.User;
import com.bellenor.myclass.util.PhoneUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.VoiceValicodeDialog;
import com.bellenor.myclass.yxt.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/***
 * 绑定手机号
 * 
 * 
 */
	public class ModifyAccountActivity extends BaseActivity{
		private static final String PREFS_NAME = "BindPhone";
		@InjectView(R.id.btn_get_vail_code)Button btnGetValCode;
		@InjectView(R.id.btn_re_get_vail_code)Button btnReGetValicode;
		@InjectView(R.id.btn_sure)Button btnSure;
		@InjectView(R.id.title_text)TextView tvTitle;
		@InjectView(R.id.et_phone)EditText etPhone;
		@InjectView(R.id.et_vail_code)EditText etVailCode;
		@InjectView(R.id.tv_old_phone)TextView tvOldPhone;
		
		private User user;
		private SharedPreferences mSharePref;
		/**
		 * Length of the countdown in seconds; the voice-code threshold (time - 15) and the resume
		 * check in initData both derive from it.
		 */
		private int time = 30;// 验证码倒计时 难得时间
		/**
		 * Seconds left in the current countdown; written by timeCountDown and decremented by each
		 * timer tick on the UI thread.
		 */
		private int count;
		/**
		 * One timer is shared by every countdown this screen starts; onDestroy cancels it, which
		 * stops any scheduled task.
		 */
		private Timer timer = new Timer();
		private TimerTask task;
		private VoiceValicodeDialog mVoiceDialog;
		

		/** 进度条显示 */
		private ProgressDialog mProgressDialog = null;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_modify_account);

			onBack();
			initViews();
			initData();
			initDbData();
			initListener();
		}
		
		private void initViews() {
			tvTitle.setText(getString(R.string.setting_bind_phone));
		}

		/**
		 * Intentionally empty; it is still called from onCreate after initData.
		 */
		private void initDbData() {
			
		}
		
		
		private void initData() {
			user = new User();
			// Mode 0 is Context.MODE_PRIVATE; this store keeps "CheckTime" and "phone" across
			// visits to the screen.
			mSharePref = getSharedPreferences(PREFS_NAME, 0);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			// A missing value reads as 0, which makes per far larger than 30000 ms, so no
			// countdown starts.
			long lastGetCheckCodeTime = mSharePref.getLong("CheckTime", 0l);
			long per = Math.abs(lastGetCheckCodeTime - System.currentTimeMillis());
			// Resumes the remaining time. For example, a code requested 12 s ago gives per =
			// 12000, which is below 30000, so the countdown restarts at 30 - 12 = 18.
			if (per < time * 1000) {
				timeCountDown(time - per / 1000);
			}
			
			tvOldPhone.setText(userManager.getPhone());
		}

		private void initListener() {
			btnSure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bind();
				}
			});
			
			btnGetValCode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getValiCode();
					
				}
			});
			
			etPhone.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Both watchers run the same check, so editing either field re-evaluates
					// whether the confirm button can be used.
					boolean isEmpty = isViewEmpty(etPhone, etVailCode);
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
			
			etVailCode.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					boolean isEmpty = isViewEmpty(etPhone, etVailCode);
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
			btnReGetValicode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog and its listeners are built only once; later clicks just show the
					// same instance again.
					if(mVoiceDialog == null){
						mVoiceDialog = new VoiceValicodeDialog(mContext,R.style.Dialog);
						mVoiceDialog.setOkClickListenerr(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String phone = etPhone.getText().toString().trim();
								// Applies the same phone rule as check(): the number must be
								// non-empty, at least 11 characters, and pass
								// PhoneUtils.checkPhone.
								boolean flag = TextUtils.isEmpty(phone) || (phone.length() < 11) || !PhoneUtils.checkPhone(phone);
								if (!flag) {
									// 发送请求
									if (mProgressDialog != null && mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
									mProgressDialog = MCProgressDialog.show(mContext, "",
											getString(R.string.get_voice_valid_code));
									// Sends request 78 with "3" and the phone. Only a response
									// code other than "1" is reported, with the server's error
									// text.
									mApi.execRequest(78,
											mProgressDialog, new Response.Listener<JSONObject>() {
												@Override
												public void onResponse(JSONObject response) {
													BaseModel mBean = ResponseParser
															.parseJSONObjectToBase(response);
													if (!"1".equals(mBean.getRespCode())) {
														AppManager.toast_Short(mContext, mBean.getError());
													}
												}
											}, "3", phone);
								} else {
									AppManager.toast_Short(mContext,
											R.string.register_check_phone);
								}
							}
						});
						mVoiceDialog.setCancelClickListener(new View.OnClickListener() {
							
							// Intentionally empty; the dialog itself owns any dismissal.
							@Override
							public void onClick(View v) {
								
							}
						});
					}
					mVoiceDialog.show();
				}
			});
		}
		
		
		/**
		 * 绑定手机号
		 */
		private void bind(){
			final String phone = etPhone.getText().toString().trim();
			String valiCode = etVailCode.getText().toString().trim();
			// check() shows its own toast on failure, so nothing further happens here when it
			// returns false.
			if (check(phone, valiCode)) {
				// Any progress dialog still showing is dismissed first, so at most one is on
				// screen when the new one replaces the field.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = MCProgressDialog.show(mContext,  "", getString(R.string.modifying));
				// Request 27 carries the session id, the new phone and the typed code; only
				// response code "1" counts as success.
				mApi.execRequest(27, mProgressDialog, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resp) {
						BaseModel mBean = ResponseParser
								.parseJSONObjectToBase(resp);
						if ("1".equals(mBean.getRespCode())) {
							userManager.savePhone(phone);
							user.setPhoneId(phone);
							user.setBirthday(userManager.getBirthday());
							user.setHeadPortrait(userManager.getHeadPortrait());
							user.setSex(userManager.getSex());
							// Long.parseLong throws NumberFormatException if the cached user id is
							// not a plain number.
							user.setUid(Long.parseLong(userManager.getUserID()));
							user.setPassword("");
							Intent it = new Intent();
							// The caller reads the new number from the "Phone" extra of this
							// RESULT_OK intent.
							it.putExtra("Phone", phone);
							setResult(RESULT_OK, it);
							finish();
							AppManager.toast_Short(mContext, mBean.getError());
						} else {
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}
				},userManager.getSessionid(),phone, valiCode);
			}
			
		}
		/**
		 * 校验账号
		 */
		private boolean check(String phone, String vailCode) {
			boolean result = true;
			// Checks run in order and only the first failure is toasted. For example, a valid
			// phone with the code "12" fails only on the length rule below.
			if (TextUtils.isEmpty(phone) || (phone.length() < 11)
					|| !PhoneUtils.checkPhone(phone)) {
				AppManager.toast_Short(mContext, R.string.register_check_phone);
				result = false;
			} else if (TextUtils.isEmpty(vailCode)) {
				// An empty code moves focus to the code field before the toast.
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
			

		/**
		 * 获取验证码
		 */
		private void getValiCode() {
			final String phone = etPhone.getText().toString().trim();
			if (checkValiCode(phone)) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.getting_checkcode));
				mApi.execRequest(4, mProgressDialog, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resp) {
						BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
						if ("1".equals(mBean.getRespCode())) {
							// The saved time is what initData compares against, so the countdown
							// outlives this activity instance.
							mSharePref.edit().putLong("CheckTime", System.currentTimeMillis()).commit();
							mSharePref.edit().putString("phone", phone).commit();
							// The countdown starts only after the server accepts the request, so a
							// failed request leaves the button enabled.
							timeCountDown(time);
							AppManager.toast_Short(mContext, mBean.getError());
						} else {
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}
				}, "3", phone);
			}

		}

		/**
		 * 校验
		 * 
		 * @param phone
		 * @return
		 */
		private boolean checkValiCode(String phone) {
			boolean result = true;
			// Only PhoneUtils.checkPhone is applied here, unlike the empty and 11-character checks
			// that bind uses.
			if (!PhoneUtils.checkPhone(phone)) {
				AppManager.toast_Short(mContext, R.string.register_check_phone);
				result = false;
			}
			return result;
		}
		
		// 倒计时
		private void timeCountDown(long t) {
			count = (int) t;
			btnGetValCode.setEnabled(false);
			// With time = 30 the voice-code button is visible once 15 or fewer seconds remain; a
			// resumed countdown starting at 12 shows it immediately.
			if(count <= time - 15){
				btnReGetValicode.setVisibility(View.VISIBLE);
			}else{
				btnReGetValicode.setVisibility(View.INVISIBLE);
			}
			btnGetValCode.setText(getString(R.string.register_get_again) + count + getString(R.string.register_second));
			task = new TimerTask() {
				// Runs on the Timer thread, so every view change is posted to the UI thread.
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Each tick shows the current count and then decrements it; the tick
							// that finds 0 or less restores the button and cancels only this task,
							// leaving the timer usable.
							if (count <= 0) {
								btnGetValCode.setEnabled(true);
								btnGetValCode.setText(getString(R.string.register_get_vail_code));
								task.cancel();
							} else {
								if(count <= time - 15){
									btnReGetValicode.setVisibility(View.VISIBLE);
								}
								btnGetValCode.setText(getString(R.string.register_get_again) + count + getString(R.string.register_second));
							}
							count--;
						}
					});
				}
			};
			// The first tick comes one second after scheduling and then one every second; the
			// label set above covers that first second.
			timer.schedule(task, 1000, 1000);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();	
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if(mVoiceDialog!=null&&mVoiceDialog.isShowing()){
				mVoiceDialog.dismiss();
			}
			mVoiceDialog = null;
			// Cancelling the shared timer stops any pending tick from touching views after the
			// activity is destroyed.
			timer.cancel();
		}
}
