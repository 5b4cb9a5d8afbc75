/*
 * Lists one course's attendance records for one student over the week range passed by
 * RBAttendanceActivity, and lets a record's status be changed. onCreate reads the status table
 * into mStatus and mStatusMap, adds a heading row, attaches the adapter, and requests the list
 * keyed by the cell's tcid. Tapping a record opens ModifyCourseAttendanceDialog. Confirming sends
 * the chosen status's flag to the server, then updates the matching row here and the cell on the
 * running schedule screen. All rows and the status map live in fields read by the adapter and both
 * request handlers.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.StatusAtdDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.rongbo.AdInfoBean;
import com.bellenor.myclass.model.rongbo.CourseAttendanceBean;
import com.bellenor.myclass.model.rongbo.RongboBaseResp;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.ModifyCourseAttendanceDialog;
import com.bellenor.myclass.view.schedule.FrameCell;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBAttendanceDetailActivity extends BaseActivity {

    /**
     * The extras below are all set by RBAttendanceActivity when a schedule cell is tapped.
     */
    @InjectExtra("FrameCell")
    FrameCell fmCell;

    @InjectExtra("Name")
    String name;

    @InjectExtra("StuId")
    String stuId;

    @InjectExtra("StartDate")
    Date startDate;

    @InjectExtra("EndDate")
    Date endDate;

    @InjectView(R.id.tv_subject_name)
    TextView tvSubjectName;

    @InjectView(R.id.tv_class)
    TextView tvClass;

    /**
     * Injected inflater used for both the heading row and the list rows.
     */
    @Inject
    LayoutInflater mInflater;

    @InjectView(R.id.lv_course_attendance)
    ListView mlv;

    private CourseAttendanceAdapter mAdapter;
    private ProgressDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);

        onBack();
        setHeadTitle(name);

        // The DAO must exist before initData queries it, and mStatusMap must be filled before rows
        // or edits look statuses up.
        initDbDao();
        initData();

        initListener();
        // The heading is added before setAdapter because ListView on older platform versions
        // rejects headers added after an adapter.
        addHeaderView();

        setAdapter();
        getStudentCourseAttendanceList();
    }


    void initDbDao() {
        mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();

    }

    void initData() {
        AdInfoBean.AdInfo mInfo = fmCell.getmInfo();
        // A cell without info leaves the labels blank, and getStudentCourseAttendanceList then
        // sends no request.
        if (null != mInfo) {
            tvSubjectName.setText(mInfo.getTitle());
            tvClass.setText(mInfo.getClassroom());
        }
        // mStatus is the choice list given to the edit dialog; mStatusMap maps a status text to
        // its entry for the row label, color and flag sent to the server.
        mStatus = (ArrayList<RongboTeacherLoginInfo.StatusAtd>) mStatusAtdDao.queryBuilder().list();
        if (null != mStatus && mStatus.size() > 0) {

            for (int i = 0; i < mStatus.size(); i++) {
                mStatusMap.put(mStatus.get(i).getStatus(), mStatus.get(i));
            }
        }
    }

    void setAdapter() {
        mAdapter = new CourseAttendanceAdapter();
        mlv.setAdapter(mAdapter);
    }

    void addHeaderView() {
        // Reuses the row layout as a heading with column titles for time, period number and
        // status.
        View headView = mInflater.inflate(R.layout.listview_item_course_attendace, null);
        TextView tvTime = (TextView) headView.findViewById(R.id.tv_time);
        tvTime.setText("上课时间");
        TextView tvNum = (TextView) headView.findViewById(R.id.tv_num);
        tvNum.setText("上课节次");
        TextView tvStatus = (TextView) headView.findViewById(R.id.tv_status);
        tvStatus.setText("考勤状态");

        mlv.addHeaderView(headView);
    }

    void initListener() {
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the heading, so record n sits at position n+1 and is read at
                // position - 1.
                if (position > 0) {
                    if (null != mModifyDialog && mModifyDialog.isShowing()) {
                        mModifyDialog.dismiss();
                    }
                    CourseAttendanceBean.CourseAttendance mCa = mCaList.get(position - 1);
                    // Records with no status can't be edited.
                    if (TextUtils.isEmpty(mCa.getStatus())) {
                        return;
                    } else {
                        mModifyDialog = new ModifyCourseAttendanceDialog(mContext, R.style.Dialog, mStatus, mCa);
                        mModifyDialog.setOKListener(new ModifyCourseAttendanceDialog.OnOKListener() {

                            @Override
                            public void onOKListener(CourseAttendanceBean.CourseAttendance mCa) {
                                // Checked again because the request looks the status up in
                                // mStatusMap to get its flag.
                                if (null != mCa && !TextUtils.isEmpty(mCa.getStatus())) {
                                    modifyCourseAttendance(mCa);
                                }

                            }
                        });
                        mModifyDialog.show();
                    }
                }


            }
        });
    }


    /**
     * 接口 modifyCourseAttendance 更新一条上课考勤记录
     */
    void modifyCourseAttendance(final CourseAttendanceBean.CourseAttendance mCa) {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.modify_attendance);
        // Sends session, student id, course tcid, formatted course time, sequence number and the
        // chosen status's flag; the error listener does nothing, so a failed send leaves both
        // screens unchanged.
        mApi.execRequest(100, mDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RongboBaseResp mBean = ResponseParser3.parseJSONObjectToRongboBase(response);
                if (TextUtils.equals(mBean.getRespCode(), "1")) {
                    if (mBean.getErrno() == 0) {
                        // Only a success with respCode "1" and errno 0 updates this list and then
                        // the schedule screen.
                        modifyCourseAttendanceUi(mCa);
                        modifyClassSchedule(mCa);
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

            }
        }, new Object[]{userManager.getSessionid(), stuId, fmCell.getmInfo().getTcid(), DateTimeUtils.formatTime(mCa.getCourseTime()), mCa.getSequenceNo(), mStatusMap.get(mCa.getStatus()).getStatusFlag()});

    }

    /**
     * @description 修改一条考勤记录后修改界面
     */
    private void modifyCourseAttendanceUi(CourseAttendanceBean.CourseAttendance mCa) {
        // A record is matched by course time and sequence number; only the first match is changed
        // before the list is redrawn.
        for (int i = 0; i < mCaList.size(); i++) {
            CourseAttendanceBean.CourseAttendance mCurrentAttendance = mCaList.get(i);
            if (TextUtils.equals(mCa.getCourseTime(), mCurrentAttendance.getCourseTime()) && mCa.getSequenceNo() == mCurrentAttendance.getSequenceNo()) {
                mCurrentAttendance.setStatus(mCa.getStatus());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @description 修改一条考勤记录后修改课表
     */
    private void modifyClassSchedule(CourseAttendanceBean.CourseAttendance mCa) {
        // The schedule screen is looked up through the application and is updated only if it is
        // still running.
        Activity targetActivity = mApplication.getTargetActivity(RBAttendanceActivity.class);
        if (null != targetActivity && targetActivity instanceof RBAttendanceActivity) {
            ((RBAttendanceActivity) targetActivity).updateClassSchedule(mCa);
        }
    }


    /**
     * 接口 getStudentCourseAttendanceList 获取一个学生一段时间内的课程考勤情况
     */
    void getStudentCourseAttendanceList() {
        // The request needs the cell's tcid, so a cell without info loads nothing and the list
        // stays empty.
        if (null == fmCell.getmInfo()) {
            return;
        }
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);
        mApi.execRequest(101, mDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                CourseAttendanceBean mBean = ResponseParser3.parseJSONObjectToCourseAttendanceBean(response);
                if (TextUtils.equals(mBean.getRespCode(), "1")) {
                    if (mBean.getErrno() == 0) {
                        // The response list replaces mCaList outright, and the adapter reads it
                        // through notifyDataSetChanged.
                        mCaList = mBean.getmList();
                        mAdapter.notifyDataSetChanged();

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
                // Toasts the error's message, falling back to its toString when the message is
                // empty.
                String msg = error.getMessage();
                AppManager.toast_Short(mContext,
                        TextUtils.isEmpty(msg) ? error.toString() : msg);
            }
        }, new Object[]{userManager.getSessionid(), stuId, DateTimeUtils.formatyMDTime(startDate), DateTimeUtils.formatyMDTime(endDate), fmCell.getmInfo().getTcid()});

    }

    /**
     * Reads mCaList directly, so the rows shown change only after notifyDataSetChanged.
     */
    class CourseAttendanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCaList.size();
        }

        @Override
        public CourseAttendanceBean.CourseAttendance getItem(int position) {
            return mCaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows store their TextViews in a ViewHolder tag so recycled rows skip
            // findViewById.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.listview_item_course_attendace, null);
                holder = new ViewHolder();
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                // The text color is captured from a freshly inflated row so recycled rows can be
                // reset to it.
                holder.defaultColors = holder.tvStatus.getTextColors();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CourseAttendanceBean.CourseAttendance ca = getItem(position);
            holder.tvNum.setText("" + ca.getSequenceNo());
            holder.tvTime.setText(DateTimeUtils.formatTime(ca.getCourseTime()));
            // A recycled row may still carry the previous record's status color, so the color is
            // reset first.
            holder.tvStatus.setTextColor(holder.defaultColors);
            if (TextUtils.isEmpty(ca.getStatus())) {
                holder.tvStatus.setText("");
            } else {
                // A status missing from mStatusMap keeps the default color.
                RongboTeacherLoginInfo.StatusAtd mAtd = mStatusMap.get(ca.getStatus());
                if (null != mAtd) {
                    holder.tvStatus.setText(mAtd.getStatus());
                    holder.tvStatus.setTextColor(getResources().getColor(mAtd.getColor()));
                }
            }
            holder.tvStatus.setText(ca.getStatus());

            return convertView;
        }

        class ViewHolder {
            TextView tvNum, tvTime, tvStatus;
            ColorStateList defaultColors;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        if (null != mModifyDialog && mModifyDialog.isShowing()) {
            mModifyDialog.dismiss();
        }
        mModifyDialog = null;
    }

    /**
     * Starts empty so getCount returns 0 until the first response arrives.
     */
    private ArrayList<CourseAttendanceBean.CourseAttendance> mCaList = new ArrayList<CourseAttendanceBean.CourseAttendance>();
    /**
     * Filled once in initData; the adapter and modifyCourseAttendance look statuses up here.
     */
    private HashMap<String, RongboTeacherLoginInfo.StatusAtd> mStatusMap = new HashMap<String, RongboTeacherLoginInfo.StatusAtd>();
    private ArrayList<RongboTeacherLoginInfo.StatusAtd> mStatus = new ArrayList<RongboTeacherLoginInfo.StatusAtd>();

    /**
     * At most one edit dialog is shown: any open one is dismissed before a new one opens and in
     * onDestroy.
     */
    private ModifyCourseAttendanceDialog mModifyDialog;

    private StatusAtdDao mStatusAtdDao;
}
