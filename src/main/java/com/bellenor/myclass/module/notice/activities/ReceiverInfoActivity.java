/*
 * Shows the delivery receipts for one notice: a total, an app count and an SMS count in three ring
 * views, a banner for how the SMS copy was sent, and an expandable list with one group for app
 * receivers and one for SMS receivers. Each pull-to-refresh sends request 72 for the notice id
 * taken from the launching intent and hands the parsed bean to mUIHandler. Message 0 refills
 * mSCData and the counters, and message 1 shows the error text. The adapter reads mSCData and the
 * counters when asked for rows, so all three must change together before it is notified.
 */
package com.bellenor.myclass.module.notice.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ReceiverInfo;
import com.bellenor.myclass.model.ReceiverInfoBean;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.RingNmView;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 通知发送回执类
 */
public class ReceiverInfoActivity extends BaseActivity {
    // =============================================控件==========================================
    @InjectView(R.id.ring_all)
    RingNmView mRingAllNum;
    /**
     * The three rings are resized to equal squares in initRingLayoutParams, which runs after
     * setContentView has bound them.
     */
    @InjectView(R.id.ring_app_receiver)
    RingNmView mRingAppReceiverNum;
    @InjectView(R.id.ring_sms_receiver)
    RingNmView mRingSmsReceiverNum;
    @InjectView(R.id.iv_sms_cp)
    ImageView mIvSmsCp;
    @InjectView(R.id.tv_sms_cp_des)
    TextView tvSmsCpDes;
    @InjectView(R.id.tv_sms_cp_status)
    TextView tvSmsCpStatus;
    @InjectView(R.id.lv_receiver_info)
    XExpandableListView mLv;
    /**
     * Created in initListAdapter, which onCreate runs before setAdapter and
     * expandExListViewAllGroups, both of which use it.
     */
    private ReceiverInfoAdapter mAdapter;

    // ==================================数据===================================================
    @Inject
    LayoutInflater mInflater;
    /**
     * 通知ID
     */
    private int noticeid;

    /***
     * App回执总数目
     */
    private int appReceiverNums;
    /***
     * 短信回执总数目
     */
    private int smsReceiverNums;

    /***
     * 短信发送状态
     */
    private int sendType;

    /**
     * 回执数据集合（App与短信）
     */
    private HashMap<ReceiverInfo.Type, ArrayList<ReceiverInfo>> mSCData;

    //===============================================UI数据=======================================
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 carries a ReceiverInfoBean and message 1 carries an error string; any
            // other what is ignored.
            switch (msg.what) {
                case 0:
                    mLv.onRefreshComplete();
                    // The list's data changes here, on the UI thread, just before it is told.
                    ReceiverInfoBean bean = (ReceiverInfoBean) msg.obj;
                    ArrayList<ReceiverInfo> mAppReceiveList = bean.getmAppReceivers();
                    ArrayList<ReceiverInfo> mSmsReceiveList = bean.getmSmsReceivers();
                    appReceiverNums = bean.getAppReceiverNum();
                    smsReceiverNums = bean.getSmsReceiverNum();
                    sendType = bean.getSendType();
                    // The map is cleared and only non-empty lists are put back, so it holds zero,
                    // one or two groups and never an empty group.
                    mSCData.clear();
                    if (null != mAppReceiveList && mAppReceiveList.size() > 0) {
                        mSCData.put(ReceiverInfo.Type.APP, mAppReceiveList);
                    }
                    if (null != mSmsReceiveList && mSmsReceiveList.size() > 0) {
                        mSCData.put(ReceiverInfo.Type.SMS, mSmsReceiveList);
                    }
                    // The adapter's own notifyDataSetChanged also re-expands every group, so the
                    // refreshed rows show without a tap.
                    mAdapter.notifyDataSetChanged();
                    // A sendType of 1 gets the first icon, colours and status text; every other
                    // value, including 0, gets the second set.
                    if (sendType == 1) {
                        mIvSmsCp.setImageResource(R.drawable.sms_cp_none);
                        tvSmsCpDes.setTextColor(getResources().getColor(R.color.select_child_text_color));
                        tvSmsCpStatus.setTextColor(getResources().getColor(R.color.select_child_text_color));
                        tvSmsCpStatus.setText("无");
                    } else {
                        mIvSmsCp.setImageResource(R.drawable.sms_cp_all);
                        tvSmsCpDes.setTextColor(getResources().getColor(R.color.contcts_btn_color));
                        tvSmsCpStatus.setTextColor(getResources().getColor(R.color.contcts_btn_color));
                        tvSmsCpStatus.setText("全体");
                    }
                    // The total ring is the sum of the two counts from the bean, e.g. 12 app and 3
                    // SMS receivers show 15, not the sizes of the lists.
                    mRingAllNum.setText("" + (appReceiverNums + smsReceiverNums));
                    mRingAppReceiverNum.setText("" + appReceiverNums);
                    mRingSmsReceiverNum.setText("" + smsReceiverNums);

                    break;
                // A failed parse leaves the previous data and counters on screen; only the refresh
                // indicator is stopped and the message is shown.
                case 1:
                    mLv.onRefreshComplete();
                    AppManager.toast_Short(mContext, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_info);
        // The order matters: views are sized and configured, then the adapter is made and
        // attached, and only then is the refresh state started.
        onBack();
        initData();
        initRingLayoutParams();
        initSXExpandableListView();
        initListener();
        initListAdapter();
        setAdapter();
        // At this point mSCData is still empty, so getGroupCount is 0 and no group is expanded;
        // expansion after loading comes from the adapter's notifyDataSetChanged.
        expandExListViewAllGroups();
        mLv.onRefreshing();
    }

    //=================================================初始化数据===============================
    private void initData() {
        mSCData = new HashMap<>();

        // Without a "NoticeId" extra the id is 0, and that 0 is sent with every request.
        noticeid = getIntent().getIntExtra("NoticeId", 0);

        setHeadTitle(R.string.receiver_info);
    }

    private void initSXExpandableListView() {
        mLv.setPullRefreshEnable(true);
        // Only pull-down refresh is on; onLoadMore below is left empty to match.
        mLv.setPullLoadEnable(false, "");
        // 设置子项分割线
        mLv.setChildDivider(new ColorDrawable(getResources().getColor(R.color.listview_divider)));
        // The divider height is 0.5 dp converted to pixels, e.g. 1 px at a density of 2.
        mLv.setDividerHeight(DensityUtils.dp2px(mContext, 0.5f));
    }

    private void initListener() {
        mLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the list never collapses a group and
                // the rows stay visible.
                return true;
            }
        });

        mLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // Children come from the same getGroupItemType mapping that drew the row, so the
                // tapped position resolves to the person shown in it.
                ReceiverInfo mInfo = mAdapter.getChild(groupPosition, childPosition);
                Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                it.putExtra("UserId", mInfo.getUserId());
                it.putExtra("TeacherName", mInfo.getDisplayName());
                it.putExtra("HeadPortrait", mInfo.getHeadPortrait());
                startActivity(it);
                return false;
            }
        });

        mLv.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The request sends the session id and the notice id as request 72; success is
                // judged by the bean's response code being "1", not by the HTTP result.
                mApi.execRequest(72, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Parsing runs through execRunnableTask, off the callback, and the data and
                        // views are touched only through mUIHandler: what 0 with the bean, what 1
                        // with the error text.
                        mApi.execRunnableTask(new Runnable() {
                            @Override
                            public void run() {
                                ReceiverInfoBean bean = ResponseParser3.parseJSONObjectToReceiverInfos(response);
                                // 请求成功
                                if ("1".equals(bean.getRespCode())) {
                                    mUIHandler.obtainMessage(0, bean).sendToTarget();
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = bean.getError();
                                    mUIHandler.sendMessage(msg);
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures skip the handler and stop the refresh and show the
                        // Volley message directly from this listener.
                        mLv.onRefreshComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(), noticeid);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /***
     * 展开所有列表组
     */
    private void expandExListViewAllGroups() {
        // Expands groups 0 to getGroupCount minus 1, the same loop the adapter's
        // notifyDataSetChanged runs after each change.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mLv.expandGroup(i);
        }
    }

    // 设置Adapter
    private void setAdapter() {
        mLv.setAdapter(mAdapter);
    }

    private void initRingLayoutParams() {
        int screenWidth = DeviceUtils.getDeviceWidth(mContext);
        int perWidth = DensityUtils.dp2px(mContext, 20f);
        // Four equal slots are taken from the screen width after reserving four 20 dp gaps, e.g. a
        // 1080 px screen at density 3 gives (1080 - 4 × 60) / 4 = 210 px.
        int width = (screenWidth - perWidth * 4) / 4;
        LinearLayout.LayoutParams mLp = (LinearLayout.LayoutParams) mRingAllNum.getLayoutParams();
        mLp.width = width;
        // Width and height are set to the same value so each ring is square.
        mLp.height = width;
        LinearLayout.LayoutParams mLp1 = (LinearLayout.LayoutParams) mRingAppReceiverNum.getLayoutParams();
        mLp1.width = width;
        mLp1.height = width;

        LinearLayout.LayoutParams mLp2 = (LinearLayout.LayoutParams) mRingSmsReceiverNum.getLayoutParams();
        mLp2.width = width;
        mLp2.height = width;
    }

    private void initListAdapter() {
        mAdapter = new ReceiverInfoAdapter();
    }

    /**
     * Groups are not kept in a list: each position is mapped to APP or SMS by getGroupItemType,
     * and rows are read from mSCData under that key.
     */
    class ReceiverInfoAdapter extends BaseExpandableListAdapter {

        int iconSideLength = DensityUtils.dp2px(mContext, 45f);

        public ReceiverInfoAdapter() {
        }

        @Override
        public int getGroupCount() {
            // One group for each non-empty list the handler stored.
            return mSCData.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mSCData.get(getGroupItemType(groupPosition));
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ReceiverInfo.Type type = getGroupItemType(groupPosition);
            // A missing key gives 0 children instead of an exception.
            return mSCData.get(type) == null ? 0 : mSCData.get(type).size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-expanding here keeps groups open after every data change, since onGroupClick does
            // not let the user open or close them.
            super.notifyDataSetChanged();
            for (int i = 0; i < getGroupCount(); i++) {
                mLv.expandGroup(i);
            }
        }

        @Override
        public ReceiverInfo getChild(int groupPosition, int childPosition) {
            ReceiverInfo.Type type = getGroupItemType(groupPosition);
            return mSCData.get(type).get(childPosition);
        }

        public ReceiverInfo.Type getGroupItemType(int groupPosition) {
            // With one group or none, the kind is chosen from the app count: if appReceiverNums is
            // 0, the only group is SMS. With two groups the order is fixed: position 0 is APP and
            // position 1 is SMS.
            if (mSCData.size() <= 1) {
                // E.g. a bean with 0 app receivers and 3 SMS receivers stores only the SMS list,
                // so group 0 maps to SMS.
                return appReceiverNums > 0 ? ReceiverInfo.Type.APP : ReceiverInfo.Type.SMS;
            } else {
                return groupPosition == 0 ? ReceiverInfo.Type.APP : ReceiverInfo.Type.SMS;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which stay valid because groups always appear in
            // APP-then-SMS order and rows are rebuilt on each notify.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Group headers are inflated with no parent and only their two text views are
                // reused; the count shown is the bean's total for that kind.
                convertView = mInflater.inflate(R.layout.listview_item_group_receiver, null);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvNums = (TextView) convertView.findViewById(R.id.tv_nums);
            ReceiverInfo.Type type = getGroupItemType(groupPosition);
            if (type == ReceiverInfo.Type.APP) {
                tvTitle.setText(R.string.app_receive);
                tvNums.setText("(" + appReceiverNums + ")");
            } else {
                tvTitle.setText(R.string.sms_receive);
                tvNums.setText("(" + smsReceiverNums + ")");
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows cache their five child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_receiver_info, null);
                holder = new ViewHolder();
                holder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.ivReadStatus = (ImageView) convertView.findViewById(R.id.iv_read_status);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_display_name);
                holder.tvReadStatus = (TextView) convertView.findViewById(R.id.tv_read_status);
                holder.tvUnInstallApp = (TextView) convertView.findViewById(R.id.tv_un_install_app);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ReceiverInfo.Type mType = getGroupItemType(groupPosition);
            ReceiverInfo mInfo = mSCData.get(mType).get(childPosition);
            String headPortrait = mInfo.getHeadPortrait();
            // Rows with an avatar URL load it through Glide, cropped to a circle, with the default
            // avatar as placeholder and on error.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext)
                        .load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(holder.ivHeadPortrait);
            } else {
                // Clearing Glide first cancels any load still pending for this recycled ImageView,
                // so another person's avatar cannot land on this row after the default is set.
                Glide.clear(holder.ivHeadPortrait);
                holder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
            }

            if (mType == ReceiverInfo.Type.APP) {
                holder.tvName.setText(mInfo.getDisplayName());
                // Both branches set the install label's visibility, because a recycled row may
                // come from the other group.
                holder.tvUnInstallApp.setVisibility(View.GONE);
                // A read status of 0 means unread; any other value is shown as read.
                if (mInfo.getReadStatus() == 0) {
                    holder.ivReadStatus.setImageResource(R.drawable.ring_unread);
                    holder.tvReadStatus.setTextColor(getResources().getColor(R.color.notice_entry_red_nor));
                    holder.tvReadStatus.setText(R.string.unread);
                } else {
                    holder.ivReadStatus.setImageResource(R.drawable.ring_read);
                    holder.tvReadStatus.setTextColor(getResources().getColor(R.color.notice_read_status_text_color));
                    holder.tvReadStatus.setText(R.string.read);
                }
            } else if (mType == ReceiverInfo.Type.SMS) {
                holder.tvName.setText(mInfo.getDisplayName());
                // SMS rows always show the label and a fixed phone icon; they have no read state.
                holder.tvUnInstallApp.setVisibility(View.VISIBLE);
                holder.tvReadStatus.setTextColor(getResources().getColor(R.color.notice_entry_red_nor));
                holder.tvReadStatus.setText(R.string.sms);
                holder.ivReadStatus.setImageResource(R.drawable.receiver_phone);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to open the member page.
            return true;
        }

        /**
         * Holds the views of one child row so getChildView can reuse them without looking them up
         * again.
         */
        class ViewHolder {
            ImageView ivHeadPortrait;
            TextView tvName;
            ImageView ivReadStatus;
            TextView tvUnInstallApp;
            TextView tvReadStatus;
        }
    }
}
