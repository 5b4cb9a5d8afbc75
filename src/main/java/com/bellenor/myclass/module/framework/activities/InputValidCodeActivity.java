/*
 * Password-recovery step for the phone passed in the "Phone" extra: it requests an SMS or voice
 * code, then has the server check the typed code before opening the new-password screen. The time
 * of the last successful SMS request is saved in the "ForgetPassword" prefs, so reopening the
 * screen within 30 seconds resumes the countdown. The countdown runs on a `Timer` and posts each
 * UI change to the main thread. The shared `count` field counts down, and the voice-code button
 * appears once 15 seconds have passed.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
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

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class InputValidCodeActivity extends BaseActivity {

	@InjectExtra("Phone")
	String phone;
	
	private static final String PREFS_NAME = "ForgetPassword";

	@InjectView(R.id.btn_sure)
	Button btnNextStep;

	@InjectView(R.id.btn_get_vail_code)
	Button btnGetValCode;
	
	@InjectView(R.id.btn_re_get_vail_code)
	Button btnReGetValicode;
	
	@InjectView(R.id.et_valid_code)
	EditText etValidCode;

	/**
	 * `time` is the countdown length in seconds and the base for the 15-second voice threshold.
	 * `count` holds the seconds left and is changed only inside UI-thread runnables.
	 */
	private int time = 30;
	private int count;

	/**
	 * One timer serves the whole activity. `onDestroy` cancels it.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	
	String vCode;
	private ProgressDialog mProgressDialog = null;
	private VoiceValicodeDialog mVoiceDialog;
	
	private SharedPreferences mSharePref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_valid_code);
		setHeadTitle(R.string.fgtpwd_find_pwd);
		onBack();
		initData();
		initListener();
	}

	private void initData() {
		mSharePref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// A missing entry reads as 0, which gives a huge gap, so no countdown starts.
		long lastGetCheckCodeTime = mSharePref.getLong("CheckTime", 0);
		
		// `abs` treats a stored time in the future by its distance too. Example: a request 12000
		// ms ago gives 12000 < 30000, so the countdown resumes at 30 - 12 = 18.
		long per = Math.abs(lastGetCheckCodeTime - System.currentTimeMillis());
		
		if(per < time * 1000){
			timeCountDown(time - per / 1000);
		}
	}

	private void initListener() {
		btnNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String vailCode = etValidCode.getText().toString().trim();
				
				if (check(phone, vailCode)) {
					Intent it = new Intent();
					it.putExtra("Phone", phone);
					it.putExtra("ValidCode", vailCode);
					it.setClass(mContext, SettingNewPwdActivity.class);
					startActivityForResult(it, 0);
				}
			}
		});

		etValidCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// This runs after every edit, so the confirm button's enabled state follows the
				// field's content.
				btnNextStep.setEnabled(!isViewEmpty(etValidCode));
			}

		});

		btnGetValCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getValidCode();
			}
		});
		
		//收不到短信使用语音短信
		btnReGetValicode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built once and reused. Its listeners are attached only on that
				// first build.
				if(mVoiceDialog == null){
					mVoiceDialog = new VoiceValicodeDialog(mContext, R.style.Dialog);
					
					mVoiceDialog.setOkClickListenerr(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The previous progress dialog is dismissed first so only one is on
							// screen.
							if (mProgressDialog != null && mProgressDialog.isShowing())
								mProgressDialog.dismiss();
							mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.get_voice_valid_code));
							

							// Request 78 takes "2" and the phone. Only a response code other than
							// "1" gives feedback, shown as a toast with the server's error. No
							// error listener is passed.
							mApi.execRequest(78, mProgressDialog, new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									BaseModel mBean = ResponseParser.parseJSONObjectToBase(response);
									if (!"1".equals(mBean.getRespCode())) {
										AppManager.toast_Short(mContext, mBean.getError());
									}
								}
							}, "2", phone);
							
							
						}
					});
					
					mVoiceDialog.setCancelClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					
				}
					
				
				mVoiceDialog.show();
				
			}
		});
		
		btnNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The parameterless `check` only requires at least 4 characters. The phone is not
				// re-checked here.
				if (check()) {				
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.identifying_code));
					
					mApi.execRequest(47, mProgressDialog, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							CheckVaildCodeBean resp = ResponseParser.parseJSONObjectToCheckVaildCodeBean(response);
							Log.v("TAG", resp.getRespCode());
							// On "1" the server's Verifyid goes to the new-password screen.
							// RESULT_OK is set before `finish` so the calling screen receives it.
							if ("1".equals(resp.getRespCode())) {
								Intent it = new Intent(mContext, SettingNewPwdActivity.class);
								it.putExtra("Phone", phone);
								it.putExtra("Verifyid", resp.getVerifyid());
								setResult(RESULT_OK);
								startActivity(it);
								finish();
							} else {
								// The server's error text is shown for any other response code.
								AppManager.toast_Short(mContext, resp.getError());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Volley network failures show the error's message.
							AppManager.toast_Short(mContext, error.getMessage());
						}
					}, "2", phone, etValidCode.getText().toString());
					
				}
			}
		});
	}

	/**
	 * The checks run in order and stop at the first failure: the phone (empty, under 11
	 * characters, or rejected by `PhoneUtils`), then an empty code, which also focuses the field,
	 * then a code shorter than 4. Example: "123" passes the empty check and fails the length
	 * check.
	 */
	private boolean check(String phone, String vailCode) {
		boolean result = true;

		if (TextUtils.isEmpty(phone) || phone.length() < 11 || !PhoneUtils.checkPhone(phone)) {
			AppManager.toast_Short(mContext, R.string.register_check_phone);
			result = false;

		} else if (TextUtils.isEmpty(vailCode)) {
			etValidCode.requestFocus();
			AppManager.toast_Short(mContext, R.string.register_check_vail_code_null);
			result = false;
		} else if (vailCode.length() < 4) {
			AppManager.toast_Short(mContext, R.string.register_check_vail_code);
			result = false;

		}

		return result;
	}

	/**
	 * 开始倒计时
	 * @param t
	 * 		剩余秒数
	 */
	private void timeCountDown(long t) {
		// The button states are set at once for the starting value. Resuming at 18 keeps the voice
		// button hidden, because 18 > 30 - 15.
		count = (int)t;
		btnGetValCode.setEnabled(false);
		if(count <= time - 15){
			btnReGetValicode.setVisibility(View.VISIBLE);
		}else{
			btnReGetValicode.setVisibility(View.INVISIBLE);
		}
		btnGetValCode.setText(getString(R.string.register_get_again) + count + getString(R.string.register_second));
		// `run` executes on the timer thread, so every view change and the decrement go through
		// `runOnUiThread`.
		task = new TimerTask(){   
	        public void run() {   
	            runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// At zero the request button is re-enabled and this task stops. The later
						// decrement to -1 has no further effect.
						if(count <= 0){
							btnGetValCode.setEnabled(true);
							btnGetValCode.setText(getString(R.string.register_get_vail_code));
							task.cancel();
						}else{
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
	    // The first tick comes after one second, then one follows every second.
	    timer.schedule(task, 1000, 1000);
	}

	private boolean check() {
		boolean result = true;

		String vaildCode = etValidCode.getText().toString();

		// An empty code and a code shorter than 4 both show the same length message.
		if (TextUtils.isEmpty(vaildCode) || vaildCode.length() < 4) {
			AppManager.toast_Short(mContext, R.string.register_check_vail_code);
			result = false;
		}

		return result;
	}

	/**
	 * 请求发送验证码
	 */
	private void getValidCode() {
		if (checkValidCode(phone)) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.getting_checkcode));
			mApi.execRequest(4, mProgressDialog, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject resp) {
					BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
					if ("1".equals(mBean.getRespCode())) {
						// The timestamp and phone are stored only on success, so a failed request
						// neither starts nor persists a countdown. Each value is committed in its
						// own edit.
						mSharePref.edit().putLong("CheckTime", System.currentTimeMillis()).commit();
						mSharePref.edit().putString("phone", phone).commit();
						timeCountDown(time);
						AppManager.toast_Short(mContext, mBean.getError());
					} else {
						AppManager.toast_Short(mContext, mBean.getError());
					}
				}
			}, "2", phone);
		}

	}

	/**
	 * Despite its name, this validates only the phone number, using `PhoneUtils.checkPhone`.
	 */
	private boolean checkValidCode(String phone) {
		boolean result = true;

		if (!PhoneUtils.checkPhone(phone)) {
			AppManager.toast_Short(mContext, R.string.register_check_phone);
			result = false;

		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Showing dialogs are dismissed and references dropped so no window outlives the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		
		if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
			mVoiceDialog.dismiss();
		}
		mVoiceDialog = null;
		
		// Cancelling stops further ticks, so no runnable touches the views after destruction.
		timer.cancel();
	}
	
}
