/*
 * Shows the share layout and closes on any touch that reaches the activity, sliding out downward.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * Description:<br/>
 * 分享页，触摸任意处时以向下动画退出
 */
public class ShareBelowToUpActivity extends BaseActivity {
	@InjectView(R.id.ll_school_share)
	RelativeLayout llSchoolShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_below_to_up);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent only receives touches that no child view has consumed.
		finish();
		// Must follow finish() to replace the default close animation; 0 means no enter animation
		// for the screen underneath.
		overridePendingTransition(0, R.anim.anim_exit_down);
		return true;
	}

}
