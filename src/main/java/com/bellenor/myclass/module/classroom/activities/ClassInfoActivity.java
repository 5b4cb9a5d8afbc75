package com.bellenor.myclass.module.classroom.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 班级信息：显示班级名称、班号、年级、课程、学校和班主任。班级取自 ClassFragment 的班级列表，
 * 按 Type（1 我的班级，3 我任教的班级，4 我管理的班级）和 Position 定位，与 ClassProfileActivity 相同。
 */
public class ClassInfoActivity extends BaseActivity {

	@InjectExtra(value = "ClassID", optional = true)
	private String classId;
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
		ClassDetailBean mDetail = ClassFragment.mClassDetail;
		if (mDetail == null) {
			return null;
		}
		try {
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
		if (mClassInfo == null) {
			return;
		}
		tvClassName.setText(mClassInfo.getTitle());
		tvClassNo.setText(mClassInfo.getClassno() == null ? "" : String.valueOf(mClassInfo.getClassno()));
		tvGrade.setText(mClassInfo.getGrade() == null ? "" : String.valueOf(mClassInfo.getGrade()));
		tvCourse.setText(mClassInfo.getCourse());
		tvSchoolName.setText(mClassInfo.getSchoolTitle());
		tvAdminName.setText(mClassInfo.getAdminName());
	}
}
