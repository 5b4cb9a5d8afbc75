/*
 * Shows one student's course attendance for a Monday-to-Sunday week on a ClassScheduleView and
 * lets the user step from week to week. onCreate sets up the status database DAO, takes the
 * current week and title from the schedule view, loads locally stored attendance statuses into the
 * view, sizes it, attaches listeners and then requests the week's records. The startDate and
 * endDate fields are the shared state. The week buttons move them and refetch, the request sends
 * them to the server, and a tapped cell passes them, with the student's id and name, to
 * RBAttendanceStudentDetailActivity.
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

/**
 * 荣博教育平台:
 * 考勤列表---学生课程考勤的界面
 * 学生课程考勤
 *
 */
public class RBAttendanceStudentActivity extends BaseActivity{
    /**
     * Student record passed in by the caller under the "Acs" extra; its name becomes the header
     * title and its id number selects whose attendance is fetched.
     */
    @InjectExtra("Acs")Attendance.Acs mAcs;
    @InjectView(R.id.tv_title)TextView tvTitle;
    @InjectView(R.id.ll_pre_week)LinearLayout llPreWeek;// 周控件(前一周的按钮)
    @InjectView(R.id.ll_next_week)LinearLayout llNextWeek;//(后一周的按钮)
    @InjectView(R.id.cs)ClassScheduleView cs;//提供学生课程考勤界面widget
    private StatusAtdDao mStatusAtdDao;
    private Date startDate;// 当前周开始时间(即周一)
    private Date endDate;// 当前周结束时间(即周日)
    private ProgressDialog mDialog;// 进度条
    /**
     * Last grid handed to the schedule view; a failed request replaces it with an empty
     * zero-by-zero array.
     */
    private AdInfoBean.AdInfo[][] mAdInfos;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        onBack();// 标题栏返回按钮创建
        setHeadTitle(mAcs.getStudentName());
        // initDbDao must run before initData, which reads the status table through mStatusAtdDao.
        initDbDao();
        initData();
        initView();
        initListener();
        getStudentCourseAttendanceList();// 获取学生课程的考勤列表
    }

    void initView(){
        int screenHeight = DeviceUtils.getDeviceHeight(mContext);// 屏幕高度(单位：像素)
        // Integer arithmetic multiplies before dividing, so a 1921-pixel screen gives 5763 / 5 =
        // 1152 pixels for the schedule.
        cs.getLayoutParams().height = screenHeight * 3/5;
    }

    void initListener(){
        // 学生课程表点击事件
        cs.setOnFrameCellClickListener(new ClassScheduleView.OnFrameCellClickListener() {
            @Override public void onFrameCellClick(FrameCell cell) {
                // A tap is ignored until a week range exists; a null name or id is sent as an
                // empty string so the detail screen never receives a null for those extras.
                if(startDate == null || endDate == null ){return;}
                Intent it = new Intent(mContext,RBAttendanceStudentDetailActivity.class);
                it.putExtra("FrameCell",cell);
                it.putExtra("StartDate",startDate);
                it.putExtra("EndDate",endDate);
                it.putExtra("StuId",mAcs.getIdNumber() == null ? "":mAcs.getIdNumber());
                it.putExtra("Name",mAcs.getStudentName() == null ? "":mAcs.getStudentName());
                startActivity(it);
            }
        });
        // 上一周按钮点击事件
        llPreWeek.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (startDate != null){
                    Calendar mCalendar=Calendar.getInstance();
                    mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                    mCalendar.setTime(startDate);
                    // Moving the Monday back one week and then setting Sunday, with Monday as
                    // first day of week, keeps both ends in the same week: from Monday the 10th
                    // this gives Monday the 3rd and Sunday the 9th.
                    mCalendar.add(Calendar.WEEK_OF_YEAR, -1);//上一周
                    startDate = mCalendar.getTime();

                    mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    endDate = mCalendar.getTime();

                    updateTitle(startDate);          // 修改标题：某年某月第几周
                    cs.setDate(startDate);           // 根据所选日期显示课程表
                    getStudentCourseAttendanceList();// 获取学生课程的考勤列表
                }
            }
        });
        // 下一周按钮点击事件
        llNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (startDate != null){
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                    mCalendar.setTime(startDate);
                    // Same steps as the previous-week button with +1: Monday the 10th becomes
                    // Monday the 17th, and endDate becomes Sunday the 23rd.
                    mCalendar.add(Calendar.WEEK_OF_YEAR, 1);//下一周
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

    void initDbDao(){
        mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();
    }

    void initData(){
        startDate = cs.getMondayOfWeek();
        endDate = cs.getSundayOfWeek();
        updateTitle(startDate);
        cs.setDate(startDate);
        // 读取考勤状态数据库表
        ArrayList<RongboTeacherLoginInfo.StatusAtd> mStatusList = (ArrayList<RongboTeacherLoginInfo.StatusAtd>) mStatusAtdDao.queryBuilder().list();
        // With no stored statuses the schedule view is given no status map at all.
        if (mStatusList == null || mStatusList.size() <= 0 ){return;}
        // 考勤状态相关数据库表缓存
        HashMap<String,RongboTeacherLoginInfo.StatusAtd> mStatusMap = new HashMap<String, RongboTeacherLoginInfo.StatusAtd>();
        for(int i = 0;i < mStatusList.size(); i++){
            // Rows sharing a status value overwrite each other, so the last row read wins.
            mStatusMap.put(mStatusList.get(i).getStatus(),mStatusList.get(i));// mStatusMap:key为status, value为RongboTeacherLoginInfo.StatusAtd
        }
        cs.setStatusMap(mStatusMap);
    }
    /**
     * 更新标题，格式：某年某月第几周
     */
    private void updateTitle(Date date) {
        int temp = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // One is subtracted from WEEK_OF_MONTH when the month's 1st is not a Monday, so partial
        // days before the first Monday do not count as a week: if the 1st is a Wednesday and those
        // days form week 1, Monday the 6th reports week 2 and the title shows week 1.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            temp = 0;
        } else {
            temp = -1;
        }
        // Resetting to the requested date keeps the Monday-first setting for the week number read
        // below.
        calendar.setTime(date);
        tvTitle.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月第" + (calendar.get(Calendar.WEEK_OF_MONTH) + temp) + "周");
    }

    /**
     * 获取选定时间段内学生课程的考勤列表
     */
    void getStudentCourseAttendanceList(){
        // Closes any dialog still open from an earlier request before showing a new one, so quick
        // week changes leave only one on screen.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);
        mApi.execRequest(98, mDialog, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject jsonObject) {
                AdInfoBean mBean  = ResponseParser3.parseJSONObjectToAdInfoBean(jsonObject);// 解析课程表数据
                // A reply counts only when respCode is "1" and errno is 0; otherwise the error
                // text is toasted and the schedule keeps the data it already had.
                if (!TextUtils.equals(mBean.getRespCode(), "1")) {
                    AppManager.toast_Short(mContext, mBean.getError());
                    return;
                }
                if (mBean.getErrno() != 0) {// mBean.getErrno() == 0:表示接口调用成功
                    AppManager.toast_Short(mContext, mBean.getError());
                    return;
                }

                mAdInfos = mBean.getInfos();
                cs.setData(mAdInfos);
                cs.restore();
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                // On a network or server failure the grid is cleared with an empty array, so the
                // schedule does not go on showing another week's courses.
                mAdInfos = new AdInfoBean.AdInfo[0][0];
                cs.setData(mAdInfos);
                cs.restore();
                AppManager.toast_Short(mContext, volleyError.toString());
            }
        },userManager.getSessionid(),mAcs.getIdNumber(),DateTimeUtils.formatyMDTime(startDate),
                DateTimeUtils.formatyMDTime(endDate));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity when it closes while a
        // request is pending.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
