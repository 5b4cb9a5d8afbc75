/*
 * Shows a single leave request for a class member, using the two intent extras for the name, class
 * name, approval status and leave type. onCreate sets the layout and title, then initData maps the
 * member's fields onto the views and initListener wires the two action buttons.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 请假详情Activity
 */

public class RBLeaveDetailActivity extends BaseActivity {

    /**
     * Injected from the "ClassMember" extra; initData reads the display name from it, getIdentity
     * as the approval status and getHeadPortrait as the leave type.
     */
    @InjectExtra("ClassMember")
    private ClassMemberBean.ClassMember mClassMember;
    @InjectExtra("ClassName")
    private String className;


    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_class)
    TextView tvClass;
    @InjectView(R.id.tv_type)
    TextView tvType;
    @InjectView(R.id.iv_status)
    ImageView ivStatus;
    @InjectView(R.id.tv_status)
    TextView tvStatus;
    @InjectView(R.id.tv_create_time)
    TextView tvCreateTime;
    @InjectView(R.id.tv_leave_begin)
    TextView tvLeaveBegin;
    @InjectView(R.id.tv_leave_end)
    TextView tvLeaveEnd;
    @InjectView(R.id.tv_reason)
    TextView tvReason;
    @InjectView(R.id.ll_leave_btn)
    LinearLayout llLeaveBtn;
    @InjectView(R.id.ll_agree)
    LinearLayout llAgree;
    @InjectView(R.id.ll_reject)
    LinearLayout llReject;
    @InjectView(R.id.title_text)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        onBack();
        setHeadTitle("请假详情");
        initViews();
        initData();
        initListener();
    }

    private void initData() {
        tvClass.setText(className);
        tvName.setText(mClassMember.getDisplayName());
        //0为待审核,1为同意,2为拒绝
        if("0".equals(mClassMember.getIdentity())) { //待审核
            ivStatus.setBackgroundResource(R.drawable.leave_status_0);
            tvStatus.setText("未批准");
            tvStatus.setTextColor(getResources().getColorStateList(R.color.btn_unable));
            llLeaveBtn.setVisibility(View.VISIBLE);
        } else if("1".equals(mClassMember.getIdentity())) {//同意
            ivStatus.setBackgroundResource(R.drawable.leave_status_1);
            tvStatus.setText("已批准");
            tvStatus.setTextColor(getResources().getColorStateList(R.color.forget_password_text_color));
        } else if("2".equals(mClassMember.getIdentity())) { //拒绝
            ivStatus.setBackgroundResource(R.drawable.leave_status_2);
            tvStatus.setText("不批准");
            tvStatus.setTextColor(getResources().getColorStateList(R.color.notice_entry_red_nor));
        }
        //1为事假，2为病假
        if("1".equals(mClassMember.getHeadPortrait())) {
            tvType.setText("事假");
            tvType.setBackgroundResource(R.drawable.shape_leave_casual);
        }else if("2".equals(mClassMember.getHeadPortrait())) {
            tvType.setText("病假");
            tvType.setBackgroundResource(R.drawable.shape_leave_sick);
        }


    }

    private void initViews() {

    }

    private void initListener() {
        // Both the agree and the reject button only close the screen with finish().
        llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
