/*
 * Lets the user pick one of three join-audit settings for a class and saves the choice on the
 * server. At startup the Position and Type extras pick a class record out of the static class
 * detail held by ClassFragment, and the JoinAudit extra decides which check mark is shown. Tapping
 * the setting that is already active just closes the screen. Tapping another one moves the mark
 * and calls modifyClass, which sends request 39. On success the value is written into the shared
 * class record and returned as RESULT_OK; a rejected or failed request calls restoreJoinAudit to
 * put back the starting value.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyJoinAuditActivity extends BaseActivity {

	@InjectView(R.id.ll_pass)
	LinearLayout llPass;
	@InjectView(R.id.ll_need)
	LinearLayout llNeed;
	@InjectView(R.id.ll_reject)
	LinearLayout llReject;
	@InjectView(R.id.iv_pass)
	ImageView ivPass;
	@InjectView(R.id.iv_need)
	ImageView ivNeed;
	@InjectView(R.id.iv_reject)
	ImageView ivReject;
	/**
	 * The click handlers overwrite this before each request, and every comparison calls equals on
	 * it, so the extra has to be present.
	 */
	@InjectExtra("JoinAudit")
	private String joinAudit;
	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.title_right)
	Button btnRight;

	/**
	 * Points at an entry inside ClassFragment.mClassDetail, so setJoinAudit on success also
	 * changes the record that the class screen holds.
	 */
	private ClassDetailBean.ClassInfo mClassInfo;

	private ProgressDialog mProgressDialog = null;

	private int position;
	private int type;
	/**
	 * The value the screen opened with. Success always finishes the screen, so restoring always
	 * goes back to this starting value, not to an earlier tap.
	 */
	private String mSavedJoinAudit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_joinaudit);
		this.onBack();
		// initData runs before any listener exists, so mClassInfo is chosen before modifyClass can
		// read its class id.
		initData();
		initViews();
		initListener();
	}

	private void initData() {
		// Both extras default to 0. Type 0, or any value other than 1, 3 or 4, matches no branch
		// and leaves mClassInfo null.
		position = getIntent().getIntExtra("Position", 0);
		type = getIntent().getIntExtra("Type", 0);
		// Type picks the list and Position the index: Type 4 with Position 2 takes the third entry
		// of getAdminClass().
		if(position >= 0){
			if(type == 3){
				mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
			}else if(type == 4){
				mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
			}else if(type == 1){
				mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
			}
		}
	}

	private void initViews() {
		tvTitle.setText(R.string.modify_audit_title);
		mSavedJoinAudit = joinAudit;
		// "0": pass, "1": needs audit, "2": reject
		if (joinAudit.equals("0")) {
			ivPass.setVisibility(View.VISIBLE);
		} else if (joinAudit.equals("1")) {
			ivNeed.setVisibility(View.VISIBLE);
		} else if (joinAudit.equals("2")) {
			ivReject.setVisibility(View.VISIBLE);
		}
	}

	private void restoreJoinAudit() {
		joinAudit = mSavedJoinAudit;
		// All three marks are set explicitly, which clears the mark the click handler switched on.
		ivPass.setVisibility("0".equals(joinAudit) ? View.VISIBLE : View.GONE);
		ivNeed.setVisibility("1".equals(joinAudit) ? View.VISIBLE : View.GONE);
		ivReject.setVisibility("2".equals(joinAudit) ? View.VISIBLE : View.GONE);
	}

	private void modifyClass(final String joinAudit) {
		// The old dialog is dismissed before a new one replaces it, so an earlier dialog is not
		// left on screen.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "",
				getString(R.string.modifying));
		// The trailing array holds the session id, the class id, the field name "joinAudit" and
		// the chosen value.
		mApi.execRequest(39, mProgressDialog,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject resp) {
						BaseModel mBean = ResponseParser
								.parseJSONObjectToBase(resp);
						// Only the response code "1" counts as success; every other code takes the
						// restore branch.
						if ("1".equals(mBean.getRespCode())) {
							Intent it = new Intent();
							it.putExtra("JoinAudit", joinAudit);
							// The string becomes a long, so "2" is stored as 2L in the shared
							// record.
							mClassInfo.setJoinAudit(Long.parseLong(joinAudit));
							setResult(Activity.RESULT_OK, it);
							finish();
							// finish only asks for the activity to close, so this toast still
							// shows through mContext.
							AppManager.toast_Short(mContext, mBean.getError());
						} else {
							restoreJoinAudit();
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						restoreJoinAudit();
						AppManager.toast_Short(mContext, error.getMessage());

					}
				},
				new Object[] { userManager.getSessionid(),
						mClassInfo.getClassid(),
						"joinAudit", joinAudit });
	}

	private void initListener() {
		llPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No setResult call happens on this path, so the caller gets RESULT_CANCELED and
				// no data.
				if (joinAudit.equals("0")) {
					finish();
				} else {
					// The field and check marks switch before the request is sent, and go back to
					// the saved value if the request fails.
					joinAudit = "0";
					ivPass.setVisibility(View.VISIBLE);
					ivNeed.setVisibility(View.GONE);
					ivReject.setVisibility(View.GONE);
					btnRight.setEnabled(true);
					modifyClass(joinAudit);
				}
			}
		});
		llNeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (joinAudit.equals("1")) {
					finish();
				} else {
					joinAudit = "1";
					ivPass.setVisibility(View.GONE);
					ivNeed.setVisibility(View.VISIBLE);
					ivReject.setVisibility(View.GONE);
					btnRight.setEnabled(true);
					modifyClass(joinAudit);
				}
			}
		});
		llReject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (joinAudit.equals("2")) {
					finish();
				} else {
					joinAudit = "2";
					ivPass.setVisibility(View.GONE);
					ivNeed.setVisibility(View.GONE);
					ivReject.setVisibility(View.VISIBLE);
					btnRight.setEnabled(true);
					modifyClass(joinAudit);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the screen is destroyed and drops the
		// reference to it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
