/*
 * Edits a child's name, then either saves it through the server or hands it back to the calling
 * screen. onCreate prepares the views with Save disabled, gets the DAO, pre-fills the field from
 * the Name extra and attaches the text watcher last, so the pre-filled name alone does not enable
 * Save. With a positive ChildId, modifyName posts the trimmed name through mApi. On response code
 * "1" the Child extra is renamed and written through saveDataToSql before the name is returned;
 * without a ChildId, Save returns the trimmed name directly.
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

public class ModifyChildNameActivity extends BaseActivity {

    @InjectView ( R.id.title_text )
    TextView tvTitle;
    @InjectView ( R.id.title_right )
    Button btnRight;
    @InjectView ( R.id.et_name )
    EditText etName;
    @InjectExtra ( "Name" )
    String name;

    private ChildDao mChildDao;
    private ChildBean.Child child;
    private long childId;

    /**
     * Batch passed to saveDataToSql; modifyName adds the renamed child to it before saving.
     */
    private ArrayList<ChildBean.Child> mChildren = new ArrayList<ChildBean.Child>();

    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        onBack();
        initViews();
        initDbDao();
        initData();
        initListener();
    }

    private void initDbDao () {

        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
    }

    /**
     * Skips a null list; otherwise writes every child in the list through the DAO in one batch
     * call.
     */
    private void saveDataToSql (ArrayList<ChildBean.Child> children) {

        if (children != null) {
            mChildDao.insertOrReplaceInTx(children);
        }
    }

    private void initData () {

        child = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        childId = getIntent().getLongExtra("ChildId", 0);
        etName.setText(name);
        // Places the cursor at the end of the pre-filled name.
        etName.setSelection(etName.getText().length());
    }

    private void initViews () {

        tvTitle.setText(getString(R.string.setting_modify_name_title));
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    private void initListener () {

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // Trimmed, so when no ChildId was given, a name made only of spaces comes back as
                // an empty string.
                String name = etName.getText().toString().trim();

                // A ChildId above 0 means the change must go through the server; 0, the default,
                // returns the name without a request.
                if (childId > 0) {
                    modifyName();
                } else {
                    Intent it = new Intent();
                    it.putExtra("Name", name);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

                // Keeps Save disabled while the field is empty.
                boolean isEmpty = isViewEmpty(etName);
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

    private void modifyName () {

        final String name = etName.getText().toString().trim();

        // Dismisses any previous dialog before showing the progress dialog for this request.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        mApi.execRequest(52, mProgressDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse (JSONObject resp) {

                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                if ("1".equals(mBean.getRespCode())) {

                    // 取得name后修改userManager的内容。 Only once the server has taken the name is the
                    // child saved; userManager.getKids() reads every child back from there.
                    child.setName(name);
                    mChildren.add(child);
                    saveDataToSql(mChildren);

                    Intent it = new Intent();
                    it.putExtra("Name", name);

                    setResult(Activity.RESULT_OK, it);
                    finish();
                    AppManager.toast_Short(mContext, mBean.getError());
                } else {

                    // Any code other than "1" leaves the child unchanged and shows the server's
                    // error text.
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }
        }, userManager.getSessionid(), childId, "name", name);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        // Closes a dialog that is still showing, so it is not left attached to the destroyed
        // activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
