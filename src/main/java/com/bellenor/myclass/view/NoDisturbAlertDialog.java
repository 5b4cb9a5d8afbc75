/*
 * Dialog holding a 24-hour TimePicker for choosing one time of day, with cancel and OK actions.
 * Callers pass the starting time through show(hour, minute) and an optional title through setTitle
 * before the dialog is created, and onCreate applies both in initData. Picker changes are
 * forwarded as they happen to the change listener. The getters read the picker itself, so after OK
 * the caller reads the chosen time back through them.
 */
package com.bellenor.myclass.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellenor.myclass.yxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoDisturbAlertDialog extends Dialog {

	private String title;
	private TextView tvTitle, tvCancel, tvOK;
	private EditText etEmpty;
	private android.widget.TimePicker mTimePicker;
	private int currentHour;
	private int currentMinute;
	private OnOKListener okListener;
	private OnCancelListener onCancelListener;
	private OnTimePickerChangeListener mChangeListener;
	/**
	 * Used by getDialogShowTime: picker values are parsed with "H:m" and reprinted with "HH:mm".
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("H:m");

	public NoDisturbAlertDialog(Context context) {
		super(context);
	}

	public NoDisturbAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * initView runs first because initData and initListener use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_no_disturb_time_dialog);
		initDialogWidth();
		initView();
		initData();
		initListener();
		initControls();
	}

	private void initDialogWidth() {
		// 宽度设为屏幕宽度的90%
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9f);
		window.setAttributes(lp);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Only stores the text, which initData copies to tvTitle during onCreate; a null or empty
	 * title leaves the layout's own text. A String argument binds to this overload rather than
	 * Dialog's setTitle(CharSequence), so the window title is not set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	private void initData() {
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(currentHour);
		mTimePicker.setCurrentMinute(currentMinute);

	}

	/**
	 * Unboxes hour and minute, so a null argument throws NullPointerException before anything is
	 * shown; the values reach the picker through initData during onCreate.
	 */
	public void show(Integer hour, Integer minute) {
		currentHour = hour;
		currentMinute = minute;
		show();
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOK = (TextView) findViewById(R.id.tv_ok);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mTimePicker = (android.widget.TimePicker) findViewById(R.id.time_picker);
		etEmpty = (EditText) findViewById(R.id.et_empty);

	}

	private void initListener() {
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
				etEmpty.requestFocus();
				dismiss();
				if (okListener != null) {
					okListener.onOKListener();
				}
			}
		});

		mTimePicker
				.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker mPicker,
							int hourOfDay, int minute) {
						if (mChangeListener != null) {
							mChangeListener.onTimeChange(mPicker, hourOfDay,
									minute);
						}
					}
				});

	}

	/**
	 * Reads the picker directly and widens its Integer hour to long; getDialogShowMinute works the
	 * same way.
	 */
	public long getDialogShowHour() {
		return mTimePicker.getCurrentHour();

	}

	public long getDialogShowMinute() {
		return mTimePicker.getCurrentMinute();

	}

	/**
	 * Example: hour 7 and minute 5 give "7:5", which is parsed with "H:m" and reformatted to
	 * "07:05"; if parsing fails the stack trace is printed and null is returned.
	 */
	public String getDialogShowTime() {
		String s = null;
		try {
			Date date = mDateFormat2.parse(mTimePicker.getCurrentHour() + ":"
					+ mTimePicker.getCurrentMinute());
			s = mDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	private void initControls() {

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

	public OnTimePickerChangeListener getChangeListener() {
		return mChangeListener;
	}

	public void setChangeListener(OnTimePickerChangeListener mChangeListener) {
		this.mChangeListener = mChangeListener;
	}

	public interface OnOKListener {
		void onOKListener();
	}

	public interface OnCancelListener {
		void onCancelListener();
	}

	public interface OnTimePickerChangeListener {
		void onTimeChange(TimePicker view, int hour, int minute);
	}

}
