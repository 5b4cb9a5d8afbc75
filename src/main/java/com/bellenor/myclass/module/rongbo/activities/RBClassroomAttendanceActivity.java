/*
 * Shows the roll call for one classroom on a chosen date and period, fetched with server request
 * 103, and lets the teacher step between periods and days, jump to a date, or change one student's
 * status with request 100. onCreate gets the DAO, loads the status definitions into the static
 * list and map, wires the listeners, attaches the adapter, then fetches sequence -1 for today.
 * Each successful fetch replaces mCAttendance, sequenceNoList, studentList and currentDate. The
 * adapter and the modify request both look statuses up in mStatusMap by their display text.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.bellenor.myclass.model.ClassroomAttendance;
import com.bellenor.myclass.model.rongbo.ClassroomAttendanceBean;
import com.bellenor.myclass.model.rongbo.ClassroomBean;
import com.bellenor.myclass.model.rongbo.RongboBaseResp;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.ClassroomAttanceDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.ModifyStudentAttendanceDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 
 * @Description: 点名显示
 * 
 */
public class RBClassroomAttendanceActivity extends BaseActivity {

	@InjectView(R.id.tv_title)
	TextView tvTitle;
	@InjectView(R.id.tv_teacher_name)
	TextView tvName;
	@InjectView(R.id.tv_content)
	TextView tvContent;
	@InjectView(R.id.lv_student)
	ListView lvStudent;
	@InjectView(R.id.ll_pre)
	LinearLayout llPre;
	@InjectView(R.id.ll_next)
	LinearLayout llNext;
	@InjectView(R.id.ll_content)
	LinearLayout llContent;
	@InjectView(R.id.ll_empty)
	LinearLayout llEmpty;

	@Inject
	LayoutInflater mInflater;

	/**
	 * Null until the first successful fetch; while null, the previous/next buttons and row clicks
	 * do nothing.
	 */
	private ClassroomAttendance mCAttendance; // 选中的教室点名表
	private StudentListAdapter mAdapter; // 学生点名列表
	/**
	 * Reassigned wholesale by each successful fetch; the adapter reads this field on every call,
	 * so notifyDataSetChanged must follow any reassignment.
	 */
	private ArrayList<ClassroomAttendance.Student> studentList = new ArrayList<ClassroomAttendance.Student>(); // 学生点名列表
	/**
	 * Period numbers of the loaded day in server order; getPre and getNext step through it by
	 * index.
	 */
	private ArrayList<Integer> sequenceNoList = new ArrayList<Integer>(); // 节次列表
	/**
	 * Changed only when a fetch succeeds, so a failed day switch keeps the old date on screen and
	 * in later requests.
	 */
	private Date currentDate = new Date(); // 选中的日期
	private ModifyStudentAttendanceDialog mModifyDialog; // 修改状态Dialog
	private ClassroomAttanceDialog mCADialog; // 跳至那天

	/**
	 * getTClassroomAttendance reads its classroom id, so the activity needs this extra before any
	 * fetch.
	 */
	@InjectExtra(value = "Classroom")
	private ClassroomBean.Classroom room; // 选中的教室信息

	private ProgressDialog mDialog;

	private StatusAtdDao mStatusAtdDao;
	/**
	 * Static, so the contents are shared by every instance of this activity; initData refills it
	 * from the local status table.
	 */
	private static ArrayList<RongboTeacherLoginInfo.StatusAtd> mStatus = new ArrayList<RongboTeacherLoginInfo.StatusAtd>();
	/**
	 * Keyed by status display text, the same text a Student carries, so rendering and the modify
	 * request can find its drawable and flag.
	 */
	private static HashMap<String, RongboTeacherLoginInfo.StatusAtd> mStatusMap = new HashMap<String, RongboTeacherLoginInfo.StatusAtd>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_attendance);
		onBack();

		// The DAO must exist before initData, which queries through it.
		initDbDao();
		initData();
		initListner();
		setAdapter();

		// 初始化点名表数据
		getTClassroomAttendance(-1, currentDate);
	}

	void initDbDao() {
		mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();
	}

	void initData() {
		// Rows with the same status text overwrite earlier ones in the map; an empty table leaves
		// the map as it was.
		mStatus = (ArrayList<RongboTeacherLoginInfo.StatusAtd>) mStatusAtdDao.queryBuilder().list();
		if (mStatus != null && mStatus.size() > 0) {
			mStatusMap.clear();
			for (int i = 0; i < mStatus.size(); i++) {
				mStatusMap.put(mStatus.get(i).getStatus(), mStatus.get(i));
			}
		}
	}

	void setAdapter() {
		mAdapter = new StudentListAdapter();
		lvStudent.setAdapter(mAdapter);
	}

	void initListner() {
		llPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCAttendance != null) {
					// getPre answers 100 when there is no earlier period; e.g. periods [1,2,3]
					// with 1 loaded gives 100, so the previous day is fetched with sequence 100.
					int preNo = getPre();
					// 100 表示切换到前一天
					if (preNo != 100) {
						getTClassroomAttendance(preNo, currentDate);
					} else {
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTime(currentDate);
						mCalendar.add(Calendar.DAY_OF_MONTH, -1);
						getTClassroomAttendance(preNo, mCalendar.getTime());
					}
				}
			}
		});

		llNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCAttendance != null) {
					// getNext answers 0 past the last period; e.g. [1,2,3] with 3 loaded gives 0,
					// so the next day is fetched with sequence 0.
					int nextNo = getNext();
					// 0 表示切换到后一天
					if (nextNo != 0) {
						getTClassroomAttendance(nextNo, currentDate);
					} else {
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTime(currentDate);
						mCalendar.add(Calendar.DAY_OF_MONTH, 1);
						getTClassroomAttendance(nextNo, mCalendar.getTime());
					}
				}
			}
		});

		lvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with no status are not editable; the dialog hands back the edited Student
				// on OK.
				final ClassroomAttendance.Student mStudent = studentList.get(position);
				if (mCAttendance == null) {
					return;
				}
				if (TextUtils.isEmpty(mStudent.getStatus())) {
					return;
				}

				if (mModifyDialog != null && mModifyDialog.isShowing()) {
					mModifyDialog.dismiss();
				}
				if (currentDate == null) {
					currentDate = new Date();
				}
				mModifyDialog = new ModifyStudentAttendanceDialog(mContext, R.style.Dialog, mStatus, mStudent,
						currentDate);
				mModifyDialog.setOKListener(new ModifyStudentAttendanceDialog.OnOKListener() {

					@Override
					public void onOKListener(ClassroomAttendance.Student mStudent) {
						// mCAttendance is read when OK is pressed, so the period sent is whichever
						// one is loaded at that moment.
						modifyCourseAttendance(mCAttendance.getSequenceNo(), mStudent);
					}
				});
				mModifyDialog.show();
			}
		});

		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCADialog != null && mCADialog.isShowing()) {
					mCADialog.dismiss();
				}
				// The dialog returns a date string; a parsed date is fetched with sequence 0, and
				// a parse failure is dropped with nothing loaded.
				mCADialog = new ClassroomAttanceDialog(mContext, R.style.electronic_dialog_Dialog, currentDate);
				mCADialog.setOKListener(new ClassroomAttanceDialog.OnOKListener() {

					@Override
					public void onOKListener(String time) {
						try {
							Date mDate = DateTimeUtils.parseDate(time);
							getTClassroomAttendance(0, mDate);
						} catch (Exception e) {
						}
					}
				});
				mCADialog.show();
			}
		});
	}

	/**
	 * 
	 * @Title: getPre
	 * @Description: 获取前一个节点
	 * @return 前一节次，100 表示前一天
	 */
	int getPre() {
		// Linear search for the loaded period's index; the first period (index 0) and a missing
		// one (-1) both give 100. E.g. [2,4,6] with 4 loaded: index 1, returns 2.
		int currentNo = mCAttendance.getSequenceNo();
		int selectIndex = -1;
		for (int i = 0; i < sequenceNoList.size(); i++) {
			int value = sequenceNoList.get(i);
			if (currentNo == value) {
				selectIndex = i;
				break;
			}
		}

		int preSequenceNo;
		if (selectIndex == 0) {
			preSequenceNo = 100;
		} else if (selectIndex == -1) {
			preSequenceNo = 100;
		} else {
			preSequenceNo = sequenceNoList.get(--selectIndex);
		}
		return preSequenceNo;
	}

	/**
	 * 
	 * @Title: getNext
	 * @Description: 获取后一个节点
	 * @return 后一节次，0 表示后一天
	 */
	int getNext() {
		// Same search; the last index or a missing one gives 0. E.g. [2,4,6] with 4 loaded returns
		// 6; for an empty list size-1 is -1, so the first branch also returns 0.
		int currentNo = mCAttendance.getSequenceNo();
		int selectIndex = -1;
		for (int i = 0; i < sequenceNoList.size(); i++) {
			int value = sequenceNoList.get(i);
			if (currentNo == value) {
				selectIndex = i;
				break;
			}
		}

		int preSequenceNo;
		if (selectIndex == sequenceNoList.size() - 1) {
			preSequenceNo = 0;
		} else if (selectIndex == -1) {
			preSequenceNo = 0;
		} else {
			preSequenceNo = sequenceNoList.get(++selectIndex);
		}
		return preSequenceNo;
	}

	void modifyCourseAttendance(int sequenceNo, final ClassroomAttendance.Student mStudent) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Both requests share this one progress dialog field, so any dialog still showing is
		// dismissed before a new one opens.
		mDialog = MCProgressDialog.show(mContext, "", R.string.modify_attendance);
		// Sends session, student id number, tcId, the formatted date, the period and the status
		// flag found in mStatusMap under the new status text, so that text must be a key in the
		// map.
		mApi.execRequest(100, mDialog, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				RongboBaseResp mBean = ResponseParser3.parseJSONObjectToRongboBase(response);
				// Success needs respCode "1" and errno 0; anything else toasts the server's error
				// text.
				if (TextUtils.equals(mBean.getRespCode(), "1")) {
					if (mBean.getErrno() == 0) {
						// Only the local row is updated, with no refetch, so the expected and
						// present counts in the header keep their old values.
						modifyCourseAttendanceUi(mStudent);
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
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), mStudent.getIdNumber(), mCAttendance.getTcId(), DateTimeUtils
				.formatyMDTime(currentDate), sequenceNo, mStatusMap.get(mStudent.getStatus()).getStatusFlag());
	}

	/**
	 * 
	 * @Title: modifyCourseAttendanceUi
	 * @Description: 是否修改UI不刷新数据
	 */
	private void modifyCourseAttendanceUi(ClassroomAttendance.Student mStudent) {
		// A row matches only when both id number and name are equal; only the first match is
		// updated.
		for (int i = 0; i < studentList.size(); i++) {
			ClassroomAttendance.Student student = studentList.get(i);
			if (TextUtils.equals(mStudent.getIdNumber(), student.getIdNumber())
					&& TextUtils.equals(mStudent.getName(), student.getName())) {
				student.setStatus(mStudent.getStatus());
				break;
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: getTClassroomAttendance
	 * @Description: 根据sequenceNo和时间 获取列表
	 */
	void getTClassroomAttendance(final int sequenceNo, final Date date) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);
		// Fetches with session, school id, classroom id, the formatted date and the requested
		// period.
		mApi.execRequest(103, mDialog, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ClassroomAttendanceBean mBean = ResponseParser3.parseJSONObjectToClassroomAttendanceBean(response);
				if (TextUtils.equals(mBean.getRespCode(), "1")) {
					if (mBean.getErrno() == 0) {
						// The date is committed here, before updateCAttendance, which builds the
						// title from currentDate.
						currentDate = date;
						mCAttendance = mBean.getClassroomAttendance();

						updateCAttendance();

						// A null attendance in a successful reply leaves the old lists and
						// visibility as they are.
						if (mCAttendance != null) {
							sequenceNoList = mCAttendance.getSequenceNoList();
							studentList = mCAttendance.getmStudentList();

							mAdapter.notifyDataSetChanged();
							// Swaps between the list and the empty view, with INVISIBLE keeping
							// the layout size of the hidden one.
							if (studentList.size() <= 0) {
								llContent.setVisibility(View.INVISIBLE);
								llEmpty.setVisibility(View.VISIBLE);
							} else {
								llEmpty.setVisibility(View.INVISIBLE);
								llContent.setVisibility(View.VISIBLE);
							}
						}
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
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), userManager.getSchoolID(), room.getClassroomId(), DateTimeUtils
				.formatyMDTime(date), sequenceNo);
	}

	/**
	 * 
	 * @Title: updateCAttendance
	 * @Description: 更新头部 内容
	 */
	private void updateCAttendance() {
		if (mCAttendance != null) {
			setHeadTitle(mCAttendance.getTitle());
			tvName.setText(mCAttendance.getTeacher());
			// Header line showing expected headcount then present headcount.
			tvContent.setText("应到" + mCAttendance.getStudentNum() + "人，实到" + mCAttendance.getPresenceNum() + "人");

			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(currentDate);
			int currentNo = mCAttendance.getSequenceNo();
			// 0、-1、100 不是具体节次，不显示“第几节”
			if (currentNo == 0 || currentNo == -1 || currentNo == 100) {
				// Calendar.MONTH is zero-based, hence the +1; e.g. March 5 on a Thursday renders
				// as "3月5日周四".
				tvTitle.setText(mCalendar.get(Calendar.MONTH) + 1 + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日"
						+ "周" + getWeekDayInfo(mCalendar));
			} else {
				tvTitle.setText(mCalendar.get(Calendar.MONTH) + 1 + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日"
						+ "周" + getWeekDayInfo(mCalendar) + "第" + mCAttendance.getSequenceNo() + "节");
			}

		}
	}

	private String getWeekDayInfo(Calendar mCalendar) {
		String week = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; each is mapped to its Chinese
		// weekday character, and any other value gives an empty string.
		int currentDayWeekIndex = mCalendar.get(Calendar.DAY_OF_WEEK);
		switch (currentDayWeekIndex) {
		case 7:
			week = "六";
			break;
		case 6:
			week = "五";
			break;
		case 5:
			week = "四";
			break;
		case 4:
			week = "三";
			break;
		case 3:
			week = "二";
			break;
		case 2:
			week = "一";
			break;
		case 1:
			week = "日";
			break;
		default:
			break;
		}

		return week;
	}

	class StudentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return studentList.size();
		}

		@Override
		public ClassroomAttendance.Student getItem(int position) {
			return studentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_classroom_attendance, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.cbStatus = (CheckBox) convertView.findViewById(R.id.cb_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClassroomAttendance.Student mStudent = studentList.get(position);
			holder.tvName.setText(mStudent.getName());

			String status = mStudent.getStatus();
			if (TextUtils.isEmpty(status)) {
				holder.cbStatus.setText("");
				holder.cbStatus.setBackgroundResource(R.drawable.transparent);
				holder.cbStatus.setTextColor(getResources().getColor(R.color.white));
			} else {
				// A non-empty status is expected to be a key in mStatusMap, since mAtd is used in
				// both branches.
				RongboTeacherLoginInfo.StatusAtd mAtd = mStatusMap.get(status);
				// "出勤" (present) is drawn as plain colored text on a transparent background; every
				// other status uses its own drawable with white text.
				if (TextUtils.equals("出勤", status)) {
					holder.cbStatus.setBackgroundResource(R.drawable.transparent);
					holder.cbStatus.setTextColor(getResources().getColor(R.color.status_nor));
					holder.cbStatus.setText(mAtd.getStatus());
				} else {
					holder.cbStatus.setBackgroundResource(mAtd.getDrawableId());
					holder.cbStatus.setTextColor(getResources().getColor(R.color.white));
					holder.cbStatus.setText(mAtd.getStatus());
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			CheckBox cbStatus;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses every dialog still open so none outlives the activity, and drops the
		// references.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;

		if (mModifyDialog != null && mModifyDialog.isShowing()) {
			mModifyDialog.dismiss();
		}
		mModifyDialog = null;

		if (mCADialog != null && mCADialog.isShowing()) {
			mCADialog.dismiss();
		}
		mCADialog = null;
	}

}
