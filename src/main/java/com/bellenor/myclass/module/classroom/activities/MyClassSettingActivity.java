/*
 * Shows and edits the settings of one class: its course and the children linked to it. The class
 * record is taken from the static ClassFragment.mClassDetail lists, chosen by the Type and
 * Position extras, and kept in mClassInfo. initView and both click listeners read that record, so
 * onCreate must run initData first. The child row opens SelectChildActivity with request code 0,
 * and the course row opens ModifyCourseActivity with code 4. onActivityResult stores each returned
 * value on mClassInfo and refreshes the matching text.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.activities.act.RequestCodeImp;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.setting.activities.ModifyCourseActivity;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * @descriptions: 我的班级设置
 */
public class MyClassSettingActivity extends BaseActivity implements RequestCodeImp {
    @InjectView(R.id.tv_child)
    TextView tvChild;
    @InjectView(R.id.rl_child)
    RelativeLayout rlChild;
    @InjectView(R.id.tv_course)
    TextView    tvCourse;
    @InjectView(R.id.rl_course)
    RelativeLayout rlCourse;
    @InjectExtra("Position")
    private int position;
    @InjectExtra("Type")
    private int type;
    @InjectExtra("ClassID")
    private String classId;
    @InjectView(R.id.ll_child_hint)
    LinearLayout llChildHint;
    /**
     * Set once in initData and changed later only through its setters. Only Types 1, 3 and 4
     * select a record.
     */
    private ClassDetailBean.ClassInfo mClassInfo;
    /**
     * Replaced by the class's own list in initView and by the returned list in onActivityResult,
     * so the empty initial list is seen only before initView runs.
     */
    private ArrayList<ChildBean.Child> mkids = new ArrayList<ChildBean.Child>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_setting);
        setHeadTitle(R.string.class_my_setting);
        onBack();
        // initData must come before initView and initListener, because both dereference
        // mClassInfo.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        // Type chooses which list to index with Position: 3 uses getTeachClass, 4 uses
        // getAdminClass and 1 uses getClasses.
        if (type == 3) { // 我担任的班级
            mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
        } else if (type == 4) {// 我管理的班级
            mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
        } else if (type == 1) {
            mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
        }

    }

    private void initView() {
        tvCourse.setText(mClassInfo.getCourse());
        mkids = mClassInfo.getKids();
        // Joins kid names with a comma only between entries, so names A, B and C give "A,B,C", one
        // name gives just that name, and an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mkids.size(); i++) {
            ChildBean.Child mKid = mkids.get(i);
            String name = mKid.getName();
            if (i == mkids.size() - 1) {
                buffer.append(name);
            } else {
                buffer.append(name + ",");
            }
        }
        tvChild.setText(buffer.toString());
        // Only IsAdmin == 1 shows the child row and its hint. Any other value uses INVISIBLE, so
        // both views still take their layout space but cannot be seen or tapped.
        if (mClassInfo.getIsAdmin() == 1) {
            llChildHint.setVisibility(View.VISIBLE);
            rlChild.setVisibility(View.VISIBLE);
        } else {
            llChildHint.setVisibility(View.INVISIBLE);
            rlChild.setVisibility(View.INVISIBLE);
        }

    }

    private void initListener() {
        rlChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectChildActivity.class);
                // Sends the current kids list together with Position and Type, with Modify and
                // IsNotAdmin both true.
                it.putExtra("Kids", mClassInfo.getKids());
                it.putExtra("Position", position);
                it.putExtra("Modify", true);
                it.putExtra("IsNotAdmin", true);
                it.putExtra("Type", type);
                // Request code 0 is handled by case 0 in onActivityResult.
                startActivityForResult(it, 0);
            }
        });
        rlCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ModifyCourseActivity.class);
                it.putExtra("Course", mClassInfo.getCourse());
                it.putExtra("Position", position);
                it.putExtra("Modify", true);
                it.putExtra("Type", type);
                // Request code 4 is handled by case 4 in onActivityResult.
                startActivityForResult(it, 4);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or any other result leaves both the record and the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Reads the returned Kids list, stores it on the record and rebuilds the text
                    // with the same comma join used in initView.
                    mkids = (ArrayList<ChildBean.Child>) data.getSerializableExtra("Kids");
                    mClassInfo.setKids(mkids);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < mkids.size(); i++) {
                        ChildBean.Child mKid = mkids.get(i);
                        String name = mKid.getName();
                        if (i == mkids.size() - 1) {
                            buffer.append(name);
                        } else {
                            buffer.append(name + ",");
                        }
                    }
                    tvChild.setText(buffer.toString());
                    break;
                case 4:
                    // The last case needs no break. The new course is written to the record and to
                    // the view.
                    String course = (String) data.getSerializableExtra("Course");
                    mClassInfo.setCourse(course);
                    tvCourse.setText(course);
            }
        }
    }

}
