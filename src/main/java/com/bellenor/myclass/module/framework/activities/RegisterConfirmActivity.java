/*
 * Completes registration using the phone and verify id that RegisterActivity passes as extras. It
 * collects a password, a name and a sex choice, then sends the registration request. On success it
 * stores the returned user through userManager and clears the kids list and the child table. It
 * then opens UploadHeadPortraitActivity and finishes.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RegisterConfirmActivity extends BaseActivity {
	/**
	 * Filled from the "Phone" and "Verifyid" extras that RegisterActivity puts on its intent.
	 */
	@InjectExtra("Phone")
	String phone;
	@InjectExtra("Verifyid")
	String verifyid;
	@InjectView(R.id.tv_phone)
	TextView tvPhone;
	@InjectView(R.id.et_password)
	EditText etPassword;
	@InjectView(R.id.btn_sure)
	Button btnRegister;
	@InjectView(R.id.et_name)
	EditText etName;
	@InjectView(R.id.tv_my_class_protocol)
	TextView tvMyClassProtocol;
	@InjectView(R.id.rg_sex)
	RadioGroup rgSex;

	private ProgressDialog mProgressDialog;

	/**
	 * 1 for rb_mail and 2 for rb_femail; the default 1 matches the button initData checks.
	 */
	private int sex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		setHeadTitle(R.string.create_account);
		onBack();
		initData();
		initListener();
	}

	private void initData() {
		tvPhone.setText(phone);
		// initListener runs after this, so the change listener misses this check and sex keeps its
		// initializer 1, which agrees with the selection.
		rgSex.check(R.id.rb_mail);
	}

	// 注册请求
	private void register() {
		final String password = etPassword.getText().toString().trim();
		final String name = etName.getText().toString().trim();

		if (check(password, name)) {
			// Dismissing the old dialog before replacing it means at most one is showing.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "",
					getString(R.string.registering));
			// 发送请求
			mApi.execRequest(1, mProgressDialog,
					new Listener<JSONObject>() {
						// 请求服务器返回的JSONObject
						@Override
						public void onResponse(JSONObject resp) {
							UserBean mBean = ResponseParser
									.parseJSONObjectToUserInfo(resp);
							// Only respCode "1" is success; otherwise the server's error text is
							// toasted.
							if ("1".equals(mBean.getRespCode())) {
								saveUserData(mBean);
								// 保存数据成功后跳转到上传头像界面
								Intent it = new Intent(mContext,
										UploadHeadPortraitActivity.class);
								startActivity(it);
								finish();

							} else {
								AppManager.toast_Short(mContext,
										mBean.getError());
							}

						}
					}, "2", phone, password, verifyid, userManager.getToken(),
					name, sex);
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param mBean
	 */
	private void saveUserData(UserBean mBean) {
		// The toString calls need uid, sex, push, dnd and secret status to be non-null; chatOn is
		// turned into text by concatenation instead.
		userManager.saveDataForLogin(mBean.getUid().toString(),
				mBean.getCellular(), mBean.getSex().toString(),
				mBean.getName(), mBean.getBirthday(),
				mBean.getHeadPortrait(), mBean.getPushStatus().toString(),
				mBean.getDndStatus().toString(), mBean.getSecretStatus()
						.toString(), mBean.getDndStartTime(),
				mBean.getDndEndTime(), mBean.getSessionid(),
				mBean.getIsTeacher(), mBean.getHasJoinClass(),
				mBean.getLoginTime(), mBean.getEmail(), mBean.getGuideUrl(),
				mBean.getChatOn() + "", mBean.getRongboOn(),
				mBean.getAccountid(), mBean.getAccountTitle(),
				mBean.getBlance(), mBean.getHasAccountPassword());
		// This runs after saveDataForLogin, so the child table is the one DbManager returns for
		// the user id at that moment, and all its rows are deleted.
		userManager.setKids(new ArrayList<>());
		ChildDao mChildDbDao = DbManager.getInstance(mContext,
				userManager.getUserID()).getChildDao();
		mChildDbDao.deleteAll();
	}

	private boolean check(String password, String name) {
		boolean result = true;
		// Checks run in order: empty password, password shorter than 6, then empty name, so
		// "abc12" fails on the second branch.
		if (TextUtils.isEmpty(password)) {
			AppManager.toast_Short(mContext,
					R.string.register_check_password_null);
			result = false;
		} else if (password.length() < 6) {
			AppManager.toast_Short(mContext, R.string.register_check_password);
			result = false;
		} else if (TextUtils.isEmpty(name)) {
			AppManager.toast_Short(mContext, R.string.register_input_your_name);
			result = false;
		}
		return result;
	}

	private void initListener() {
		etName.addTextChangedListener(new TextWatcher() {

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
				// Both watchers test both fields, so the register button tracks whichever field
				// changed.
				boolean isEmpty = isViewEmpty(etName, etPassword);
				if (isEmpty) {
					btnRegister.setEnabled(false);
				} else {
					btnRegister.setEnabled(true);
				}
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {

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
				boolean isEmpty = isViewEmpty(etName, etPassword);
				if (isEmpty) {
					btnRegister.setEnabled(false);
				} else {
					btnRegister.setEnabled(true);
				}
			}
		});
		tvMyClassProtocol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the agreement page in whatever app handles ACTION_VIEW for the URI.
				Uri uri = Uri.parse("http://app.example/mobile/agreement");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		rgSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves sex unchanged.
				switch (checkedId) {
				case R.id.rb_mail:
					sex = 1;
					break;
				case R.id.rb_femail:
					sex = 2;
					break;

				default:
					break;
				}
			}
		});
		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

}
