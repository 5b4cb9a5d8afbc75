/*
 * Runs the login screen, which checks a phone number and password, sends them through mApi and, on
 * success, stores the returned account before opening MainTabActivity. The static userList holds
 * remembered phone accounts. It is shared by initRes, which merges in the account cached in the
 * external "user" file; by the drop-down popup and its MyListAdapter, which display and delete
 * entries; and by initFileStore, which decides whether to rewrite that file. onCreate must call
 * initRes before initListener, because initListener decides from the size of userList whether the
 * drop-down arrow is shown and clickable.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.User;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.module.chat.ResizeLayout;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.util.PhoneUtils;
import com.bellenor.myclass.view.CircleImageView;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 登陆界面 ,主界面做缓存
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	/** 注册后验证码 */
	private static final String PREFS_NAME_REG = "Register";
	/** 忘记密码是验证码 */
	private static final String PREFS_NAME_FPD = "ForgetPassword";
	/**
	 * Each annotated field is bound to the view with that id in activity_login. The code reads
	 * these fields only from initRes onward, which runs after setContentView.
	 */
	@InjectView(R.id.btn_register)
	Button btnRegister;

	@InjectView(R.id.account)
	LinearLayout account;

	@InjectView(R.id.iv_cancel)
	ImageView ivCancel;

	/**
	 * Root layout whose size changes are reported to resizeListener, so the screen can react to
	 * the soft keyboard opening and closing.
	 */
	@InjectView(R.id.rt)
	ResizeLayout rlRootView;

	@InjectView(R.id.rl_btm_content)
	RelativeLayout rlBtm;

	@InjectView(R.id.iv_below)
	ImageView ivBelow;

	@InjectView(R.id.btn_forget_password)
	Button btnForgetPassword;

	@InjectView(R.id.login_btn)
	Button btnLogin;

	@InjectView(R.id.user_name)
	EditText userName;

	@InjectView(R.id.pass_word)
	EditText passWord;

	@InjectView(R.id.iv_password)
	ImageView ivPassword;

	@InjectView(R.id.icon_logo)
	ImageView ivIconLogo;

	@InjectView(R.id.icon)
	LinearLayout iconLayout;
	
	@InjectView(R.id.divider_line)
	View dividerLine;

	@InjectView(R.id.iv_head)
	CircleImageView iv_cir_head;

	/**
	 * Preferences for the register and forgot-password screens; onCreate sets "CheckTime" to 0 in
	 * both of them.
	 */
	private SharedPreferences mSharedPrfReg;

	private SharedPreferences mSharedPrfFpd;

	// 加载等待框
	private ProgressDialog mProgressDialog = null;

	private static final long post_delay_time = 1500;

	private ChildDao mChildDbDao;

	/**
	 * Static, so it is shared by every instance of this activity and keeps its entries for as long
	 * as the process lives. The adapter indexes it directly, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	public static ArrayList<User> userList = new ArrayList<User>();// 用户存储本地的手机号数据
	// 缓存上次登录的用户手机号数据文件名
	private final String Cache_File_Name = "user";

	private PopupWindow mPopup;

	private ListView mListView;

	private MyListAdapter myAdapter;

	// 判断点击箭头是向上还是向下 1:向下 0:向上
	private int belowOrUp = 1;

	/**
	 * Set by the iv_password click: 1 means the password is masked with
	 * PasswordTransformationMethod, 0 means it is shown as plain text.
	 */
	private int hideOrShow = 0;// 隐藏密码 判断是否显示第二显示密码小眼睛图标 1隐藏 0显示

	/**
	 * Largest keyboard height seen so far. It is loaded from pfManager in initRes, so the maximum
	 * carries over from earlier sessions.
	 */
	private int mKeyboardHeight;

	private String currentHeadPortrait; // 当前登录名对应的头像

	private int width;

	/**
	 * Treats a drop in height as the keyboard opening. For example, oldh 1800 and h 1000 give 800,
	 * which is saved only if it beats the stored maximum. The register button is hidden while the
	 * layout is shrunk and shown again when it grows.
	 */
	private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener() {

		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			// On the first layout pass the old size is 0, so there is nothing to compare against
			// and the event is ignored.
			if (oldw != 0 && oldh != 0) {

				if (h < oldh) {
					btnRegister.setVisibility(View.INVISIBLE);
					if (mKeyboardHeight < (oldh - h)) {
						mKeyboardHeight = oldh - h;
						pfManager.saveKeyboardHeight(mKeyboardHeight);
					}

				} else {
					btnRegister.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// 重置注册和忘记密码的验证码计时
		mSharedPrfReg = getSharedPreferences(PREFS_NAME_REG, 0);
		mSharedPrfFpd = getSharedPreferences(PREFS_NAME_FPD, 0);
		// commit writes synchronously, so both countdowns are already reset when the other screens
		// read them.
		mSharedPrfReg.edit().putLong("CheckTime", 0).commit();
		mSharedPrfFpd.edit().putLong("CheckTime", 0).commit();
		initRes();
		// Must follow initRes, which may have added the cached account to userList that
		// initListener checks.
		initListener();
	}

	private void initRes() {

		mKeyboardHeight = pfManager.getKeyboardHeight();
		width = DensityUtils.dp2px(mContext, 90);
		// 如果本地记录的上次登录用户有头像，显示对应的头像
		if (!TextUtils.isEmpty(userManager.getHeadPortrait())) {
			iconLayout.setVisibility(View.INVISIBLE);
			iv_cir_head.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(userManager.getHeadPortrait())
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade().into(iv_cir_head);
		}

		// With no remembered accounts the drop-down arrow is hidden; initListener repeats this
		// check after the file merge below.
		if (userList.size() <= 0) {
			ivBelow.setVisibility(View.GONE);
		}

		if (mPopup != null) {
			mPopup.setOutsideTouchable(true);
			ivBelow.setImageResource(R.drawable.btn_pulldown);
			belowOrUp = 1;
		}

		userName.requestFocus();
		// Stays disabled until both text watchers see non-empty input.
		btnLogin.setEnabled(false);
		{ // 如果本地没有该用户，把该用户添加到用户列表
			// 缓存上次登录的用户手机号数据
			JSONObject json = loadDataFromSdCacheDir();
			// A null result means the cache file was missing or unreadable, so nothing is merged.
			if (json != null) {

				boolean containFlag = false;

				User mUser = ResponseParser3.parseJSONObjectToUser(json);

				// Adds the cached account only if no entry has the same phoneId. For example, a
				// list holding A and B stays unchanged when the file holds A, and grows to three
				// entries when the file holds C.
				if (userList.size() > 0) {
					for (int i = 0; i < userList.size(); i++) {
						if (mUser.getPhoneId().equals(userList.get(i).getPhoneId())) {
							containFlag = true;
						}
					}
					if (!containFlag) {
						userList.add(mUser);
					}

				} else {
					userList.add(mUser);
				}
			}
		}

		// Prefills the last logged-in phone and puts the cursor at its end. When it is non-empty,
		// focus moves to the password field.
		userName.setText(userManager.getPhone());
		userName.setSelection(userName.length());
		if (!TextUtils.isEmpty(userName.getText().toString())) {
			passWord.requestFocus();
		}

		String headporotait = "";
		// 取出上次登录的手机号
		{
			String phoneNo = userManager.getPhone();
			// The entry matching the saved phone gets its portrait refreshed from userManager. The
			// portrait of the entry matching the prefilled text becomes the one shown; if several
			// entries match, the last one wins.
			if (userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					if (phoneNo != null && phoneNo.equals(userList.get(i).getPhoneId())) {
						// 如果userlist里手机号相同，则替换
						userList.get(i).setPhoneId(phoneNo);
						userList.get(i).setHeadPortrait(userManager.getHeadPortrait());
					}

					if (userName.getText().toString().equals(userList.get(i).getPhoneId())) {
						headporotait = userList.get(i).getHeadPortrait();
					}
				}
			}
		}

		// 显示属于对应号码的头像
		if (!TextUtils.isEmpty(headporotait)) {
			iconLayout.setVisibility(View.INVISIBLE);
			iv_cir_head.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(headporotait)
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade().into(iv_cir_head);
		} else {
			iconLayout.setVisibility(View.VISIBLE);
			iv_cir_head.setVisibility(View.INVISIBLE);
			iv_cir_head.setImageResource(R.drawable.icon_defaultavatar_circle);
		}

	}

	/**
	 * Reads the "user" file from the external cache directory and parses it as JSON. Any
	 * exception, such as no cache directory, no file or invalid JSON, is printed and produces
	 * null.
	 */
	private JSONObject loadDataFromSdCacheDir(){

		JSONObject json = null;
		try{
			File externalCacheDir = mContext.getExternalCacheDir();
			File cacheFile = new File(externalCacheDir, Cache_File_Name);
			String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
			json = new JSONObject(lastResponse);
		}catch (Exception e){
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 监听
	 */
	private void initListener() {
		rlRootView.setOnResizeListener(resizeListener);
		userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Both watchers recompute this flag from both fields, so whichever field changes
				// last decides it.
				btnLogin.setEnabled(!isViewEmpty(userName, passWord));
			}
		});

		userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the clear icon is shown. When the drop-down arrow is visible, the icon
				// also gets the btn_delete background.
				if (hasFocus == true) {
					if (ivBelow.getVisibility() == View.VISIBLE) {
						ivCancel.setFocusable(true);
						ivCancel.requestFocus();

						ivCancel.setVisibility(View.VISIBLE);
						ivCancel.setBackgroundResource(R.drawable.btn_delete);
					} else {
						ivCancel.setFocusable(true);
						ivCancel.requestFocus();
						ivCancel.setVisibility(View.VISIBLE);
					}

				} else {
					ivCancel.setVisibility(View.INVISIBLE);
				}
			}
		});

		passWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// Typing in the password field hides the username clear icon.
				ivCancel.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				btnLogin.setEnabled(!isViewEmpty(userName, passWord));
			}
		});

		// The arrow becomes clickable only if userList already has entries when listeners are set
		// up.
		if (userList.size() > 0) {
			ivBelow.setOnClickListener(this);
			ivBelow.setVisibility(View.VISIBLE);
		} else {
			ivBelow.setVisibility(View.GONE);
		}
		btnLogin.setOnClickListener(this);
		btnForgetPassword.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		ivPassword.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Every click first asks to hide the keyboard, measured against the password field's
		// window.
		hideWindowSoft(passWord);
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_cancel:
				// Clearing the username also resets the avatar; the text watcher then disables
				// login.
				userName.setText("");
				iconLayout.setVisibility(View.VISIBLE);
				iv_cir_head.setVisibility(View.INVISIBLE);
				iv_cir_head.setImageResource(R.drawable.icon_defaultavatar_circle);
				break;
			case R.id.iv_below:// 点下拉箭头或上拉箭头
				// Acts only while the arrow is in the pull-down state (1). The popup is built
				// once, on the first open, and only when userList is non-empty. It is shown 200 ms
				// later through a Handler, after the keyboard hide request made at the top of
				// onClick.
				if (belowOrUp == 1) {
					belowOrUp = 0; // 当前是向下（0向上）------------
					ivBelow.setImageResource(R.drawable.btn_pullup);
					if (userList != null && userList.size() > 0) {
						if (mPopup == null) {
							initPopup();
						}
					}
					if (mPopup != null) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPopup.showAsDropDown(dividerLine);
							}

						}, 200);
					}
				}
				break;
			case R.id.iv_password:// 点击隐藏密码小眼睛
				// Flips between plain and masked password and swaps the eye icon to match.
				if (hideOrShow == 1) {
					hideOrShow = 0;
					ivPassword.setImageResource(R.drawable.btn_showpassword); // 显示密码
					passWord.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance()); // 设置密码为明文
				} else {
					hideOrShow = 1;
					ivPassword.setImageResource(R.drawable.btn_colsepassword);
					passWord.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				break;
			case R.id.login_btn: // to do login
				if (check()) {
					// Any earlier progress dialog is dismissed, so only one is on screen during
					// the request.
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					mProgressDialog = MCProgressDialog.show(
							mContext, "", getString(R.string.logining));

					// Request arguments are "2", the phone, the password and the stored token. On
					// respCode "1" the order is: cache the account on a worker thread, save the
					// user data, open the user's database, start MainTabActivity with IsFromLogin,
					// then set RESULT_OK and finish. Any other code shows the server's error text
					// as a toast.
					mApi.execRequest(0, mProgressDialog, new Response.Listener<JSONObject>() {

						public void onResponse(JSONObject json) {
							final UserBean mBean = ResponseParser.parseJSONObjectToUserInfo(json);
							if ("1".equals(mBean.getRespCode())) {
								AnsyLogin asyncLogin = new AnsyLogin();
								asyncLogin.execute(mBean);
								saveUserData(mBean); // 登录返回保存用户登录信息
								DbManager.getInstance(mContext, mBean
										.getUid().toString()); // 创建对应用户的数据库
								Intent it = new Intent(
										mContext,
										MainTabActivity.class);
								it.putExtra("IsFromLogin", true);
								startActivity(it);
								setResult(RESULT_OK);
								finish();
							} else {
								// 提示错误
								AppManager.toast_Short(
										mContext, mBean.getError());
							}
						}
					}, "2", userName.getText().toString(), passWord.getText().toString(), userManager.getToken());

				}
				break;
			case R.id.btn_forget_password:

				hideWindowSoft(userName);
				intent = new Intent(this, ForgetPasswordActivity.class);
				startActivity(intent);

				break;
			case R.id.btn_register:

				hideWindowSoft(userName);
				Intent registerIntent = new Intent(this, RegisterActivity.class);
				startActivity(registerIntent);
				break;
		}
	}

	/**
	 * True from onResume until onStop, and readable without an instance.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;

	}

	@Override
	protected void onStop() {
		super.onStop();
		isForeground = false;
	}

	/**
	 * Builds a list popup whose width is the screen width minus 30 dp, converted by dp2px. For
	 * example, if dp2px returns 90 on a 1080 px screen, the width is 990. The height wraps the
	 * content, and a transparent background is set along with outside touch.
	 */
	private void initPopup() {
		myAdapter = new MyListAdapter(LoginActivity.this, R.layout.item_user);
		mListView = new ListView(this);
		mListView.setAdapter(myAdapter);

		int height;

		int screenWidth = DeviceUtils.getDeviceWidth(mContext);

		int decWidth = DensityUtils.dp2px(mContext, 30);
		int width = screenWidth - decWidth;
		height = WindowManager.LayoutParams.WRAP_CONTENT;

		mPopup = new PopupWindow(mListView, width, height, true);
		mPopup.setFocusable(true); // 可点击获取焦点
		mListView.setOnItemClickListener(this);
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(this);

		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPopup.setFocusable(true); // 可点击获取焦点
		// Copies the chosen phone into the username field and shows its portrait, or the default
		// avatar when none is stored. The popup is then dismissed and the arrow reset.
		userName.setText(userList.get(position).getPhoneId());
		userName.setSelection(userName.length());
		iconLayout.setVisibility(View.INVISIBLE);
		iv_cir_head.setVisibility(View.VISIBLE);
		currentHeadPortrait = userList.get(position).getHeadPortrait();

		if (!TextUtils.isEmpty(currentHeadPortrait)) {
			Glide.with(mContext).load(currentHeadPortrait)
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade().into(iv_cir_head);
		} else {
			iv_cir_head.setImageResource(R.drawable.icon_defaultavatar_circle);
		}

		if (belowOrUp == 0) { // 隐藏popup弹窗
			belowOrUp = 1;
			ivBelow.setImageResource(R.drawable.btn_pulldown);

			if (mPopup != null) {
				ivBelow.setImageResource(R.drawable.btn_pulldown);
				belowOrUp = 1;
				mPopup.dismiss();
			}
		}

	}

	@Override
	public void onDismiss() {
		if (mPopup != null) {
			ivBelow.setImageResource(R.drawable.btn_pulldown);
			belowOrUp = 1;
			mPopup.dismiss();
		}
	}

	private void hideWindowSoft(View etPass) {
		// Asks the system to show the keyboard for the view, then hides it using the view's window
		// token.
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etPass,
				InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);// 强制隐藏键盘
	}

	/**
	 * 将登录用户的手机号和头像缓存到文件
	 *
	 * @param mBean 通过Response返回的用户对象
	 */
	private void initFileStore(UserBean mBean) {
		// Runs on the AsyncTask worker thread. The account's JSON is written to the "user" file
		// only when its phone is not already in userList, or when the list is empty. For example,
		// with A cached and B logging in, the file receives B; logging in again as A writes
		// nothing. userList itself is not changed here.
		final String phoneId = mBean.getCellular();
		final String headPortrait = mBean.getHeadPortrait();
		User mUser = new User();
		mUser.setPhoneId(phoneId);
		mUser.setHeadPortrait(headPortrait);
		boolean containFlag = false;
		if (userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				if (mUser.getPhoneId().equals(userList.get(i).getPhoneId())) {
					containFlag = true;
				}
			}
			if (!containFlag) {
				try {
					File externalCacheDir = getExternalCacheDir();
					File mFile = new File(externalCacheDir, Cache_File_Name);
					JSONObject jsonobject = listToJSONObject(mUser);
					FileUtil.saveTextInCacheFile(mFile,
							jsonobject.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				File externalCacheDir = getExternalCacheDir();
				File mFile = new File(externalCacheDir, Cache_File_Name);
				JSONObject jsonobject = listToJSONObject(mUser);
				FileUtil.saveTextInCacheFile(mFile, jsonobject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// User对象转JSONObject
	private JSONObject listToJSONObject(User user) {
		// Produces the object stored in the "user" file, with keys phoneId, headPortrait, code "1"
		// and err "". It returns null if any put throws.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("phoneId", user.getPhoneId());
			json.put("headPortrait", user.getHeadPortrait());
			json.put("code", "1");
			json.put("err", "");
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

	/**
	 * 提交前的输入检查
	 *
	 * @return
	 */
	private boolean check() {
		// Only the first failing rule is shown as a toast. For example, "1380013800" is 10
		// characters and fails the phone rule before the password is examined. A valid phone then
		// needs a password of at least 6 characters.
		boolean isCheck = true;
		String username = userName.getText().toString();
		if (TextUtils.isEmpty(username) || username.length() < 11
				|| !PhoneUtils.checkPhone(username)) {// 合法的11位手机号码
			AppManager.toast_Short(mContext, R.string.login_check_phone);
			isCheck = false;
		} else if (TextUtils.isEmpty(passWord.getText().toString())
				|| passWord.getText().toString().length() < 6) {
			AppManager.toast_Short(mContext,
					R.string.login_check_password);
			isCheck = false;
		}
		return isCheck;
	}

	/**
	 * 保存登录返回数据
	 *
	 * @param mBean
	 */
	private void saveUserData(UserBean mBean) {
		// Pushes every login field to userManager, turning boxed values into strings with
		// toString.
		userManager.saveDataForLogin(mBean.getUid().toString(),
				mBean.getCellular(), mBean.getSex().toString(),
				mBean.getName(), mBean.getBirthday(),
				mBean.getHeadPortrait(), mBean.getPushStatus().toString(),
				mBean.getDndStatus().toString(),
				mBean.getSecretStatus().toString(),
				mBean.getDndStartTime(),
				mBean.getDndEndTime(), mBean.getSessionid(),
				mBean.getIsTeacher(), mBean.getHasJoinClass(),
				mBean.getLoginTime(), mBean.getEmail(),
				mBean.getGuideUrl(), mBean.getChatOn()+"",
				mBean.getRongboOn(),
				mBean.getAccountid(),
				mBean.getAccountTitle(), mBean.getBlance(),
				mBean.getHasAccountPassword()); // 保存用户数据

		ArrayList<ChildBean.Child> mKids = mBean.getKids();
		// The kids list is always handed to userManager, but the child table is replaced only for
		// a non-empty list; an empty or null list leaves the existing rows in place.
		userManager.setKids(mKids);
		if (mKids != null && mKids.size() > 0) { // 保存小孩信息
			mChildDbDao = DbManager.getInstance(mContext,
					userManager.getUserID()).getChildDao();
			// Clearing first means children from an earlier login do not remain next to the new
			// list.
			mChildDbDao.deleteAll();
			mChildDbDao.insertOrReplaceInTx(mKids);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns RESULT_OK also closes the login screen.
		if (resultCode == RESULT_OK) {
			finish(); // 返回成功时关闭登录页
		}
	}

	/**
	 * Moves the file write in initFileStore off the UI thread. Its String result is always null
	 * and is not used.
	 */
	class AnsyLogin extends AsyncTask<UserBean, Integer, String> {

		@Override
		protected String doInBackground(UserBean... params) {

			initFileStore(params[0]);

			return null;
		}

		public AnsyLogin() {
			super();
		}

	}

	/**
	 * Shows userList directly: the count is its size and each row reads the entry at its position.
	 * getItem returns the position itself rather than a User.
	 */
	class MyListAdapter extends ArrayAdapter<Object> {
		// 上下文对象
		private Context mContext;
		// 描述ListView每个子项布局的资源id
		int mTextViewResourceID = 0;

		private int imgSideLength;

		public MyListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mTextViewResourceID = textViewResourceId;
			mContext = context;
			imgSideLength = DensityUtils.dp2px(mContext, 45);
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false tells the ListView that some rows may not be enabled.
			return false;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 返回根据资源文件inflate成的view对象，此对象将作为ListView的子项布局
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when no recycled view is supplied; otherwise it reuses the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mTextViewResourceID,
						null);
				vh = new ViewHolder();
				vh.image = (ImageView) convertView.findViewById(R.id.iv_pic);
				vh.title = (TextView) convertView.findViewById(R.id.phoneAccout);
				vh.delete = (ImageView) convertView.findViewById(R.id.btn_delete);
				// 将ViewHolder对象放到convertView中
				convertView.setTag(vh);
			} else {
				// 从convertView中取出ViewHolder对象
				vh = (ViewHolder) convertView.getTag();
			}

			{
				vh.title.setText(userList.get(position).getPhoneId());
				String headPortrait = userList.get(position).getHeadPortrait();
				if (!TextUtils.isEmpty(headPortrait)) {
					Glide
							.with(mContext)
							.load(userList.get(position).getHeadPortrait())
							.placeholder(R.drawable.icon_defaultavatar_circle)
							.error(R.drawable.icon_defaultavatar_circle)
							.bitmapTransform(
									new CropCircleTransformation(mContext))
							.crossFade().into(vh.image);
				} else {
					vh.image.setImageResource(R.drawable.icon_defaultavatar_circle);
				}

				// A new listener is attached on every bind, so it captures this row's position.
				// Deleting changes only the in-memory list; the "user" file is left as it is.
				vh.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (userList.size() > 0) {
							userList.remove(position);
						}
						mPopup.dismiss();
						myAdapter.notifyDataSetChanged();

						// Once the last entry is gone, the arrow is hidden and reset to pull-down,
						// so the popup cannot be reopened.
						if (userList.size() <= 0) {
							ivBelow.setVisibility(View.GONE);
							belowOrUp = 1;
						}
					}
				});

			}

			return convertView;
		}

		// 用来缓存子项View以加载流畅性
		class ViewHolder {
			ImageView image;
			TextView title;
			ImageView delete;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing is dismissed through onDismiss and the reference is dropped, so no
		// popup window stays attached to the destroyed activity.
		if (mPopup != null && mPopup.isShowing()) {
			onDismiss();
			mPopup = null;
		}
	}
}
