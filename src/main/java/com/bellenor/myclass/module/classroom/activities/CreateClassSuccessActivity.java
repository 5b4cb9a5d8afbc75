/*
 * Shows the newly created class in a window set to 90% of the screen width, with the current
 * user's name and the class id. The invite texts, preview URLs and nickname received from
 * CreateClassActivity are forwarded unchanged, with the class id, to InviteAddActivity. Either
 * button finishes this screen.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class CreateClassSuccessActivity extends BaseActivity {
    /**
     * Injected from the "classid" extra that CreateClassActivity puts as a long.
     */
    @InjectExtra("classid")
    Long classid;

    @InjectView(R.id.tv_teacher)
    TextView tvTeacher;
    @InjectView(R.id.tv_class_num)
    TextView tvClassNum;
    @InjectView(R.id.btn_invite)
    Button btnInvite;
    @InjectView(R.id.btn_later_on)
    Button btnLaterOn;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    private String parentPreviewUrl;
    private String teacherPreviewUrl;
    private String inviteTeacher;
    private String inviteParent;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class_success);
        initDialogWidth();
        initViews();
        initData();
        initListener();
    }

    private void initDialogWidth() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        // For example, a 1080px wide display gives a window 972px wide.
        lp.width = (int) (d.getWidth() * 0.9F); //  宽度为屏幕宽度的 90%
        window.setAttributes(lp);
    }

    private void initData() {
        userManager.saveNeedSelect("1");
        inviteParent = getIntent().getStringExtra("inviteParent");
        inviteTeacher = getIntent().getStringExtra("inviteTeacher");
        teacherPreviewUrl = getIntent().getStringExtra("teacherPreviewUrl");
        parentPreviewUrl = getIntent().getStringExtra("parentPreviewUrl");
        // Holds the class nickname, which is forwarded under the same "className" key.
        title = getIntent().getStringExtra("className");


    }

    private void initViews() {

        tvTitle.setText(getString(R.string.create_class_success));
        tvTeacher.setText(userManager.getName());
        // String concatenation turns a null id into the text "null" instead of throwing.
        tvClassNum.setText("" + classid);
    }

    private void initListener() {
        btnLaterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, InviteAddActivity.class);
                it.putExtra("classid", classid);
                it.putExtra("inviteTeacher", inviteTeacher);
                it.putExtra("inviteParent", inviteParent);
                it.putExtra("teacherPreviewUrl", teacherPreviewUrl);
                it.putExtra("parentPreviewUrl", parentPreviewUrl);
                it.putExtra("className", title);
                startActivity(it);
                // Finishes after starting the invite screen, so going back from it skips this
                // confirmation.
                finish();
            }
        });


    }
}
