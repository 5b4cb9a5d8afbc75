/*
 * Hosts two attendance pages in a ViewPager with two radio buttons as tabs, and keeps them in sync
 * both ways. Swiping reports the page through onPageSelected, and tapping a tab moves the pager.
 * Both paths end in checkTab, which sets both buttons explicitly.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.bellenor.myclass.BaseFragmentActivity;
import com.bellenor.myclass.module.rongbo.fragment.AMByClassFragment;
import com.bellenor.myclass.module.rongbo.fragment.AMByStudentFragment;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 考勤管理：两页，按班级（教室列表）查看和按学生（班级下的学生）查看，顶部两个选项卡与左右滑动联动。
 */
public class RBAttendanceManagementActivity extends BaseFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.rb_by_class)
    RadioButton rbByClass;
    @InjectView(R.id.rb_by_student)
    RadioButton rbByStudent;
    @InjectView(R.id.pager)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_manager);
        onBack();
        setHeadTitle(R.string.attendance_management);
        initView();
    }

    private void initView() {
        // The adapter supplies page 0 (by class) and page 1 (by student). These indexes must match
        // the ones checkTab and onClick use.
        pager.setAdapter(new AMPagerAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkTab(position);
            }
        });
        rbByClass.setOnClickListener(this);
        rbByStudent.setOnClickListener(this);
        // The first page is shown on open, so the first tab is checked to match.
        checkTab(0);
    }

    /** 选中第position个选项卡 */
    private void checkTab(int position) {
        // Both buttons are set every time. This way the previously checked tab is cleared even
        // though the buttons are not grouped here.
        rbByClass.setChecked(position == 0);
        rbByStudent.setChecked(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_by_class:
                pager.setCurrentItem(0);
                // checkTab is called directly as well, because setCurrentItem does not report a
                // page change when the tapped tab is already the current page.
                checkTab(0);
                break;
            case R.id.rb_by_student:
                pager.setCurrentItem(1);
                checkTab(1);
                break;
            default:
                break;
        }
    }

    class AMPagerAdapter extends FragmentPagerAdapter {

        public AMPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the by-student page.
            if (position == 0) {
                return new AMByClassFragment();
            }
            return new AMByStudentFragment();
        }

        @Override
        public int getCount() {
            // The count must stay 2 to match the two tabs.
            return 2;
        }
    }
}
