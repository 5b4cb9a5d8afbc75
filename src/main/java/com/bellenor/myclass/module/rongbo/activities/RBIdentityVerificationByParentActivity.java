/*
 * Lets a parent enter a child's ID number, which is checked locally for a length of 15 to 18, and
 * sends it for verification with the child's student id. A child passed in the "Child" extra fills
 * the field in advance. The button is enabled according to check() at creation and again after
 * every text change. On success (respCode "1" and errno 0) with a child present, it stores the
 * typed number on the child in ChildDao, calls userManager.getKids, saves the related user
 * settings and replaces the attendance status list. Then it closes RBChooseKidActivity if that
 * screen is open, switches the main tab to page 4 and finishes.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.db.StatusAtdDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.rongbo.RongboStudentLoginInfo;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 家长端向班牌发送的校验请求：输入孩子身份证号判断输入身份证号是否正确
 */
public class RBIdentityVerificationByParentActivity extends BaseActivity {

    @InjectView(R.id.et_input_std_number)
    EditText etInputStdNumber;
    @InjectView(R.id.btn_immediate_verification)
    Button btnImmediateVerification;

    /**
     * The verification progress dialog; it is replaced for each request and dismissed in
     * onDestroy.
     */
    private ProgressDialog mDialog;
    private ChildDao mChildDao;
    /**
     * Comes from the intent and may be null. The local saves need it, but the request is sent
     * without it.
     */
    private ChildBean.Child mChild;

    private StatusAtdDao mStatusAtdDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verification_by_parent);
        onBack();
        setHeadTitle(R.string.identity_verify);
        initDbDao();
        initData();
        initListener();
        // The starting state depends on the number filled in from the child, so a valid stored
        // number enables the button at once.
        if (check()) {
            btnImmediateVerification.setEnabled(true);
        } else {
            btnImmediateVerification.setEnabled(false);
        }
    }

    void initDbDao() {
        mStatusAtdDao = DbManager.getInstance(mContext, userManager.getUserID()).getStatusAtdDao();
    }

    void initData() {
        // ChildDao comes from the same per-user DbManager as the StatusAtdDao in initDbDao.
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();

        mChild = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        if (mChild != null) {
            etInputStdNumber.setText(mChild.getIdnumber());
        }
    }

    void initListener() {
        btnImmediateVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked again on click, as well as by the text watcher that
                // controls the enabled state.
                boolean checkResult = check();
                if (checkResult) {
                    verifyStdNumber();
                }
            }
        });
        etInputStdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(check()) {
                    btnImmediateVerification.setEnabled(true);
                } else {
                    btnImmediateVerification.setEnabled(false);
                }
            }
        });
    }

    /**
     * 请求后台接口，校验输入的身份证号是否正确
     */
    private void verifyStdNumber() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Any earlier dialog is dismissed so that only one progress dialog is shown.
        mDialog = MCProgressDialog.show(mContext, "", R.string.logining);
        // Request code 104 is sent with the session id, the typed ID number and the child's
        // student id, or 0L when no child was passed.
        mApi.execRequest(104, mDialog, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            RongboStudentLoginInfo resp = ResponseParser3.parseJSONObjectToRongboStudentLoginInfo(response);
                            if (TextUtils.equals(resp.getRespCode(), "1")) {
                                if (resp.getErrno() == 0) {

                                    // Without a child, the local writes and the saved settings are
                                    // skipped, but the navigation below still runs.
                                    if (mChild != null) {
                                        mChild.setIdnumber(etInputStdNumber.getText().toString());
                                        mChildDao.insertOrReplace(mChild);

                                        // Called only after the updated child row has been
                                        // written.
                                        userManager.getKids();

                                        saveRongboUserInfo(resp);

                                    }

                                    // Finishes the choose-kid screen if the application still
                                    // holds it, so going back does not return to it.
                                    Activity mChooseKidActivity = mApplication.getTargetActivity(RBChooseKidActivity.class);
                                    if (mChooseKidActivity != null) {
                                        mChooseKidActivity.finish();
                                    }

                                    MainTabActivity mainTabActivity = mApplication.getMainActivity();
                                    // This screen finishes only when the main activity exists;
                                    // otherwise it stays open after a successful verification.
                                    if (mainTabActivity != null) {
                                        mainTabActivity.switchPage(4);
                                        finish();
                                    }
                                } else {
                                    AppManager.toast_Short(mContext, resp.getError());
                                }


                            } else {
                                AppManager.toast_Short(mContext, resp.getError());
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Falls back to the error's toString when it has no message, so the
                            // toast is never built from a null message.
                            AppManager.toast_Short(mContext, error.getMessage() != null ? error.getMessage() : error.toString());
                        }
                    }, userManager.getSessionid(),
                    etInputStdNumber.getText().toString(), mChild != null ? mChild.getStudentId() : 0L);

    }


    /**
     * 本地判断输入的身份证号长度是否合法（15到18位）
     */
    private boolean check() {
        // Counts characters only, with no format check: 18 characters pass, while 14 or 19 fail,
        // as does an empty field.
        boolean result = true;
        String account = etInputStdNumber.getText().toString();
        if (TextUtils.isEmpty(account)) {
            result = false;
        } else if (account.length() < 15 || account.length() > 18) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void saveRongboUserInfo(RongboStudentLoginInfo mInfo) {
        // Runs only when both the child and the parsed response are present. It saves mode 1, the
        // typed ID number and the child's student id and name.
        if (mChild != null) {
            if (mInfo != null) {
                userManager.saveRongboMode(1);
                userManager.saveParentIDNumber(etInputStdNumber.getText().toString());
                userManager.saveStudentId(mChild.getStudentId());
                userManager.saveRongboStudentName(mChild.getName());
                //保存考勤状态列表
                mStatusAtdDao.deleteAll();
                // The earlier deleteAll makes this a replacement: the stored attendance statuses
                // become exactly the list the response returned.
                mStatusAtdDao.insertInTx(mInfo.getStatusAtdList());
            }
        }
    }

}
