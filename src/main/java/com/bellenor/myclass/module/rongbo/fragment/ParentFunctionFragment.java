/*
 * Builds the parent-side function page, with a title bar for the selected student, three tiles for
 * the attendance, class schedule and elective screens, a left button that opens the child chooser
 * and a right button that logs out after confirmation. The inflated view is cached in rtView and
 * returned on later onCreateView calls. isFirstInited tells onActivityCreated whether the title
 * bar and listeners still need setting up. Each tile reads the parent ID number, student name and
 * student ID from userManager at click time. Logout clears those same stored values.
 */
package com.bellenor.myclass.module.rongbo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.message.activities.ElectiveActivity;
import com.bellenor.myclass.module.rongbo.activities.RBAttendanceStudentActivity;
import com.bellenor.myclass.module.rongbo.activities.RBChooseKidActivity;
import com.bellenor.myclass.module.rongbo.activities.RBClassScheduleActivity;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class ParentFunctionFragment extends BaseFragment {

    @InjectView(R.id.ll_elective_info)
    FrameLayout llElectiveInfo;

    @InjectView(R.id.ll_attendance)
    FrameLayout llAttendance;

    @InjectView(R.id.ll_class_schedule)
    FrameLayout llClassSchedule;

    @InjectView(R.id.tv_student_name)
    TextView tvStudentName;

    @InjectView(R.id.btn_title_left)
    Button btnLeft;

    @InjectView(R.id.title_text)
    TextView tvTitle;

    @InjectView(R.id.title_right)
    Button btnRight;
    @InjectView(R.id.title_left_menu)
    RelativeLayout rlTitleLeft;

    private ConfirmDialog confirmDialog;
    /**
     * Inflated once and reused for the fragment's lifetime, so the view, its title settings and
     * its listeners survive view recreation.
     */
    private View rtView;
    /**
     * True only when onCreateView inflated a new view on this pass, and false when the cached view
     * is handed back.
     */
    private boolean isFirstInited;
    /**
     * Host activity kept from onAttach so the logout handler can finish it.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rtView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            isFirstInited = true;
            // Inflated with a null root, so it is not attached here; the returned view is attached
            // by the caller of onCreateView.
            rtView = inflater.inflate(R.layout.fragment_parent_function, null);
        } else {
            isFirstInited = false;
        }
        // A reused view may still sit in its previous container, and Android throws when a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup gp = (ViewGroup) rtView.getParent();
        if (gp != null) {
            gp.removeView(rtView);
        }
        return rtView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reused view keeps its listeners and title settings, so setup runs only after a fresh
        // inflate.
        if (isFirstInited) {
            initData();
            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tvTitle.setText(userManager.getRongboStudentName() + "家长");
    }

    void initData() {
        // The title is the stored student name with the parent suffix. It is set here on first
        // inflate and set again in onResume, so a later name change shows on return.
        tvTitle.setText(userManager.getRongboStudentName() + "家长");
        tvTitle.setVisibility(View.VISIBLE);
        rlTitleLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(R.string.rb_check_change);
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.rb_cancel);
        btnRight.setVisibility(View.VISIBLE);
    }

    void initListener() {
        llAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendance and schedule tiles both pass an Acs under the "Acs" key. It is
                // built from the values stored at click time, not from values captured when the
                // listener was set.
                Intent it = new Intent(mContext, RBAttendanceStudentActivity.class);
                Attendance.Acs mAcs = new Attendance.Acs();
                mAcs.setIdNumber(userManager.getParentIDNumber());
                mAcs.setStudentName(userManager.getRongboStudentName());
                it.putExtra("Acs", mAcs);
                startActivity(it);
            }
        });
        llClassSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBClassScheduleActivity.class);
                Attendance.Acs mAcs = new Attendance.Acs();
                mAcs.setIdNumber(userManager.getParentIDNumber());
                mAcs.setStudentName(userManager.getRongboStudentName());
                it.putExtra("Acs", mAcs);
                startActivity(it);
            }
        });
        llElectiveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ElectiveActivity.class);
                // The elective screen takes a list of children, and here it always gets a
                // one-element list for the single stored student.
                ArrayList<ChildBean.Child> mKidList = new ArrayList<>();
                ChildBean.Child mChild = new ChildBean.Child();
                mChild.setStudentId(userManager.getStudentId());
                mChild.setName(userManager.getRongboStudentName());
                mChild.setIdnumber(userManager.getParentIDNumber());
                mKidList.add(mChild);
                it.putExtra("KidList", mKidList);
                startActivity(it);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog still on screen is dismissed before the reference is replaced, so only
                // one confirm dialog is showing at a time.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                confirmDialog.setDes(getString(R.string.rb_logout));
                confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                    @Override
                    public void onOKListener() {
                        logout();
                        // If no main tab activity is registered, logout still clears the stored
                        // values but no page switch or finish happens.
                        MainTabActivity mainTabActivity = mApplication.getMainActivity();
                        if (mainTabActivity != null) {
                            mainTabActivity.switchPage(2);
                            // When this fragment sits inside the main tab activity itself,
                            // switching pages is enough; any other host activity is finished.
                            if (mActivity != null && !(mActivity instanceof MainTabActivity)) {
                                mActivity.finish();
                            }
                        }
                    }
                });
                confirmDialog.show();
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBChooseKidActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity it was created with.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    /**
     * Resets the stored mode, parent ID number, student name and student ID, which are the values
     * the title and tiles read.
     */
    private void logout() {
        userManager.saveRongboMode(0);
        userManager.saveParentIDNumber("");
        userManager.saveRongboStudentName("");
        userManager.saveStudentId(0L);
    }

}
