/*
 * Shows a date picker dialog, 90% of the display wide, that starts on a supplied date or on today
 * and shows the chosen day as zero-padded year-month-day text. onCreate runs a fixed order: it
 * sets the layout, sizes the window, finds the views, and calls initData, which fills year,
 * monthOfYear and dayOfMonth and writes the first text. It then calls initListener, which passes
 * those fields to the picker, so initData must run before it. Picking a day earlier than today
 * disables OK. OK dismisses the dialog and passes the shown text to the OK listener, and cancel
 * dismisses it and notifies the cancel listener.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.model.rongbo.CourseAttendanceBean;
import com.bellenor.myclass.widget.DatePicker;
import com.bellenor.myclass.yxt.R;

import java.util.Calendar;
import java.util.Date;

public class ElectronicBulletinDialog extends Dialog {

	private TextView tvTime;
	private Button btnCancel, btnOK;

	private DatePicker datePicker;
	// 当前时间日历
	private Calendar mCalendar;
	// 用于格式化日期
	private String monthOfYear0;
	/**
	 * Zero-padded month and day strings, rebuilt by the picker callback on every change.
	 */
	private String dayOfMonth0;
	// 自定义时间
	private Date mDate;
	// 年月日
	private int year, monthOfYear, dayOfMonth;

	private OnOKListener okListener;

	private OnCancelListener onCancelListener;
	private CourseAttendanceBean.CourseAttendance mCa;

	public ElectronicBulletinDialog(Context context) {
		super(context);
	}

	public ElectronicBulletinDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The date becomes the initial selection; when it is null, initData falls back to today.
	 */
	public ElectronicBulletinDialog(Context context, int theme, Date date) {
		super(context, theme);
		this.mDate = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_electronic_bulletin);
		initDialogWidth();
		initView();
		initData();
		initListener();
		initRbs();
	}

	/**
	 * 初始化Dialog宽度
	 */
	private void initDialogWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// Width is a fixed fraction of the display, e.g. a 1080 px wide display gives 972 px.
		lp.width = (int) (d.getWidth() * 0.90f);
		window.setAttributes(lp);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvTime = (TextView) findViewById(R.id.tv_time);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOK = (Button) findViewById(R.id.btn_ok);
		datePicker = (DatePicker) findViewById(R.id.datepicker);
	}

	private void initRbs() {
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		// 选择时间
		datePicker.init(year, monthOfYear - 1, dayOfMonth,
				new DatePicker.OnDateChangedListener() {

					// Runs on every picker change: it rewrites the shown date and decides whether
					// OK stays enabled.
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 格式化日期，控件中获取的月份是0~11
						int showMonthOfYear = monthOfYear + 1;
						// 格式化月份
						if (showMonthOfYear < 10 && showMonthOfYear > 0) {
							// Pads single-digit values so every shown date has the same width,
							// e.g. month index 2 becomes showMonthOfYear 3 and then "03".
							monthOfYear0 = "0" + showMonthOfYear;
						} else {
							monthOfYear0 = showMonthOfYear + "";
						}
						// 格式化日期
						if (dayOfMonth < 10 && dayOfMonth > 0) {
							dayOfMonth0 = "0" + dayOfMonth;
						} else {
							dayOfMonth0 = dayOfMonth + "";
						}
						tvTime.setText(year + "-" + monthOfYear0 + "-"
								+ dayOfMonth0);

						// 当前时间
						int currentDate = mCalendar.get(Calendar.YEAR) * 12 * 31
								+ (mCalendar.get(Calendar.MONTH) + 1) * 31
								+ mCalendar.get(Calendar.DAY_OF_MONTH);
						// 选择时间
						int settingDate = year * 12 * 31 + showMonthOfYear * 31
								+ dayOfMonth;

						// Both keys encode year*372 + month*31 + day, which orders dates correctly
						// because a day never exceeds 31. For example, month 2 day 31 gives 93 and
						// month 3 day 1 gives 94. Equal keys leave today selectable.
						if (settingDate < currentDate) {
							btnOK.setEnabled(false);
						} else {
							btnOK.setEnabled(true);
						}
					}
				});

		// 完成
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener gets whatever tvTime shows: either the last picked date or the
				// initial date if the picker was never touched.
				dismiss();
				if (okListener != null) {
					okListener.onOKListener(tvTime.getText().toString());
				}
			}
		});

		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onCancelListener();
				}
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Captured once, so "today" for the earlier-than-today check is fixed when the dialog is
		// created.
		mCalendar = Calendar.getInstance();
		if (mDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(mDate);
			year = c.get(Calendar.YEAR);
			monthOfYear = c.get(Calendar.MONTH) + 1;
			dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		} else {
			year = mCalendar.get(Calendar.YEAR);
			monthOfYear = mCalendar.get(Calendar.MONTH) + 1;
			dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		}

		String showMonthOfYear;
		String showDayOfMonth;
		if (monthOfYear < 10) {
			showMonthOfYear = "0" + monthOfYear;
		} else {
			showMonthOfYear = monthOfYear + "";
		}

		if (dayOfMonth < 10) {
			showDayOfMonth = "0" + dayOfMonth;
		} else {
			showDayOfMonth = dayOfMonth + "";
		}

		// Uses the same padded format as the picker callback, e.g. month 7 and day 5 give
		// "-07-05", so the OK listener always gets one consistent shape.
		tvTime.setText(year + "-" + showMonthOfYear + "-" + showDayOfMonth);
	}

	public OnOKListener getOKListener() {
		return okListener;
	}

	public void setOKListener(OnOKListener okListener) {
		this.okListener = okListener;
	}

	public OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public interface OnOKListener {
		public void onOKListener(String date);
	}

	public interface OnCancelListener {
		public void onCancelListener();
	}
}
