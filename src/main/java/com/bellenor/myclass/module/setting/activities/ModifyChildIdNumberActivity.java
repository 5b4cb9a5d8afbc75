/*
 * Edits a child's ID number in a text field, then either updates it on the server or returns it to
 * the calling screen. onCreate sets up the views with Save disabled, then the DAO, then fills the
 * field from the idnumber extra, and attaches the text watcher last. As a result, Save stays
 * disabled until the user edits the text. With a positive ChildId, modifyNumber sends the trimmed
 * text through mApi, and on response code "1" stores the updated Child extra locally and returns
 * the number; otherwise Save returns the trimmed text at once.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.Activity;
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
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyChildIdNumberActivity extends BaseActivity {

    @InjectView ( R.id.title_text )
    TextView tvTitle;
    @InjectView ( R.id.title_right )
    Button btnRight;
    @InjectView ( R.id.et_id_number )
    EditText etIdNumber;
    @InjectExtra ( "idnumber" )
    String idNumber;

    private ChildDao mChildDao;
    private ChildBean.Child child;
    /**
     * Read from the ChildId extra with 0 as the default; only values above 0 make Save contact the
     * server.
     */
    private long childId;

    private ArrayList<ChildBean.Child> mChildren = new ArrayList<ChildBean.Child>();

    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_id_number);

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

        child = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        childId = getIntent().getLongExtra("ChildId", 0);
        etIdNumber.setText(idNumber);
        // Puts the cursor after the pre-filled number, so typing appends to it.
        etIdNumber.setSelection(etIdNumber.getText().length());
    }

    private void initViews () {

        tvTitle.setText(getString(R.string.setting_modify_child_id_number));
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    private void initListener () {

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                if (childId > 0) {
                    modifyNumber();
                } else {
                    String idNumber = etIdNumber.getText().toString().trim();
                    Intent it = new Intent();
                    it.putExtra("idnumber", idNumber);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            }
        });

        etIdNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

                // Save is enabled only while the field is not empty, as judged by the base class's
                // isViewEmpty.
                boolean isEmpty = isViewEmpty(etIdNumber);
                if (isEmpty) {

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
    }

    private void modifyNumber () {

        // Trimmed before sending, so leading or trailing spaces never reach the server or the
        // result extra; no format check is made here.
        final String idnumber = etIdNumber.getText().toString().trim();

        // Only a dialog that is still showing is dismissed before a new one replaces the
        // reference.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));

        mApi.execRequest(52, mProgressDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse (JSONObject resp) {

                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                // On code "1" the Child extra gets the new number and is written to the DAO, so
                // callers with a positive ChildId must supply it; on any other code the server's
                // error text is shown and the screen stays open.
                if ("1".equals(mBean.getRespCode())) {

                    Intent it = new Intent();
                    it.putExtra("idnumber", idnumber);

                    child.setIdnumber(idnumber);
                    mChildDao.insertOrReplace(child);

                    setResult(Activity.RESULT_OK, it);
                    finish();
                    AppManager.toast_Short(mContext, mBean.getError());
                } else {

                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }
        }, userManager.getSessionid(), childId, "idnumber", idnumber);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        // Dismisses a dialog left open by a pending request when the activity is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
