/*
 * Shows a time picker dialog with an hour wheel (0–23) and a minute wheel (0–59), seeded from the
 * constructor, and hands the chosen time to an OK callback as a zero-padded "HH:mm" string plus
 * the raw numbers. onCreate sizes the window, binds the views, then wires listeners. Each wheel
 * change copies the wheel value into mHour or mMinute and passes both through onDateTimeChanged to
 * an internal callback. That callback enables OK only when the chosen time is strictly later than
 * startHour:startMinute. Cancel and OK both dismiss the dialog before calling their callbacks.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellenor.myclass.widget.NumberPicker;
import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天设置的时间选择对话框
 */
public class ChatConfigTimeDialog extends Dialog {

	private SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Current selection: set by the six-argument constructor (otherwise 0, shown as 00:00),
	 * updated by the wheel listeners and read when OK is tapped.
	 */
	private int mHour;
	private int mMinute;

	/**
	 * Only reachable through getTiming/setTiming; the OK handler builds its own string from mHour
	 * and mMinute instead.
	 */
	private String timing;

	private TextView tvTimeTitle;
	private TextView tvCancel;
	private TextView tvOK;

	private NumberPicker mHourSpinner;

	/**
	 * One label per hour, indexed by value, so its length of 24 must match the 0–23 wheel range;
	 * the minute array likewise has 60 entries for 0–59.
	 */
	private String[] mHourDisplayValues = new String[24];

	private NumberPicker mMinuteSpinner;

	private String[] mMinDisplayValues = new String[60];

	private OnOKListener okListener;

	private OnCancelListener onCancelListener;

	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	/**
	 * 设置的开始时间
	 */
	private int startHour;
	/**
	 * Together with startHour this is an exclusive lower bound: OK stays disabled up to and
	 * including this time.
	 */
	private int startMinute;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(View.OnClickListener okListener, long date);
	}

	public interface OnOKListener {
		/**
		 * timing is formatted "HH:mm", for example "09:05" with hour 9 and minute 5.
		 */
		void onOKListener(String timing, int hour, int minute);
	}

	public interface OnCancelListener {
		void onCancelListener();
	}

	public ChatConfigTimeDialog(Context context) {
		super(context);
	}

	public ChatConfigTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * hour and minute seed the wheels; startHour and startMinute set the bound that
	 * onDateTimeChanged compares against.
	 */
	public ChatConfigTimeDialog(Context context, int theme, int hour, int minute, int startHour, int startMinute) {
		super(context, theme);
		this.mHour = hour;
		this.mMinute = minute;

		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView can look up its views.
		setContentView(R.layout.dialog_set_chat_config_time);

		initDialogWidth();

		initView();

		// Listeners come after initView because they use tvCancel and tvOK.
		initListener();

		initData();
	}

	private void initData() {
	}

	private void updateTitle(long date) {
		tvTimeTitle.setText(mFormat.format(new Date(date)));
	}

	private void initDialogWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 当固件以不同的窗宽度显示时，为窗口的宽度赋值
		Display d = window.getWindowManager().getDefaultDisplay();
		// Ninety percent of the display width, for example 972 px on a 1080 px wide screen.
		lp.width = (int) (d.getWidth() * 0.9f);
		window.setAttributes(lp);
	}

	private void initView() {
		tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOK = (TextView) findViewById(R.id.tv_ok);
		mHourSpinner = (NumberPicker) findViewById(R.id.my_hour);
		mHourSpinner.setTextColor(Color.BLACK);
		mHourSpinner.setWheelTextColor(Color.BLACK);
		mHourSpinner.setMaxValue(23);
		mHourSpinner.setMinValue(0);
		mHourSpinner.setValue(mHour);
		mHourSpinner.setFocusable(true);
		mHourSpinner.setFocusableInTouchMode(true);
		// The listener fields are built by field initializers, which run before any constructor
		// body, so they are non-null here.
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

		mMinuteSpinner = (NumberPicker) findViewById(R.id.my_minute);
		mMinuteSpinner.setTextColor(Color.BLACK);
		mMinuteSpinner.setWheelTextColor(Color.BLACK);
		mMinuteSpinner.setMaxValue(59);
		mMinuteSpinner.setMinValue(0);
		mMinuteSpinner.setValue(mMinute);
		mMinuteSpinner.setFocusable(true);
		mMinuteSpinner.setFocusableInTouchMode(true);
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

		// Labels are applied after both wheel ranges are set, and each array's length equals its
		// wheel's range size.
		initValuesAndDisplayVls();
	}

	private void initValuesAndDisplayVls() {
		for (int i = 0; i < mHourDisplayValues.length; i++) {
			// formatTime pads single digits, so index 7 gets the label "07".
			mHourDisplayValues[i] = formatTime(i);
		}
		mHourSpinner.setDisplayedValues(mHourDisplayValues);
		for (int i = 0; i < mMinDisplayValues.length; i++) {
			mMinDisplayValues[i] = formatTime(i);
		}
		mMinuteSpinner.setDisplayedValues(mMinDisplayValues);
	}

	private void initListener() {
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onCancelListener();
				}
			}
		});
		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (okListener != null) {
					// Padded here the same way as the labels, so 9 and 5 become "09" and "05" and
					// the string "09:05".
					String strHour = formatTime(mHour);
					String strMinute = formatTime(mMinute);
					okListener.onOKListener(strHour + ":" + strMinute, mHour, mMinute);
				}
			}
		});

		// onCreate installs this callback, so it replaces any set through
		// setOnDateTimeChangedListener before the dialog was created.
		setOnDateTimeChangedListener(new OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(int hour, int minute) {
				mHour = hour;
				mMinute = minute;

				// Example with a start of 14:30: 13:59 and 14:30 disable OK, while 14:31 and 15:00
				// enable it.
				if (mHour < startHour) {
					tvOK.setEnabled(false);
				} else if (mHour == startHour && minute <= startMinute) {
					tvOK.setEnabled(false);
				} else {
					tvOK.setEnabled(true);
				}
			}
		});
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

	public static interface OnDateTimeChangedListener {
		void onDateTimeChanged(int hour, int minute);
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	/**
	 * 小时 变化监听
	 */
	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Reads the wheel itself rather than newVal; the result is the same value.
			mHour = mHourSpinner.getValue();
			onDateTimeChanged();
		}
	};

	/**
	 * 分钟 变化监听
	 */
	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			mMinute = mMinuteSpinner.getValue();
			onDateTimeChanged();
		}
	};

	/**
	 * Sends both current values, so a change on either wheel re-checks the full time.
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(mHour, mMinute);
		}
	}

	private String formatTime(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

}
