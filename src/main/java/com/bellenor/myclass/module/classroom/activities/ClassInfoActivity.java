/*
 * Shows one class's details, taking the ClassInfo entry straight from ClassFragment.mClassDetail
 * by Type and Position rather than loading it. Only when the current user's isAdmin value for that
 * class is 1 do the name, grade, join-audit and change-admin fields become tappable, each opening
 * an editor for a result. onActivityResult then refreshes the shown text. After an admin transfer
 * it also updates the local ClassInfo and closes the screen. If the class cannot be found, the
 * fields stay empty and no actions are wired.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.setting.activities.ModifyJoinAuditActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 班级信息：显示班级名称、班号、年级、课程、学校和班主任。班级取自 ClassFragment 的班级列表，
 * 按 Type（1 我的班级，3 我任教的班级，4 我管理的班级）和 Position 定位，与 ClassProfileActivity 相同。
 * 班主任在这里设置班级：点名称改名称，点年级改年级，入班审核，转让班主任。
 */
public class ClassInfoActivity extends BaseActivity {

	@InjectExtra(value = "ClassID", optional = true)
	private String classId;
	/**
	 * Position and Type select the entry in ClassFragment's data, so they must match the list the
	 * caller picked from.
	 */
	@InjectExtra(value = "Position")
	private int position;
	@InjectExtra(value = "Type")
	private int type;

	@InjectView(R.id.tv_class_name)
	TextView tvClassName;
	@InjectView(R.id.tv_class_id)
	TextView tvClassNo;
	@InjectView(R.id.tv_grade)
	TextView tvGrade;
	@InjectView(R.id.tv_course)
	TextView tvCourse;
	@InjectView(R.id.tv_school_name)
	TextView tvSchoolName;
	@InjectView(R.id.tv_name)
	TextView tvAdminName;
	@InjectView(R.id.tv_join_audit)
	TextView tvJoinAudit;
	@InjectView(R.id.tv_change_admin)
	TextView tvChangeAdmin;

	/**
	 * Request codes, one for each editor started from this screen.
	 */
	private static final int REQUEST_TITLE = 1;
	private static final int REQUEST_GRADE = 2;
	private static final int REQUEST_JOIN_AUDIT = 3;
	private static final int REQUEST_ADMIN = 4;

	/**
	 * Read from ClassFragment's data in onCreate; null when no entry matched.
	 */
	private ClassDetailBean.ClassInfo mClassInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_info);
		onBack();
		setHeadTitle(R.string.class_info);
		mClassInfo = getClassInfo();
		initViews();
	}

	private ClassDetailBean.ClassInfo getClassInfo() {
		// A static field of ClassFragment; when it has not been filled yet, nothing is shown.
		ClassDetailBean mDetail = ClassFragment.mClassDetail;
		if (mDetail == null) {
			return null;
		}
		try {
			// Type 3 reads teaching classes, 4 admin classes and 1 the user's own classes; any
			// other Type yields null. An index out of range or a null list is caught and also
			// yields null.
			if (type == 3) {
				return mDetail.getTeachClass().get(position);
			} else if (type == 4) {
				return mDetail.getAdminClass().get(position);
			} else if (type == 1) {
				return mDetail.getClasses().get(position);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initViews() {
		// With no class the views keep their layout defaults and no listeners are set.
		if (mClassInfo == null) {
			return;
		}
		tvClassName.setText(mClassInfo.getTitle());
		// Classno and grade may be null objects; they show as an empty string rather than "null".
		tvClassNo.setText(mClassInfo.getClassno() == null ? "" : String.valueOf(mClassInfo.getClassno()));
		tvGrade.setText(mClassInfo.getGrade() == null ? "" : String.valueOf(mClassInfo.getGrade()));
		tvCourse.setText(mClassInfo.getCourse());
		tvSchoolName.setText(mClassInfo.getSchoolTitle());
		tvAdminName.setText(mClassInfo.getAdminName());
		if (mClassInfo.getIsAdmin() == 1) {
			showJoinAudit();
			tvJoinAudit.setVisibility(View.VISIBLE);
			tvChangeAdmin.setVisibility(View.VISIBLE);
			initListener();
		}
	}

	private void showJoinAudit() {
		// A null JoinAudit counts as 0. Value 1 shows need_review, 2 shows reject_review, and 0 or
		// any other value shows no_need_review.
		long joinAudit = mClassInfo.getJoinAudit() == null ? 0 : mClassInfo.getJoinAudit();
		tvJoinAudit.setText(joinAudit == 1 ? R.string.need_review : joinAudit == 2 ? R.string.reject_review : R.string.no_need_review);
	}

	private void initListener() {
		tvClassName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ModifyTitleActivity.class);
				it.putExtra("Title", mClassInfo.getTitle());
				it.putExtra("Position", position);
				it.putExtra("Type", type);
				startActivityForResult(it, REQUEST_TITLE);
			}
		});
		tvGrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectGradeActivity.class);
				it.putExtra("Modify", true);
				it.putExtra("Position", position);
				it.putExtra("Type", type);
				startActivityForResult(it, REQUEST_GRADE);
			}
		});
		tvJoinAudit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ModifyJoinAuditActivity.class);
				// Sent as a string, so a JoinAudit of 2 becomes "2" and null becomes "0".
				it.putExtra("JoinAudit", "" + (mClassInfo.getJoinAudit() == null ? 0 : mClassInfo.getJoinAudit()));
				it.putExtra("Position", position);
				it.putExtra("Type", type);
				startActivityForResult(it, REQUEST_JOIN_AUDIT);
			}
		});
		tvChangeAdmin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, TeacherListActivity.class);
				it.putExtra("ClassId", mClassInfo.getClassid());
				startActivityForResult(it, REQUEST_ADMIN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or one returning no data leaves the screen unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_TITLE:
				tvClassName.setText(data.getStringExtra("Title"));
				break;
			case REQUEST_GRADE:
				// Shows the GradeSerial text returned by the grade editor.
				tvGrade.setText(data.getStringExtra("GradeSerial"));
				break;
			case REQUEST_JOIN_AUDIT:
				// ModifyJoinAuditActivity has set it on the same ClassInfo of ClassFragment's list
				showJoinAudit();
				break;
			case REQUEST_ADMIN:
				// After the transfer the current user is no longer admin. The local entry is
				// updated and the screen closes, so the admin actions cannot be reused.
				mClassInfo.setIsAdmin(0);
				mClassInfo.setAdminName(data.getStringExtra("NewAdminName"));
				tvAdminName.setText(mClassInfo.getAdminName());
				finish();
				break;
		}
	}
}
