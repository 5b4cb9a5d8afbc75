/*
 * Offers two entry buttons, one for teacher identity verification and one for the parent flow. The
 * root view is inflated once and reused. Because isFirstInited turns false on reuse, the click
 * listeners are attached only on the first creation.
 */
package com.bellenor.myclass.module.rongbo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.rongbo.activities.RBChooseKidActivity;
import com.bellenor.myclass.module.rongbo.activities.RBIdentityVerificationByParentActivity;
import com.bellenor.myclass.module.rongbo.activities.RBIdentityVerificationByTeacherActivity;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FuncationFragment extends BaseFragment {
    @InjectView(R.id.ib_teacher)
    ImageButton ibTeacher;
    @InjectView(R.id.ib_parent)
    ImageButton ibParent;

    private View rootView;
    private boolean isFirstInited = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Later creations return the cached root view, and the listeners already attached to it
        // stay in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_function, container, false);
        }
        else {
            isFirstInited = false;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstInited) {
            initListener();
        }
    }

    void initListener() {
        ibTeacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBIdentityVerificationByTeacherActivity.class);
                startActivity(it);
            }
        });

        // Parents who already have children stored in userManager go to the child chooser. A null
        // or empty child list sends them to parent identity verification instead.
        ibParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<ChildBean.Child> mKids = userManager.getKids();
                if (mKids != null && mKids.size() > 0) {
                    Intent it = new Intent(mContext, RBChooseKidActivity.class);
                    startActivity(it);
                }
                else {
                    Intent it = new Intent(mContext, RBIdentityVerificationByParentActivity.class);
                    startActivity(it);
                }
            }
        });
    }

}
