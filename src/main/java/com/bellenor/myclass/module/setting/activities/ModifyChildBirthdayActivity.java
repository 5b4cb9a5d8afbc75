/*
 * Lets the user pick a child's birthday with a date picker, then either sends it to the server or
 * hands it back to the calling screen. onCreate runs setup in a set order: views with Save
 * disabled, then the DAO, then the intent extras, then the listeners. Because the pre-filled
 * birthday text is set before the text watcher exists, Save stays disabled until the picker
 * rewrites the text. With a positive ChildId, the date shown in tvBirthday is turned into dash
 * form and sent through mApi, and on response code "1" the child is stored locally and the date is
 * returned; otherwise Save returns the shown text directly.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.Activity;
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
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.widget.DatePicker;
import com.bellenor.myclass.yxt.R;

import java.util.Calendar;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyChildBirthdayActivity extends BaseActivity {

    @InjectView ( R.id.title_text )
    TextView tvTitle;
    @InjectView ( R.id.title_right )
    Button btnRight;
    @InjectView ( R.id.tv_birthday )
    TextView tvBirthday;

    /**
     * Incoming birthday string; initListener cuts it to its first ten characters and reads it as
     * year-month-day to seed the picker.
     */
    @InjectExtra ( "Birthday" )
    String birthday;

    private ChildDao mChildDao;
    private ChildBean.Child child;
    /**
     * Read from the ChildId extra with 0 as the default; only a value above 0 makes Save call the
     * server, otherwise the date goes back to the caller unsaved.
     */
    private long childId;

    private DatePicker datePicker;
    private int year;
    /**
     * Zero-based like Calendar.MONTH, so March is 2.
     */
    private int monthOfYear;
    private int dayOfMonth;

    /**
     * Two-digit month and day strings built in onDateChanged, e.g. 3 becomes "03".
     */
    private String monthOfYear0;
    private String dayOfMonth0;

    /**
     * Kept so a new request can close the previous dialog and onDestroy can close one still
     * showing.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_birthday);

        onBack();
        initViews();
        initDbDao();
        initData();
        initListener();
    }

    private void initDbDao () {

        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
    }


    private void initData () {

        // This Child object is what gets saved to the DAO after a successful update, so callers
        // passing a positive ChildId must also pass it.
        child = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        childId = getIntent().getLongExtra("ChildId", 0);
        // The text watcher is only added later in initListener, so setting this formatted text
        // does not enable Save.
        tvBirthday.setText(DateTimeUtils.getByDate2Lc(birthday, mContext));

        datePicker = (DatePicker) findViewById(R.id.datepicker);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void initViews () {

        tvTitle.setText(getString(R.string.setting_modify_child_birthday_title));
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    private void initListener () {

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                if (childId > 0) {
                    modifyBirthday();
                } else {
                    String birthday = tvBirthday.getText().toString().trim();
                    Intent it = new Intent();
                    it.putExtra("Birthday", birthday);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            }
        });

        tvBirthday.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

                // Runs on every text change, including those made by onDateChanged, so Save turns
                // on as soon as the picker writes a date.
                if (TextUtils.isEmpty(tvBirthday.getText().toString())) {

                    btnRight.setEnabled(false);
                } else {

                    btnRight.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged (Editable s) {

            }
        });

        if (TextUtils.isEmpty(birthday)) {

            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {

            // Keeps only the date part of a longer value, e.g. "2015-03-07 00:00:00" becomes
            // "2015-03-07", which splits into year 2015, month 3-1=2 and day 7.
            if (birthday.length() > 10) {
                birthday = birthday.substring(0, 10);
            }
            String[] s1 = birthday.split("-");
            year = Integer.parseInt(s1[0]);
            monthOfYear = Integer.parseInt(s1[1]) - 1;
            dayOfMonth = Integer.parseInt(s1[2]);
        }

        datePicker.init(year,
                monthOfYear,
                dayOfMonth,
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged (DatePicker view, int year1, int monthOfYear1, int dayOfMonth1) {

                        // The picker reports a zero-based month; values from 1 to 9 get a leading
                        // zero, so 2015 with month index 2 and day 7 displays as "2015/03/07".
                        int month = monthOfYear1 + 1;
                        if (month < 10 && month > 0) {
                            monthOfYear0 = "0" + month;
                        } else {
                            monthOfYear0 = "" + month;
                        }
                        if (dayOfMonth1 < 10 && dayOfMonth1 > 0) {
                            dayOfMonth0 = "0" + dayOfMonth1;
                        } else {
                            dayOfMonth0 = "" + dayOfMonth1;
                        }
                        tvBirthday.setText(year1 + "/" + monthOfYear0 + "/" + dayOfMonth0);
                    }
                });
    }

    private void modifyBirthday () {

        // The date is read back from the label, so the value sent is whatever the picker or the
        // initial formatting last wrote there.
        String birthday = tvBirthday.getText().toString().trim();
        String formatBir = birthday;

        if (!TextUtils.isEmpty(birthday)) {//yyyy/mm/dd变成yyyy-mm-dd
            formatBir = birthday.replace("/", "-");
        }

        // Accepts a four-digit year with a one- or two-digit month and day, e.g. "2015-03-07" or
        // "2015-3-7"; any other shape only shows an error toast and sends nothing.
        if (formatBir.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            // Closes any earlier dialog before showing a new one, so repeated taps do not stack
            // dialogs.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));

            // The server receives the dash form formatBir, while the result extra and the stored
            // child keep the slash form shown on screen.
            final String finalBirthday = birthday;
            mApi.execRequest(52, mProgressDialog, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse (JSONObject resp) {

                    BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                    // A response code of "1" counts as success; in both branches the server's
                    // error text is shown as the toast message.
                    if ("1".equals(mBean.getRespCode())) {

                        Intent it = new Intent();
                        it.putExtra("Birthday", finalBirthday);

                        child.setBirthday(finalBirthday);
                        // Writes the updated child to the local database before returning the new
                        // birthday to the caller.
                        mChildDao.insertOrReplace(child);

                        AppManager.toast_Short(mContext, mBean.getError());
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    } else {

                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                }
            }, userManager.getSessionid(), childId, "birthday", formatBir);
        } else {

            AppManager.toast_Short(mContext, R.string.setting_input_birthday_error);
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        // Closes a dialog left open by an unfinished request, so it does not outlive the
        // activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
