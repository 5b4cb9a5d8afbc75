/*
 * Shows a member known only by user id, whose name and avatar URL are supplied by the caller, and
 * lets the user open a private chat with them. The name comes from the TeacherName extra. The chat
 * button is hidden when the id is the current user's own id, or when it is missing or not
 * positive.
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
import com.bellenor.myclass.module.chat.activities.ChatActivity;
import com.bellenor.myclass.yxt.R;
import com.bumptech.glide.Glide;

import io.rong.imlib.model.UserInfo;
import roboguice.inject.InjectView;

/**
 * 成员资料（只知道用户编号时）：显示调用方带来的头像和姓名，可以发起私聊；本人不显示私聊按钮。
 */
public class GetMemeberInfoActivity extends BaseActivity {

	@InjectView(R.id.iv_head)
	ImageView ivHead;
	@InjectView(R.id.tv_name)
	TextView tvName;
	@InjectView(R.id.btn_chat_private)
	Button btnChatPrivate;

	private long userId;
	private String headPortrait;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_member_info);
		onBack();
		setHeadTitle(R.string.member_info);
		Intent it = getIntent();
		// A missing UserId reads as 0, which hides the chat button below.
		userId = it.getLongExtra("UserId", 0);
		headPortrait = it.getStringExtra("HeadPortrait");
		name = it.getStringExtra("TeacherName");
		tvName.setText(name == null ? "" : name);
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext).load(headPortrait).into(ivHead);
		}
		// The current user's id is compared as a string, so a userId of 1024 matches "1024".
		boolean isSelf = String.valueOf(userId).equals(userManager.getUserID());
		btnChatPrivate.setVisibility(isSelf || userId <= 0 ? View.GONE : View.VISIBLE);
		btnChatPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent chat = new Intent(mContext, ChatActivity.class);
				UserInfo from = new UserInfo(userManager.getUserID(), userManager.getName(),
						Uri.parse(userManager.getHeadPortrait() == null ? "" : userManager.getHeadPortrait()));
				// The chat target is built only from the intent's values, so a missing name is
				// passed on as null.
				UserInfo to = new UserInfo(String.valueOf(userId), name,
						Uri.parse(headPortrait == null ? "" : headPortrait));
				chat.putExtra("from", from);
				chat.putExtra("to", to);
				startActivity(chat);
			}
		});
	}
}
