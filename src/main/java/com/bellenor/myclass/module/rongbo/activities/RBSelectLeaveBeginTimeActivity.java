/*
 * Lets the user choose the start date of a leave and returns it to the caller as the "BeginTime"
 * result in yyyy-MM-dd form. The incoming value is shown first and then parsed to set where the
 * date picker starts. Each change in the picker rewrites both the shown text and beginTime. Save
 * starts disabled, and the text watcher enables it once the text changes to something non-empty.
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

public class RBSelectLeaveBeginTimeActivity extends BaseActivity {

    private ProgressDialog mProgressDialog = null;

    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectExtra("BeginTime")
    String beginTime;
    @InjectView(R.id.title_right)
    Button btnRight;
    @InjectView(R.id.tv_begin_time)
    TextView tvBeginTime;
    private DatePicker datePicker;

    /**
     * The picker's starting position. monthOfYear is zero-based, as Calendar.MONTH is.
     */
    private int year, dayOfMonth, monthOfYear;
    private String dayOfMonth0, monthOfYear0;//如果月份小于10是否补全0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_leave_begin_time);
        onBack();
        // initViews disables Save before initData sets the first text. The watcher is added only
        // later, in initListener, so that first text does not enable Save.
        initViews();
        initData();
        initListener();
    }

    private void initData() {
        tvBeginTime.setText(DateTimeUtils.getByDate2Lc(beginTime, mContext));
        datePicker = ((DatePicker) findViewById(R.id.datepicker));
    }

    private void initViews() {
        tvTitle.setText("开始时间");
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    private void initListener() {
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // beginTime holds the picked date. If the picker never changed, it holds the
                // incoming value, cut to 10 characters if it was longer.
                it.putExtra("BeginTime", beginTime);
                setResult(RESULT_OK, it);
                finish();
            }
        });

        tvBeginTime.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(tvBeginTime.getText().toString())) {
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
            if (TextUtils.isEmpty(beginTime)) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                // Keeps only the first 10 characters, the yyyy-MM-dd part, so a trailing time does
                // not break the split. Subtracting 1 from the month then gives the picker's
                // zero-based month.
                if (beginTime.length() > 10) {
                    beginTime = beginTime.substring(0, 10);
                }
                String[] s = beginTime.split("-");
                year = Integer.parseInt(s[0]);
                monthOfYear = Integer.parseInt(s[1]) - 1;
                dayOfMonth = Integer.parseInt(s[2]);
            }
        } catch (Exception e) {
            // A malformed value is only logged. The fields keep whatever was parsed before the
            // failure, or 0 otherwise.
            e.printStackTrace();
        }

        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Pads month and day to two digits. For example, monthOfYear 2 gives month 3 and
                // "03", while day 15 stays "15".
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
                tvBeginTime.setText(year + "/" + monthOfYear0 + "/" + dayOfMonth0);
                // Save hands back this field, so it takes the picked date (yyyy-MM-dd, as it came in).
                beginTime = year + "-" + monthOfYear0 + "-" + dayOfMonth0;
            }
        });
    }
}
