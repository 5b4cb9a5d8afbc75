/*
 * Shows one week's class schedule for the student carried in the "Acs" extra. onCreate sets the
 * schedule view to the current Monday–Sunday week, then sends request 98 with the session ID, the
 * student's ID number and both dates formatted by DateTimeUtils. Only a response with code "1" and
 * errno 0 hands its AdInfo grid to the view; every other outcome is toasted. The progress dialog
 * belongs to the activity and is dismissed before a new one is shown and again on destroy.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.rongbo.AdInfoBean;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.schedule.ClassScheduleView;
import com.bellenor.myclass.yxt.R;

import java.util.Date;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBClassScheduleActivity extends BaseActivity {
    /**
     * Must be present: onCreate reads the student name from it straight away for the title.
     */
    @InjectExtra("Acs")
    Attendance.Acs mAcs;
    @InjectView(R.id.cs)
    ClassScheduleView cs;
    private ProgressDialog mDialog;
    private AdInfoBean.AdInfo[][] mAdInfos;
    /**
     * Week bounds set once in initData and sent as the request's date range.
     */
    private Date startDate;
    private Date endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_schedule);
        onBack();
        setHeadTitle(getString(R.string.class_schedule) + "(" + mAcs.getStudentName() + ")");
        initData();
        initListener();
        getStudentCourseAttendanceList();
    }

    void initData() {
        // The range is taken from the view itself, so the requested dates match the week it
        // displays.
        startDate = cs.getMondayOfWeek();
        endDate = cs.getSundayOfWeek();
        cs.setIfBgStatus(false);
        cs.setDate(startDate);
    }

    void initListener() {
    }

    void getStudentCourseAttendanceList() {
        // Closing any dialog still showing before opening a new one keeps repeated calls from
        // stacking dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);

        // 98: request for the student's course attendance of the current week
        mApi.execRequest(

                98,
                mDialog,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        AdInfoBean mBean = ResponseParser3
                                .parseJSONObjectToAdInfoBean(response);
                        // Two checks in turn: respCode "1" and then errno 0; a failure of either
                        // toasts the parser's error text. TextUtils.equals also treats a null
                        // respCode as a mismatch instead of throwing.
                        if (TextUtils.equals(mBean.getRespCode(), "1")) {
                            if (mBean.getErrno() == 0) {
                                mAdInfos = mBean.getInfos();
                                cs.setData(mAdInfos);
                                cs.restore();
                            } else {
                                AppManager.toast_Short(mContext,
                                        mBean.getError());
                            }

                        } else {
                            AppManager.toast_Short(mContext,
                                    mBean.getError());
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Falls back to the error's toString when it has no message, so the toast
                        // is never blank.
                        String msg = error.getMessage();
                        AppManager.toast_Short(mContext,
                                TextUtils.isEmpty(msg) ? error.toString() : msg);
                    }
                }, userManager.getSessionid(),
                mAcs.getIdNumber(),
                DateTimeUtils.formatyMDTime(startDate),
                DateTimeUtils.formatyMDTime(endDate)
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from staying attached to the finished activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
