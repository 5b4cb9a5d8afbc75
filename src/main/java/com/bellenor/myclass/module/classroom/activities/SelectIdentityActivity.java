/*
 * Shows teacher and parent rows and marks the one given by the "identity" extra. Tapping the
 * marked row closes the screen. Tapping the other row switches the marks and returns that
 * identity's constant in the "Identity" result extra.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Description:<br/>
 * 选择身份
 */
public class SelectIdentityActivity extends BaseActivity {
	/**
	 * These values are the ones read from the "identity" extra and written to the "Identity"
	 * result.
	 */
	public static final int IDENTITY_OF_TEACHER = 0;
	public static final int IDENTITY_OF_PARENT = 1;
	@InjectView(R.id.iv_teacher)
	ImageView ivTeacher;
	@InjectView(R.id.iv_parent)
	ImageView ivParent;
	@InjectView(R.id.ll_teacher)
	LinearLayout llTeacher;
	@InjectView(R.id.ll_parent)
	LinearLayout llParent;
	/**
	 * Filled by RoboGuice from the "identity" intent extra before initData reads it.
	 */
	@InjectExtra("identity")
	int identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_identity);

		setHeadTitle(R.string.identity_select);

		onBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initData();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void initData() {
		// Values other than the two constants leave both marks as the layout sets them.
		switch (identity) {
		case IDENTITY_OF_TEACHER:
			ivTeacher.setVisibility(View.VISIBLE);
			ivParent.setVisibility(View.INVISIBLE);
			break;
		case IDENTITY_OF_PARENT:
			ivTeacher.setVisibility(View.INVISIBLE);
			ivParent.setVisibility(View.VISIBLE);
			break;
		}

	}

	private void initListener() {

		llTeacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 身份列表是否需要传回
				if (identity == IDENTITY_OF_TEACHER) {
					// Choosing the identity that is already selected closes without a result.
					finish();
				} else {
					ivParent.setVisibility(View.INVISIBLE);
					ivTeacher.setVisibility(View.VISIBLE);
					// The field is updated before it goes into the intent, so the result carries
					// the new choice.
					identity = IDENTITY_OF_TEACHER;
					Intent it = new Intent();
					it.putExtra("Identity", identity);
					setResult(RESULT_OK, it);
					saveCheckedMode(identity);
					finish();
				}
			}
		});

		llParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (identity == IDENTITY_OF_PARENT) {
					finish();
				} else {
					ivTeacher.setVisibility(View.INVISIBLE);
					ivParent.setVisibility(View.VISIBLE);
					// Mirrors the teacher branch with the roles swapped.
					identity = IDENTITY_OF_PARENT;
					Intent it = new Intent();
					it.putExtra("Identity", identity);
					setResult(RESULT_OK, it);
					saveCheckedMode(identity);
					finish();
				}
			}
		});
	}

	// TODO保存身份
	public void saveCheckedMode(int Mode) {
	}

}
