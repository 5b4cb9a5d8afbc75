/*
 * Lets the user edit an invitation template text for the class given by the "classid" extra. The
 * field is prefilled from the "template" extra and a counter shows its length, turning red past
 * the limit. OK sends the text to the server under a key chosen from the type, and on response
 * code "1" returns the type and new text to the caller with RESULT_OK and closes.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.db.ClassDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 邀请老师和邀请家长(修改模板)
 */
public class EditTemplateActivity extends BaseActivity {

	@InjectView(R.id.et_edit_template)
	EditText etTemplate;
	@InjectView(R.id.btn_cancel)
	Button btnCancel;
	@InjectView(R.id.btn_ok)
	Button btnOK;
	@InjectView(R.id.tv_input_limit)
	TextView tvInputLimit;
	@InjectExtra("classid")
	Long classid;

	private ProgressDialog mProgressDialog;
	private ClassDao mClassDao;

	/**
	 * The limit only colours the counter and does not block typing or sending: 210 characters keep
	 * the normal colour, 211 turn it red.
	 */
	private static final int max_input_text_length = 210; // 超过此字数时以红色显示字数

	private int type;
	private String template;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_template);
		initDialogWidth();
		initViews();
		initData();
		initListener();
	}

	/**
	 * 设置窗口宽度
	 */
	private void initDialogWidth() {
		Window window = getWindow();
		// 获取窗口布局属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// 获得窗口大小
		Display d = window.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9f);// 窗口的宽度
		// 设置布局属性
		window.setAttributes(lp);
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 0);//0: 邀请老师，1: 邀请家长
		template = getIntent().getStringExtra("template");
		mClassDao = DbManager.getInstance().getClassDao();

		etTemplate.setText(template);
		if (!TextUtils.isEmpty(template)) {
			etTemplate.setSelection(template.length());
		}
		// The counter is computed here because the text watcher is attached later in onCreate and
		// never sees this setText; a missing template leaves an empty field and a count of 0.
		int length = etTemplate.length();
		if (length > max_input_text_length) {
			tvInputLimit.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvInputLimit.setTextColor(getResources().getColor(R.color.login_text_color));

		}
		tvInputLimit.setText("" + length);
	}

	private void initViews() {
	}

	private void initListener() {
		// 输入框监听
		etTemplate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//判断是否编辑模板为空，控制设置按钮可操作性
				boolean isEmpty = isViewEmpty(etTemplate);
				if (isEmpty) {
					btnOK.setEnabled(false);
				} else {
					btnOK.setEnabled(true);
				}
				{
					//根据文本字数判断当前是否已经超过限制字数
					int length = etTemplate.length();
					// The whole current text is counted on each change, so a paste counts at once,
					// e.g. 200 characters plus a 20-character paste shows 220 in red.
					if (length > max_input_text_length) {
						tvInputLimit.setTextColor(getResources().getColor(R.color.red));
					} else {
						tvInputLimit.setTextColor(getResources()
								.getColor(R.color.login_text_color));

					}
					tvInputLimit.setText("" + length);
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

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用修改模板接口
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = MCProgressDialog.show(mContext, "",
						getString(R.string.modifying));
				// Any type other than 1, including the default 0 from a missing extra, sends the
				// text under "inviteTeacher".
				String inviteKey = "inviteTeacher";
				if (type == 0) {
					inviteKey = "inviteTeacher";
				} else if (type == 1) {
					inviteKey = "inviteParent";
				}
				// The text is sent untrimmed, so leading and trailing spaces reach the server and
				// the caller exactly as typed.
				final String inviteValue = etTemplate.getText().toString();
				mApi.execRequest(39,
						mProgressDialog,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject resp) {
								BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
								if ("1".equals(mBean.getRespCode())) {
									Intent it = new Intent();
									// Both the type and the sent text are returned, so the caller
									// gets the same value the server answered with code "1".
									it.putExtra("type", type);
									it.putExtra("template", inviteValue);
									setResult(RESULT_OK, it);
									finish();
								}
								AppManager.toast_Short(mContext, mBean.getError());
							}
						},
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								AppManager.toast_Short(mContext, error.getMessage());
							}
						},
						userManager.getSessionid(),
						classid,
						inviteKey,
						inviteValue);
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Closing the screen also closes any dialog still showing, whether finish comes from
		// Cancel or a successful response.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		System.gc();
	}
}
