/*
 * Shows the user's fee-payment records in a pull-to-refresh list and opens PayActivity when a row
 * is tapped. The list's refresh listener calls refresh(), which replaces mPayInfoList with server
 * data. The adapter reads mPayInfoList on every call. Two other paths change a row's status in
 * place, matched by order id: a pay-fee broadcast marks the row as status 2, and onNewIntent
 * copies the status carried in the new intent. onCreate must load statusAry and set the adapter
 * before the receiver or a refresh can call notifyDataSetChanged.
 */
package com.bellenor.myclass.module.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.PayBean;
import com.bellenor.myclass.model.PayInfo;
import com.bellenor.myclass.push.model.PushPayBean;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PayInfoListActivity extends BaseActivity {

    @Inject
    LayoutInflater mInflater;

    @InjectView(R.id.lv_payinfo_list)
    SXListView lvPayInfos;
    @InjectView(R.id.ll_empty_view)
    View emptyView;

    private PayInfoListAdapter mAdapter;
    //全部缴费信息记录
    private ArrayList<PayInfo> mPayInfoList = new ArrayList<PayInfo>();
    private PushMessageReceiver mPushMessageReceiver;

    private String[] statusAry;

    /**
     * Order matters: initData fills statusAry before setAdapter lets getView index it, and
     * mAdapter exists before registerPushMsgBroadCastReceiver so a broadcast never meets a null
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payinfo_list);
        setHeadTitle(getIntent().getStringExtra("Title"));
        onBack();
        initSXListView();
        initData();
        initListener();
        setAdapter();
        registerPushMsgBroadCastReceiver();
        setEmptyViewDesc("暂无缴费通知");
        showEmptyViewIfNeed();
        lvPayInfos.onRefreshing();
    }

    /**
     * INVISIBLE keeps the empty view's layout space, whereas GONE would release it.
     */
    private void showEmptyViewIfNeed() {
        if (mPayInfoList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Updates only rows that are already listed; a PayInfo whose order id matches no row is
        // ignored rather than added.
        PayInfo mInfo = (PayInfo) intent.getSerializableExtra("PayInfo");
        if (mInfo != null) {
            for (int i = 0; i < mPayInfoList.size(); i++) {
                PayInfo tPayInfo = mPayInfoList.get(i);
                if (mInfo.getOriorderid() == tPayInfo.getOriorderid()) {
                    tPayInfo.setStatus(mInfo.getStatus());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initSXListView () {
        lvPayInfos.setDividerHeight(0.0F);
        // Only pull-to-refresh is enabled, which is why onLoadMore below does nothing.
        lvPayInfos.setPullLoadEnable(false, null);
        lvPayInfos.setPullRefreshEnable(true);
        lvPayInfos.setIsAnimation(false);
    }

    private void initData () {
        statusAry = getResources().getStringArray(R.array.pay_status_ary);
    }

    private void registerPushMsgBroadCastReceiver () {
        // Registered here and unregistered in onDestroy, so status pushes reach this screen only
        // while it exists.
        mPushMessageReceiver = new PushMessageReceiver();
        IntentFilter mInFilter = new IntentFilter();
        mInFilter.addAction("yuyin.intent.action.pay_fee");
        registerReceiver(mPushMessageReceiver, mInFilter);
    }

    private void unRegisterPushMsgBroadCastReceiver () {
        // unregisterReceiver throws if the receiver is not registered, so the catch keeps
        // onDestroy from crashing in that case.
        try {
            if (mPushMessageReceiver != null) {
                IntentFilter mInFilter = new IntentFilter();
                mInFilter.addAction("yuyin.intent.action.pay_fee");
                unregisterReceiver(mPushMessageReceiver);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    private void setAdapter(){
        mAdapter = new PayInfoListAdapter();
        lvPayInfos.setAdapter(mAdapter);
    }

    private void initListener(){
        lvPayInfos.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        lvPayInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPushMsgBroadCastReceiver();
    }

    /**
     * 功能描述：缴费记录列表数据刷新
     *
     */
    private void refresh() {
        // On respCode "1" the field is replaced with the new list. This works because the adapter
        // reads mPayInfoList each time instead of keeping its own copy. Any other code shows the
        // server's error and keeps the old rows. Every path, including network errors, calls
        // onRefreshComplete so the refresh indicator stops.
        mApi.execRequest(86,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PayBean mBean = ResponseParser3.parseJSONObjectToPayInfoList(response);
                        if ("1".equals(mBean.getRespCode())) {
                            mPayInfoList = mBean.getInfos();
                            mAdapter.notifyDataSetChanged();
                            showEmptyViewIfNeed();
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                        lvPayInfos.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                        lvPayInfos.onRefreshComplete();
                    }
                },userManager.getSessionid());
    }

    class PayInfoListAdapter extends BaseAdapter {
        private int imgSlideLen = 0;

        PayInfoListAdapter () {
            // 25 dp converted to pixels for this screen's density, e.g. 50 px at density 2.0.
            imgSlideLen = DensityUtils.dp2px(mContext, 25.0F);
        }

        @Override
        public int getCount() {
            return mPayInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public PayInfo getItem(int position) {
            return mPayInfoList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PayHolderView mHolder;
            if (convertView == null) {
                // Views are inflated only when no recycled row is passed in. The holder stored in
                // the tag saves repeating the findViewById lookups on reuse.
                convertView = mInflater.inflate(R.layout.listview_item_pay_info, null);
                mHolder = new PayHolderView();
                mHolder.tvPayEvent = (TextView) convertView.findViewById(R.id.tv_pay_event);
                mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                mHolder.tvPayDes = (TextView) convertView.findViewById(R.id.tv_pay_des);
                mHolder.tvPayFee = (TextView) convertView.findViewById(R.id.tv_fee);
                mHolder.tvPayee = (TextView) convertView.findViewById(R.id.tv_payee);
                mHolder.tvPayType = (TextView) convertView.findViewById(R.id.tv_pay_type);
                mHolder.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
                mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                mHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);

                convertView.setTag(mHolder);
            } else {
                mHolder = (PayHolderView) convertView.getTag();
            }
            PayInfo mInfo = getItem(position);
            mHolder.tvPayEvent.setText(mInfo.getEvent());
            mHolder.tvDate.setText(DateTimeUtils.formatTime(mInfo.getAccountTime()));
            mHolder.tvPayFee.setText("￥" + mInfo.getFee());
            mHolder.tvPayType.setText(mInfo.getType());
            mHolder.tvPayee.setText(mInfo.getPayee());
            int payStatus = mInfo.getStatus();
            // The status number is used directly as an index into pay_status_ary, so it must stay
            // within that array's bounds. Statuses 0, 1 and 3 are drawn red and 2 green. Any other
            // value sets no colour, so the row keeps the colour of the recycled view.
            mHolder.tvPayStatus.setText(statusAry[payStatus]);
            switch (payStatus) {
                case 0:
                case 1:
                case 3:
                    mHolder.tvPayStatus.setTextColor(getResources().getColor(R.color.notice_entry_red_nor));
                    break;
                case 2:
                    mHolder.tvPayStatus.setTextColor(getResources().getColor(R.color.main_green));
                    break;
            }

            String payDes = mInfo.getPayDes();
            // Visibility is set on both branches because a recycled row may have been hidden or
            // shown for another record.
            if (TextUtils.isEmpty(payDes)) {
                mHolder.tvPayDes.setVisibility(View.GONE);
            } else {
                mHolder.tvPayDes.setVisibility(View.VISIBLE);
                mHolder.tvPayDes.setText(payDes);
            }

            // The listener is reattached on every bind and looks up the row by position when
            // clicked, so it opens whatever record sits at that position at that moment.
            mHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayInfo mInfo = mPayInfoList.get(position);

                    //跳转到支付
                    Intent it = new Intent(mContext, PayActivity.class);
                    it.putExtra("PayInfo", mInfo);
                    startActivity(it);

                }
            });

            // An empty icon URL falls back to the default image directly. Otherwise Glide crops
            // the image to a circle and shows the same default while loading and on failure.
            String headPortrait = mInfo.getIcon();
            if(!TextUtils.isEmpty(headPortrait)){
                Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_default_pay).error(
                        R.drawable.icon_default_pay).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(mHolder.ivIcon);
            }else{
                mHolder.ivIcon.setImageResource(R.drawable.icon_default_pay);
            }
            return convertView;
        }

        class PayHolderView {
            //缴费事件
            TextView tvPayEvent;
            //支付时间
            TextView tvDate;
            //缴费说明
            TextView tvPayDes;
            //缴费金额
            TextView tvPayFee;
            //缴费对象
            TextView tvPayee;
            //类型
            TextView tvPayType;
            //缴费记录状态
            TextView tvPayStatus;
            ImageView ivIcon;
            LinearLayout llContent;
        }
    }

    class PushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status 2 is the value getView draws in green. Each row whose order id equals the
            // push's data id is set to it and the list is redrawn.
            PushPayBean pushPayBean = (PushPayBean) intent.getSerializableExtra("PushPayBean");
            if (pushPayBean != null) {
                for (int i = 0; i < mPayInfoList.size(); i++) {
                    PayInfo tPayInfo = mPayInfoList.get(i);
                    if (pushPayBean.getDataId() == tPayInfo.getOriorderid()) {
                        tPayInfo.setStatus(2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
