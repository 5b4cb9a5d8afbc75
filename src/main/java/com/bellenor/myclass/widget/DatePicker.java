/*
 * Keeps one Calendar as the selected date and keeps three NumberPicker wheels in step with it. A
 * wheel change builds a candidate from a clone, clamps it into the min/max range, pushes the
 * result back onto all three wheels and then tells the listener. init and the constructor take the
 * same clamp-and-update path without notifying. The min and max dates come from attributes and
 * also bound the year wheel.
 */
package com.bellenor.myclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bellenor.myclass.yxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker made of three wheels (year, month, day; layout date_picker_holo or
 * dp_internalLayout). init sets the date and the listener, which then gets every date the user
 * picks (month 0-based, as in java.util.Calendar). The day wheel follows the month's length.
 * <p>Attributes (R.styleable.DatePicker): dp_startYear / dp_endYear (year range, default
 * 1900-2100), dp_minDate / dp_maxDate ("MM/dd/yyyy", narrow the range), dp_spinnersShown
 * (show the wheels, default true), dp_internalLayout.
 */
public class DatePicker extends FrameLayout {

	private static final int DEFAULT_START_YEAR = 1900;
	private static final int DEFAULT_END_YEAR = 2100;
	private static final String DATE_FORMAT = "MM/dd/yyyy";

	private NumberPicker mYearSpinner;
	private NumberPicker mMonthSpinner;
	private NumberPicker mDaySpinner;

	/**
	 * This starts as the current time and is clamped to the range in the constructor; the getters
	 * read it directly.
	 */
	private final Calendar mCurrentDate = Calendar.getInstance();
	private final Calendar mMinDate = Calendar.getInstance();
	private final Calendar mMaxDate = Calendar.getInstance();

	private OnDateChangedListener mOnDateChangedListener;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.datePickerStyle);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyle, 0);
		int startYear = a.getInt(R.styleable.DatePicker_dp_startYear, DEFAULT_START_YEAR);
		int endYear = a.getInt(R.styleable.DatePicker_dp_endYear, DEFAULT_END_YEAR);
		boolean spinnersShown = a.getBoolean(R.styleable.DatePicker_dp_spinnersShown, true);
		String minDate = a.getString(R.styleable.DatePicker_dp_minDate);
		String maxDate = a.getString(R.styleable.DatePicker_dp_maxDate);
		int layoutResourceId = a.getResourceId(R.styleable.DatePicker_dp_internalLayout, R.layout.date_picker_holo);
		a.recycle();

		LayoutInflater.from(context).inflate(layoutResourceId, this, true);
		mYearSpinner = (NumberPicker) findViewById(R.id.year);
		mMonthSpinner = (NumberPicker) findViewById(R.id.month);
		mDaySpinner = (NumberPicker) findViewById(R.id.day);

		NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Working on a clone leaves mCurrentDate unchanged until setDate has clamped the
				// new value.
				Calendar date = (Calendar) mCurrentDate.clone();
				if (picker == mDaySpinner) {
					date.set(Calendar.DAY_OF_MONTH, newVal);
				} else if (picker == mMonthSpinner) {
					// 月份变了，日超出该月天数时取该月最后一天
					int day = date.get(Calendar.DAY_OF_MONTH);
					// The day moves to 1 before the month changes so Calendar does not roll over:
					// 31 January set to February would become early March. The old day is then
					// capped at the new month's length, so 31 March moved to February 2023 gives
					// 28 February.
					date.set(Calendar.DAY_OF_MONTH, 1);
					date.set(Calendar.MONTH, newVal);
					date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
				} else if (picker == mYearSpinner) {
					// The same guard covers leap years: 29 February 2024 moved to 2023 becomes 28
					// February.
					int day = date.get(Calendar.DAY_OF_MONTH);
					date.set(Calendar.DAY_OF_MONTH, 1);
					date.set(Calendar.YEAR, newVal);
					date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
				}
				setDate(date);
				updateSpinners();
				notifyDateChanged();
			}
		};
		mYearSpinner.setOnValueChangedListener(onChangeListener);
		mMonthSpinner.setOnValueChangedListener(onChangeListener);
		mDaySpinner.setOnValueChangedListener(onChangeListener);

		// The month wheel holds Calendar's 0-11 values but shows 1-12.
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = String.valueOf(i + 1);
		}
		mMonthSpinner.setMinValue(0);
		mMonthSpinner.setMaxValue(11);
		mMonthSpinner.setDisplayedValues(months);

		// clear zeroes every field, so a bound has no time of day. A missing or unparsable
		// attribute falls back to 1 January of startYear or 31 December of endYear.
		mMinDate.clear();
		if (TextUtils.isEmpty(minDate) || !parseDate(minDate, mMinDate)) {
			mMinDate.set(startYear, Calendar.JANUARY, 1);
		}
		mMaxDate.clear();
		if (TextUtils.isEmpty(maxDate) || !parseDate(maxDate, mMaxDate)) {
			mMaxDate.set(endYear, Calendar.DECEMBER, 31);
		}
		// The year wheel spans the bound years; the month and day wheels are not limited by the
		// bounds, and setDate clamps any date they produce.
		mYearSpinner.setMinValue(mMinDate.get(Calendar.YEAR));
		mYearSpinner.setMaxValue(mMaxDate.get(Calendar.YEAR));

		findViewById(R.id.pickers).setVisibility(spinnersShown ? View.VISIBLE : View.GONE);

		setDate(mCurrentDate);
		updateSpinners();
	}

	private boolean parseDate(String date, Calendar outDate) {
		try {
			// The text must be month/day/year, such as "01/15/2000"; a ParseException makes the
			// caller use the default bound.
			outDate.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date));
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 设置日期（month 从0开始）并设置日期变化的监听器
	 */
	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		Calendar date = Calendar.getInstance();
		date.clear();
		// Building from day 1 and then capping the day avoids rollover: init(2023, 1, 31) selects
		// 28 February 2023, and a day below 1 becomes 1.
		date.set(year, monthOfYear, 1);
		date.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH))));
		setDate(date);
		updateSpinners();
		mOnDateChangedListener = onDateChangedListener;
	}

	public int getYear() {
		return mCurrentDate.get(Calendar.YEAR);
	}

	public int getMonth() {
		return mCurrentDate.get(Calendar.MONTH);
	}

	public int getDayOfMonth() {
		return mCurrentDate.get(Calendar.DAY_OF_MONTH);
	}

	/** 设为给定日期，超出范围时取最近的边界 */
	private void setDate(Calendar date) {
		long millis = date.getTimeInMillis();
		// The clamp works on milliseconds, so a date before mMinDate becomes exactly mMinDate.
		millis = Math.max(mMinDate.getTimeInMillis(), Math.min(mMaxDate.getTimeInMillis(), millis));
		mCurrentDate.setTimeInMillis(millis);
	}

	private void updateSpinners() {
		mDaySpinner.setDisplayedValues(null);
		mDaySpinner.setMinValue(1);
		// The day wheel's maximum is set before its value because setValue clamps to the current
		// range; going from February (28 days) to 31 March would otherwise show 28.
		mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDaySpinner.setValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
		mMonthSpinner.setValue(mCurrentDate.get(Calendar.MONTH));
		mYearSpinner.setValue(mCurrentDate.get(Calendar.YEAR));
	}

	private void notifyDateChanged() {
		if (mOnDateChangedListener != null) {
			mOnDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
		}
	}

	/**
	 * 日期变化的回调（monthOfYear 从0开始）
	 */
	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}
}
