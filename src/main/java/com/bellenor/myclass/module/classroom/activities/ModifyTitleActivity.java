/*
 * Screen that edits a class title: it prefills the field from the "Title" extra, enables save only
 * while the field is not empty and sends the new title with the class id. The class record comes
 * from one of the lists in ClassFragment.mClassDetail, chosen by the "Type" extra and indexed by
 * "Position". On success the record's title is set, the title is returned to the caller as "Title"
 * with RESULT_OK and the screen closes.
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
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 修改名称
 */
public class ModifyTitleActivity extends BaseActivity {

    private String name;
    private int position;
    private int type;
    
    private ProgressDialog mProgressDialog = null;
    
    /**
     * Starts as an empty bean, so without a valid position the request is sent with whatever class
     * id that empty bean holds.
     */
    private ClassDetailBean.ClassInfo    mClassInfo = new ClassDetailBean.ClassInfo();

    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.title_right)
    Button btnRight;
    @InjectView(R.id.title_text)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        onBack();
        // initViews disables save first, and initListener runs after initData, so setting the
        // prefilled title fires no watcher and save stays disabled until the user edits.
        initViews();
        initData();
        initListener();
    }

    /**
     * 获取传递的数据
     */
    private void initData() {
        this.position = getIntent().getIntExtra("Position",-1);
        this.name = getIntent().getStringExtra("Title");
        this.type = getIntent().getIntExtra("Type", 0);
        et_name.setText(name);
        et_name.setSelection(et_name.getText().length());
        
        // A negative position (the -1 default) skips the lookup; a type other than 3, 4 or 1 also
        // leaves the empty bean in place.
        if (this.position >= 0) {
            if (type == 3) {
                mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
            } else if (type == 4) {
                mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
            } else if (type == 1) {
                mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
            }
        }
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.modify_title_name));
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    /**
     * 修改班级名称
     */
    private void modifyClass(final String title) {
        // Any earlier progress dialog is dismissed before the new one replaces the reference.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        // Arguments after the two listeners are the session id, the class id, the field name
        // "title" and the new value.
        mApi.execRequest(39, mProgressDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                if ("1".equals(mBean.getRespCode())) {
                    Intent data = new Intent();
                    data.putExtra("Title", title);
                    // Sets the title on the record taken from ClassFragment.mClassDetail; the
                    // caller also gets the title back as the "Title" extra.
                    mClassInfo.setTitle(title);
                    setResult(RESULT_OK, data);
                    finish();
                    AppManager.toast_Short(mContext, mBean.getError());
                } else {
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError paErrorInfo) {
                AppManager.toast_Short(mContext, paErrorInfo.getMessage());
            }
        }, userManager.getSessionid(), mClassInfo.getClassid(), "title", title);
    }

    private void initListener() {
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is sent untrimmed, unlike the emptiness check used to enable this
                // button.
                modifyClass(et_name.getText().toString());
            }
        });

        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only while isViewEmpty reports the field as not empty, checked
                // on each edit.
                boolean isEmpty = isViewEmpty(et_name);
                if (isEmpty) {
                    btnRight.setEnabled(false);
                } else {
                    btnRight.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
