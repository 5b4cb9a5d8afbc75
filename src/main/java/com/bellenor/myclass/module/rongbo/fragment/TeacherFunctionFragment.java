/*
 * Builds the teacher-side function page, with a name label, four tiles for the bulletin, leave,
 * attendance-management and truancy screens, and a logout button guarded by a confirm dialog. Like
 * the parent page, it caches its inflated view across onCreateView calls. Unlike it, this page
 * sets its listeners on every onActivityCreated and refreshes the teacher name on every onResume.
 * Logout clears the stored mode, teacher name and school ID, then switches the main tab activity's
 * page and finishes any other host activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.activities.RBAttendanceManagementActivity;
import com.bellenor.myclass.module.rongbo.activities.RBElectronicBulletinActivity;
import com.bellenor.myclass.module.rongbo.activities.RBLeaveListActivity;
import com.bellenor.myclass.module.rongbo.activities.RBTruancyDealActivity;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

public class TeacherFunctionFragment extends BaseFragment {

    @InjectView(R.id.btn_rb_logout)
    Button btnLogout;

    @InjectView(R.id.tv_teacher_name)
    TextView tvTeacherName;

    @InjectView(R.id.ll_electronic_bulletin)
    LinearLayout llElectronicBulletin;

    @InjectView(R.id.ll_leave_deal)
    LinearLayout llLeaveDeal;

    @InjectView(R.id.ll_attendance_management)
    LinearLayout llAttendanceManagement;

    @InjectView(R.id.ll_truancy_deal)
    LinearLayout llTruancyDeal;

    private ConfirmDialog confirmDialog;
    /**
     * Inflated once and returned again on later onCreateView calls.
     */
    private View rtView;
    private boolean isFirstInited;
    /**
     * Host kept from onAttach so it can be finished after logout.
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
            rtView = inflater.inflate(R.layout.fragment_teacher_function, null);
        } else {
            isFirstInited = false;
        }
        // Detaches a reused view from its old container, because adding a view that still has a
        // parent throws.
        ViewGroup gp = (ViewGroup) rtView.getParent();
        if (gp != null) {
            gp.removeView(rtView);
        }
        return rtView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every call with no first-inflate check. Setting a click listener replaces the
        // previous one, so repeating this on the cached view still leaves one listener per tile.
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the name in onResume picks up a teacher name stored while another screen was in
        // front.
        initData();
    }

    void initData() {
        tvTeacherName.setText(userManager.getTeacherName());
    }

    void initListener() {
        llElectronicBulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBElectronicBulletinActivity.class);
                // Sets the bulletin activity's static refresh flag to true before each open from
                // this tile.
                RBElectronicBulletinActivity.isNeedRefresh = true;
                startActivity(it);
            }
        });

        llLeaveDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBLeaveListActivity.class);
                startActivity(it);
            }
        });

        llAttendanceManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBAttendanceManagementActivity.class);
                startActivity(it);
            }
        });

        llTruancyDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBTruancyDealActivity.class);
                startActivity(it);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog still on screen is dismissed before the reference is replaced, so at
                // most one confirm dialog shows.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                confirmDialog.setDes(getString(R.string.rb_logout));
                confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                    @Override
                    public void onOKListener() {
                        logout();
                        MainTabActivity mainTabActivity = mApplication.getMainActivity();
                        if (mainTabActivity != null) {
                            mainTabActivity.switchPage(2);
                            // A host that is the main tab activity is only switched to another
                            // page; any other host activity is finished. Without a registered main
                            // tab activity, only the stored values are cleared.
                            if (mActivity != null && !(mActivity instanceof MainTabActivity)) {
                                mActivity.finish();
                            }
                        }
                    }
                });
                confirmDialog.show();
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
     * Clears the stored mode, teacher name and school ID, and leaves the parent ID number, student
     * name and student ID that the parent logout resets untouched.
     */
    private void logout() {
        userManager.saveRongboMode(0);
        userManager.saveTeacherName("");
        userManager.saveSchoolID("");
    }
}
