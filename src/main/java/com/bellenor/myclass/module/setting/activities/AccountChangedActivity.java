/*
 * Shown when the user's account has changed. On creation it drops the chat client's token, then
 * disconnects and logs out of RongIMClient. The back key is blocked, so the relogin button is the
 * only way out. That button clears the locally stored account data, opens the login screen,
 * finishes this activity and calls the application's exit routine, in that order.
 */
package com.bellenor.myclass.module.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.yxt.R;

import io.rong.imlib.RongIMClient;

import roboguice.inject.InjectView;

/**
 * Description: - 用户帐号发生变更，强制其退出当前帐号
 *
 */
public class AccountChangedActivity extends BaseActivity {
	
	@InjectView(R.id.btn_relogin) Button btnRelogin;
	
	private RC mRc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_changed);
		
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		initData();
		initListener();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on this screen until they relogin.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initData() {
		// 切换帐号，退出当前帐号登录的融云
		mRc = RC.getInstance(mContext);
		RongIMClient rmClient = mRc.getRClient();
		mRc.clearToken();
		if (rmClient != null) {
			// Any exception from disconnect or logout is ignored, so the screen still opens.
			try {
				rmClient.disconnect();
				rmClient.logout();
			} catch (Exception e) {
				
			}
		}
	}
	
	private void initListener() {
		btnRelogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 清除当前帐号在本地缓存的数据
				clearAccountData();
				// 重新进入登录界面
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
				AccountChangedActivity.this.finish();
				mApplication.exitApplication();
			}
		});
	}
	
	private void clearAccountData() {
		userManager.clearDataForLogout();
	}
}
