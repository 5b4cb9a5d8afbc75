/*
 * Shows the message history of one education-bureau channel, keyed by the launching Message's
 * exMsgId, and caches it in a local greenDAO table. onCreate fills ebMsglist from the cache. From
 * then on, the list's pull-to-refresh listener either reloads the newest page from the server with
 * request 106 or prepends an older page, taken from the cache or the server. ebMsglist keeps the
 * oldest row at index 0, so the adapter shows the newest row last and each pull pages backward.
 * onStop writes the shown rows back to the cache. A broadcast receiver is registered in onCreate
 * and removed in onDestroy.
 */
package com.bellenor.myclass.module.message.activities;

import android.app.ProgressDialog;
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
import com.sx.view.ListView.ImgTextListView.SXImgTextListView;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.EducationBureauMessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.EBureauBean;
import com.bellenor.myclass.model.EducationBureauMessage;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class EducationBureauMessageActivity extends BaseActivity {
    /**
     * Extra keys read by WebPageActivity when an item with a news URL is opened; the second
     * constant's value has different casing from its name.
     */
    public static final String Intent_Web_Page_Url_Key = "WebPageUrl";
    public static final String Intent_Web_Page_Title_Key = "WebpageTitle";

    @Inject
    LayoutInflater mInflater;

    @InjectExtra("Message")
    Message msg;

    @InjectView(R.id.lv_education_bureau)
    SXImgTextListView lvEBureau;

    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmtpyView;

    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;

    /**
     * Set from the NeedRefresh extra, or forced to true when nothing is cached. The next onRefresh
     * then does a full server reload instead of paging back, and clears the flag.
     */
    private boolean isNeedRefresh;
    String eBureauName;
    /**
     * Ordered with the oldest row at index 0 and the newest last. loadMore and saveDataToSql read
     * index 0 as the paging key, and the adapter reads this list directly.
     */
    private LinkedList<EducationBureauMessage> ebMsglist = new LinkedList<>();

    private EBureauAdapter mSchoolMsgAdapter;
    private ProgressDialog mcDialog;

    private EducationBureauMessageDao mEbMsgDao;

    private PushMessageReceiver mPushMessageReceiver;
    /**
     * Used as the cache query limit, the server page size and the full-page test. Fewer than 3
     * rows back means there is nothing older, so pull-to-refresh is turned off.
     */
    private static final int page_size = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ebureau_message);

        setEmptyViewDesc(R.string.education_bureau_error);
        onBack();

        // The title comes from the Title extra, so it can be null if the caller did not set it.
        eBureauName = getIntent().getStringExtra("Title");
        setHeadTitle(eBureauName);
        initTitleRight();
        // The order matters: the DAO must exist before loadDataFromDb, and initData needs the
        // loaded list size to decide whether a refresh is forced. setAdapter must come after
        // loading so its selection targets the real last row.
        initDbDao();
        loadDataFromDb();
        initSXImgTextListView();
        initData();
        initListener();
        setAdapter();
        registerPushMsgBroadCastReceiver();

        showEmptyView();
        // onRefresh, set in initListener, sees isNeedRefresh still true and fetches the newest
        // page from the server.
        if (isNeedRefresh)
            lvEBureau.onRefreshing();
    }

    private void initSXImgTextListView() {
        lvEBureau.setDividerHeight(0.0F);
        // Load-more at the bottom is off. Older pages arrive only through pull-to-refresh, which
        // loadMore prepends.
        lvEBureau.setPullLoadEnable(false, null);
        lvEBureau.setPullRefreshEnable(true);
        lvEBureau.setIsAnimation(false);
    }

    /**
     * 设置缺省页
     */
    private void showEmptyView() {
        // Chooses between the empty placeholder and the list using the current row count only. It
        // does not touch the retry control.
        if (ebMsglist.size() > 0) {
            llEmtpyView.setVisibility(View.INVISIBLE);
        } else {
            llEmtpyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置重试控件
     */
    private void showOrHideEmptyViewRetry() {
        // The retry control appears only when a failed load leaves nothing to show. With rows
        // still present, the failure shows just a toast.
        if (ebMsglist.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    private void getSchoolMsgList() {

        // One progress dialog is created once and reused. The loadMore requests pass the same
        // field, which holds null until this method has run.
        if (mcDialog == null) {
            mcDialog = MCProgressDialog.show(mContext, "", R.string.loading);
        }

        mApi.execRequest(106, mcDialog,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        EBureauBean mBean = ResponseParser
                                .parseJSONObjectToEBureauBean(response,
                                        msg.getExMsgId());
                        // A response code of "1" replaces the whole list. Any other code leaves
                        // the current rows in place and only updates the placeholders.
                        if ("1".equals(mBean.getRespCode())) {
                            LinkedList<EducationBureauMessage> mSmList = mBean.getMessages();
                            ebMsglist.clear();
                            if (mSmList != null && mSmList.size() > 0) {
                                for (int i = 0; i < mSmList.size(); i++) {
                                    EducationBureauMessage msg = mSmList.get(i);
                                    // addFirst reverses the received order. If the server returns
                                    // 30,20,10, the list becomes [10,20,30], which matches the
                                    // order of the cache load.
                                    ebMsglist.addFirst(msg);
                                }
                                lvEBureau.onPullComplete(mSmList.size());
                            } else {
                                lvEBureau.onPullComplete(0);
                            }

                            // For example, 2 rows back with page_size 3 means no older page
                            // exists, so pull-to-refresh is switched off.
                            if (mSmList == null || mSmList.size() < page_size)
                                lvEBureau.setPullRefreshEnable(false);
                            else
                                lvEBureau.setPullRefreshEnable(true);

                            // The retry control is hidden before showEmptyView. An empty success
                            // then shows the plain placeholder instead of retry.
                            llEmptyViewRetry.setVisibility(View.INVISIBLE);
                            showEmptyView();
                        } else {
                            lvEBureau.onPullComplete(0);
                            llEmtpyView.setVisibility(View.INVISIBLE);
                            showOrHideEmptyViewRetry();
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lvEBureau.onPullComplete(0);
                        llEmtpyView.setVisibility(View.INVISIBLE);
                        showOrHideEmptyViewRetry();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, msg.getExMsgId(), 0, 0, page_size, userManager.getSessionid());
    }

    private void registerPushMsgBroadCastReceiver() {
        mPushMessageReceiver = new PushMessageReceiver();
        IntentFilter mInFilter = new IntentFilter();
        mInFilter.addAction("yuyin.android.intent.action.message");
        // Listens for the yuyin message action for as long as the activity exists. It is
        // unregistered in onDestroy.
        registerReceiver(mPushMessageReceiver, mInFilter);
    }

    private void initDbDao() {
        // The DAO comes from a per-user database, so each signed-in user has a separate cache.
        mEbMsgDao = DbManager.getInstance(mContext, userManager.getUserID())
                .getEducationBureauMessageDao();
    }

    private void loadDataFromDb() {
        ebMsglist.clear();
        // Takes the page_size newest cached rows of this channel in descending Newsid order.
        // addFirst then turns them into ascending order: 30,20,10 becomes [10,20,30].
        Query<EducationBureauMessage> mSmQuery = mEbMsgDao
                .queryBuilder()
                .where(EducationBureauMessageDao.Properties.Ebid.eq(msg
                        .getExMsgId())).limit(page_size)
                .orderDesc(EducationBureauMessageDao.Properties.Newsid).build();
        // The cast relies on the query returning an ArrayList.
        ArrayList<EducationBureauMessage> mSmList = (ArrayList<EducationBureauMessage>) mSmQuery.list();
        for (int i = 0; i < mSmList.size(); i++) {
            ebMsglist.addFirst(mSmList.get(i));
        }
    }

    private void initData() {
        // NeedRefresh defaults to false. An empty cache still forces a server load, so the screen
        // never waits on an empty list.
        isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
        if (ebMsglist.size() <= 0) isNeedRefresh = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent on the next line reads the new extras rather than
        // the ones from launch.
        setIntent(intent);
        isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
        if (ebMsglist.size() <= 0) isNeedRefresh = true;
        // A refresh starts on every new intent, whatever the flag says. The flag only chooses
        // between a full reload and paging back.
        lvEBureau.onRefreshing();
    }

    private void initTitleRight() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    private void initListener() {
        lvEBureau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes ebMsglist directly. Rows with an empty news URL do
                // nothing when clicked, which matches the disabled view the adapter gives them.
                EducationBureauMessage msg = ebMsglist.get(position);
                if (!TextUtils.isEmpty(msg.getNewsUrl())) {
                    Intent it = new Intent(mContext, WebPageActivity.class);
                    it.putExtra(Intent_Web_Page_Url_Key, msg.getNewsUrl());
                    it.putExtra(Intent_Web_Page_Title_Key, msg.getTitle());
                    it.putExtra("Content", msg.getSummary());
                    it.putExtra("out", true);
                    startActivity(it);
                }

            }
        });
        lvEBureau.setXListViewListener(new SXImgTextListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The first pull after a forced refresh, or any pull on an empty list, reloads
                // from the server. Every other pull loads one older page.
                if (isNeedRefresh || ebMsglist.size() <= 0) {
                    isNeedRefresh = false;
                    getSchoolMsgList();
                } else
                    loadMore();
            }

            @Override
            public void onLoadMore() {

            }
        });

        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry goes through the same refresh path as a pull, so the flag rules above
                // still apply.
                lvEBureau.onRefreshing();
            }
        });
    }

    private EducationBureauMessage getMaxNativeEducationBureauMessage() {
        EducationBureauMessage maxMsg;
        // This is the same query as loadDataFromDb. Only its first row, the newest cached Newsid,
        // is used.
        Query<EducationBureauMessage> mSmQuery = mEbMsgDao
                .queryBuilder()
                .where(EducationBureauMessageDao.Properties.Ebid.eq(msg
                        .getExMsgId())).limit(page_size)
                .orderDesc(EducationBureauMessageDao.Properties.Newsid).build();
        ArrayList<EducationBureauMessage> mSmList = (ArrayList<EducationBureauMessage>) mSmQuery.list();
        if (mSmList.size() > 0) {
            maxMsg = mSmList.get(0);
        } else {
            // With an empty cache, the Newsid -1 makes any shown row with Newsid 0 or more count
            // as newer. loadMore then goes to the server, and saveDataToSql clears the channel's
            // rows, which finds none.
            maxMsg = new EducationBureauMessage();
            maxMsg.setNewsid(-1L);
        }
        return maxMsg;
    }

    /**
     * Prepends one older page, keyed by the oldest shown Newsid. If that row is newer than
     * everything cached, the cache has no older rows that connect to it, so the server is asked
     * with request 106. Otherwise the cache is tried first, and the server with request 106 only
     * when the cache has fewer than page_size older rows.
     */
    private void loadMore() {
        // With nothing shown there is no oldest row to page from, so the pull simply ends.
        if (ebMsglist.size() <= 0) {
            lvEBureau.onPullComplete(0);
        } else {
            EducationBureauMessage minScMsg = ebMsglist.get(0);
            EducationBureauMessage maxScmsg = getMaxNativeEducationBureauMessage();
            // For example, if the oldest shown row is 50 and the newest cached row is 40, the
            // cache cannot continue the list, so the server is asked.
            if (minScMsg.getNewsid() > maxScmsg.getNewsid()) {
                mApi.execRequest(106, mcDialog,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                EBureauBean mBean = ResponseParser
                                        .parseJSONObjectToEBureauBean(response,
                                                msg.getExMsgId());
                                if ("1".equals(mBean.getRespCode())) {
                                    LinkedList<EducationBureauMessage> mSmList = mBean.getMessages();
                                    if (mSmList != null && mSmList.size() > 0) {
                                        for (int i = 0; i < mSmList.size(); i++) {
                                            EducationBureauMessage msg = mSmList.get(i);
                                            // Rows are prepended without clearing the list. Each
                                            // page therefore stacks above what is already shown.
                                            ebMsglist.addFirst(msg);
                                        }
                                        lvEBureau.onPullComplete(mSmList.size());
                                    } else {
                                        lvEBureau.onPullComplete(0);
                                    }
                                    if (mSmList != null && mSmList.size() >= page_size)
                                        lvEBureau.setPullRefreshEnable(true);
                                    else
                                        lvEBureau.setPullRefreshEnable(false);
                                } else {
                                    AppManager.toast_Short(mContext, mBean.getError());
                                    lvEBureau.onPullComplete(0);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppManager.toast_Short(mContext, error.getMessage());
                                lvEBureau.onPullComplete(0);
                            }
                        }, msg.getExMsgId(), minScMsg.getNewsid(), 0, page_size,
                        userManager.getSessionid());
            } else {
                // For example, if the oldest shown row is 10 and the cache holds 9,8,7,5, the
                // query returns 9,8,7 and addFirst gives [7,8,9,10,...].
                ArrayList<EducationBureauMessage> moreData = loadNativeListMore(minScMsg);
                // With fewer than page_size older rows cached, the partial result is discarded and
                // the whole page is asked from the server, so a short cache page is never shown.
                if (moreData != null && moreData.size() >= page_size) {

                    for (int i = 0; i < moreData.size(); i++) {
                        EducationBureauMessage msg = moreData.get(i);
                        ebMsglist.addFirst(msg);
                    }
                    lvEBureau.onPullComplete(moreData.size());
                } else {
                    mApi.execRequest(106, mcDialog,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    EBureauBean mBean = ResponseParser
                                            .parseJSONObjectToEBureauBean(response,
                                                    msg.getExMsgId());
                                    if ("1".equals(mBean.getRespCode())) {
                                        LinkedList<EducationBureauMessage> mSmList = mBean.getMessages();
                                        if (mSmList != null && mSmList.size() > 0) {
                                            for (int i = 0; i < mSmList.size(); i++) {
                                                EducationBureauMessage msg = mSmList.get(i);
                                                ebMsglist.addFirst(msg);
                                            }
                                            lvEBureau.onPullComplete(mSmList.size());
                                        } else {
                                            lvEBureau.onPullComplete(0);
                                        }
                                        if (mSmList != null && mSmList.size() >= page_size) {
                                            lvEBureau.setPullRefreshEnable(true);
                                        } else {
                                            lvEBureau.setPullRefreshEnable(false);
                                        }
                                    } else {
                                        AppManager.toast_Short(mContext, mBean.getError());
                                        lvEBureau.onPullComplete(0);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    AppManager.toast_Short(mContext, error.getMessage());
                                    lvEBureau.onPullComplete(0);
                                }
                            }, msg.getExMsgId(), minScMsg.getNewsid(), 0, page_size,
                            userManager.getSessionid());
                }
            }
        }
    }

    private ArrayList<EducationBureauMessage> loadNativeListMore(EducationBureauMessage msg) {
        Query<EducationBureauMessage> mSmQuery = mEbMsgDao
                .queryBuilder()
                .where(EducationBureauMessageDao.Properties.Newsid.lt(msg
                        .getNewsid()), EducationBureauMessageDao.Properties.Ebid.eq(msg
                        .getEbid())).limit(page_size)
                .orderDesc(EducationBureauMessageDao.Properties.Newsid).build();
        return (ArrayList<EducationBureauMessage>) mSmQuery.list();
    }

    /**
     * 保存缓存数据
     */
    public void saveDataToSql() {
        // If the oldest shown row is newer than the newest cached row, the two ranges do not
        // overlap. The old rows are dropped so the cache never has a gap. Only rows of this
        // Ebid are removed.
        EducationBureauMessage mMaxScMsg = getMaxNativeEducationBureauMessage();
        if (ebMsglist.size() > 0) {
            EducationBureauMessage mMinScMsg = ebMsglist.get(0);
            // deleteInTx removes every cached row of this channel in one transaction before the
            // shown rows are written.
            if (mMinScMsg.getNewsid() > mMaxScMsg.getNewsid()) {
                mEbMsgDao.deleteInTx(mEbMsgDao.queryBuilder()
                        .where(EducationBureauMessageDao.Properties.Ebid.eq(msg
                                .getExMsgId())).list());
            }
        }
        // Writes every shown row in one transaction. A row that shares its key with a cached row
        // replaces it, so repeated saves do not create duplicates.
        addSchoolMsgList(ebMsglist);
    }

    private void addSchoolMsgList(LinkedList<EducationBureauMessage> schoolMsgList) {
        mEbMsgDao.insertOrReplaceInTx(schoolMsgList);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cache is written each time the activity leaves the screen, not only when it closes.
        saveDataToSql();
    }

    private void setAdapter() {
        mSchoolMsgAdapter = new EBureauAdapter();
        lvEBureau.setAdapter(mSchoolMsgAdapter);
        // Scrolls to the last row, which is the newest, because the list is kept oldest first.
        lvEBureau.setSelection(ebMsglist.size() - 1);
    }

    class EBureauAdapter extends BaseAdapter {

        private int imgExpireWidth = AppConfig.UPLOAD_WIDTH;

        public EBureauAdapter() {

        }

        @Override
        public int getCount() {
            // The count is read live from ebMsglist, so it is up to date whenever the list
            // redraws.
            return ebMsglist.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public EducationBureauMessage getItem(int position) {
            return ebMsglist.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused. The layout
            // depends on whether the row has a news URL.
            final EducationBureauMessage msg = ebMsglist.get(position);
            String nextPageUrl = msg.getNewsUrl();
            View view;
            if (TextUtils.isEmpty(nextPageUrl)) {
                view = mInflater.inflate(R.layout.listview_item_img_text_message2, null);
                // Rows without a URL get the second layout and are disabled, which matches the
                // click listener that ignores them.
                view.setEnabled(false);
            } else {
                view = mInflater.inflate(R.layout.listview_item_img_text_message, null);
                view.setEnabled(true);
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvMsgDate = (TextView) view.findViewById(R.id.tv_msg_date);
            TextView tvTail = (TextView) view.findViewById(R.id.tv_content);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_aa_time);
            ImageView ivImg = (ImageView) view.findViewById(R.id.iv_image);
            // Each text field and the image are hidden when their value is empty, so rows vary in
            // height.
            if (TextUtils.isEmpty(msg.getTitle())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(msg.getTitle());
            }

            if (TextUtils.isEmpty(msg.getCreateTime())) {
                tvMsgDate.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
            } else {
                tvMsgDate.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                // The one CreateTime string is shown twice: as a date in tvMsgDate and as a time
                // in tvTime.
                tvMsgDate.setText(DateTimeUtils.getByDateLc(msg
                        .getCreateTime(), mContext));
                tvTime.setText(DateTimeUtils.getTime(
                        msg.getCreateTime(), mContext));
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
                // The same placeholder drawable is shown while loading and on error. The image is
                // cropped to a square.
                Glide.with(mContext)
                        .load(msg.getImageUrl())
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropSquareTransformation(mContext))
                        .crossFade()
                        .into(ivImg);
            }
            return view;
        }
    }

    private String getDay(String date) {
        try {
            // Returns the part before the first space: "d t" gives "d". A null input throws inside
            // the try and is returned unchanged as null.
            date = date.split(" ")[0];
        } catch (Exception e) {

        }
        return date;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy is called first, and the receiver is removed after it.
        unRegisterPushMsgBroadCastReceiver();
    }

    private String getTime(String date) {
        try {
            // Returns the part after the first space: "d t" gives "t". Input with no space throws
            // ArrayIndexOutOfBoundsException, which is caught, so the whole string comes back
            // unchanged.
            date = date.split(" ")[1];
        } catch (Exception e) {

        }
        return date;
    }

    class PushMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            // The type extra defaults to 0 when missing. No case in the switch changes the
            // activity's state.
            int noticeRefresh = data.getIntExtra("type", 0);
            switch (noticeRefresh) {
                case 13:
                break;
            }
        }
    }

    private void unRegisterPushMsgBroadCastReceiver() {
        try {
            if (mPushMessageReceiver != null) {
                IntentFilter mInFilter = new IntentFilter();
                mInFilter.addAction("yuyin.android.intent.action.message");
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The catch keeps onDestroy from failing in that case.
                unregisterReceiver(mPushMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
