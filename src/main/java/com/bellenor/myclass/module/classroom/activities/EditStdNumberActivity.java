/*
 * Dialog-styled screen for changing a child's student number. It takes a serialized child from the
 * "Child" extra, prefills the field with its current number, and enables OK only while the trimmed
 * input is non-empty. OK sends the new value with the session id and the child's student id; on
 * response code "1" it stores the value on the child, returns the child to the caller with
 * RESULT_OK and closes.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 修改学号界面
 */
public class EditStdNumberActivity extends BaseActivity {

	@InjectView(R.id.et_edit_std_number)
	EditText etStdNumber;
	@InjectView(R.id.btn_cancel)
	Button btnCancel;
	@InjectView(R.id.btn_ok)
	Button btnOK;

	/**
	 * Null when the "Child" extra is missing, in which case OK does nothing.
	 */
	private ChildBean.Child mChild;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_std_number);
		initDialogWidth();
		initViews();
		// initData runs before initListener, so the prefilled number never passes through the text
		// watcher and OK stays disabled from initViews until the user edits the field.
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
		// The window is 90% of the display width, e.g. a 1080-pixel display gives 972.
		lp.width = (int) (d.getWidth() * 0.9f);// 窗口的宽度
		// 设置布局属性
		window.setAttributes(lp);
	}

	private void initData() {
		mChild = (ChildBean.Child) getIntent().getSerializableExtra("Child");
		if (mChild != null) {
			String idNumber = mChild.getIdnumber();
			if (!TextUtils.isEmpty(idNumber)) {
				etStdNumber.setText(idNumber);
				etStdNumber.setSelection(idNumber.length());
			}
		}
	}

	private void initViews() {
		btnOK.setEnabled(false);
	}

	private void initListener() {
		etStdNumber.addTextChangedListener(new TextWatcher() {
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
				// Whitespace-only input is refused too: "  " has length 2 but trims to empty, so
				// OK stays disabled.
				if (s.length() > 0) {
					String name = s.toString().trim();
					if (TextUtils.isEmpty(name)) {
						btnOK.setEnabled(false);
					} else {
						btnOK.setEnabled(true);
					}
				} else {
					btnOK.setEnabled(false);
				}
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
				if (mChild != null) {
					// 调用更改学号接口
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Any dialog left from an earlier tap is dismissed above before this reference
					// replaces it, so only one dialog is tracked.
					mProgressDialog = MCProgressDialog.show(mContext, "",
							R.string.modifying);

					// Trimmed to match the check that enabled OK, and final so the callback can
					// write it onto the child.
					final String value = etStdNumber.getText().toString()
							.trim();
					mApi.execRequest(52,
							mProgressDialog,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject resp) {
									BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
									if ("1".equals(mBean.getRespCode())) {
										Intent it = new Intent();
										mChild.setIdnumber(value);
										it.putExtra("Child", mChild);
										setResult(RESULT_OK, it);
										finish();
									}
									// The toast runs for success and non-success codes alike,
									// showing whatever getError returns.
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
							Long.valueOf(mChild.getStudentId()),
							"idnumber",
							value);
				}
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
