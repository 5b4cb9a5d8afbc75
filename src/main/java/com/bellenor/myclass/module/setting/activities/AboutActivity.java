package com.bellenor.myclass.module.setting.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.module.framework.activities.SoftGuidePageActivity;
import com.bellenor.myclass.module.message.activities.WebPageActivity;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.title_text) TextView tvTitle; 
	@InjectView(R.id.ll_checknew) LinearLayout llCheckNew; 
	@InjectView(R.id.ll_new_fun_info) LinearLayout llNewFunInfo; 
	@InjectView(R.id.ll_feedback) LinearLayout llFeedBack; 
	@InjectView(R.id.tv_version_code) TextView tvVersion;
	@InjectView(R.id.iv_new_version) ImageView ivNew;
	@InjectView(R.id.tv_copyright) TextView tvCopyright;
	@InjectView(R.id.tv_user_protocol) TextView tvUseProtocol;

	private String copyright = ""; // 版权信息
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		onBack();
		initViews();
		initData();
		initListener();
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void initData() {
		// Shown only if the package lookup throws; otherwise the installed versionName replaces
		// it.
		String versionname = "4.1.1";
		try {
			versionname = getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersion.setText(versionname);
		
		copyright = getString(R.string.copyright);
		SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy");    
		Date curDate = new Date(System.currentTimeMillis());
		String year = formatterYear.format(curDate);
		if (Integer.parseInt(year) < 2014) {
			year = "2014";
		}
		tvCopyright.setText(copyright + year);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 检测是否有新版本，如果有就显示小红点，没有就不显示
		if (mApplication.hasNewVersion()) {
			// The dot needs both the application's new-version flag and a userManager appid above
			// AppConfig.appid. If either fails it is set INVISIBLE, which keeps its layout space.
			if (userManager.getAppid() > AppConfig.appid) {
				ivNew.setVisibility(View.VISIBLE);
			} else {
				ivNew.setVisibility(View.INVISIBLE);
			}
		} else {
			ivNew.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.setting_about_us));
	}

	private void initListener() {
		 llCheckNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog left from an earlier tap is dismissed first, so repeated taps do not
				// stack dialogs; the new one is handed to checkNewVersion.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.pro_checknew));
				checkNewVersion(mProgressDialog);
			}
		});
		 
		 // These three views route to this activity's onClick, while llCheckNew keeps its own
		 // anonymous listener.
		 llNewFunInfo.setOnClickListener(this);
		 llFeedBack.setOnClickListener(this);
		 tvUseProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_new_fun_info: {
				Intent it = new Intent(mContext, SoftGuidePageActivity.class);
				startActivity(it);
				break;
			}
			case R.id.ll_feedback: {
				Intent it = new Intent(mContext, FeedBackActivity.class);
				startActivity(it);
				break;
			}
			case R.id.tv_user_protocol: {
				Intent intent = new Intent(mContext, WebPageActivity.class);
				// The two extra keys differ in capitalisation, so any change must keep them letter
				// for letter.
				intent.putExtra("WebPageUrl", "http://app.example/mobile/agreement");
				intent.putExtra("WebpageTitle", getString(R.string.setting_use_protocol));
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
}
