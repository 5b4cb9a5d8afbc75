/*
 * Lets the user choose the end date of a leave and returns it to the caller as the "EndTime"
 * result in yyyy-MM-dd form. The incoming value is displayed first and then parsed to set where
 * the date picker starts. Each change in the picker rewrites both the displayed text and endTime.
 * Save starts disabled, and the text watcher enables it once the text changes to something
 * non-empty.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.widget.DatePicker;
import com.bellenor.myclass.yxt.R;

import java.util.Calendar;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class  RBSelectLeaveEndTimeActivity extends BaseActivity {

    private ProgressDialog mProgressDialog = null;

    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectExtra("EndTime")
    String endTime;
    @InjectView(R.id.title_right)
    Button btnRight;
    @InjectView(R.id.tv_end_time)
    TextView tvEndTime;
    private DatePicker datePicker;
    /**
     * Where the picker starts. monthOfYear counts from 0, matching Calendar.MONTH.
     */
    private int year, dayOfMonth, monthOfYear;
    private String dayOfMonth0, monthOfYear0;//如果月份小于10是否补全0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_leave_end_time);
        onBack();
        // Save is disabled in initViews, and initData sets the first text before initListener adds
        // the watcher, so that first text leaves Save disabled.
        initViews();
        initData();
        initListener();
    }

    private void initData() {
        tvEndTime.setText(DateTimeUtils.getByDate2Lc(endTime,mContext));
        datePicker = ((DatePicker) findViewById(R.id.datepicker));
    }

    private void initViews() {
        tvTitle.setText("结束时间");
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    private void initListener() {

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // endTime is the picked date. If the picker was never moved, it is the incoming
                // value, trimmed to 10 characters when it was longer.
                it.putExtra("EndTime", endTime);
                setResult(RESULT_OK, it);
                finish();
            }
        });

        tvEndTime.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
                    btnRight.setEnabled(false);
                } else {
                    btnRight.setEnabled(true);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        try {

            // With no incoming value, the picker starts at today's date.
            if (TextUtils.isEmpty(endTime)) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                // Trimming to the yyyy-MM-dd prefix keeps a trailing time out of the split. The
                // month then has 1 subtracted because the picker counts months from 0.
                if (endTime.length() > 10) {
                    endTime = endTime.substring(0, 10);
                }
                String[] s = endTime.split("-");
                year = Integer.parseInt(s[0]);
                monthOfYear = Integer.parseInt(s[1]) - 1;
                dayOfMonth = Integer.parseInt(s[2]);
            }
        } catch (Exception e) {
            // A value that fails to parse is only logged. The fields keep what was parsed before
            // the failure, or 0.
            e.printStackTrace();
        }

        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Pads month and day to two digits. For example, monthOfYear 8 gives month 9 and
                // "09", while day 21 stays "21".
                int month = monthOfYear + 1;
                if (month < 10 && month > 0) {
                    monthOfYear0 = "0" + month;
                } else {
                    monthOfYear0 = month + "";
                }
                if (dayOfMonth < 10 && dayOfMonth > 0) {
                    dayOfMonth0 = "0" + dayOfMonth;
                } else {
                    dayOfMonth0 = dayOfMonth + "";
                }
                tvEndTime.setText(year + "/" + monthOfYear0 + "/" + dayOfMonth0);
                // Save hands back this field, so it takes the picked date (yyyy-MM-dd, as it came in).
                endTime = year + "-" + monthOfYear0 + "-" + dayOfMonth0;
            }
        });
    }
}
