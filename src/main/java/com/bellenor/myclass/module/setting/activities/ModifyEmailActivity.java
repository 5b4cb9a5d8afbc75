/*
 * Edits the signed-in user's email address and saves it both on the server and in userManager.
 * initData puts the Email extra into the field with the cursor at the end. Because the text
 * watcher is attached only afterwards, the save button stays disabled until the user edits the
 * text. modifyEmail trims the input and checks it against a case-insensitive address pattern
 * before sending it. On success, the new address is stored and returned to the caller in the Email
 * extra.
 */
package com.bellenor.myclass.module.setting.activities;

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
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyEmailActivity extends BaseActivity {
    @InjectView(R.id.et_email)
    EditText etEmail;
    @InjectView(R.id.title_text) 
    TextView tvTitle;
    @InjectView(R.id.title_right) 
    Button btnRight;
    
    @InjectExtra("Email")
    String email;

    private ProgressDialog mProgressDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);
        onBack();
        initViews();
        initData();
        initListener();
    }

    private void initData() {
        etEmail.setText(email);
        etEmail.setSelection(etEmail.getText().length());
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.setting_modify_email_title));
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        // Starts disabled; the text watcher enables it once the field holds non-empty text after
        // an edit.
        btnRight.setEnabled(false);
    }

    private void initListener() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyEmail();
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables saving until text is typed
                // again.
                boolean empty=ModifyEmailActivity.this.isViewEmpty(etEmail);
                if(empty) {
                    btnRight.setEnabled(false);
                }else {
                    btnRight.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void modifyEmail() {
        // The trimmed text is used both for the pattern check and as the value saved and returned.
        final String name = etEmail.getText().toString().trim();
        String matcher = "(?i)^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+([-a-z0-9]*[a-z0-9])?.){1,63}[a-z0-9]+$";
        if (name.matches(matcher)) {
            // Any earlier dialog is dismissed so repeated save taps do not stack dialogs.
            if(mProgressDialog!=null) {
               mProgressDialog.dismiss();
            }
            mProgressDialog= MCProgressDialog.show(mContext,"",getString(R.string.modifying));
            mApi.execRequest(35,mProgressDialog, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    BaseModel mBean= ResponseParser.parseJSONObjectToBase(resp);
                    // A response code of "1" means success; any other code only shows the server's
                    // message and keeps the screen open.
                    if ("1".equals(mBean.getRespCode())) {
                        // The address is saved locally only after the server accepts it.
                        userManager.saveEmail(name);
                        Intent it = new Intent();
                        it.putExtra("Email", name);
                        setResult(RESULT_OK, it);
                        finish();
                        AppManager.toast_Short(mContext, mBean.getError());
                    } else {
                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                }
            },userManager.getSessionid(),"email",name);

        } else {
            // Text that fails the pattern never reaches the server; the user only sees an error
            // toast.
            AppManager.toast_Short(mContext, R.string.setting_input_email_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if it closes mid-request.
        if(mProgressDialog!=null&&mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }
    }
}
