/*
 * Shows a class's school link and lets the user act on it according to the ConnectId extra.
 * onCreate reads the extras in initData and fetches the school's details with request 77 when Type
 * is not 0. initViews then sets the status text and the entry button, and initListener wires the
 * button: status 0 withdraws the request with request 76, while statuses 2 and 3 open
 * SeekSchoolActivity. Leaving by the title back control, by the hardware back key or after a
 * successful cancel starts ClassProfileActivity with the class info and finishes this screen.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SchoolEntryActivity extends BaseActivity {

	@InjectView(R.id.title_text)
	TextView tvTitle;

	@InjectView(R.id.tv_name)
	TextView tvName;

	@InjectView(R.id.tv_sch_no)
	TextView tvSchoolNumber;

	@InjectView(R.id.tv_school)
	TextView tvSchool;

	@InjectView(R.id.tv_school_authentication)
	TextView tvSchoolAuthentication;

	@InjectView(R.id.btn_entry)
	Button btnEntry;

	@InjectView(R.id.title_right_image)
	ImageButton btnRight;

	@InjectExtra("ClassInfo")
	ClassDetailBean.ClassInfo mInfo;

	@InjectExtra("SchoolId")
	String schoolId;

	@InjectExtra("ClassId")
	long classId;

	/**
	 * Status text and status code from the Connect and ConnectId extras. connectId picks the
	 * button's text, look and action.
	 */
	private String connect;
	private String connectId;
	private School school = new School();
	private ProgressDialog mProgressDialog = null;
	/**
	 * Taken from the Type extra, or -1 when it is absent. A value of 0 hides the entry button and
	 * skips loading school details.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_entry);

		// The title back control returns to ClassProfileActivity with the class info unchanged,
		// the same as the hardware back key in onKeyDown.
		onBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,ClassProfileActivity.class);
				it.putExtra("ClassInfo", mInfo);
				startActivity(it);
				finish();
			}
		});

		initData();
		// initData must run first, because it is what sets type.
		if (type != 0) {
			getSchool();
		}
		initViews();
		initListener();
	}

	private void initData() {
		connect = getIntent().getStringExtra("Connect");
		connectId = getIntent().getStringExtra("ConnectId");
		type = getIntent().getIntExtra("Type", -1);
		setHeadTitle(mInfo.getSchoolTitle());
		tvName.setText(mInfo.getSchoolTitle());
		tvSchoolNumber.setText(mInfo.getConnectSchoolID());
	}

	private void initViews() {
		tvTitle.setText(mInfo.getSchoolTitle());
		// Status 0 offers to cancel, and 1 shows the status with no button. Statuses 2 and 3 offer
		// to apply again, and any other code shows a waiting note with no button.
		if (connectId.equals("0")) {
			tvSchoolAuthentication.setText(connect);

			btnEntry.setVisibility(View.VISIBLE);
			btnEntry.setBackgroundResource(R.drawable.selector_btn_entry_reject);
			btnEntry.setText("取消申请");

		} else if (connectId.equals("1")) {
			tvSchoolAuthentication.setText(connect);
			btnEntry.setText(connect);
			btnEntry.setVisibility(View.GONE);
		} else if (connectId.equals("2")) {
			tvSchoolAuthentication.setText(connect);
			btnEntry.setText("重新申请");
			btnEntry.setVisibility(View.VISIBLE);
			btnEntry.setBackgroundResource(R.drawable.selector_btn_login);

		} else if (connectId.equals("3")) {
			tvSchoolAuthentication.setText(connect);
			btnEntry.setText("重新申请");
			btnEntry.setBackgroundResource(R.drawable.selector_btn_login);
			btnEntry.setVisibility(View.VISIBLE);
		} else {
			tvSchoolAuthentication.setText(connect);
			tvSchool.setText("等待关联确定");
			btnEntry.setText(connect);
			btnEntry.setVisibility(View.GONE);

		}
		btnRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		btnRight.setImageResource(R.drawable.share);
		// Type 0 hides the button whatever the status.
		if(type == 0){
			btnEntry.setVisibility(View.GONE);
		}

	}

	private void initListener() {
		btnEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only statuses 0, 2 and 3 act. Statuses 2 and 3 both send the class to
				// SeekSchoolActivity and close this screen.
				if (connectId.equals("0")) {
					cancelConnectSchool();
				} else if (connectId.equals("2")) {
					Intent seekSchool = new Intent(mContext,
							SeekSchoolActivity.class);
					seekSchool.putExtra("ClassId", mInfo.getClassid());
					seekSchool.putExtra("ClassInfo", mInfo);
					startActivity(seekSchool);
					finish();
				} else if (connectId.equals("3")) {
					Intent seekSchool = new Intent(mContext,
							SeekSchoolActivity.class);
					seekSchool.putExtra("ClassId", mInfo.getClassid());
					seekSchool.putExtra("ClassInfo", mInfo);
					startActivity(seekSchool);
					finish();
				}

			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShareBelowToUpActivity.class);
				startActivity(it);
			}
		});
	}

	private void getSchool() {
		mProgressDialog = MCProgressDialog.show(mContext, "",
				getString(R.string.searching));
		mApi.execRequest(77,
				mProgressDialog, new Response.Listener<JSONObject>() {
					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(JSONObject response) {
						School schoolBean = ResponseParser3
								.parseJSONObjectToSchoolInfo(response);
						// The labels and title are replaced only when province, city and district
						// are all present. Otherwise the school title from the class info stays
						// shown, although school is still stored.
						if ("1".equals(schoolBean.getRespCode())) {
							school = schoolBean;
							if (!TextUtils.isEmpty(school.getProvince())
									&& !TextUtils.isEmpty(school.getCity())
									&& !TextUtils.isEmpty(school.getDistrict())) {
								tvName.setText(school.getName());
								tvSchool.setText(school.getProvince() + " "
										+ school.getCity() + " "
										+ school.getDistrict());
								setHeadTitle(school.getName());
							}
						} else {
							AppManager.toast_Short(mContext,
									schoolBean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid(), schoolId, classId);
	}

	private void cancelConnectSchool() {
		mProgressDialog = MCProgressDialog.show(mContext, "",
				getString(R.string.submitting));
		mApi.execRequest(76, mProgressDialog,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resp) {
						BaseModel mBean = ResponseParser
								.parseJSONObjectToBase(resp);
						// On success the class info gets status 3 and an empty school title before
						// it is handed back, so ClassProfileActivity receives these values instead
						// of the old ones.
						if ("1".equals(mBean.getRespCode())) {
							AppManager.toast_Short(mContext, "取消申请成功");
							Intent it = new Intent(mContext,ClassProfileActivity.class);
							mInfo.setConnectSchoolStatus("3");
							mInfo.setSchoolTitle("");
							it.putExtra("ClassInfo",
									mInfo);
							startActivity(it);
							finish();
						} else {
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}
				}, userManager.getSessionid(), schoolId, classId);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it opens ClassProfileActivity instead of only closing this
		// screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(mContext,ClassProfileActivity.class);
			it.putExtra("ClassInfo", mInfo);
			startActivity(it);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
