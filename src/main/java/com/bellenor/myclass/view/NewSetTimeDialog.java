/*
 * Dialog for picking a future date and minute from three custom NumberPicker wheels: a date wheel
 * that always shows the selected day with its neighbours, plus hour and minute wheels. The
 * Calendar mDate holds the selection. Wheel listeners update mDate or the mHour/mMinute fields,
 * then onDateTimeChanged hands the combined values to mOnDateTimeChangedListener. The handler that
 * initListener installs there writes them back into mDate, refreshes the title and enables OK only
 * for times after now. OK formats mDate for the OK listener, while cancel and delete just dismiss
 * and notify.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.widget.NumberPicker;
import com.bellenor.myclass.yxt.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 自定义发布通知设置时间选择器
 * 
 */
public class NewSetTimeDialog extends Dialog {

	private Button btnDeleteTiming;
	private TextView tvTimeTitle, tvCancel, tvOK;
	/**
	 * Current selection; it starts as the moment of construction unless a Date is given to the
	 * constructor or to setDate before onCreate reads it in initView.
	 */
	private Calendar mDate = Calendar.getInstance();
	private NumberPicker mDateSpinner; // 显示日期
	private NumberPicker mHourSpinner; // 显示小时
	private NumberPicker mMinuteSpinner; // 显示分钟
	/**
	 * Labels for the date wheel, rebuilt by updateDateControl as the day before, the selected day
	 * and the day after.
	 */
	private String[] mDateDisplayValues = new String[3];
	private String[] mHourDisplayValues = new String[24];
	private String[] mMinDisplayValues = new String[60];
	private String timing;
	private OnOKListener okListener;
	private OnCancelListener onCancelListener;
	private OnDeleteListener mOnDeleteListener;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private OnDateTimeChangedListener mOnDateTimeChangedListener;
	/**
	 * Hour and minute picked on the wheels; onDateTimeChanged sends these rather than mDate's own
	 * fields, so they must stay in step with the wheels.
	 */
	private int mHour;
	private int mMinute;

	public NewSetTimeDialog(Context context) {
		super(context);
	}

	public NewSetTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	public NewSetTimeDialog(Context context, int theme, Date date) {
		super(context, theme);
		setDate(date);
	}

	/**
	 * Order matters: initView finds the views that initListener attaches handlers to and that
	 * initData writes the title into.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_notice_time);
		initDialogWidth();
		initView();
		initListener();
		initData();
	}

	private void initData() {
		updateTitle(mDate.getTime());
	}

	private void updateTitle(Date date) {
		tvTimeTitle.setText(DateTimeUtils.format(date));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {  
		 mOnDateTimeSetListener = callBack;  
	}

	/**
	 * Recentres the date wheel on mDate. The copy moves back two days and then forward one day
	 * before each label, so the labels are day-1, day and day+1, and value 2, the middle of range
	 * 1..3, selects mDate itself.
	 */
	private void updateDateControl() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -(3 - 1));
		mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 3; i++) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			mDateDisplayValues[i] = (String) DateFormat.format("yyyy/MM/dd",
					cal);
		}
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		mDateSpinner.setValue(2);
		mDateSpinner.invalidate();
	}

	private void initDialogWidth() {
		// 宽度设为屏幕宽度的90%
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// Example: a display 1080 pixels wide gives a dialog 972 pixels wide; the cast drops any
		// fraction.
		lp.width = (int) (d.getWidth() * 0.9f);
		window.setAttributes(lp);
	}

	private void initView() {
		tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOK = (TextView) findViewById(R.id.tv_ok);
		btnDeleteTiming = (Button) findViewById(R.id.btn_delete_timing);
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);

		// date
		mDateSpinner = (NumberPicker) findViewById(R.id.my_month);
		mDateSpinner.setTextColor(Color.BLACK);
		mDateSpinner.setWheelTextColor(Color.BLACK);
		// Range 1..3 matches the three labels and is set before updateDateControl selects the
		// centre value 2.
		mDateSpinner.setMinValue(1);
		mDateSpinner.setMaxValue(3);
		updateDateControl();
		mDateSpinner.setFocusable(true);
		mDateSpinner.setFocusableInTouchMode(true);
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
		// hour
		mHourSpinner = (NumberPicker) findViewById(R.id.my_hour);
		mHourSpinner.setTextColor(Color.BLACK);
		mHourSpinner.setWheelTextColor(Color.BLACK);
		mHourSpinner.setMaxValue(23);
		mHourSpinner.setMinValue(0);
		mHourSpinner.setValue(mHour);
		mHourSpinner.setFocusable(true);
		mHourSpinner.setFocusableInTouchMode(true);
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
		// minute
		mMinuteSpinner = (NumberPicker) findViewById(R.id.my_minute);
		mMinuteSpinner.setTextColor(Color.BLACK);
		mMinuteSpinner.setWheelTextColor(Color.BLACK);
		mMinuteSpinner.setMaxValue(59);// 59分

		mMinuteSpinner.setMinValue(0);
		mMinuteSpinner.setValue(mMinute);
		mMinuteSpinner.setFocusable(true);
		mMinuteSpinner.setFocusableInTouchMode(true);
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);
		// Hour and minute labels are indexed from 0, matching the 0..23 and 0..59 ranges set
		// above.
		initValuesAndDisplayVls();
		// With the default mDate taken at construction, the current time is already later by now,
		// so OK starts disabled until a later time is chosen.
		showBtnOkEnable(mDate);
	}

	/**
	 * 初始化控件显示内容.
	 */
	private void initValuesAndDisplayVls() {
		// 初始化小时
		for (int i = 0; i < mHourDisplayValues.length; i++) {
			mHourDisplayValues[i] = formatTime(i);
		}
		mHourSpinner.setDisplayedValues(mHourDisplayValues);

		// initial minutes display values
		for (int i = 0; i < mMinDisplayValues.length; i++) {
			mMinDisplayValues[i] = formatTime(i);
		}
		mMinuteSpinner.setDisplayedValues(mMinDisplayValues);
	}

	private void initListener() {

		// Copies the date parts and wheel time into mDate with seconds zeroed, so the title and
		// the after-now check use a whole-minute value; it is the route by which hour and minute
		// changes reach mDate.
		mOnDateTimeChangedListener = new OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(int year, int month, int day,
					int hour, int minute) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				mDate.set(Calendar.HOUR_OF_DAY, hour);
				mDate.set(Calendar.MINUTE, minute);
				mDate.set(Calendar.SECOND, 0);
				updateTitle(mDate.getTime());
				showBtnOkEnable(mDate);
			}
		};
		// A later call to the public setOnDateTimeChangedListener replaces this handler, after
		// which wheel changes no longer update mDate, the title or the OK button.
		setOnDateTimeChangedListener(mOnDateTimeChangedListener);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onCancelListener();
				}
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancel, OK and delete each dismiss first and then call their listener if one is
				// set; with no listener the dialog simply closes.
				dismiss();
				if (okListener != null) {
					// Formatted from mDate at click time; the timing field is neither read nor
					// written here.
					String timing = DateTimeUtils.format(mDate.getTime());
					okListener.onOKListener(timing);
				}
			}
		});

		btnDeleteTiming.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
				if (mOnDeleteListener != null) {
					mOnDeleteListener.onDeleteListener();
				}

			}
		});

	}
	
	/**
	 * Resets the title, mDate, the date labels and the hour and minute wheels from date. The
	 * wheels are only found in onCreate, so this needs the dialog to have been created.
	 */
	public void updateCurrentTime(Date date){
		updateTitle(date);
		setDate(date);
		updateDateControl();
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);
		mHourSpinner.setValue(mHour);
		mMinuteSpinner.setValue(mMinute);
	}

	/**
	 * Strictly after: a time equal to or earlier than the current instant disables OK.
	 */
	private void showBtnOkEnable(Calendar mDate) {
		Calendar mCalendar = Calendar.getInstance();
		if (mDate.after(mCalendar)) {
			tvOK.setEnabled(true);
		} else {
			tvOK.setEnabled(false);
		}
	}

	public Date getDate() {
		return mDate.getTime();
	}

	public void setDate(Date date) {
		mDate.setTime(date);
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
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

	public OnDeleteListener getOnDeleteListener() {
		return mOnDeleteListener;
	}

	public void setOnDeleteListener(OnDeleteListener mOnDeleteListener) {
		this.mOnDeleteListener = mOnDeleteListener;
	}

	public interface OnOKListener {
		void onOKListener(String date);
	}

	public interface OnCancelListener {
		void onCancelListener();
	}

	public interface OnDeleteListener {
		void onDeleteListener();
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(View.OnClickListener callBack, long date);
	}

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(int year, int month, int day, int hour,
				int minute);
	}

	/**
	 * 设置日期更改监听类
	 * */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	/**
	 * 处理日期更改事件
	 * */
	private void onDateTimeChanged() {
		// Year, month and day come from mDate, hour and minute from the wheel fields; MONTH is
		// Calendar's zero-based value and is passed on unchanged.
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH), mHour, mMinute);
		}
	}

	/**
	 * 格式化时间
	 * */
	private String formatTime(int value) {
		// Pads single digits: 7 becomes "07", while 15 stays "15".
		return value < 10 ? ("0" + value) : String.valueOf(value);
	}

	private final NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Shifts mDate by the wheel step: moving from value 2 to 3 adds one day and from 2 to
			// 1 subtracts one, rolling across month and year ends.
			mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
			// Recentring puts the wheel back at value 2 with new neighbour labels, so the user can
			// keep scrolling one day at a time in either direction.
			updateDateControl();
			onDateTimeChanged();
		}
	};

	private final NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Only mHour changes here; mDate receives the new hour through onDateTimeChanged and
			// the handler set in initListener.
			mHour = mHourSpinner.getValue();
			onDateTimeChanged();
		}
	};

	private final NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mMinute = mMinuteSpinner.getValue();
			onDateTimeChanged();
		}
	};
}
