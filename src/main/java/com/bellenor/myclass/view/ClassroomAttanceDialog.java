/*
 * Shows a date-choosing dialog that keeps a "year-MM-dd" text label in step with a DatePicker and
 * hands that text to an OK callback. onCreate runs setup in a fixed order: it sets the width,
 * finds the views, then initData picks the start date and fills the label, then initListener seeds
 * the picker with that date. The start date is the constructor's Date, or today when there is
 * none. Only the label is read on OK, so the callback gets whatever it shows. Both buttons dismiss
 * the dialog before calling their optional listener.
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

public class ClassroomAttanceDialog extends Dialog {

	private TextView tvTime;
	private DatePicker datePicker;
	private Button btnCancel;
	private Button btnOK;
	
	private OnOKListener okListener;

	private ClassroomAttanceDialog.OnCancelListener onCancelListener;
	private Calendar mCalendar;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Start date from the three-argument constructor; when it is null, initData falls back to the
	 * current date.
	 */
	private Date mDate;

	private CourseAttendanceBean.CourseAttendance mCa;

	private String monthOfYear0;

	private String dayOfMonth0;

	public ClassroomAttanceDialog(Context context) {
		super(context);
	}

	public ClassroomAttanceDialog(Context context, int theme) {
		super(context, theme);
	}
	public ClassroomAttanceDialog(Context context, int theme,Date date) {
		super(context, theme);
		this.mDate = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_electronic_bulletin);
		// initView must come before initData, which writes to tvTime, and initData before
		// initListener, which passes year, monthOfYear and dayOfMonth to the picker; in the other
		// order those would still be zero.
		initDialogWidth();
		initView();
		initData();
		initListener();
		initRbs();
	}

	private void initDialogWidth() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

		// Width is 90% of the display width, e.g. 1080 px gives 972 px; the height is left to the
		// layout.
		lp.width = (int) (d.getWidth() * 0.9f);

		window.setAttributes(lp);

	}

	private void initView() {

		tvTime = (TextView) findViewById(R.id.tv_time);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOK = (Button) findViewById(R.id.btn_ok);
		datePicker = (DatePicker) findViewById(R.id.datepicker);

	}

	private void initRbs() {


	}

	private void initListener() {
		// monthOfYear is kept 1-based in this class, so one is taken off for the picker, which
		// uses Calendar's 0-based months: March is stored as 3 and passed as 2.
		datePicker.init(year, monthOfYear-1, dayOfMonth, new DatePicker.OnDateChangedListener() {       
		    public void onDateChanged(DatePicker view, int year,       
		            int monthOfYear, int dayOfMonth) {
		     /*
		         * 每当DatePicker的日期发生变化时，就会触发此方法。
		         * 在这里，我们获得了监听对象，和其中的年月日信息
		         */            
		        int month = monthOfYear + 1;           
		        // The picker reports 0-based months, so month is one more; values 1 to 9 get a
		        // leading zero, e.g. monthOfYear 0 and day 7 become "-01-07".
		        if (month < 10 && month >0){
		        	monthOfYear0 = "0" + month;
		        }else{
		        	monthOfYear0 = month + "";
		        }
		        if (dayOfMonth < 10 && dayOfMonth > 0) {
		        	dayOfMonth0 = "0" + dayOfMonth;
		        }else{
		        	dayOfMonth0 = dayOfMonth + "";
		        }
		        tvTime.setText(year + "-" + monthOfYear0 + "-" + dayOfMonth0);       
		    }       
		}); 
		
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The label is read after dismiss; the views still exist, so the callback gets the
				// last date shown.
				if (okListener != null) {
					okListener.onOKListener(tvTime.getText().toString());
				}
			}
		});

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


	private void initData() {
		mCalendar = Calendar.getInstance();
		if (mDate!=null) {
			Calendar mCalendar0=Calendar.getInstance();
			mCalendar0.setTime(mDate);
			year = mCalendar0.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, so one is added to store a 1-based month.
			monthOfYear = mCalendar0.get(Calendar.MONTH)+1;
			dayOfMonth = mCalendar0.get(Calendar.DAY_OF_MONTH);
		}else {
			year = mCalendar.get(Calendar.YEAR);
			monthOfYear = mCalendar.get(Calendar.MONTH)+1;
			dayOfMonth= mCalendar.get(Calendar.DAY_OF_MONTH);
		}
		// Zero-padded like the picker's changes, so month 3 and day 5 show as "-03-05".
		monthOfYear0 = (monthOfYear < 10 ? "0" : "") + monthOfYear;
		dayOfMonth0 = (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
		tvTime.setText(year + "-" + monthOfYear0 + "-" + dayOfMonth0);
	}

	public interface OnOKListener{
		void onOKListener(String time);
	}

	public OnOKListener getOKListener() {
		return okListener;
	}

	public void setOKListener(OnOKListener okListener) {
		this.okListener = okListener;
	}

	public interface OnCancelListener{
		void onCancelListener();
	}

	public ClassroomAttanceDialog.OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	/**
	 * Overloads Dialog's own setOnCancelListener, which takes a DialogInterface.OnCancelListener;
	 * this listener is called only from the cancel button, not when the dialog is cancelled by
	 * back press or outside touch.
	 */
	public void setOnCancelListener(ClassroomAttanceDialog.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

}
