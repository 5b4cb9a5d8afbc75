/*
 * Lets the user clear messages by box (received, sent or all), by read state (unread, read or all)
 * and by a start-to-end date range, then sends one request through mApi. Each date picker's
 * listener stores its date in the int fields, writes a yyyy/MM/dd string into its TextView and
 * re-runs check to enable or disable the clear button. clearNotice reads the radio buttons and
 * both TextViews at click time and turns the slashes into dashes. A response code of "1" shows the
 * server's message and closes the screen.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.widget.DatePicker;
import com.bellenor.myclass.yxt.R;

import java.util.Calendar;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 清除消息页面
 *
 */
public class ClearNoticeActivity extends BaseActivity {

	@InjectView(R.id.rb_receive_box) RadioButton rbReceiveBox;
	@InjectView(R.id.rb_send_box) RadioButton rbSendBox;
	@InjectView(R.id.rb_all_box) RadioButton rbAllBox;
	@InjectView(R.id.rb_all) RadioButton rbAll;
	@InjectView(R.id.rb_read) RadioButton rbRead;
	@InjectView(R.id.rb_un_read) RadioButton rbUnread;
	@InjectView(R.id.tv_start_date) TextView tvStartDate;
	@InjectView(R.id.tv_end_date) TextView tvEndDate;
	@InjectView(R.id.datepicker) DatePicker datePicker;
	@InjectView(R.id.datepicker_end) DatePicker datePickerEnd;
	@InjectView(R.id.btn_clear) Button btnClear;
	
	/**
	 * Seeded from today in initData with Calendar's zero-based month; after a picker change they
	 * hold a one-based month. check compares these fields.
	 */
	private int yearStart, monthOfYearStart, dayOfMonthStart;
	private int yearEnd, monthOfYearEnd, dayOfMonthEnd;
	/**
	 * Zero-padded text parts kept by the start and end listeners.
	 */
	private String year0, monthOfYear0, dayOfMonth0;
	private String year1, monthOfYear1, dayOfMonth1;
	
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_notice);
		
		setHeadTitle(R.string.clear_notice);
		onBack();
		
		initData();
		initListener();
	}

	private void initData() {
		
		Calendar calendar = Calendar.getInstance();
		yearStart = calendar.get(Calendar.YEAR);
		monthOfYearStart = calendar.get(Calendar.MONTH);
		dayOfMonthStart = calendar.get(Calendar.DAY_OF_MONTH);
		
		yearEnd = calendar.get(Calendar.YEAR);
		monthOfYearEnd = calendar.get(Calendar.MONTH);
		dayOfMonthEnd = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	private void initListener() {
		datePicker.init(yearStart, monthOfYearStart, dayOfMonthStart, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The +1 treats the picker's month as zero-based, matching the Calendar.MONTH
				// passed to init, so a reported 2 becomes month 3.
				monthOfYear = monthOfYear + 1;
				yearStart = year;
				monthOfYearStart = monthOfYear;
				dayOfMonthStart = dayOfMonth;
				// Pads one-digit values, so 3 becomes "03" while 12 stays "12".
				if (monthOfYear < 10 && monthOfYear > 0) {
					monthOfYear0 = "0" + monthOfYear;
				} else {
					monthOfYear0 = "" + monthOfYear;
				}
				if (dayOfMonth < 10 && dayOfMonth > 0) {
					dayOfMonth0 = "0" + dayOfMonth;
				} else {
					dayOfMonth0 = "" + dayOfMonth;
				}
				year0 = year + "";
				tvStartDate.setText(year + "/" + monthOfYear0 + "/" + dayOfMonth0);
				if (check()) {
					btnClear.setEnabled(true);
				} else {
					btnClear.setEnabled(false);
				}
			}
		});
		
		datePickerEnd.init(yearEnd, monthOfYearEnd, dayOfMonthEnd, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Same conversion and padding as the start listener, written to the end fields and
				// to tvEndDate.
				monthOfYear = monthOfYear + 1;
				yearEnd = year;
				monthOfYearEnd = monthOfYear;
				dayOfMonthEnd = dayOfMonth;
				if (monthOfYear < 10 && monthOfYear > 0) {
					monthOfYear1 = "0" + monthOfYear;
				} else {
					monthOfYear1 = "" + monthOfYear;
				}
				if (dayOfMonth < 10 && dayOfMonth > 0) {
					dayOfMonth1 = "0" + dayOfMonth;
				} else {
					dayOfMonth1 = "" + dayOfMonth;
				}
				year1 = year + "";
				tvEndDate.setText(year + "/" + monthOfYear1 + "/" + dayOfMonth1);
				if (check()) {
					btnClear.setEnabled(true);
				} else {
					btnClear.setEnabled(false);
				}
			}
		});
		
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearNotice();
			}
		});
	}
	
	private void clearNotice() {
		
		// The dialog is created once and shown again on later clicks.
		if (mDialog == null) {
			mDialog = MCProgressDialog.show(mContext, "", mContext.getString(R.string.clear_notice_now));
		} else {
			mDialog.show();
		}
		mApi.execRequest(116, mDialog, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
				// Any other response code leaves the screen open with no message.
				if (TextUtils.equals(baseModel.getRespCode(),  "1")) {
					AppManager.toast_Short(mContext, baseModel.getError());
					ClearNoticeActivity.this.finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
					AppManager.toast_Short(mContext, error.getMessage());
			}
		},
		 userManager.getSessionid(),
		 /* 消息类型 ：1发送消息  2接收消息     3全部消息*/
		 getNoticeType(),
		 /* 消息查看状态:   O未读  1已读  2全部            */
		 getNoticeStatus(),
		 /* 清除消息开始时间      */
		 getDate(tvStartDate.getText().toString().trim()),
		 /* 清除消息结束时间       */
		 getDate(tvEndDate.getText().toString().trim()));
		
	}
	
	/**
	 * Defaults to 1 (sent) when no box is checked; the checks run in the order received, sent,
	 * all.
	 */
	private int getNoticeType() {
		int type = 1;
		// 接收消息
		if (rbReceiveBox.isChecked()) {
			type = 2;
		} 
		// 发送消息
		else if (rbSendBox.isChecked()) {
			type = 1;
		}
		// 全部消息
		else if (rbAllBox.isChecked()) {
			type = 3;
		}
		return type;
	}
	
	/**
	 * Defaults to 0 (unread) when no state is checked.
	 */
	private int getNoticeStatus() {
		// 0未读
		int status = 0;
		if (rbUnread.isChecked()) {
			status = 0;
		} 
		// 1 已读
		else if (rbRead.isChecked()) {
			status = 1;
		}
		// 2全部
		else if (rbAll.isChecked()) {
			status = 2;
		}
		return status;
	}
	
	private String getDate(String date) {
		// Turns the displayed "2014/03/05" into "2014-03-05" for the request.
		return date.replace("/", "-");
	}
	
	/**
	 * 验证所选时间段是否有效：两个日期都已选择且开始日期不晚于结束日期
	 */
	private boolean check() {
		boolean valid = false;
		String startDate = tvStartDate.getText().toString().trim();
		String endDate = tvEndDate.getText().toString().trim();
		// Both TextViews must hold text; the picker listeners fill them.
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
			// Maps a date to year*372 + month*31 + day, giving every month 31 slots so date order
			// holds even for shorter months. For example, 2014/3/31 gives 749332 and 2014/4/1
			// gives 749333.
			int sd = yearStart * 12 * 31 +  monthOfYearStart * 31 + dayOfMonthStart;
			int ed = yearEnd * 12 * 31 + monthOfYearEnd * 31 + dayOfMonthEnd;
			if (sd <= ed) valid = true;
		}
		return valid;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps its window from outliving the activity;
		// the reference is cleared afterwards.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
