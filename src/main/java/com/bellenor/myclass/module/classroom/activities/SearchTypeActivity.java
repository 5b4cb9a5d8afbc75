/*
 * Offers two ways to find a class, by a teacher's number or by class search, and forwards the
 * "Type" extra it received unchanged to whichever screen the user picks.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 选择搜索的老师的方式
 */

public class SearchTypeActivity extends BaseActivity {

    /**
     * Injected from the launching intent's "Type" extra; this screen only passes it on.
     */
    @InjectExtra("Type")
    private int type;
    @InjectView(R.id.ll_query_number_from_teacher)
    LinearLayout llQueryNumber;
    @InjectView(R.id.search_class)
    LinearLayout llSearchClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_type);

        onBack();
        setHeadTitle(R.string.search_class);
        initListener();
    }

    private void initListener() {

        // Both rows start their target activity with the same Type value, so each target receives
        // the mode chosen by this screen's caller.
        llQueryNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SLContactActivity.class);
                it.putExtra("Type", type);
                startActivity(it);
            }
        });

        llSearchClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, QueryClassActivity.class);
                it.putExtra("Type", type);
                startActivity(it);
            }
        });
    }
}
