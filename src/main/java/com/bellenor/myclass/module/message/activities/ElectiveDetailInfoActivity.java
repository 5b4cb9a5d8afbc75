/*
 * Fills a course detail screen from the ElectiveCourse extra: first the header text views from the
 * course fields, then one inflated row per teaching class added to a linear layout. Without the
 * extra the views keep their layout values.
 */
package com.bellenor.myclass.module.message.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.bean.ElectiveBean;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 选修课详情：课程名称、类别、方式、学分、简介，以及各教学班的老师、上课时间和人数。
 */
public class ElectiveDetailInfoActivity extends BaseActivity {

	@InjectView(R.id.tv_course_name)
	TextView tvCourseName;
	@InjectView(R.id.tv_class_des)
	TextView tvCategory;
	@InjectView(R.id.tv_type)
	TextView tvMethod;
	@InjectView(R.id.tv_credit)
	TextView tvCredit;
	@InjectView(R.id.tv_content)
	TextView tvShortDesc;
	@InjectView(R.id.ll_detail)
	LinearLayout llTeachInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elective_detail_info);
		onBack();
		setHeadTitle(R.string.elective);
		ElectiveBean.ElectiveCourse mCourse = (ElectiveBean.ElectiveCourse) getIntent().getSerializableExtra("ElectiveCourse");
		if (mCourse != null) {
			initViews(mCourse);
		}
	}

	private void initViews(ElectiveBean.ElectiveCourse mCourse) {
		tvCourseName.setText(mCourse.getTitle());
		tvCategory.setText(mCourse.getCategory());
		tvMethod.setText(mCourse.getMethod());
		tvCredit.setText(mCourse.getCredit());
		tvShortDesc.setText(mCourse.getShortDesc());
		// Cleared first so that a second call does not add duplicate rows; a null teaching list
		// leaves the section empty.
		llTeachInfos.removeAllViews();
		if (mCourse.getTeachInfoList() == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (ElectiveBean.TeachInfo mInfo : mCourse.getTeachInfoList()) {
			// Inflated with the parent but not attached, so the item layout's own layout params
			// apply before addView. The count line formats the existing and estimated numbers into
			// the elective_nums string.
			View item = inflater.inflate(R.layout.listview_item_elective_info_des, llTeachInfos, false);
			((TextView) item.findViewById(R.id.tv_title)).setText(mInfo.getTitle());
			((TextView) item.findViewById(R.id.tv_teacher_name)).setText(mInfo.getTeacher());
			((TextView) item.findViewById(R.id.tv_teacher)).setText(mInfo.getTeacherDesc());
			((TextView) item.findViewById(R.id.tv_time)).setText(mInfo.getCourseTime());
			((TextView) item.findViewById(R.id.tv_nums)).setText(
					getString(R.string.elective_nums, mInfo.getExistingNum(), mInfo.getEstimatedNum()));
			llTeachInfos.addView(item);
		}
	}
}
