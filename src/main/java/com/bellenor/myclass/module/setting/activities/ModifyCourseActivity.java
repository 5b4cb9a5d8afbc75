/*
 * Edits the course name of one class and sends it to the server. initData reads the extras. When
 * Position is 0 or more, Type picks which list of the shared ClassFragment.mClassDetail the class
 * comes from: 3 for teach, 4 for admin and 1 for classes. That ClassInfo object is edited in place
 * after a successful save, so the shared list holds the new course. The save button is enabled
 * only while the text field is non-empty, and a tap saves only when the Modify extra was true.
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

public class ModifyCourseActivity extends BaseActivity {
    
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.title_right)
    Button btnRight;

    @InjectView(R.id.et_name)
    EditText etName;

    private String name;//标题
    private String course;//内容
    private int type;
    /**
     * Set from the Modify extra, false when absent; a false value makes the save button do
     * nothing.
     */
    private Boolean modify;

    private ProgressDialog mProgressDialog = null;

    /**
     * Read from the Position extra, -1 when absent; a negative value leaves mClassInfo as the
     * empty object created below.
     */
    private int position;//班级信息集合中班级位置
    /**
     * Starts as an empty object so later calls on it have a target even when no class was picked
     * from the shared lists.
     */
    private ClassDetailBean.ClassInfo mClassInfo = new ClassDetailBean.ClassInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_course);
        onBack();
        initViews();
        initData();
        initListener();


    }

    private void initData() {
        modify = getIntent().getBooleanExtra("Modify", false);
        position = getIntent().getIntExtra("Position", -1);
        name = getIntent().getStringExtra("Title");//标题
        course = getIntent().getStringExtra("Course");//内容
        type = getIntent().getIntExtra("Type", 0);
        // When both extras are present, Title wins because it is set into the field second.
        if (!TextUtils.isEmpty(course)) {
            etName.setText(course);
        }
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }
        // Puts the cursor after the last character of whatever text was set.
        etName.setSelection(etName.getText().length());
        if (position >= 0) {
            // Types other than 1, 3 and 4 leave mClassInfo as the empty object.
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
        tvTitle.setText(getString(R.string.modify_class_course));
        btnRight.setText(getString(R.string.setting_save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    private void modifyClass(final String course) {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        mApi.execRequest(39, mProgressDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                // A response code of "1" means success; any other code only shows the server's
                // message and keeps the screen open.
                if ("1".equals(mBean.getRespCode())) {
                    Intent data = new Intent();
                    data.putExtra("Course", course);
                    mClassInfo.setCourse(course);
                    // The identify text is the course followed by 老师; for example, course 数学 gives
                    // 数学老师.
                    mClassInfo.setIdentify(course + "老师");
                    setResult(RESULT_OK, data);
                    finish();
                    AppManager.toast_Short(mContext, mBean.getError());
                } else {
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or request failures show the error's message instead of the server's
                // reply.
                AppManager.toast_Short(mContext, error.getMessage());
            }

        }, userManager.getSessionid(), mClassInfo.getClassid(), "course", course);
    }

    private void initListener() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, with no trimming.
                if (modify) {
                    modifyClass(etName.getText().toString());
                }
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables saving until text is typed
                // again.
                boolean empty = ModifyCourseActivity.this.isViewEmpty(etName);
                if (empty) {
                    btnRight.setEnabled(false);
                } else {
                    btnRight.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if it closes mid-request.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
