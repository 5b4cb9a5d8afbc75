/*
 * Lets a user search schools by name and pick one to link with a class. The search button is
 * enabled only while the field holds non-blank text; pressing it sends the session id and the text
 * to the server through mApi.execRequest. A successful reply replaces listItems, and
 * ListViewAdapter draws each school with its avatar, its name with the typed text highlighted, and
 * its region. Choosing a school opens SchoolRelationActivity with the school, classId and class
 * info and closes this screen, while the footer's feedback link opens ApplyFeedBackSchoolActivity
 * with classId.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.model.SchoolBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 申请发现学校
 */

public class SeekSchoolActivity extends BaseActivity {

    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.seek_Btn)
    Button btnSeek;
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.lv_school)
    ListView listView;
    @Inject
    LayoutInflater mInflater;

    private ProgressDialog mProgressDialog = null;
    private boolean isCreator = false;
    /**
     * classId and mInfo come from the launching intent and are passed on to the next screens.
     */
    @InjectExtra("ClassId")
    long classId;
    @InjectExtra("ClassInfo")
    ClassDetailBean.ClassInfo mInfo;

    /**
     * Replaced as a whole by each successful search; the adapter and the click listener read this
     * field directly, so both see the newest result.
     */
    private List<School> listItems = new ArrayList<>();
    private ListViewAdapter listViewAdapter;
    TextView nowFeedBack;
    TextView noSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_seek);
        initTitleHeader();
        initView();
        initData();
        initListener();
    }

    private void initTitleHeader() {
        onBack();
        tvTitle.setText(R.string.seek_school);
        tvTitle.setVisibility(View.VISIBLE);
    }

    private void initView() {
        View footer = mInflater.inflate(R.layout.layout_lv_footer_seek_school, null);
        nowFeedBack = (TextView) footer.findViewById(R.id.now_feedback);
        noSchool = (TextView) footer.findViewById(R.id.no_school);
        // The footer is added here, before initData sets the adapter, because older ListView
        // versions reject addFooterView after setAdapter; once attached, the list has one more row
        // than listItems.
        listView.addFooterView(footer);
        btnSeek.setEnabled(false);
        etSearch.requestFocus();
    }

    private void initData() {
        setEmptyViewDesc(R.string.empty_class_list);
        isCreator = getIntent().getBooleanExtra("IsCreator", false);
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
    }

    /**
     * 设置显示字符串匹配光显效果
     */
    public static void setTextViewColor(int color, TextView tv, String str, int start, int end) {
        // Colors characters start to end-1 of str: for the name "Green Hill School" and the search
        // "Hill", start 6 and end 10 color "Hill". The span is exclusive at its start and
        // inclusive at its end.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv.setText(mSpannableStringBuilder);
    }

    private void getSchool() {

        // The dialog is handed to execRequest along with the listeners; the request parameters are
        // the session id and the search field's contents at the moment of the tap.
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.searching));
        mApi.execRequest(69, mProgressDialog,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SchoolBean schoolBean = ResponseParser3.parseJSONObjectToSchool(response);
                        // Only response code "1" counts as success; any other code leaves the
                        // previous results on screen and shows the parsed error text.
                        if ("1".equals(schoolBean.getRespCode())) {
                            listItems = schoolBean.getmBeans();
                            hideWindowSoft(btnSeek);
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            AppManager.toast_Short(mContext, schoolBean.getError());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());

                    }
                }, new Object[]{userManager.getSessionid(), etSearch.getText()});
    }

    private void hideWindowSoft(Button btn) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(btn, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(btn.getWindowToken(), 0);
    }

    private void initListener() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {
                // Keeps the cursor at the end after each edit and enables the button;
                // afterTextChanged, called next, disables it again if the text is blank after
                // trimming.
                etSearch.setSelection(etSearch.getText().toString().length());
                btnSeek.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "  " trims to empty and disables the button, while " a " enables it.
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    btnSeek.setEnabled(false);
                } else {
                    btnSeek.setEnabled(true);
                }

            }
        });

        nowFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SeekSchoolActivity.this, ApplyFeedBackSchoolActivity.class);
                it.putExtra("ClassId", classId);
                startActivity(it);

            }
        });
        noSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSchool();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row sits after the last school
                if (listItems.size() > 0 && position < listItems.size()) {
                    // Opens the relation screen with the chosen school and the class data, then
                    // finishes so that going back from there skips this search.
                    Intent it = new Intent(mContext, SchoolRelationActivity.class);
                    it.putExtra("School", (Serializable) listItems.get(position));
                    it.putExtra("ClassId", classId);
                    it.putExtra("ClassInfo", mInfo);
                    startActivity(it);
                    finish();
                }
                if (listItems.size() == 0) {
                }
            }
        });

    }

    class ListViewAdapter extends BaseAdapter {

        public ListViewAdapter() {

        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView viewHolder = null;
            // Views are looked up once per inflated row and cached in a ListItemView tag; recycled
            // rows reuse the tag.
            if (convertView == null) {
                viewHolder = new ListItemView();
                convertView = mInflater.inflate(R.layout.expandable_listview_item_school, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.info = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_sch_no);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListItemView) convertView.getTag();
            }

            String headPortrait = listItems.get(position).getHeadPortrait();

            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext)
                        .load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(viewHolder.image);
            } else {
                // Cancels any pending load on the recycled view before showing the default avatar,
                // so a previous school's image cannot appear here.
                Glide.clear(viewHolder.image);
                viewHolder.image.setImageResource(R.drawable.icon_defaultavatar_circle);
            }

            // Setting the plain name first also drops any highlight span left on a recycled row.
            viewHolder.info.setText(listItems.get(position).getName());
            // The region reads as province, city and district joined by underscores, e.g. "P_C_D".
            viewHolder.detail.setText(listItems.get(position).getProvince() +
                    "_" + listItems.get(position).getCity() + "_" + listItems.get(position).getDistrict());

            int start = 0;
            // Finds the first case-sensitive occurrence of the field's current text, read when the
            // row is drawn rather than when the search ran; -1 leaves the name unhighlighted.
            start = viewHolder.info.getText().toString().indexOf(etSearch.getText().toString(), start);
            if (start >= 0) {
                // The span ends at start plus the typed text's length, e.g. "Hill" found at 6
                // colors up to 10.
                setTextViewColor(Color.parseColor("#FF39B44A"), viewHolder.info, viewHolder.info.getText().toString(), start, start + etSearch.getText().toString().length());
            }

            return convertView;
        }

        public final class ListItemView {
            public ImageView image;
            public TextView info;
            public TextView detail;
        }

    }

}
