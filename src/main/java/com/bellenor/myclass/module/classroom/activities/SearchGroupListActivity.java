/*
 * Filters a group's member list, passed in by the caller, as the user types, and opens a member's
 * detail screen on tap. Each text change hands the trimmed key to queryContact, which scans the
 * members through mApi.execRunnableTask and posts a QueryResult to mUiHandler. The handler swaps
 * the result into mQueryList only if its key still equals currentQueryKey, and
 * QueryListViewAdapter then redraws from that list. Item clicks read mQueryList by the same
 * position the adapter shows, so rows and clicks stay in step.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.model.GpContact;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 搜索群组列表
 */

public class SearchGroupListActivity extends BaseActivity {

    @Inject
    private LayoutInflater mInflater;
    @InjectView(R.id.et_input_query)
    EditText etQuery;      //输入框
    @InjectView(R.id.lv_query)
    ListView lvQuery;        //查询列表
    @InjectView(R.id.ib_back)
    ImageButton ibBack;

    private QueryListViewAdapter mAdapter;
    /**
     * Holds the rows now shown; mUiHandler replaces it as a whole rather than editing it, and the
     * adapter and click listener read this field on every call.
     */
    private ArrayList<GpContact> mQueryList = new ArrayList<>();
    /**
     * Key of the newest search, recorded before each scan starts so that late results for older
     * keys can be recognized.
     */
    private String currentQueryKey;

    /**
     * Members from the intent's "Members" extra; null when that extra is absent, which
     * queryContact checks before scanning.
     */
    private ArrayList<GpContact> mGpContactList = new ArrayList<>();	//GpContact组员
    private String schoolTitle;     //班级名称
    private String groupName;     //群组名称
    /**
     * Created while the activity is constructed, so its messages are handled on the main thread,
     * where the list swap and notifyDataSetChanged run.
     */
    private Handler mUiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            QueryResult mQueryResult = (QueryResult) msg.obj;
            String queryKey = mQueryResult.queryKey;

            // Drops stale results: typing "ab" then "abc" starts two scans, and if the "ab" result
            // arrives after currentQueryKey became "abc", the keys differ and it is ignored.
            if (currentQueryKey.equals(queryKey)) {
                mQueryList = mQueryResult.mList;
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);

        // initData runs first so the names and members are loaded before the listeners are
        // attached; the adapter is attached last.
        initData();
        initListener();
        setAdapter();
    }

    private void setAdapter() {
        mAdapter = new QueryListViewAdapter();
        lvQuery.setAdapter(mAdapter);
    }

    private void initData() {
        groupName = getIntent().getStringExtra("GroupName");
        schoolTitle = getIntent().getStringExtra("SchoolTitle");
        mGpContactList = (ArrayList<GpContact>) getIntent().getSerializableExtra("Members");
    }

    private void initListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String queryKey = s.toString().trim();
                // Blank or whitespace-only input only hides the list; its rows and currentQueryKey
                // stay as they were.
                if (TextUtils.isEmpty(queryKey)) {
                    lvQuery.setVisibility(View.INVISIBLE);
                } else {
                    lvQuery.setVisibility(View.VISIBLE);
                    queryContact(queryKey);
                }
            }
        });

        lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //点击item事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GpContact sMember = mQueryList.get(position);
                // Copies what a GpContact carries into a PersonBean, taking group and school names
                // from the intent and using empty strings for fields this screen does not have.
                PersonBean mPersonBean = new PersonBean(sMember.getUid(), sMember.getName(), sMember.getHeadPortrait(),
                        sMember.getDisplay(), "", "", groupName, schoolTitle, "", sMember.getCellular(), false);
                mPersonBean.setInstall(sMember.getInstall());
                Intent it = new Intent(mContext, MemberInfoActivity.class);
                it.putExtra("PersonBean", mPersonBean);
                startActivity(it);
            }
        });

        lvQuery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag on the list closes the keyboard; returning false lets the list still
                // scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);  //强制隐藏键盘
                }
                return false;
            }
        });
    }

    /* 查询号码 */
    private void queryContact(final String queryKey) {

        // Set before the task is queued, so mUiHandler compares every later result against the
        // newest key.
        currentQueryKey = queryKey;
        if (!TextUtils.isEmpty(queryKey)) {
            mApi.execRunnableTask(new Runnable() {

                @Override
                public void run() {
                    ArrayList<GpContact> queryList = new ArrayList<>();
                    // Sort key and pinyin are matched against the upper-cased key, the display
                    // name against the key as typed: "li" tests "LI" in the first two and "li" in
                    // the name.
                    String upQueryKey = queryKey.toUpperCase();
                    if (mGpContactList != null && mGpContactList.size() > 0) {
                        for (int i = 0; i < mGpContactList.size(); i++) {
                            GpContact member = mGpContactList.get(i);
                            if (member.getSortKey().contains(upQueryKey)
                                    || member.getPinYin().contains(upQueryKey)
                                    || member.getDisplay().contains(queryKey)) {
                                queryList.add(member);
                            }
                        }
                    }
                    QueryResult mQueryResult = new QueryResult();
                    mQueryResult.mList = queryList;
                    mQueryResult.queryKey = queryKey;

                    // The result goes back through mUiHandler instead of touching mQueryList or
                    // the adapter from inside the task.
                    Message msg = Message.obtain();
                    msg.obj = mQueryResult;
                    mUiHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Pairs a match list with the key that produced it, so the handler can tell stale results from
     * current ones.
     */
    private class QueryResult {
        private ArrayList<GpContact> mList;
        private String queryKey;
    }

    class QueryListViewAdapter extends BaseAdapter {

        private int Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);

        public QueryListViewAdapter() {

        }

        @Override
        public int getCount() {
            return mQueryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQueryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mQueryList.get(position).getUid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder = null;
            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_group_query, null);

                mHolder = new ViewHolder();
                buildDataToView(convertView, mHolder);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            GpContact mBean = mQueryList.get(position);
            mHolder.tvName.setText(mBean.getDisplay());

            String headPortrait = mBean.getHeadPortrait();
            if (!TextUtils.isEmpty(headPortrait)) {

                Glide.with(mContext)
                        .load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(mHolder.ivIcon);
            } else {
                // Cancels any Glide load still pending on this recycled ImageView so an earlier
                // member's portrait cannot land on this row, then shows the default avatar.
                Glide.clear(mHolder.ivIcon);
                mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
            }

            return convertView;
        }

        private void buildDataToView(View convertView, ViewHolder mHolder) {
            mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            mHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvType;
        }
    }

}
