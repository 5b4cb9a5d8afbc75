/*
 * Lets a parent fill in a leave request by choosing the leave type, start time and end time on
 * separate picker screens. Each row launches its picker with startActivityForResult and passes the
 * current value. onActivityResult stores the returned string in type, beginTime or endTime and
 * updates the matching text view. These three fields are the state shared between the click
 * handlers and onActivityResult, and the submit and cancel buttons both just close the screen.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 请假Activity
 */
public class RBLeaveForParentActivity extends BaseActivity {
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_class)
    TextView tvClass;
    @InjectView(R.id.rl_leave_type)
    RelativeLayout rlLeaveType;
    @InjectView(R.id.tv_leave_type)
    TextView tvLeaveType;
    @InjectView(R.id.rl_leave_begin_time)
    RelativeLayout rlLeaveBeginTime;
    @InjectView(R.id.tv_leave_begin_time)
    TextView tvLeaveBeginTime;
    @InjectView(R.id.rl_leave_end_time)
    RelativeLayout rlLeaveEndTime;
    @InjectView(R.id.tv_leave_end_time)
    TextView tvLeaveEndTime;
    @InjectView(R.id.tv_reason)
    TextView tvReason;
    @InjectView(R.id.ll_submit)
    LinearLayout llSubmit;
    @InjectView(R.id.ll_cancel)
    LinearLayout llCancel;
    @InjectView(R.id.title_text)
    TextView tvTitle;
    /**
     * Current selections, each sent to its picker as the starting value; "0" and the empty strings
     * stand for nothing picked yet.
     */
    String type = "0";
    String beginTime = "";
    String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_for_parent);
        onBack();
        setHeadTitle("请  假");
        initViews();
        initData();
        initListener();

    }

    private void initData() {
        tvName.setText("张三");
        tvClass.setText("三年二班");
    }

    private void initViews() {

    }

    private void initListener() {
        rlLeaveType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 marks the leave-type picker, 1 the start-time picker and 2 the
                // end-time picker; onActivityResult switches on the same codes.
                Intent it = new Intent(mContext, RBSelectLeaveTypeActivity.class);
                it.putExtra("Type", type);
                startActivityForResult(it, 0);
            }
        });
        rlLeaveBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBSelectLeaveBeginTimeActivity.class);
                it.putExtra("BeginTime",beginTime);
                startActivityForResult(it, 1);
            }
        });
        rlLeaveEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBSelectLeaveEndTimeActivity.class);
                it.putExtra("EndTime",endTime);
                startActivityForResult(it, 2);
            }
        });
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a picker, keeps the previous
        // selection and label.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    type = data.getStringExtra("Type");
                    // Type "2" shows sick leave and "1" casual leave; anything else, including the
                    // "0" default, resets the label to the prompt "请选择".
                    if (type.equals("2")) {
                        tvLeaveType.setText("病假");
                    } else if (type.equals("1")) {
                        tvLeaveType.setText("事假");
                    } else {
                        tvLeaveType.setText("请选择");
                    }
                    break;
                case 1:
                    beginTime = data.getStringExtra("BeginTime");
                    // The picker returns the time as a string, and DateTimeUtils.getByDate2Lc
                    // converts it into the text shown in the row; the end time below goes through
                    // the same conversion.
                    tvLeaveBeginTime.setText(DateTimeUtils.getByDate2Lc(beginTime, mContext));
                    break;
                case 2:
                    endTime = data.getStringExtra("EndTime");
                    tvLeaveEndTime.setText(DateTimeUtils.getByDate2Lc(endTime, mContext));
                    break;
            }
        }
    }
}
