/*
 * Shows one student's class schedule for one week with attendance marks, loaded from the server
 * and paged a week at a time. onCreate reads the attendance status table from the local database
 * into a map for the schedule view, sets the range to the view's current Monday–Sunday week, and
 * requests that range. The previous and next buttons move startDate and endDate by one week,
 * refresh the title and the view's date, and request again. Tapping a cell opens
 * RBAttendanceDetailActivity with the cell and the week range, and that screen calls
 * updateClassSchedule after it saves an edit.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.StatusAtdDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.rongbo.AdInfoBean;
import com.bellenor.myclass.model.rongbo.CourseAttendanceBean;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.schedule.ClassScheduleView;
import com.bellenor.myclass.view.schedule.FrameCell;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBAttendanceActivity extends BaseActivity {

    @InjectView(R.id.ll_pre_week)
    LinearLayout llPreWeek;

    @InjectView(R.id.ll_next_week)
    LinearLayout llNextWeek;

    @InjectView(R.id.cs)
    ClassScheduleView cs;

    @InjectView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Filled from the launching intent's "Acs" extra; gives the student name for the header and
     * the id number sent with every request.
     */
    @InjectExtra("Acs")
    Attendance.Acs mAcs;

    private ProgressDialog mDialog;
    /**
     * Grid from the last successful response, replaced by a 0×0 grid when the request fails.
     */
    private AdInfoBean.AdInfo[][] mAdInfos;

    private StatusAtdDao mStatusAtdDao;


    /**
     * startDate and endDate bound the displayed week (Monday and Sunday), are sent to the server
     * as the query range and are handed to the detail screen, so all three must move together.
     */
    private Date startDate;
    private Date endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // initDbDao must run before initData, which queries the DAO, and initData must set the
        // dates before the first request reads them.
        onBack();
        setHeadTitle(mAcs.getStudentName());
        initDbDao();
        initData();
        initView();
        initListener();
        getStudentCourseAttendanceList();
    }


    void initView() {
        int screenHeight = DeviceUtils.getDeviceHeight(mContext);
        // Fixes the schedule to three fifths of the device height, e.g. 1920 px gives 1152 px.
        cs.getLayoutParams().height = screenHeight * 3 / 5;
    }

    void initListener() {
        cs.setOnFrameCellClickListener(new ClassScheduleView.OnFrameCellClickListener() {
            @Override
            public void onFrameCellClick(FrameCell cell) {
                if (null != startDate && null != endDate) {
                    Intent it = new Intent(mContext, RBAttendanceDetailActivity.class);
                    it.putExtra("FrameCell", cell);
                    it.putExtra("StartDate", startDate);
                    it.putExtra("EndDate", endDate);
                    // Null id or name is replaced with an empty string so the detail screen always
                    // gets a string extra.
                    it.putExtra("StuId", (null == mAcs.getIdNumber()) ? "" : mAcs.getIdNumber());
                    it.putExtra("Name", (null == mAcs.getStudentName()) ? "" : mAcs.getStudentName());
                    startActivity(it);
                }

            }
        });
        llPreWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != startDate) {
                    // Steps back one week from the current Monday, then sets Sunday within that
                    // week. With Monday as first day, Sunday is the last day, so a start on day 10
                    // becomes day 3 and the end becomes day 9.
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                    mCalendar.setTime(startDate);
                    mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
                    startDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    endDate = mCalendar.getTime();
                    updateTitle(startDate);
                    cs.setDate(startDate);
                    getStudentCourseAttendanceList();
                }

            }
        });
        llNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != startDate) {
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                    mCalendar.setTime(startDate);
                    mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                    startDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    endDate = mCalendar.getTime();
                    cs.setDate(startDate);
                    updateTitle(startDate);
                    getStudentCourseAttendanceList();
                }

            }
        });
    }

    void initDbDao() {
        mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();
    }

    void initData() {
        // The first range comes from the schedule view's own current week.
        startDate = cs.getMondayOfWeek();
        endDate = cs.getSundayOfWeek();
        updateTitle(startDate);
        cs.setDate(startDate);
        ArrayList<RongboTeacherLoginInfo.StatusAtd> mStatusList = (ArrayList<RongboTeacherLoginInfo.StatusAtd>) mStatusAtdDao.queryBuilder().list();
        // Keyed by status text, so duplicate texts keep the last row; an empty table leaves the
        // view without a map.
        if (null != mStatusList && mStatusList.size() > 0) {
            HashMap<String, RongboTeacherLoginInfo.StatusAtd> mStatusMap = new HashMap<String, RongboTeacherLoginInfo.StatusAtd>();
            for (int i = 0; i < mStatusList.size(); i++) {
                mStatusMap.put(mStatusList.get(i).getStatus(), mStatusList.get(i));
            }
            cs.setStatusMap(mStatusMap);
        }


    }

    /**
     * Builds "year, month, week N" for the week's Monday. WEEK_OF_MONTH is reduced by one unless
     * the 1st of the month is a Monday. Assuming a one-day minimal first week, if the 1st is a
     * Wednesday, the Monday on the 6th reads week 2 and is titled week 1.
     */
    private void updateTitle(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, 1);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int addNum = 0;
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekday != Calendar.MONDAY) {
            addNum = -1;
        }
        calendar.setTime(date);
        tvTitle.setText(calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月第"
                + (calendar.get(Calendar.WEEK_OF_MONTH) + addNum) + "周");
    }

    /**
     * 接口 getStudentCourseAttendanceList 获取一个学生一段时间内的课程考勤情况
     */
    void getStudentCourseAttendanceList() {
        // Closes any spinner still open from a previous page change so only one is shown.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);
        mApi.execRequest(98, mDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AdInfoBean mBean = ResponseParser3.parseJSONObjectToAdInfoBean(response);
                // Counts as success only when respCode is "1" and errno is 0; otherwise the
                // server's error is toasted and the grid shown stays as it was.
                if (TextUtils.equals(mBean.getRespCode(), "1")) {
                    if (mBean.getErrno() == 0) {
                        mAdInfos = mBean.getInfos();
                        cs.setData(mAdInfos);
                        cs.restore();
                    } else {
                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                } else {
                    AppManager.toast_Short(mContext, mBean.getError());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the grid is cleared so the previous week's marks don't stay
                // on screen under the new title.
                mAdInfos = new AdInfoBean.AdInfo[0][0];
                cs.setData(mAdInfos);
                cs.restore();
                AppManager.toast_Short(mContext, error.toString());
            }
        }, new Object[]{userManager.getSessionid(), mAcs.getIdNumber(), DateTimeUtils.formatyMDTime(startDate), DateTimeUtils.formatyMDTime(endDate)});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity's window.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * @description 更改某节课的考勤
     */
    public void updateClassSchedule(CourseAttendanceBean.CourseAttendance mCa) {
        // Called from the detail screen after a successful edit so this week's grid shows the new
        // status without reloading.
        if (cs != null && mCa != null) {
            cs.updateClassSchedule(mCa);
        }
    }

}
