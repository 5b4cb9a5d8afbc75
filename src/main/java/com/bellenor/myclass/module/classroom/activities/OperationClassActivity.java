/*
 * Entry screen for adding a class. It offers three paths: create a class, join as a parent, or
 * join as a teacher. Each path starts another activity for a result, with request codes 0, 1 and
 * 2. onActivityResult closes this screen on any RESULT_OK without checking which path returned it.
 * When the Register extra is true, a title button labelled as skip is shown, and it closes the
 * screen without setting a result. The three hint texts get a coloured span over fixed character
 * ranges.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * @descriptions: 班级管理(班级添加、加入)
 */
public class OperationClassActivity extends BaseActivity {

    @InjectView(R.id.ll_create_class)
    LinearLayout llCreateClass;
    @InjectView(R.id.ll_join_class_teacher)
    LinearLayout llJoinClassByTeacher;
    @InjectView(R.id.ll_join_class_parent)
    LinearLayout llJoinClassByParent;
    @InjectView(R.id.ll_create_common_contact)
    LinearLayout llCreateCommonContact;
    
    @InjectView(R.id.tv_create_class_hint)
    TextView tvCreateClassHint;
    @InjectView(R.id.tv_join_class_teacher_hint)
    TextView tvJoinClassTeacherHint;
    @InjectView(R.id.tv_join_class_parent_hint)
    TextView tvJoinClassParentHint;
    
    @InjectView(R.id.divider_line)
    View dividerLine;
    
    @InjectView(R.id.title_right)
    Button    btnTitleRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_class);
        onBack();
        setHeadTitle(R.string.action_add);
        // initTitleRight only changes the title button when the Register extra is set. The other
        // init steps do not depend on it.
        initTitleRight();
        initView();
        initListener();
    }

    private void initTitleRight() {
        // Register defaults to false. Without it, the title button keeps the state its layout
        // gives it and has no click handler from this code.
        boolean isFromRegister = getIntent().getBooleanExtra("Register", false);
        if(isFromRegister){
            btnTitleRight.setText("跳 过");
            btnTitleRight.setVisibility(View.VISIBLE);
            btnTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes without calling setResult, so the caller gets the default
                    // RESULT_CANCELED.
                    finish();
                }
            });
        }
    }

    private void initView() {
        // Hides the common-contact entry and its divider with INVISIBLE, so they still keep their
        // space in the layout.
        llCreateCommonContact.setVisibility(View.INVISIBLE);
        dividerLine.setVisibility(View.INVISIBLE);
        String createClassHint = getString(R.string.create_class);
        String joinClassTeacherHint = getString(R.string.join_class_by_teacher);
        String joinClassParentHint = getString(R.string.join_class_by_parent);
        SpannableStringBuilder createClassSsb = new SpannableStringBuilder(createClassHint);
        // Colours the characters at indices 2, 3 and 4 (the end index 5 is exclusive). The string
        // must be at least 5 characters long, or setSpan throws. EXCLUSIVE_INCLUSIVE means text
        // inserted at the span's end would take the colour, but text inserted at its start would
        // not.
        createClassSsb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cir_org_color)), 2, 5,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvCreateClassHint.setText(createClassSsb);
        SpannableStringBuilder joinClassTSsb = new SpannableStringBuilder(joinClassTeacherHint);
        // Both join hints colour indices 2 to 5 (the end index 6 is exclusive), so each string
        // needs at least 6 characters.
        joinClassTSsb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cir_org_color)), 2, 6,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvJoinClassTeacherHint.setText(joinClassTSsb);
        SpannableStringBuilder joinClassPSsb = new SpannableStringBuilder(joinClassParentHint);
        joinClassPSsb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cir_org_color)), 2, 6,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvJoinClassParentHint.setText(joinClassPSsb);
    }

    private void initListener() {
        llCreateClass.setOnClickListener(new View.OnClickListener() { // 创建班级
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, CreateClassActivity.class);
                startActivityForResult(it, 0);
            }
        });
        llJoinClassByParent.setOnClickListener(new View.OnClickListener() { // 家长入班
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SearchTypeActivity.class);
                // The parent path passes Type 1 with request code 1. The teacher path below passes
                // Type 0 with code 2, and the same SearchTypeActivity serves both.
                it.putExtra("Type", 1);
                startActivityForResult(it, 1);
            }
        });
        llJoinClassByTeacher.setOnClickListener(new View.OnClickListener() { // 老师入班
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SearchTypeActivity.class);
                it.putExtra("Type", 0);
                startActivityForResult(it, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored. A successful create, parent join or teacher join each close
        // this screen the same way.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
