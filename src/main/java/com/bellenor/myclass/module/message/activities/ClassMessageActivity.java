/*
 * Shows one class's message feed as a pull-to-refresh list backed by a per-user greenDAO table,
 * with the class id read from the Message extra. onCreate loads the newest page of rows and builds
 * the adapter; pulling at the top prepends older rows, and tapping a row that has a news URL opens
 * WebPageActivity. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * appends pushed messages after re-reading them from the database. The list, the adapter and the
 * receiver all share classMsgList, which is kept oldest first.
 */
package com.bellenor.myclass.module.message.activities;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.PullLoadView.MCPullRefreshView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.ClassMessageDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ClassMessage;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ClassMessageActivity extends BaseActivity  {

    public static final String Intent_Web_Page_Url_Key = "WebPageUrl";
    public static final String Intent_Web_Page_Title_Key = "WebpageTitle";
    @InjectExtra("ClassName")
    String className;
    @Inject
    LayoutInflater mInflater;
    @InjectView(R.id.lv_class_msg)
    MCPullRefreshView lvClassMsg;
    private ClassMessageAdapter mClassMsgAdapter;
    private LinkedList<ClassMessage> classMsgList = new LinkedList<>();
    @InjectView(R.id.title_right)
    Button titleRight;
    @InjectExtra("Message")
    Message msg;
    private ClassMessageDao mClassMsgDao;
    /**
     * Each initial load and each pull brings at most this many rows.
     */
    private final static int page_size = 3;//目前每页条数写死
    private PushMessageReceiver mPushMessageReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_message);
        onBack();
        setHeadTitle(className);
        // The order matters: the DAO must exist before loading, screenWidth must be set before the
        // adapter constructor halves it, and the receiver is registered last because
        // refreshDataFromDb calls the adapter.
        initDbDao();
        loadDataFromDb();
        initData();
        initListener();
        setAdapter();
        registerPushMsgBroadCastReceiver();
    }

    private void registerPushMsgBroadCastReceiver() {
        mPushMessageReceiver = new PushMessageReceiver();
        IntentFilter mInFilter = new IntentFilter();
        // The receiver only hears this action, which must match the sender's broadcast.
        mInFilter.addAction("yuyin.android.intent.action.message");
        registerReceiver(mPushMessageReceiver, mInFilter);
    }

    private void initDbDao() {
        // The DAO comes from a database chosen by the current user id, so each user sees only
        // their own stored messages.
        mClassMsgDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassMessageDao();
    }

    private void loadDataFromDb() {
        classMsgList.clear();
        // Total stored rows for this class; Long.valueOf throws if the extra's id is not a decimal
        // number.
        long count = mClassMsgDao.queryBuilder().where(ClassMessageDao.Properties.
                ClsId.eq(Long.valueOf(msg.getExMsgId()))).count();
        // Fetches the newest page by CreateTime; reversing it puts the oldest at the top, so rows
        // created at times 5, 4, 3 display as 3, 4, 5.
        Query<ClassMessage> mSmQuery = mClassMsgDao.queryBuilder().where(ClassMessageDao.Properties.
                ClsId.eq(Long.valueOf(msg.getExMsgId()))).limit(page_size).orderDesc(ClassMessageDao.Properties.CreateTime).build();
        ArrayList<ClassMessage> mSmList = (ArrayList<ClassMessage>) mSmQuery.list();
        Collections.reverse(mSmList);
        // Pull-to-load stays on while this class holds more rows than were loaded; for example, 10
        // rows with 3 loaded enables it, and 3 with 3 disables it.
        if (count > mSmList.size()) {
            lvClassMsg.setPullTopEnabled(true);
        } else {
            lvClassMsg.setPullTopEnabled(false);
        }
        classMsgList.addAll(mSmList);
    }

    /**
     * Looks the pushed message up by both news id and class id and appends the first match at the
     * bottom, which is the newest end; if nothing is stored yet, the list is left unchanged.
     */
    private void refreshDataFromDb(ClassMessage msg) {
        Query<ClassMessage> mSmQuery = mClassMsgDao.queryBuilder().where(ClassMessageDao.Properties.
                Newsid.eq(msg.getNewsid())).where(ClassMessageDao.Properties.ClsId.eq(msg.getClsId())).build();
        ArrayList<ClassMessage> mSmList = (ArrayList<ClassMessage>) mSmQuery.list();
        if (mSmList.size() > 0) {
            classMsgList.add(mSmList.get(0));
            mClassMsgAdapter.notifyDataSetChanged();
        }
    }


    private void initData() {
        // Read once here; the adapter reads it only in its constructor.
        screenWidth = DeviceUtils.getDeviceWidth(mContext);
    }

    private void initListener() {
        lvClassMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes classMsgList directly, the same list the adapter shows.
                ClassMessage msg = classMsgList.get(position);
                String nextPageUrl = msg.getNewsUrl();
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    Intent it = new Intent(mContext, WebPageActivity.class);
                    it.putExtra(Intent_Web_Page_Url_Key, msg.getNewsUrl());
                    it.putExtra(Intent_Web_Page_Title_Key, className);
                    startActivity(it);
                }
            }
        });

        lvClassMsg.setRefreshListener(new MCPullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Recounted on every pull, so rows stored since the screen opened count toward
                // whether more can be loaded.
                long count = mClassMsgDao.queryBuilder().where(ClassMessageDao.Properties.
                        ClsId.eq(Long.valueOf(msg.getExMsgId()))).count();
                Query<ClassMessage> mSmQuery;
                // The next older page is keyed on the top row's news id: with a top newsid of 20,
                // up to 3 rows with newsid below 20 are taken, newest CreateTime first.
                if (mClassMsgAdapter.getCount() > 0) {
                    ClassMessage minMsg = mClassMsgAdapter.getItem(0);
                    mSmQuery = mClassMsgDao.queryBuilder().where(ClassMessageDao.Properties.Newsid.lt(minMsg.getNewsid()),
                            ClassMessageDao.Properties.ClsId.eq(Long.valueOf(msg.getExMsgId()))).
                            limit(page_size).orderDesc(ClassMessageDao.Properties.CreateTime).build();
                } else {
                    mSmQuery = mClassMsgDao.queryBuilder().limit(page_size).orderAsc(ClassMessageDao.Properties.CreateTime).build();
                }
                ArrayList<ClassMessage> mSmList = (ArrayList<ClassMessage>) mSmQuery.list();
                // The rows arrive newest first, and each addFirst pushes earlier ones down: rows
                // 19, 18, 17 end up as 17, 18, 19 above 20, keeping the list oldest first.
                for (int i = 0; i < mSmList.size(); i++) {
                    ClassMessage msg = mSmList.get(i);
                    classMsgList.addFirst(msg);
                }
                // Pulling stays enabled only while the table holds more rows for this class than
                // the list does.
                if (count > classMsgList.size()) {
                    lvClassMsg.setPullTopEnabled(true);
                } else {
                    lvClassMsg.setPullTopEnabled(false);
                }
                // Reports how many rows this pull added.
                lvClassMsg.onPullComplete(mSmList.size());
            }
        });
    }


    private int screenWidth;

    private void setAdapter() {
        mClassMsgAdapter = new ClassMessageAdapter();
        lvClassMsg.setAdapter(mClassMsgAdapter);
        // Scrolls to the last row, which is the newest message.
        lvClassMsg.setSelection(classMsgList.size() - 1);
    }

    /**
     * Returns the text before the first space; with "a b" it returns "a". A null input makes split
     * throw, and the catch returns the null unchanged.
     */
    private String getDay(String date) {
        try {
            String[] units = date.split(" ");
            date = units[0];
        } catch (Exception e) {
        }
        return date;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops push delivery before the activity goes away, so no callback reaches a dead
        // adapter.
        unRegisterPushMsgBroadCastReceiver();
    }

    /**
     * Returns the text after the first space; when there is no space, the index error is caught
     * and the whole input is returned.
     */
    private String getTime(String date) {
        try {
            String[] units = date.split(" ");
            date = units[1];
        } catch (Exception e) {
        }
        return date;
    }

    class ClassMessageAdapter extends BaseAdapter {

        private int imgExpireWidth;

        public ClassMessageAdapter() {
            // Half the device width, e.g. 1080 gives 540.
            imgExpireWidth = screenWidth / 2;
        }

        @Override
        public int getCount() {
            return classMsgList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ClassMessage getItem(int position) {
            return classMsgList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows with a news URL use listview_item_img_text_message and rows without one use the
            // ...2 layout; a new view is inflated on every call.
            ClassMessage msg = getItem(position);
            String nextPageUrl = msg.getNewsUrl();
            View view;
            if (TextUtils.isEmpty(nextPageUrl)) {
                view = mInflater.inflate(R.layout.listview_item_img_text_message2, null);
            } else {
                view = mInflater.inflate(R.layout.listview_item_img_text_message, null);
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvMsgDate = (TextView) view.findViewById(R.id.tv_msg_date);
            TextView tvTail = (TextView) view.findViewById(R.id.tv_content);
            ImageView ivImg = (ImageView) view.findViewById(R.id.iv_image);

            // Each of title, date, summary and image is hidden when its value is empty, so sparse
            // messages take less space.
            if (TextUtils.isEmpty(msg.getTitle())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(msg.getTitle());
            }
            if (TextUtils.isEmpty(msg.getCreateTime())) {
                tvMsgDate.setVisibility(View.GONE);
            } else {
                tvMsgDate.setVisibility(View.VISIBLE);
                // The raw CreateTime string is formatted for display by DateTimeUtils with the
                // activity context.
                tvMsgDate.setText(DateTimeUtils.getByDateLc(msg.getCreateTime(), mContext));

            }
            if (TextUtils.isEmpty(msg.getSummary())) {
                tvTail.setVisibility(View.GONE);
            } else {
                tvTail.setVisibility(View.VISIBLE);
                tvTail.setText(msg.getSummary());
            }
            if (TextUtils.isEmpty(msg.getImageUrl())) {
                ivImg.setVisibility(View.GONE);
            } else {
                ivImg.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously, crops it square and cross-fades it into
                // place.
                Glide.with(mContext).load(msg.getImageUrl())
                        .bitmapTransform(new CropSquareTransformation(mContext))
                        .crossFade()

                        .into(ivImg);
            }
            return view;
        }
    }


    private void unRegisterPushMsgBroadCastReceiver() {
        try {
            // The null check covers an onDestroy that runs without a receiver having been
            // registered; any failure to unregister is only printed.
            if(null != mPushMessageReceiver){
                IntentFilter mInFilter = new IntentFilter();
                mInFilter.addAction("yuyin.android.intent.action.message");
                unregisterReceiver(mPushMessageReceiver);}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            // Only type 10 carries a ClassMessage under "data"; a missing type defaults to 0 and
            // is ignored like every other type.
            int type = data.getIntExtra("type", 0);
            if (type == 10) {
                ClassMessage msg = (ClassMessage) data.getSerializableExtra("data");
                if (null != msg) {
                    // The stored row is re-read rather than using the broadcast copy, so only
                    // messages already saved for this class are shown.
                    refreshDataFromDb(msg);
                }
            }
        }
    }
}
