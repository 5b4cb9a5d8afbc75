/*
 * Lets the user pick a new attendance status for one course attendance record from up to six check
 * boxes, then passes the edited record to a callback. The four-argument constructor keeps a
 * reference to the status list and to the record itself. onCreate then sizes the window, binds the
 * views, wires the listeners, shows the record's time and current status, and finally labels and
 * pre-checks the boxes. The boxes act like a radio group, and OK writes the chosen status into
 * that same record before calling OnOKListener.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bellenor.myclass.model.rongbo.CourseAttendanceBean;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

public class ModifyCourseAttendanceDialog extends Dialog {
	
	private TextView tvTime;
	private TextView tvStatus;
	private Button btnOK,btnCancel;
	private String des = "";
	/**
	 * Starts as an empty list, so with the two-argument constructors initRbs and the OK handler
	 * have no entries to map.
	 */
	private ArrayList<RongboTeacherLoginInfo.StatusAtd> statusList = new ArrayList<RongboTeacherLoginInfo.StatusAtd>();
	/**
	 * Box i stands for statusList entry i; the six slots are filled in initView.
	 */
	private CheckBox[] rbAry = new CheckBox[6];
	private CourseAttendanceBean.CourseAttendance mCa;

	public ModifyCourseAttendanceDialog(Context context) {
		super(context);
	}

	public ModifyCourseAttendanceDialog(Context context, int theme)
	{
		super(context, theme);
	}
	 
	public ModifyCourseAttendanceDialog(Context context, int theme, ArrayList<RongboTeacherLoginInfo.StatusAtd> statusList, CourseAttendanceBean.CourseAttendance mCa)
	{
		super(context, theme);
		this.statusList = statusList;
		this.mCa = mCa;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_course_attendance);
		initDialogWidth();
		initView();	
		initListener();
		initControls();
		// initListener must run before this call. Checking a box inside initRbs fires its change
		// listener, which is why initRbs disables OK again at its end.
		initRbs();
	}

	private void initDialogWidth() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		// For example, a display 1080 pixels wide gives a dialog 972 pixels wide; the int cast
		// drops any fraction.
		lp.width = (int) (d.getWidth() * 0.9f); // 宽度为屏幕的90%
		window.setAttributes(lp);
	}
	
	private void initView(){
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvStatus = (TextView)findViewById(R.id.tv_status);
		btnOK = (Button)findViewById(R.id.btn_ok);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		
		rbAry[0] = (CheckBox)findViewById(R.id.rb_1);
		rbAry[1] = (CheckBox)findViewById(R.id.rb_2);
		rbAry[2] = (CheckBox)findViewById(R.id.rb_3);
		rbAry[3] = (CheckBox)findViewById(R.id.rb_4);
		rbAry[4] = (CheckBox)findViewById(R.id.rb_5);
		rbAry[5] = (CheckBox)findViewById(R.id.rb_6);
	}
	
	private void initRbs(){
		for (int i = 0; i < statusList.size(); i++) {
			RongboTeacherLoginInfo.StatusAtd atd = statusList.get(i);
			// Entries with an empty status are skipped, so that box keeps the text and background
			// from the layout.
			if(TextUtils.isEmpty(atd.getStatus()))
				continue;
			// A seventh entry (i = 6) gives 7 > 6 and ends the loop, so statuses past the sixth
			// get no box.
			if(i + 1 > rbAry.length)
				break;
			// The box whose status equals the record's current status starts checked. With the
			// two-argument constructors the list is empty, so mCa is never read here even when it
			// is null.
			if(TextUtils.equals(atd.getStatus(), mCa.getStatus())){
				rbAry[i].setChecked(true);
			}else{
				rbAry[i].setChecked(false);
			}
			rbAry[i].setText(atd.getStatus());
			rbAry[i].setBackgroundResource(atd.getDrawableId());
		}
		// The checks above fired the listener that enables OK, so OK is disabled again until the
		// user changes a box.
		btnOK.setEnabled(false);
	}

	private void initListener(){
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the class's own listener type, an overload of
				// Dialog.setOnCancelListener. It runs only for the cancel button, not for the back
				// key or a touch outside the dialog.
				if(onCancelListener != null)
					onCancelListener.onCancelListener();
				dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(okListener != null){
					// If several boxes are checked, the highest index wins; if none is checked,
					// the record keeps its old status. The size check skips boxes that have no
					// matching entry.
					for(int i = 0; i < rbAry.length; i++){
						boolean isChecked = rbAry[i].isChecked();
						if(isChecked){
							if(isChecked && i < statusList.size()){
								mCa.setStatus(statusList.get(i).getStatus());
							}
						}
					}
					
					// The listener receives the same record object that was passed to the
					// constructor, now possibly changed in place.
					okListener.onOKListener(mCa);
				}
				dismiss();
			}
		});
		
		for(CheckBox rb : rbAry){
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
					// Any change enables OK, including unchecking the only checked box.
					btnOK.setEnabled(true);
					if(isChecked){
						// Unchecking the other boxes calls this listener again with isChecked
						// false, which only re-enables OK, so the nesting stops after one level.
						for(int i = 0; i < rbAry.length; i++){
							if(rbAry[i] != buttonView){
								rbAry[i].setChecked(false);
							}
						}
					}
				}
			});
		}
	}
	
	public void setDes(String des){
		this.des = des;
	}

	private void initControls(){
		if(mCa != null){
			// Shows the record's time and its status before editing; tvStatus does not change when
			// a box is picked.
			tvTime.setText(DateTimeUtils.formatTime(mCa.getCourseTime()));
			tvStatus.setText(mCa.getStatus());
		}
		
		
	}
	
	public interface OnOKListener {
		public void onOKListener(CourseAttendanceBean.CourseAttendance ca);
	}

	public interface OnCancelListener {
		public void onCancelListener();
	}
	
	/**
	 * 确定回调
	 */
	private OnOKListener okListener;
	/**
	 * 取消回调
	 */
	private OnCancelListener onCancelListener;
	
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
	

}
