/*
 * Collects what is needed to join a class and submits it through the shared API. The user picks a
 * role (identity 0 or 1) in SelectIdentityActivity, picks children in SelectChildActivity, and
 * types a class number and, for role 0, a course. Text watchers, onResume and onActivityResult
 * keep the confirm button enabled only while the fields that role needs are filled. On confirm,
 * check() re-reads the trimmed class number, a progress dialog is shown, and a request goes out
 * with the session id, the class number and the comma-joined student ids, plus the course for role
 * 0. A response code of "1" sets ClassFragment.isNeedRefresh and closes the screen; any other code
 * shows the server's error text.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.AddClassBean;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.PopDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class JoinClassActivity extends BaseActivity {

	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.tv_child)
	TextView tvChild;
	@InjectView(R.id.et_class_num)
	EditText etClassNum;
	@InjectView(R.id.btn_sure)
	Button btnCommplete;
	@InjectView(R.id.tv_identity)
	TextView tvIdentity;
	@InjectView(R.id.et_course)
	EditText etCourse;
	@InjectView(R.id.rl_course)
	RelativeLayout rlCourse;
	@InjectView(R.id.rl_identity)
	RelativeLayout rlIdentity;
	@InjectView(R.id.rl_child)
	RelativeLayout rlChild;
	@Inject
	LayoutInflater inflater;
	@InjectView(R.id.iv_quest)
	ImageView ivQuest;
	/**
	 * Children chosen in SelectChildActivity. The list is replaced as a whole on result code 1,
	 * passed back to that screen as the "Kids" extra, and turned into ids by getKidIds().
	 */
	private ArrayList<ChildBean.Child> mkids = new ArrayList<ChildBean.Child>();
	/**
	 * At most one progress dialog is tracked; each submit dismisses the previous one before
	 * showing a new one, and that dialog is handed to execRequest.
	 */
	private ProgressDialog mProgressDialog = null;
	private PopDialog popDialog;
	/** 当前选择的身份 */
	private int identity = 0;
	/** 班级编号 */
	private String classNum;
	/** 课程 */
	private String course;
	private String child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class);
		// initData disables the button before the listeners are attached, and onResume recomputes
		// its state later.
		onBack();
		initRes();
		initData();
		initListener();
	}

	private void initRes() {
		tvTitle.setText(R.string.join_in_cls);
	}

	/**
	 * 非空校验
	 */
	private boolean check() {
		boolean isRight = true;
		// Besides validating, this stores the trimmed value that is actually sent. For example, "
		// " can enable the button, because isBtnEnabled does not trim, but it fails here with a
		// toast.
		classNum = etClassNum.getText().toString().trim();
		if (TextUtils.isEmpty(classNum)) {
			AppManager.toast_Short(this, R.string.cls_tst_number);
			isRight = false;
		}

		return isRight;
	}

	private void initListener() {
		btnCommplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only identities 0 and 1 send anything; any other value falls through silently.
				switch (identity) {
				case 0: {
					if (check()) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = MCProgressDialog.show(mContext, "",
								getString(R.string.join_class));
						// join as teacher
						mApi.execRequest(
								6,
								mProgressDialog,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject resp) {
										AddClassBean mBean = ResponseParser
												.parseJSONObjectToAddClass(resp);
										// Only the string code "1" counts as success; the static
										// flag makes the class list reload when it is next shown.
										if ("1".equals(mBean.getRespCode())) {
											ClassFragment.isNeedRefresh = true;
											finish();
										} else {
											AppManager.toast_Short(mContext,
													mBean.getError());
										}

									}
								}, userManager.getSessionid(), classNum,
								course, getKidIds());
					}

					break;
				}
				// Same flow as role 0, except that no course is passed to the request.
				case 1: {
					if (check()) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = MCProgressDialog.show(mContext, "",
								getString(R.string.join_class));
						// join as parent
						mApi.execRequest(
								7,
								mProgressDialog,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject resp) {
										AddClassBean mBean = ResponseParser
												.parseJSONObjectToAddClass(resp);
										if ("1".equals(mBean.getRespCode())) {
											ClassFragment.isNeedRefresh = true;
											finish();
										} else {
											AppManager.toast_Short(mContext,
													mBean.getError());
										}

									}
								}, userManager.getSessionid(), classNum,
								getKidIds());
					}

					break;
				}

				}

			}
		});
		ivQuest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popDialog != null) {
					popDialog.dismiss();
				}
				// A fresh dialog is built on each tap after the previous one is dismissed, so taps
				// don't stack dialogs.
				popDialog = new PopDialog(mContext, R.style.Dialog);
				popDialog.setDes(getString(R.string.tip_join_class));
				popDialog.setCancelable(true);
				popDialog.setOKListener(new PopDialog.OnOKListener() {

					@Override
					public void onOKListener() {
						popDialog.dismiss();

					}

				});
				popDialog.show();
			}
		});
		rlChild.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(mContext, SelectChildActivity.class);
				it.putExtra("Kids", mkids);
				// Request code 1 is matched in onActivityResult, where the returned list replaces
				// mkids.
				startActivityForResult(it, 1);
			}
		});
		rlIdentity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectIdentityActivity.class);
				it.putExtra("identity", identity);

				// Request code 2 returns the chosen identity under the "Identity" extra.
				startActivityForResult(it, 2);
			}
		});
		etClassNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The class number is not stored here; classNum is assigned only in check().
				btnCommplete.setEnabled(isBtnEnabled());
			}
		});
		etCourse.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The course is stored untrimmed on every edit, so the value sent matches the
				// field exactly.
				course = etCourse.getText().toString();
				btnCommplete.setEnabled(isBtnEnabled());

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so after returning from a picker the button
		// reflects the new identity or children.
		btnCommplete.setEnabled(isBtnEnabled());
	}

	private void initData() {
		btnCommplete.setEnabled(false);
		// Seeds course from any text already present in the field at creation.
		if (!TextUtils.isEmpty(etCourse.getText().toString())) {
			course = etCourse.getText().toString();
		}
	}

	/**
	 * Joins student ids with commas and no trailing comma: ids 12 and 34 give "12,34", and an
	 * empty list gives "".
	 */
	private String getKidIds() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mkids.size(); i++) {
			ChildBean.Child mKid = mkids.get(i);
			long id = mKid.getStudentId();
			if (i == mkids.size() - 1) {
				buffer.append(id);
			} else {
				buffer.append(id + ",");
			}

		}
		return buffer.toString();

	}

	/**
	 * Role 0 shows the course row and role 1 hides it; other values leave the label and row
	 * unchanged.
	 */
	private void setCheckedText(int identity) {
		switch (identity) {
		case 0: {// 教师
			tvIdentity.setText(R.string.identity_teacher);
			rlCourse.setVisibility(View.VISIBLE);
			break;
		}
		case 1: {// 家长
			tvIdentity.setText(R.string.identity_parent);
			rlCourse.setVisibility(View.GONE);
			break;
		}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picker results are ignored, so the previous selection stays.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 0: {
				course = data.getStringExtra("Course");
				// Setting the text also fires the course watcher, which updates the button state.
				etCourse.setText(course);
				break;
			}
			case 1: {
				// Names are joined the same way as the ids. An empty selection leaves tvChild
				// empty, which keeps the button disabled for role 1.
				mkids = (ArrayList<ChildBean.Child>) data.getSerializableExtra("Kids");
				StringBuffer buffer1 = new StringBuffer();
				for (int i = 0; i < mkids.size(); i++) {

					ChildBean.Child mKid = mkids.get(i);
					String name = mKid.getName();
					if (i == mkids.size() - 1) {
						buffer1.append(name);
					} else {
						buffer1.append(name + ",");
					}

				}
				tvChild.setText(buffer1.toString());

				break;
			}
			case 2: {
				// Falls back to role 0 when the extra is absent.
				identity = data.getIntExtra("Identity", 0);
				setCheckedText(identity);

				break;
			}

			}

		}
	}

	/**
	 * 控制按钮是否可以点击
	 * 
	 * @return true可以点击，false不可以点击
	 */
	private boolean isBtnEnabled() {
		// The fields are checked untrimmed: role 0 needs class number and course, role 1 needs
		// class number and at least one child name shown, and any other role disables the button.
		String st1 = etClassNum.getText().toString();
		boolean bool = true;
		if (identity == 0) {
			String st2 = etCourse.getText().toString();
			if (TextUtils.isEmpty(st1) || TextUtils.isEmpty(st2)) {
				bool = false;
			}
		} else if (identity == 1) {

			String st3 = tvChild.getText().toString();
			if (TextUtils.isEmpty(st1) || TextUtils.isEmpty(st3)) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;

	}

}
