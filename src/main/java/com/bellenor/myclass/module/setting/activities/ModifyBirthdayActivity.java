/*
 * Lets the user pick a new birthday in a DatePicker and save it. The picker starts from the
 * "Birthday" extra read as yyyy-MM-dd, or from today's date minus 33 years when the extra is
 * empty. Each picker change writes a zero-padded yyyy/MM/dd into tvBirthday, and that text change
 * enables the save button. modifyBirthday turns the slashes into dashes, checks the format, and
 * sends request 35. On success it caches the value and returns it to the caller under "Birthday".
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.widget.DatePicker;
import com.bellenor.myclass.yxt.R;

import java.util.Calendar;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/***
 * 修改生日
 *
 *
 */
public class ModifyBirthdayActivity extends BaseActivity{
	
	@InjectView(R.id.title_text) TextView tvTitle;
	@InjectView(R.id.title_right) Button btnRight;
	@InjectView(R.id.tv_birthday) TextView tvBirthday;	
	/**
	 * Incoming birthday; when it is longer than ten characters, only its first ten are parsed.
	 */
	@InjectExtra("Birthday")String birthday;
	private DatePicker datePicker;
	/**
	 * The picker's starting date; the month is zero-based, as in Calendar.
	 */
	private int year,monthOfYear,dayOfMonth;
	/**
	 * Zero-padded month and day strings built in onDateChanged.
	 */
	private String monthOfYear0,dayOfMonth0;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_birthday);

		onBack();
		initViews();
		// initData must run before initListener, because it looks up the datePicker that
		// initListener initializes.
		initData();
		initListener();
	}


	private void initData() {
		// The watcher is attached later in initListener, so setting this initial text does not
		// enable the save button.
		tvBirthday.setText(DateTimeUtils.getByDate2Lc(birthday,mContext));
	  	datePicker=(DatePicker)findViewById(R.id.datepicker);
	}
	
	private void initViews() {
		tvTitle.setText(getString(R.string.setting_modify_birthday_title));
		btnRight.setText(getString(R.string.setting_save));
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setEnabled(false);
	}


	private void initListener() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyBirthday();
			}
		});	
		
		tvBirthday.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The save button is enabled only while tvBirthday has text.
				if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
					btnRight.setEnabled(false);
				} else {
					btnRight.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//初始化日期
		try {
			if(TextUtils.isEmpty(birthday)){
				Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR)-33;
				monthOfYear = c.get(Calendar.MONTH);
				dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			}else{
				if (birthday.length()>10) {
					// For example, "1990-05-07 00:00:00" becomes "1990-05-07", which parses to
					// year 1990, monthOfYear 4 and dayOfMonth 7.
					birthday = birthday.substring(0,10);
				}
				String[] parts = birthday.split("-");
				year = Integer.parseInt(parts[0]);
				monthOfYear = Integer.parseInt(parts[1])-1;
				dayOfMonth = Integer.parseInt(parts[2]);
			}
		} catch (Exception e) {
			// If parsing fails, any fields already assigned keep their values and the rest stay at
			// 0 when passed to datePicker.init.
			e.printStackTrace();
		}
		datePicker.init(year,monthOfYear, dayOfMonth,new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, so 1 is added before padding. For example,
				// year 2001, month 2 and day 5 give "2001/03/05".
				int i = monthOfYear+1;
				if(i<10&&i>0){
					monthOfYear0 = "0"+i;
				}else{
					monthOfYear0 = i+"";
				}
				if(dayOfMonth<10&&dayOfMonth>0){
					dayOfMonth0 = "0"+dayOfMonth;
				}else{
					dayOfMonth0 = dayOfMonth+"";
				}
				tvBirthday.setText(year+"/" + monthOfYear0+"/"+dayOfMonth0);
			}
		});
	}
	
	private void modifyBirthday(){
		
		// This local shadows the injected birthday field, so the picker's current text is what
		// gets sent.
		String birthday =tvBirthday.getText().toString().trim();
		String bir;
		if(!TextUtils.isEmpty(birthday)){
			birthday = birthday.replace("/", "-");
		}
		bir = birthday;
		
		//判断生日格式是否正确
		if (bir.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext,
					"", getString(R.string.modifying));
			// Request 35 sends the session id, the field name "birthday" and the dash-separated
			// value.
			mApi.execRequest(35, mProgressDialog,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject resp) {
							BaseModel mBean = ResponseParser
									.parseJSONObjectToBase(resp);
							if ("1".equals(mBean.getRespCode())) {								
								// 更新本地缓存
								userManager.saveBirthday(bir);
								Intent it =new Intent();
								it.putExtra("Birthday", bir);
								setResult(RESULT_OK, it);
								finish();
							} else {
								AppManager.toast_Short(mContext,
										mBean.getError());
							}
						}
					}, userManager.getSessionid(),"birthday", birthday);
		} else {
			AppManager.toast_Short(mContext, R.string.setting_input_birthday_error);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
