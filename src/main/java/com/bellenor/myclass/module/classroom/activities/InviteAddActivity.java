/*
 * Shows two invitation texts, one for teachers and one for parents, both supplied by the caller.
 * Tapping a text opens EditTemplateActivity with type 0 or 1, and the returned template replaces
 * both the stored field and the shown text, so later SMS sends use the edited wording. The
 * remaining buttons send either text through the device's SMS app or open the caller's preview URL
 * in WebPageActivity.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.module.message.activities.WebPageActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 邀请加入班级：分别显示给老师和给家长的邀请内容，可以短信发送邀请，也可以预览对方收到的入班页面。
 */
public class InviteAddActivity extends BaseActivity {

	@InjectView(R.id.invite_teacher)
	TextView tvInviteTeacher;
	@InjectView(R.id.invite_parent)
	TextView tvInviteParent;
	@InjectView(R.id.btn_edit_teacher)
	Button btnInviteTeacher;
	@InjectView(R.id.btn_edit_parent)
	Button btnInviteParent;
	@InjectView(R.id.btn_preview_teacher)
	Button btnPreviewTeacher;
	@InjectView(R.id.btn_preview_parent)
	Button btnPreviewParent;

	private String inviteTeacher;
	private String inviteParent;
	private String teacherPreviewUrl;
	private String parentPreviewUrl;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_add);
		onBack();
		Intent it = getIntent();
		inviteTeacher = it.getStringExtra("inviteTeacher");
		inviteParent = it.getStringExtra("inviteParent");
		teacherPreviewUrl = it.getStringExtra("teacherPreviewUrl");
		parentPreviewUrl = it.getStringExtra("parentPreviewUrl");
		className = it.getStringExtra("className");
		// Falls back to the generic title when no class name is passed.
		setHeadTitle(TextUtils.isEmpty(className) ? getString(R.string.invite_add) : className);
		tvInviteTeacher.setText(inviteTeacher);
		tvInviteParent.setText(inviteParent);
		initListener();
	}

	private void initListener() {
		// 点击邀请内容，编辑邀请模板（0: 邀请老师，1: 邀请家长）
		tvInviteTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTemplate(0, inviteTeacher);
			}
		});
		tvInviteParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTemplate(1, inviteParent);
			}
		});
		btnInviteTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms(inviteTeacher);
			}
		});
		btnInviteParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms(inviteParent);
			}
		});
		btnPreviewTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview(teacherPreviewUrl, R.string.invite_teacher);
			}
		});
		btnPreviewParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview(parentPreviewUrl, R.string.invite_parent);
			}
		});
	}

	private void editTemplate(int type, String template) {
		Intent it = new Intent(mContext, EditTemplateActivity.class);
		// Read from this screen's intent on each call; 0 when the caller passed no classid.
		it.putExtra("classid", getIntent().getLongExtra("classid", 0));
		it.putExtra("type", type);
		it.putExtra("template", template);
		// The type doubles as the request code. The result is still routed by the type extra in
		// the returned data.
		startActivityForResult(it, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String template = data.getStringExtra("template");
		// Routes by the returned type. A result without it counts as 0 and updates the teacher
		// text.
		if (data.getIntExtra("type", 0) == 1) {
			inviteParent = template;
			tvInviteParent.setText(template);
		} else {
			inviteTeacher = template;
			tvInviteTeacher.setText(template);
		}
	}

	/**
	 * 打开短信编辑界面，正文为邀请内容
	 */
	private void sendSms(String content) {
		// An smsto: URI with no number lets the user pick recipients; the invitation fills the
		// message body.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		it.putExtra("sms_body", content == null ? "" : content);
		try {
			startActivity(it);
		} catch (android.content.ActivityNotFoundException e) {
			AppManager.toast_Short(mContext, R.string.no_sms_app);
		}
	}

	private void preview(String url, int titleId) {
		// An empty preview URL shows an error toast instead of opening a blank page.
		if (TextUtils.isEmpty(url)) {
			AppManager.toast_Short(mContext, R.string.web_page_error);
			return;
		}
		Intent it = new Intent(mContext, WebPageActivity.class);
		it.putExtra(WebPageActivity.Intent_Web_Page_Url_Key, url);
		it.putExtra(WebPageActivity.Intent_Web_Page_Title_Key, getString(titleId));
		startActivity(it);
	}
}
