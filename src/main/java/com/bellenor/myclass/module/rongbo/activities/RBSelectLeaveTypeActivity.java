/*
 * Lets the user pick one of two leave options and hands the choice back to the calling screen. The
 * incoming "Type" extra decides which row's indicator icon starts visible. Tapping either row
 * stores "1" or "2" under the same "Type" key in a result intent, sets RESULT_OK and finishes.
 * onCreate wires views, data and listeners in that order, all after setContentView.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBSelectLeaveTypeActivity extends BaseActivity {

	@InjectView(R.id.title_right)
	Button btnRight;

	@InjectView(R.id.title_text)
	TextView tvTitle;

	@InjectView(R.id.ll_casual)
	LinearLayout llCasual;

	@InjectView(R.id.ll_sick)
	LinearLayout llSick;

	@InjectView(R.id.iv_sick)
	ImageView ivSick;

	@InjectView(R.id.iv_casual)
	ImageView ivCasual;

	/**
	 * Holds "1" for the ll_casual row or "2" for the ll_sick row.
	 */
	@InjectExtra("Type")
	private String type;

	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_leave_type);
		onBack();
		initViews();
		initData();
		initListener();

	}

	private void initData() {
		// Any other value leaves both indicator icons at their layout default.
		if (type.equals("1")) {
			ivCasual.setVisibility(View.VISIBLE);
		} else if (type.equals("2")) {
			ivSick.setVisibility(View.VISIBLE);
		}
		btnRight.setEnabled(false);
	}

	private void initViews() {
		tvTitle.setText("请假类型");
	}

	private void initListener() {
		llCasual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result uses the same "Type" key as the incoming extra, so the caller reads
				// it back the way it sent it.
				type = "1";
				ivCasual.setVisibility(View.VISIBLE);
				ivSick.setVisibility(View.GONE);
				Intent it = new Intent();
				it.putExtra("Type", type);
				setResult(RESULT_OK, it);
				finish();
			}
		});

		llSick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "2";
				ivCasual.setVisibility(View.GONE);
				ivSick.setVisibility(View.VISIBLE);
				Intent it = new Intent();
				it.putExtra("Type", type);
				setResult(RESULT_OK, it);
				finish();
			}
		});

	}

}
