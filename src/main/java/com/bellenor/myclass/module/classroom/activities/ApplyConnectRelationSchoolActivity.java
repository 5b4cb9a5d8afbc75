/*
 * Lets a class's head teacher ask for the class to be linked to a school, using the ClassInfo,
 * School and ClassId passed in by the launching intent. The message box starts with text built
 * from the class info, and the apply button is enabled only while the box is not empty. Tapping
 * apply sends request 74. On success code "1", the class info is updated to a pending link with
 * the chosen school and stored locally if it is a TeachClassInfo. The screen then opens
 * SchoolEntryActivity with that state and closes itself.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 申请与学校关联
 */
public class ApplyConnectRelationSchoolActivity extends BaseActivity {
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.btn_apply)
    Button btnApply;
    @InjectExtra("ClassInfo")
    ClassDetailBean.ClassInfo mClassInfo;
    @InjectExtra("School")
    School mSchool;
    /**
     * The request below sends this extra, while the intent for the next screen uses mClassInfo's
     * own class id instead.
     */
    @InjectExtra("ClassId")
    long classId;
    @InjectView(R.id.et_apply_relate)
    EditText etApplyRelate;

    /**
     * Created at each submit and handed to the request call along with its response listener.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_relation);
        onBack();
        initViews();
        initListener();
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.apply_relation_title));
        // Reads school title, class title and admin name from mClassInfo, so a missing ClassInfo
        // extra makes this throw a NullPointerException.
        etApplyRelate.setText("您好，我是 " + mClassInfo.getSchoolTitle() + " " + mClassInfo.getTitle() + " 的班主任 " + mClassInfo.getAdminName() + "，我代表我们班申请与学校关联");
        // The prefilled text is never empty, and the watcher only reacts to later edits, so the
        // button must be enabled here.
        btnApply.setEnabled(true);
    }

    private void initListener() {
        etApplyRelate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the box again on every edit, so clearing it disables apply until text is
                // typed.
                boolean isEmpty = isViewEmpty(etApplyRelate);
                if (isEmpty) {
                    btnApply.setEnabled(false);
                } else {
                    btnApply.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addApplyRelate();
            }
        });
    }

    private void addApplyRelate() {
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.submitting));
        // The trailing arguments are the session id, the school id and classId, in that order.
        mApi.execRequest(74, mProgressDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {

                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                // The constant comes first, so a null response code counts as a failure instead of
                // throwing.
                if ("1".equals(mBean.getRespCode())) {
                    AppManager.toast_Short(mContext, "提交申请成功");
                    // Status "0" pairs with the "ConnectId" extra "0" below, marking the link as
                    // applied for but not yet confirmed.
                    mClassInfo.setConnectSchoolStatus("0");
                    mClassInfo.setSchoolTitle(mSchool.getName());
                    mClassInfo.setConnectSchoolID(mSchool.getSchoolid() + "");
                    // Only TeachClassInfo instances are saved to the teacher's database; other
                    // ClassInfo types change only in memory and in the outgoing intent.
                    if (mClassInfo instanceof ClassDetailBean.TeachClassInfo) {
                        DbManager.getInstance(mContext, userManager.getUserID()).getTeachClassDao().insertOrReplace((ClassDetailBean.TeachClassInfo) mClassInfo);
                    }

                    Intent entrySchool = new Intent(mContext, SchoolEntryActivity.class);
                    entrySchool.putExtra("SchoolId", mClassInfo.getConnectSchoolID());
                    entrySchool.putExtra("ClassId", mClassInfo.getClassid());
                    entrySchool.putExtra("Connect", "申请关联中");
                    entrySchool.putExtra("ConnectId", "0");
                    entrySchool.putExtra("ClassInfo", mClassInfo);
                    startActivity(entrySchool);
                    // Finishing removes this screen from the back stack, so going back from the
                    // entry screen skips the apply form.
                    finish();
                } else {
                    // On failure the screen stays open with the server's error, so the user can
                    // retry.
                    AppManager.toast_Short(mContext, mBean.getError());
                }

            }
        }, userManager.getSessionid(), mSchool.getSchoolid(), classId);
    }

}
