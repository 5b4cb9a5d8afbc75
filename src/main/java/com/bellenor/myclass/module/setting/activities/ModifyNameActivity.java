/*
 * Edits the user's display name. The field starts with the Name extra and the cursor at its end.
 * The Save button in the title bar is enabled only while the field has text. Saving sends the
 * trimmed text as request 35. When the server answers with code "1", the name is stored through
 * userManager and returned to the caller with RESULT_OK; otherwise the server's message is shown
 * and the screen stays open.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyNameActivity extends BaseActivity {

	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.title_right)
	Button btnRight;
	@InjectView(R.id.et_name)
	EditText etName;
	@InjectExtra("Name")
	String name;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		this.onBack();
		// initData runs before initListener, so filling in the name does not trigger the watcher.
		// Save stays disabled until the user's first edit.
		initViews();
		initData();
		initListener();
	}

	private void initData() {
		etName.setText(name);
		// Places the cursor after the last character: a five-character name gets selection 5.
		etName.setSelection(etName.getText().length());
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.setting_modify_name_title));
		btnRight.setText(getString(R.string.setting_save));
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setEnabled(false);
	}

	private void initListener() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyName();
			}
		});
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This is checked again on every change, so clearing the field turns Save off
				// again.
				boolean isEmpty = isViewEmpty(etName);
				if (isEmpty) {
					btnRight.setEnabled(false);
				} else {
					btnRight.setEnabled(true);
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

	private void modifyName() {
		// This local value hides the injected field; the same trimmed string is sent, saved and
		// returned.
		final String name = etName.getText().toString().trim();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "",
				getString(R.string.modifying));
		// Only a success listener is passed; the arguments are the session id, the field name
		// "name" and the new value.
		mApi.execRequest(35, mProgressDialog,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject resp) {
						BaseModel mBean = ResponseParser
								.parseJSONObjectToBase(resp);
						if ("1".equals(mBean.getRespCode())) {
							// The name is saved locally only after the server accepts it, so a
							// rejected request leaves the stored name unchanged.
							userManager.saveName(name);
							Intent it = new Intent();
							it.putExtra("Name", name);
							setResult(Activity.RESULT_OK, it);
							finish();
							AppManager.toast_Short(mContext, mBean.getError());
						} else {
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}

				}, userManager.getSessionid(), "name", name);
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
