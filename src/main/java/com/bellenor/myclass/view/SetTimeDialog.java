/*
 * Lets the user pick a month, day, hour and minute from four spinners, joins the chosen labels
 * into one string and passes it to an OnOKListener. onCreate must keep its order: the content view
 * supplies the spinners and buttons, and the inflater must exist before SpinnerAdapter draws rows.
 * initControls needs the views and reads timing to set the starting selections. The month listener
 * rebuilds the day list on every month change, sharing aryDay and cday with initControls. The OK
 * string has the shape initControls parses, so it can be fed back through setTiming.
 */
package com.bellenor.myclass.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SetTimeDialog extends Dialog {
	
	public SetTimeDialog(Context context) {
		super(context);
	}

	public SetTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Starting value, read once in initControls. The literal 立即发送 selects the current system time;
	 * anything else is parsed as month, day, hour and minute labels. It must be non-null before
	 * the dialog is first shown.
	 */
	private String timing;
	
	/**
	 * Taken from the dialog in onCreate; SpinnerAdapter.getView inflates every row with it.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Day labels currently in spDay. The month listener replaces this with a 28, 29, 30 or 31
	 * entry array when the month changes.
	 */
	private String[] aryDay = new String[31];
	
	/**
	 * 1-based day. It is set only in initControls, so every month change resets the day spinner to
	 * this day, or to the month's last day when the month is shorter.
	 */
	private int cday;
	
	private Spinner spMonth;
	private Spinner spDay;
	private Spinner spHour;
	private Spinner spMinute;
	
	private TextView tvCancel;
	private TextView tvOK;
	
	/**
	 * Called with no arguments when the cancel text is clicked.
	 */
	public interface OnCancelListener{
		public void onCancelListener();
	}
	
	private OnOKListener okListener;
	private OnCancelListener onCancelListener;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_set_time);
		this.inflater = this.getLayoutInflater();
		initDialogWidth();
		initView();
		initListener();
		initControls();
	}
	
	private void initDialogWidth() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// Dialog width is 90% of the display width, truncated: a 1080 px display gives 972.
		lp.width = (int) (d.getWidth() * 0.9f);
		window.setAttributes(lp);
	}

	private void initView() {
		spMonth = (Spinner) this.findViewById(R.id.sp_month);
		spDay = (Spinner) this.findViewById(R.id.sp_day);
		spHour = (Spinner) this.findViewById(R.id.sp_hour);
		spMinute = (Spinner) this.findViewById(R.id.sp_minute);
		tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
		tvOK = (TextView) this.findViewById(R.id.tv_ok);
	}
	
	private void initListener() {
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; closing it is left to the listener.
				if (SetTimeDialog.this.onCancelListener != null)
					SetTimeDialog.this.onCancelListener.onCancelListener();
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Labels are concatenated as shown: 3月 + 15日 + two spaces + 9点 + 05分 gives 3月15日
				// 9点05分. The result goes only to the listener, and the timing field keeps its old
				// value. The listener is read at click time, so it can be set after the dialog is
				// shown.
				if (SetTimeDialog.this.okListener != null) {
					String timing = "";
					timing += spMonth.getSelectedItem();
					timing += spDay.getSelectedItem();
					timing += "  ";
					timing += spHour.getSelectedItem();
					timing += spMinute.getSelectedItem();
					SetTimeDialog.this.okListener.onOKListener(timing);
				}
			}
		});
	}
	
	@SuppressLint({ "HandlerLeak", "SimpleDateFormat" }) 
	private void initControls() {
		/***************************************************1.初始化月份*********************************************************/
		String[] aryMonth = new String[12];
		// Month labels run from 1月 to 12月; spinner position is the month minus 1.
		for (int i = 1; i <= 12; i++)
			aryMonth[i - 1] = i + "月";
		SpinnerAdapter adapterMonth = new SpinnerAdapter(aryMonth);
		spMonth.setAdapter(adapterMonth);
		AdapterView.OnItemSelectedListener OnMonthSpinnerCL = 
				new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				spMonth.requestFocus();
				// pos is 0-based. 1 (February) gets 28 days, or 29 in a leap year, and 3, 5, 8 and 10 (April,
				// June, September, November) get 30.
				if(pos==1){
					//二月
					int febDays = daysInFebruary();
					// February's length follows the current year, since there is no year spinner.
					aryDay = new String[febDays];
					for (int i = 1; i <= febDays; i++)
						aryDay[i - 1] = i + "日";
					SpinnerAdapter adapterDay = new SpinnerAdapter(aryDay);
					spDay.setAdapter(adapterDay);
					adapterDay.notifyDataSetChanged();
				} else if(pos==3||pos==5||pos==8||pos==10){
					aryDay = new String[30];
					for (int i = 1; i <= 30; i++)
						aryDay[i - 1] = i + "日";
					SpinnerAdapter adapterDay = new SpinnerAdapter(aryDay);
					spDay.setAdapter(adapterDay);
					adapterDay.notifyDataSetChanged();
				}else {
					aryDay = new String[31];
					for (int i = 1; i <= 31; i++)
						aryDay[i - 1] = i + "日";
					SpinnerAdapter adapterDay = new SpinnerAdapter(aryDay);
					spDay.setAdapter(adapterDay);
					adapterDay.notifyDataSetChanged();
				}
				// Keeps the remembered day in range: with cday 31, switching to April (30 days)
				// selects index 29, the 30日 entry.
				spDay.setSelection(Math.min(cday, aryDay.length) - 1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		spMonth.setOnItemSelectedListener(OnMonthSpinnerCL);
		/*****************************************2.初始化天数*******************************************************************/
		String[] aryDay = new String[31];
		// This local array shadows the field, so the initial 31-day list is not stored in aryDay;
		// the month listener replaces the field on its own.
		for (int i = 1; i <= 31; i++)
			aryDay[i - 1] = i + "日";
		SpinnerAdapter adapterDay = new SpinnerAdapter(aryDay);
		spDay.setAdapter(adapterDay);
		AdapterView.OnItemSelectedListener OnDaySpinnerCL = 
				new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				spDay.requestFocus();
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		spDay.setOnItemSelectedListener(OnDaySpinnerCL);
		/*****************************************3.初始化小时********************************************************************/
		String[] aryHour = new String[24];
		// Hour labels run from 0点 to 23点 without padding, so position equals the hour.
		for (int i = 0; i < 24; i++)
			aryHour[i] = i + "点";
		SpinnerAdapter adapterHour = new SpinnerAdapter(aryHour);
		spHour.setAdapter(adapterHour);
		AdapterView.OnItemSelectedListener OnHourSpinnerCL = 
				new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				spHour.requestFocus();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		spHour.setOnItemSelectedListener(OnHourSpinnerCL);
		/***************************************4.初始化分钟*****************************************************************/
		String[] aryMinute = new String[60];
		for (int i = 0; i < 60; i++){
			aryMinute[i] = i + "分";
			 
			// Minutes under 10 get a leading zero, as in 05分, while position still equals the
			// minute. The parse below relies on this two-digit form.
			if(i<10){
				aryMinute[i]="0"+aryMinute[i];
			}
		}
		SpinnerAdapter adapterMinute = new SpinnerAdapter(aryMinute);
		spMinute.setAdapter(adapterMinute);
		AdapterView.OnItemSelectedListener OnMinuteSpinnerCL = 
				new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				spMinute.requestFocus();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		spMinute.setOnItemSelectedListener(OnMinuteSpinnerCL);
		String curTiming = this.getTiming();
		// Any value other than 立即发送 must follow the OK button's shape, or the splits and parseInt
		// calls below throw.
		if(!curTiming.equals("立即发送")){
			//从字符串中获取日期和时间
			curTiming = curTiming.replace(" ", "");
			// With spaces and > removed, 3月15日  9点05分 becomes 3月15日9点05分. It then splits into 3,
			// then 15 and 9点05分, then 9 and 05分.
			curTiming = curTiming.replace(">", "");
			String[] monthAry = curTiming.split("月");
			int curMonth=Integer.parseInt(monthAry[0]);
			spMonth.setSelection(curMonth-1, true);
			String[] dayAry = monthAry[1].split("日");
			cday = Integer.parseInt(dayAry[0]);
			spDay.setSelection(cday-1, true);
			String[] hourAry = dayAry[1].split("点");
			int curHour = Integer.parseInt(hourAry[0]);
			spHour.setSelection(curHour, true);
			String curMinute = hourAry[1].split("分")[0];
			// Drops a leading zero to get the minute spinner's position: 05 becomes 5, while 45 is
			// used as it is.
			String minuteIndex = curMinute.substring(0, 1);
			if(minuteIndex.equals("0"))
				minuteIndex = curMinute.substring(1,2);
			else
				minuteIndex = curMinute;
			spMinute.setSelection(Integer.parseInt(minuteIndex), true);
		}else{//立即发送
			//从系统中获取日期和时间
			SimpleDateFormat formatterMonth = new SimpleDateFormat("M");
			SimpleDateFormat formatterDay = new SimpleDateFormat("d");
			SimpleDateFormat formatterHour = new SimpleDateFormat("H");
			SimpleDateFormat formatteMinute = new SimpleDateFormat("m");
			// Patterns M, d, H and m give the unpadded month 1 to 12, day, 24-hour hour and
			// minute, all from this one Date. These map to positions month minus 1, day minus 1,
			// hour and minute.
			Date curDate = new Date(System.currentTimeMillis());
			int cmonth = Integer.parseInt(formatterMonth.format(curDate));
			cday = Integer.parseInt(formatterDay.format(curDate));
			int chour = Integer.parseInt(formatterHour.format(curDate));
			int cminute = Integer.parseInt(formatteMinute.format(curDate));
			//初始化月份
			spMonth.setSelection(cmonth-1, true);
			//初始化日
			if(cmonth-1==1){
				//二月
				int febDays = daysInFebruary();
				// Applies the month listener's rule (28 or 29, 30 or 31 days) to the current
				// month, so the day list has the right length before cday is selected.
				aryDay = new String[febDays];
				for (int i = 1; i <= febDays; i++)
					aryDay[i - 1] = i + "日";
				SpinnerAdapter adapterDay6 = new SpinnerAdapter(aryDay);
				spDay.setAdapter(adapterDay6);
				adapterDay6.notifyDataSetChanged();
			} else if((cmonth-1)==3||(cmonth-1)==5||(cmonth-1)==8||(cmonth-1)==10){
				aryDay = new String[30];
				for (int i = 1; i <= 30; i++)
					aryDay[i - 1] = i + "日";
				SpinnerAdapter adapterDay6 = new SpinnerAdapter(aryDay);
				spDay.setAdapter(adapterDay6);
				adapterDay6.notifyDataSetChanged();
			}else {
				aryDay = new String[31];
				for (int i = 1; i <= 31; i++)
					aryDay[i - 1] = i + "日";
				SpinnerAdapter adapterDay5 = new SpinnerAdapter(aryDay);
				spDay.setAdapter(adapterDay5);
				adapterDay5.notifyDataSetChanged();
			}
			spDay.setSelection(cday - 1, true);
			//初始化小时
			spHour.setSelection(chour, true);
			//初始化分钟
			spMinute.setSelection(cminute, true);
		}
	}
	
	/**
	 * Uses the current year from the device calendar. GregorianCalendar.isLeapYear applies the
	 * Gregorian rule, where a year divisible by 100 is leap only when it is also divisible by 400.
	 */
	private int daysInFebruary() {
		GregorianCalendar cal = new GregorianCalendar();
		return cal.isLeapYear(cal.get(Calendar.YEAR)) ? 29 : 28;
	}
	
	/**
	 * Adapter over a fixed label array; getItem returns the label, which the OK button
	 * concatenates into the timing string.
	 */
	class SpinnerAdapter extends BaseAdapter {
		private String[] ary;
		public SpinnerAdapter(String[] ary) {
			this.ary = ary;
		}
		@Override
		public int getCount() {
			return ary.length;
		}
		@Override
		public Object getItem(int position) {
			return ary[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvName;
			// Reuses convertView and keeps its TextView in the tag, so findViewById runs only when
			// a row view is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spinner_set_time_item, null);
				tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(tvName);
			} else {
				tvName = (TextView) convertView.getTag();
			}
			tvName.setText(ary[position]);
			return convertView;
		}
	}
	
	public String getTiming() {
		return timing;
	}

	/**
	 * Takes effect only if called before the dialog is first shown, since initControls reads it
	 * once from onCreate.
	 */
	public void setTiming(String timing) {
		this.timing = timing;
	}
	
	public SetTimeDialog.OnOKListener getOKListener() {
		return okListener;
	}
	
	public void setOKListener(SetTimeDialog.OnOKListener okListener) {
		this.okListener = okListener;
	}
	
	public SetTimeDialog.OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public void setOnCancelListener(SetTimeDialog.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	/**
	 * Receives the joined month, day, hour and minute labels built by the OK button.
	 */
	public interface OnOKListener {
		public void onOKListener(String timing);
	}
}
