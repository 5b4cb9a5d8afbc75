/*
 * Shows three rows for a class review mode (no review, needs review, reject) and marks the chosen
 * one by showing its check image. The starting mode comes from the "Type" extra, and initData
 * shows its mark. Tapping the row already selected just closes the screen. Tapping another row
 * updates the marks and the field, returns RESULT_OK with the new mode under the extra key "TYPE",
 * and closes.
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
 * 添加审核模式
 *
 */
public class AddCheckedActivity extends BaseActivity{
	// 免审核
	public static final int TYPE_OF_NO_REVIEW 		= 0;
	// 需审核
	public static final int TYPE_OF_NEED_REVIEW 	= 1;
	// 拒绝
	public static final int TYPE_OF_REJECT_REVIEW 	= 2;

	@InjectView(R.id.ll_need_review)
	LinearLayout llNeedReview;
	@InjectView(R.id.ll_no_review)
	LinearLayout llNoReview;
	@InjectView(R.id.ll_reject_review)
	LinearLayout llRejectReview;

	@InjectView(R.id.iv_need_review)
	ImageView ivNeedReview;
	@InjectView(R.id.iv_no_review)
	ImageView ivNoReview;
	@InjectView(R.id.iv_reject_review)
	ImageView ivRejectReview;

	/**
	 * Holds the selected mode, 0 to 2. A value outside that range leaves every check image as the
	 * layout sets it, and any row tap then counts as a change.
	 */
	@InjectExtra("Type")
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_checked);

		setHeadTitle(R.string.add_class_checked);

		// The header back button closes without calling setResult, so the caller receives
		// RESULT_CANCELED and no mode.
		onBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		initData();
		initListener();
	}
	
	
	/**
	 * 物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and closes without a result; other keys go to
		// the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void initData() {
		switch (type) {
		case TYPE_OF_NO_REVIEW:
			ivNoReview.setVisibility(View.VISIBLE);
			ivNeedReview.setVisibility(View.INVISIBLE);
			ivRejectReview.setVisibility(View.INVISIBLE);
			break;
		case TYPE_OF_NEED_REVIEW:
			ivNoReview.setVisibility(View.INVISIBLE);
			ivNeedReview.setVisibility(View.VISIBLE);
			ivRejectReview.setVisibility(View.INVISIBLE);
			break;
		case TYPE_OF_REJECT_REVIEW:
			ivNoReview.setVisibility(View.INVISIBLE);
			ivNeedReview.setVisibility(View.INVISIBLE);
			ivRejectReview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	private void initListener() {
		llNoReview.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-selecting the current mode closes without setting a result, so the caller
				// sees no change.
				if (type == TYPE_OF_NO_REVIEW) {
					finish();
				} else {
					ivNeedReview.setVisibility(View.INVISIBLE);
					ivRejectReview.setVisibility(View.INVISIBLE);
					ivNoReview.setVisibility(View.VISIBLE);
					type = TYPE_OF_NO_REVIEW;
					Intent it = new Intent();
					// The caller reads the new mode from "TYPE"; for example, tapping this row
					// when type is 1 returns 0.
					it.putExtra("TYPE", type);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
		llNeedReview.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (type == TYPE_OF_NEED_REVIEW) {
					finish();
				} else {
					// The field is updated before the result is built because the Intent reads it,
					// so tapping here from 0 returns 1.
					type = TYPE_OF_NEED_REVIEW;
					ivNoReview.setVisibility(View.INVISIBLE);
					ivNeedReview.setVisibility(View.VISIBLE);
					ivRejectReview.setVisibility(View.INVISIBLE);
					Intent it = new Intent();
					it.putExtra("TYPE", type);
					setResult(RESULT_OK,it);
					finish();

				}
			}
		});
		llRejectReview.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (type == TYPE_OF_REJECT_REVIEW) {
					finish();
				} else {
					// Same pattern as the other rows: the reject mode, 2, is stored and returned
					// with RESULT_OK before finishing.
					type = TYPE_OF_REJECT_REVIEW;
					ivRejectReview.setVisibility(View.VISIBLE);
					ivNeedReview.setVisibility(View.INVISIBLE);
					ivNoReview.setVisibility(View.INVISIBLE);
					Intent it = new Intent();
					it.putExtra("TYPE", type);
					setResult(RESULT_OK,it);
					finish();
				}

			}
			
		});
	}
	
	/**
	 * 保存审核模式
	 */
	public void saveCheckedMode(int Mode) {
	}
}
