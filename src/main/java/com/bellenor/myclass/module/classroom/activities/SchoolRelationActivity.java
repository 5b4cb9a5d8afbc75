/*
 * Shows the name, number and region of a school passed in by intent, with a "not related" status.
 * The apply button opens ApplyConnectRelationSchoolActivity with the school, class ID and class
 * info, then closes this screen. initViews must run before initListener, because the button's
 * enabled state depends on the region text it sets.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SchoolRelationActivity extends BaseActivity {
	
	@InjectExtra("ClassInfo")
	ClassDetailBean.ClassInfo mInfo;
	
	@InjectExtra("School")
	School school;
	
	@InjectExtra("ClassId")
	long classId;
	
	@InjectView(R.id.title_text)
	TextView tvTitle;
	
	@InjectView(R.id.tv_name)
	TextView tvName;
	
	@InjectView(R.id.tv_sch_no)
	TextView tvSchNo;
	
	@InjectView(R.id.tv_school)
	TextView tvSchool;
	
	@InjectView(R.id.tv_school_authentication)
	TextView tvSchoolAuthentication;
	
	@InjectView(R.id.btn_apply)
	Button btnSubmit;
	
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_relation);
		
		onBack();
		initViews();
		initListener();
	}
	
	private void initViews() {
		tvTitle.setText("关联学校");
		
		tvName.setText(school.getName());
		tvSchNo.setText("编号 : " + school.getSchoolid());
		// Region is province, city and district joined by spaces. A null part shows as "null".
		tvSchool.setText(school.getProvince() + " " + school.getCity() + " " +school.getDistrict());
		tvSchoolAuthentication.setText("未关联");
		// Disabled here. initListener then decides the final state.
		btnSubmit.setEnabled(false);
		
	}
	
	private void initListener() {
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent it = new Intent(mContext, ApplyConnectRelationSchoolActivity.class);
				it.putExtra("School", school);
				it.putExtra("ClassId", classId);
				it.putExtra("ClassInfo", mInfo);
				startActivity(it);
				// Finishing means back from the apply screen skips this one.
				finish();

			}
		});
		
		// The region text always holds at least its two spaces, so this branch enables the button.
		if (!TextUtils.isEmpty(tvSchool.getText())) {
			btnSubmit.setEnabled(true);
		}
		else {
			btnSubmit.setEnabled(false);
		}
	}
	
}
