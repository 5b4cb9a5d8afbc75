/*
 * Collects a school name and area and submits them as feedback. The values arrive as intent
 * extras, either when the screen is created or when onNewIntent delivers a new intent to this
 * instance. Both paths rerun initData and initViews, but only onCreate attaches the listeners.
 * Tapping the area row hides the keyboard and opens ProvinceActivity, passing along the typed
 * name. Submitting sends request 75 with the session id, the typed name and the area text shown on
 * screen, and success code "1" closes the screen.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.util.SoftKeyboardUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 学校信息反馈
 */
public class ApplyFeedBackSchoolActivity extends BaseActivity {
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.btn_sure_submit)
    Button btnSubmit;
    @InjectView(R.id.rl_school_area)
    RelativeLayout rlSchoolArea;
    @InjectView(R.id.tv_school_area_show)
    TextView tvSchoolAreaShow;
    @InjectView(R.id.et_school)
    EditText etSchool;

    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * The area ids default to -1 when the extra is missing, so none of the special pid values in
     * initViews match.
     */
    private int pid;
    private int cid;
    private int did;
    private long classId;
    private String schoolName;
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_feedback);
        onBack();
        updateUi();
    }

    /**
     * Reads every field from getIntent(), which returns the newest intent only because onNewIntent
     * calls setIntent first.
     */
    private void initData() {
        provinceName = getIntent().getStringExtra("ProvinceName");
        cityName = getIntent().getStringExtra("CityName");
        districtName = getIntent().getStringExtra("DistrictName");
        pid = getIntent().getIntExtra("Pid", -1);
        cid = getIntent().getIntExtra("Cid", -1);
        did = getIntent().getIntExtra("Did", -1);
        classId = getIntent().getLongExtra("ClassId", -1);
        schoolName = getIntent().getStringExtra("SchoolName");

    }

    /**
     * Data must be loaded before the views, because initViews reads the fields that initData sets.
     */
    private void updateUi() {
        initData();
        initViews();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and initData would
        // reread the old extras. initListener is not called here, because that would add a second
        // text watcher and duplicate click handlers.
        setIntent(intent);
        initData();
        initViews();
    }

    //初始化view
    private void initViews() {
        tvTitle.setText(getString(R.string.apply_feedback));
        // Submit starts disabled and is enabled only when a non-empty schoolName extra was passed
        // in.
        btnSubmit.setEnabled(false);

        if (!TextUtils.isEmpty(schoolName)) {
            etSchool.setText(schoolName);
            // Places the cursor after the restored name so typing continues at the end.
            etSchool.setSelection(schoolName.length());
            btnSubmit.setEnabled(true);
        }
        // For these four pid values the city is left out, so provinceName "A" and districtName "B"
        // show as "A B".
        if((pid == 11 || pid == 12 || pid == 19 || pid == 32 ) &&
                !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(districtName)){

            tvSchoolAreaShow.setText(provinceName + " " + districtName);
        }
        // When a city is also present, this overwrites the text with three parts, for example "A C
        // B". If neither condition holds, the area text keeps whatever it showed before.
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(districtName) && !TextUtils.isEmpty(cityName))
            tvSchoolAreaShow.setText(provinceName + " " + cityName + " " + districtName);
    }

    private void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addApplyFeed();
            }
        });
        rlSchoolArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtils.hideSoftKeyboard(mContext,etSchool);
                Intent it = new Intent(ApplyFeedBackSchoolActivity.this, ProvinceActivity.class);
                // Passes the typed name along so it is not lost while the area is being picked.
                it.putExtra("SchoolName",etSchool.getText().toString());
                startActivity(it);
            }
        });
        etSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEmpty = isViewEmpty(etSchool);
                if (isEmpty) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
                // Example: typing "d" after "abc" gives start 3, count 1 and length 4, so the
                // cursor moves to the end. Inserting at position 1 gives 1 + 1 ≠ 4, so the cursor
                // stays put.
                int textLength = etSchool.length();
                // Moves the cursor to the end only when the change reaches the end of the text.
                if (start + count == textLength) {
                    etSchool.setSelection(textLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addApplyFeed() {
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.submitting));
        // The area is sent as the displayed text, not as the pid, cid or did ids. The trailing
        // arguments are the session id, the school name and the area text.
        mApi.execRequest(75, mProgressDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {

                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                if ("1".equals(mBean.getRespCode())) {
                    AppManager.toast_Short(mContext, "提交反馈成功");
                    finish();
                } else {
                    // On failure the screen stays open with the server's error and the input kept,
                    // so the user can resubmit.
                    AppManager.toast_Short(mContext, mBean.getError());
                }

            }
        }, userManager.getSessionid(), etSchool.getText().toString(), tvSchoolAreaShow.getText().toString());
    }

}
