/*
 * Collects feedback text, enabling submit only while the field is non-empty and showing a live
 * character count that turns red past 140. Submit trims the text and rejects it with a toast if it
 * is still over 140. Otherwise it shows a progress dialog and sends request 29 with the session id
 * and text through mApi. A response code of "1" closes the screen; in both cases the server's
 * error text is toasted.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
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

import roboguice.inject.InjectView;

/**
 * 设置-》用户反馈
 */
public class FeedBackActivity extends BaseActivity {

	@InjectView(R.id.title_text)
	TextView tvTitle; // 顶部导航栏title
	@InjectView(R.id.title_right)
	Button btnRight;

	@InjectView(R.id.et_feedback)
	EditText etFeedback;
	@InjectView(R.id.tv_input_limit)
	TextView tvInputLimit;

	/**
	 * Used for both the counter colour and the submit check; typing past it is still allowed.
	 */
	private static final int max_input_text_length = 140;

	private ProgressDialog mProgressDialog = null; // 提交反馈请求进度条显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		onBack();
		initViews();
		initListener();
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.setting_feedback));
		btnRight.setText(getString(R.string.setting_commit));
		btnRight.setVisibility(View.VISIBLE);

		// Disabled until the text watcher first sees content.
		btnRight.setEnabled(false);
	}

	private void initListener() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFeedback();
			}
		});

		etFeedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Submit is switched on or off on every edit according to isViewEmpty.
				boolean isEmpty = isViewEmpty(etFeedback);
				// 开关
				if (isEmpty) {
					btnRight.setEnabled(false);
				} else {
					btnRight.setEnabled(true);
				}

				// The counter shows the untrimmed length while submit checks the trimmed one, so
				// 140 characters plus a trailing space show red yet are accepted.
				int length = etFeedback.length();
				if (length > max_input_text_length) {
					tvInputLimit.setTextColor(getResources().getColor(R.color.red));
				} else {
					tvInputLimit.setTextColor(getResources().getColor(R.color.login_text_color));
				}
				tvInputLimit.setText(length + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 提交反馈信息到服务器
	private void addFeedback() {
		String feedBack = etFeedback.getText().toString().trim();

		if (feedBack.length() > max_input_text_length) {
			AppManager.toast_Short(mContext, R.string.over_flow_error_msg);
		} else {
			// Any earlier dialog is dismissed so repeated taps do not stack dialogs.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "",
					getString(R.string.submitting));
			mApi.execRequest(29, mProgressDialog, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
					// Only "1" counts as success; getError supplies the toast text in both
					// branches.
					if ("1".equals(mBean.getRespCode())) {
						finish();
						AppManager.toast_Short(mContext, mBean.getError());
					} else {
						AppManager.toast_Short(mContext, mBean.getError());
					}
				}
			}, userManager.getSessionid(), feedBack);
		}
	}

}
