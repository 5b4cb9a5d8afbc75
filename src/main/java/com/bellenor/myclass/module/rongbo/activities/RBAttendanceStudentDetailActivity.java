/*
 * Lists the attendance records of one course for one student across a week, opened from a tapped
 * schedule cell. The intent extras supply the cell, the Monday and Sunday of the week, and the
 * student id and name. The cell's course info fills the subject and classroom labels and provides
 * the tcid sent with the request. Stored attendance statuses are read into a map keyed by status,
 * which the inner adapter uses to color each row. A successful reply replaces mCaList and notifies
 * the adapter, whose methods read the current list through that field.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.schedule.FrameCell;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBAttendanceStudentDetailActivity extends BaseActivity{
    @InjectExtra("EndDate") Date endDate;// 当前周结束时间(即周日)
    @InjectExtra("FrameCell")FrameCell fmCell;
    @InjectExtra("StartDate") Date startDate;// 当前周开始时间(即周一)
    @InjectExtra("StuId")String stuId;
    @InjectExtra("Name") String name;
    @InjectView(R.id.tv_subject_name)TextView tvSubjectName;// 考勤课程名称，如“语文”
    @InjectView(R.id.tv_class) TextView tvClass;
    @InjectView(R.id.lv_course_attendance)ListView mlv;// 课程考勤列表
    @Inject LayoutInflater mInflater;
    private ProgressDialog mDialog;// 进度条
    private StatusAtdDao mStatusAtdDao;// 学生课程考勤状态数据库操作
    private CourseAttendanceAdapter mAdapter;// 学生课程考勤列表adapter
    /**
     * Starts empty, so the list shows only its header until the reply arrives.
     */
    private ArrayList<CourseAttendanceBean.CourseAttendance> mCaList = new ArrayList<CourseAttendanceBean.CourseAttendance>();
    /**
     * Keyed by each stored status value; when several rows share a key, the last one read stays.
     */
    private HashMap<String,RongboTeacherLoginInfo.StatusAtd> mStatusMap =new HashMap<String, RongboTeacherLoginInfo.StatusAtd>();
    private ArrayList<RongboTeacherLoginInfo.StatusAtd> mStatus = new ArrayList<RongboTeacherLoginInfo.StatusAtd>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_student_detail);
        onBack();
        setHeadTitle(name);
        // The DAO must exist before initData queries it, and the header is added before setAdapter
        // because older ListView versions reject headers added after an adapter is set.
        initDbDao();
        initData();
        addHeaderView();
        setAdapter();
        // 获取当前周课程考勤列表
        getStudentCourseAttendanceList();
    }

    void initDbDao(){
        mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();
    }

    void initData(){
        AdInfoBean.AdInfo mInfo = fmCell.getmInfo();
        // A cell without course info leaves the labels as laid out in the XML.
        if(mInfo != null){
            tvSubjectName.setText(mInfo.getTitle());
            tvClass.setText(mInfo.getClassroom());// 教室
        }
        mStatus = (ArrayList<RongboTeacherLoginInfo.StatusAtd>) mStatusAtdDao.queryBuilder().list();
        if(mStatus != null && mStatus.size() > 0){
            for (int i = 0; i < mStatus.size(); i++){
                mStatusMap.put(mStatus.get(i).getStatus(),mStatus.get(i));
            }
        }
    }

    void setAdapter(){
        mAdapter = new CourseAttendanceAdapter();
        mlv.setAdapter(mAdapter);
    }
    /**
     * 设置课程考勤列表的标头
     * 标头内容：布局文件是在xml中找到已经实现好的，这里只是设置标头文字信息
     */
    void addHeaderView(){
        // Reuses the row layout so the header columns line up with the data rows; ListView places
        // it above the adapter's items, and the positions passed to getView exclude it.
        View headView = mInflater.inflate(R.layout.listview_item_course_attendace,null);
        ((TextView)headView.findViewById(R.id.tv_time)).setText("上课时间");
        ((TextView)headView.findViewById(R.id.tv_num)).setText("上课节次");
        ((TextView)headView.findViewById(R.id.tv_status)).setText("考勤状态");
        mlv.addHeaderView(headView);
    }

    /**
     * 获取当前周课程考勤列表
     */
    void getStudentCourseAttendanceList(){
        // The request needs the cell's tcid, so nothing is fetched when the cell carries no course
        // info.
        if(fmCell.getmInfo() == null){
            return;
        }
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);
        mApi.execRequest(101, mDialog, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject jsonObject) {
                CourseAttendanceBean mBean = ResponseParser3.parseJSONObjectToCourseAttendanceBean(jsonObject);
                if (!TextUtils.equals(mBean.getRespCode(), "1")) {
                    AppManager.toast_Short(mContext, mBean.getError());
                    return;
                }
                if(mBean.getErrno() != 0){
                    AppManager.toast_Short(mContext, mBean.getError());
                    return;
                }
                // Swapping the field's list is enough, because getCount and getItem read mCaList
                // afresh on each call.
                mCaList = mBean.getmList();
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                // Falls back to toString when the error has no message, so the toast still names
                // the error class.
                String msg = volleyError.getMessage();
                AppManager.toast_Short(mContext,
                        TextUtils.isEmpty(msg) ? volleyError.toString() : msg);
            }
        },userManager.getSessionid(),stuId,DateTimeUtils.formatyMDTime(startDate),
                DateTimeUtils.formatyMDTime(endDate),fmCell.getmInfo().getTcid());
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

    /**
     * 学生课程考勤列表adapter内嵌类
     */
    class CourseAttendanceAdapter extends BaseAdapter{
        @Override public int getCount() {
            return mCaList.size();
        }

        @Override public CourseAttendanceBean.CourseAttendance getItem(int position) {
            return mCaList.get(position);
        }
        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.listview_item_course_attendace,null);
                holder = new ViewHolder();
                holder.tvNum = (TextView)convertView.findViewById(R.id.tv_num);
                holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
                holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
                // The status view's original colors are captured once per inflated row so that a
                // recycled row can be reset to them.
                holder.defaultColors = holder.tvStatus.getTextColors();
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            CourseAttendanceBean.CourseAttendance ca = getItem(position);
            // Appending "" turns the number into a String; passing an int to setText would make it
            // a string resource id.
            holder.tvNum.setText(ca.getSequenceNo()+"");
            holder.tvTime.setText(DateTimeUtils.formatTime(ca.getCourseTime()));
            // Reset before coloring; otherwise a recycled row would keep the color of the status
            // it showed before.
            holder.tvStatus.setTextColor(holder.defaultColors);
            if(TextUtils.isEmpty(ca.getStatus())){
                holder.tvStatus.setText("");
            }else{
                // The record's status is looked up in the stored table; a match supplies the text
                // and a color resource id, and an unknown status keeps the default color.
                RongboTeacherLoginInfo.StatusAtd mAtd = mStatusMap.get(ca.getStatus());
                if(mAtd != null){
                    holder.tvStatus.setText(mAtd.getStatus());
                    holder.tvStatus.setTextColor(getResources().getColor(mAtd.getColor()));
                }
            }
            holder.tvStatus.setText(ca.getStatus());
            return convertView;
        }

        class ViewHolder{
            TextView tvNum;
            TextView tvTime;
            TextView tvStatus;
            ColorStateList defaultColors;
        }
    }
}
