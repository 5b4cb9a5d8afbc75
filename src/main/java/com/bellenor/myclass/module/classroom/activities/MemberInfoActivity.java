/*
 * Shows a class member from a PersonBean passed as a serializable extra, and offers phone, SMS and
 * private chat. Without a PersonBean the screen shows a toast and finishes before any view is
 * filled. The contact buttons are hidden on the user's own profile. Chat is disabled when chatOn
 * is 0, and phone and SMS are disabled when there is no cellular number.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.module.chat.activities.ChatActivity;
import com.bellenor.myclass.yxt.R;
import com.bumptech.glide.Glide;

import io.rong.imlib.model.UserInfo;
import roboguice.inject.InjectView;

/**
 * 班级成员资料：显示成员的头像、姓名、身份、班级和电话，可以打电话、发短信或发起私聊。
 * 本人的资料不显示联系按钮；成员关闭私聊（chatOn 为 0）时不能私聊。
 */
public class MemberInfoActivity extends BaseActivity {

	@InjectView(R.id.iv_head)
	ImageView ivHead;
	@InjectView(R.id.tv_name)
	TextView tvName;
	@InjectView(R.id.tv_identity)
	TextView tvIdentity;
	@InjectView(R.id.tv_class_name)
	TextView tvClassName;
	@InjectView(R.id.tv_phone)
	TextView tvPhone;
	@InjectView(R.id.btn_phone)
	Button btnPhone;
	@InjectView(R.id.btn_sms)
	Button btnSms;
	@InjectView(R.id.btn_chat_private)
	Button btnChatPrivate;

	private PersonBean mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info);
		onBack();
		setHeadTitle(R.string.member_info);
		mPerson = (PersonBean) getIntent().getSerializableExtra("PersonBean");
		if (mPerson == null) {
			AppManager.toast_Short(mContext, R.string.member_null);
			finish();
			return;
		}
		initViews();
		initListener();
	}

	private void initViews() {
		tvName.setText(mPerson.getName());
		tvIdentity.setText(mPerson.getIdentity());
		tvClassName.setText(mPerson.getClassName());
		// The display number is shown when present, otherwise the raw number. Dialing and SMS
		// always use getCellular.
		String phone = TextUtils.isEmpty(mPerson.getCellularDisplay()) ? mPerson.getCellular() : mPerson.getCellularDisplay();
		tvPhone.setText(phone);
		if (!TextUtils.isEmpty(mPerson.getHeadPortrait())) {
			Glide.with(mContext).load(mPerson.getHeadPortrait()).into(ivHead);
		}
		// A null userid never counts as self, so contact buttons stay visible.
		boolean isSelf = mPerson.getUserid() != null && String.valueOf(mPerson.getUserid()).equals(userManager.getUserID());
		int contactVisible = isSelf ? View.GONE : View.VISIBLE;
		btnPhone.setVisibility(contactVisible);
		btnSms.setVisibility(contactVisible);
		btnChatPrivate.setVisibility(contactVisible);
		// Any nonzero chatOn enables chat; only 0 disables it.
		btnChatPrivate.setEnabled(mPerson.getChatOn() != 0);
		// Checked on the raw number, not the display one, so a member with only a display number
		// gets disabled phone and SMS buttons.
		boolean hasPhone = !TextUtils.isEmpty(mPerson.getCellular());
		btnPhone.setEnabled(hasPhone);
		btnSms.setEnabled(hasPhone);
	}

	private void initListener() {
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer; the user still places the call, so no call
				// permission is needed.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPerson.getCellular()));
				startActivity(it);
			}
		});
		btnSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPerson.getCellular()));
				startActivity(it);
			}
		});
		btnChatPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChatActivity.class);
				UserInfo from = new UserInfo(userManager.getUserID(), userManager.getName(),
						Uri.parse(userManager.getHeadPortrait() == null ? "" : userManager.getHeadPortrait()));
				// The member's id is sent as a string, matching the string id used for the current
				// user.
				UserInfo to = new UserInfo(String.valueOf(mPerson.getUserid()), mPerson.getName(),
						Uri.parse(mPerson.getHeadPortrait() == null ? "" : mPerson.getHeadPortrait()));
				it.putExtra("from", from);
				it.putExtra("to", to);
				startActivity(it);
			}
		});
	}
}
