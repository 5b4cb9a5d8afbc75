/*
 * Shows the notices the user has received as a pull-to-refresh list. The list is first filled from
 * a local greenDAO cache of the newest 20 rows, then refreshed from the server. More rows are
 * paged in from the cache or the server, and the whole list is written back to the cache each time
 * the fragment stops. Reading or deleting a notice updates the list, the shared unread count and
 * the badges at once, then sends a request. When that request fails, the notice's nrid is queued
 * in a local read or delete table; the queued ids ride along with the next list request and are
 * cleared once a list request succeeds. The list, unread count, refresh flag and list view are
 * static fields, shared with the static refreshData and with the nested push receiver.
 */
package com.bellenor.myclass.module.notice.fragment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.sx.view.ListView.SXListView;
import com.umeng.analytics.MobclickAgent;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.db.NoticeDao;
import com.bellenor.myclass.db.NotificationRead;
import com.bellenor.myclass.db.NotificationReadDao;
import com.bellenor.myclass.db.NotificationReceiverDeleteDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NoticeReceiveBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationReceiverDelete;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.notice.activities.NoticeActivity;
import com.bellenor.myclass.module.notice.activities.NotificationReceiveDetailActivity;
import com.bellenor.myclass.module.notice.activities.RedirectNoticeActivity;
import com.bellenor.myclass.push.MCPushReceiver;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.NoticeSelectDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Members such as mContext, mApi, userManager, pfAccountManager and isVisible are not declared
 * here, so they come from BaseFragment. The view tree and one-time setup survive view recreation
 * through rootView and hasInit.
 */
public class NoticeReceiveFragment extends BaseFragment {
    private View rootView;
    /**
     * Set once all one-time setup in onActivityCreated is done; the delayed check in loadData also
     * requires it, so the cache query never runs before the DAOs exist.
     */
    private boolean hasInit = false;
    /**
     * Lets the startup cache load run only once. It is cleared inside the delayed runnable in
     * loadData, so later calls from onFragmentVisible do nothing.
     */
    private boolean isFirstInit = true;
    /**
     * Static so that the static refreshData can start a refresh without an instance; it stays null
     * until onCreateView first inflates the layout.
     */
    public static SXListView mListView;
    private NoticeAdapter mNoticeAdapter;
    /**
     * Filled by field injection, so these views and mInflater are null until injection has run for
     * this fragment.
     */
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    private NoticeSelectDialog mSelectedDialog;
    @Inject
    LayoutInflater mInflater;
    private ConfirmDialog mDialog;
    private ClipboardManager mClipManager;
    private NoticeDao mDao;
    private MessageDao msgDao;
    /**
     * Serves as the query limit, the server page size and the threshold for load-more: a page
     * shorter than 20 turns load-more off, and a full page turns it on.
     */
    private static final int page_size = 20;
    /**
     * Unread count shared by the badges. It is set from the server on refresh and load-more, and
     * decremented locally on reading or deleting an unread notice, always guarded by unRead > 0 so
     * it never goes negative.
     */
    public static int unRead;
    /**
     * Backing list for the adapter, newest first. The cache load and refresh replace it with a new
     * list, while load-more appends to it. The adapter reads the field on every call, so any
     * change needs notifyDataSetChanged.
     */
    public static ArrayList<NoticeReceiveBean.Notice> mNoticeBeans = new ArrayList<NoticeReceiveBean.Notice>();
    private NotificationReadDao mReadDao;
    private NotificationReceiverDeleteDao mDeleteDao;
    /**
     * When true, the next cache load in dataHandler starts a pull-refresh and then clears the
     * flag. It is set by the first onCreateView, by an empty cache, by a stale refresh time and by
     * the push receiver.
     */
    public static boolean isNeedRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates and caches the view; later calls reuse it, so list state and
        // listeners survive the fragment's view being torn down and rebuilt.
        if (rootView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_notification_receive, container, false);
            setEmptyViewDesc(rootView, R.string.notice_receive_null);
            // Forces a server refresh right after the first cache load, however fresh the saved
            // refresh time is.
            isNeedRefresh = true;
            mListView = (SXListView) rootView.findViewById(R.id.notice_listview);
            mClipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // A View can have only one parent. The cached view is detached from its previous container
        // before being returned, otherwise adding it to the new container would throw.
        ViewGroup gp = (ViewGroup) rootView.getParent();
        if (gp != null) {
            gp.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the list view is configured and the DAOs exist before the adapter and
        // listeners are attached, since the listeners use the DAOs. hasInit keeps this from
        // running twice on the reused view.
        if (!hasInit) {
            initSXListView();
            initDbDao();
            setAdapter();
            initListener();
            hasInit = true;
        }
        // Also reached through onFragmentVisible; loadData itself waits until the fragment is
        // visible, so whichever call comes first once visible does the load.
        if (isFirstInit) {
            loadData();
        }
    }

    /**
     * Each DAO is taken from the DbManager instance for the current user id, so notices, pending
     * reads, pending deletes and messages are kept per user.
     */
    private void initDbDao() {
        mDao = DbManager.getInstance(mContext, userManager.getUserID())
                .getNoticeDao();
        mReadDao = DbManager.getInstance(mContext, userManager.getUserID())
                .getNotificationReadDao();
        msgDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageDao();
        mDeleteDao = DbManager.getInstance(mContext, userManager.getUserID()).getNotificationReceiverDeleteDao();
    }

    /**
     * Shows the empty placeholder only when the shown list has no items.
     */
    private void showOrHideEmptyView() {
        if (mNoticeBeans.size() <= 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Variant used after a failed refresh: the retry view appears only when there is nothing to
     * show, so a failure never hides existing items.
     */
    private void showOrHideEmptyViewRetry() {
        if (mNoticeBeans.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    /**
     * insertOrReplace keeps one pending-read row per nrid, even if the same notice is marked read
     * twice before a successful list request.
     */
    private void addReadToSql(NotificationRead mBean) {
        mReadDao.insertOrReplace(mBean);
    }

    private void updateSqlReadStatus(NoticeReceiveBean.Notice mNotice) {
        mDao.update(mNotice);
    }

    private void setAdapter() {
        mNoticeAdapter = new NoticeAdapter();
        mListView.setAdapter(mNoticeAdapter);
    }

    /**
     * Built with the no-argument constructor, so messages arrive on the looper of the thread that
     * constructed the fragment. The cache query in loadData posts its result here, so all list and
     * view changes happen on that thread.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replaces the shared list with the cached page carried in msg.obj.
            mNoticeBeans = (ArrayList<NoticeReceiveBean.Notice>) msg.obj;
            mNoticeAdapter.notifyDataSetChanged();
            // Example: 0 cached rows force a refresh; exactly 20 rows enable load-more, since a
            // full page may have more behind it; 1 to 19 rows change neither.
            if (mNoticeBeans.size() < 1) {
                isNeedRefresh = true;
            } else if (mNoticeBeans.size() >= page_size) {
                mListView.startLoadMore();
            }
            showOrHideEmptyView();
            // Staleness check: a refresh is forced when the saved refresh time for this class is
            // more than 600000 ms (10 minutes) away. Math.abs also catches a clock moved
            // backwards. Example: saved 12:00, now 12:11, 660000 > 600000, so refresh.
            if (!isNeedRefresh) {
                if (Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(NoticeReceiveFragment.class.getName())) > 10 * 60 * 1000) {
                    isNeedRefresh = true;
                }
            }
            // Clearing the flag right after starting the refresh stops the next cache load from
            // repeating it unless something sets the flag again.
            if (isNeedRefresh) {
                mListView.onRefreshing();
                isNeedRefresh = false;
            }
        }
    };

    /**
     * Waits 200 ms, then checks visibility, init and first-load flags. It hands the cache query to
     * mApi.execRunnableTask and delivers the result to dataHandler as a Message.
     */
    private void loadData() {
        dataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFirstInit is cleared before the task is queued, so a second loadData while the
                // query is still pending does not query again.
                if (isVisible && hasInit && isFirstInit) {
                    isFirstInit = false;
                    mApi.execRunnableTask(new Runnable() {
                        @Override
                        public void run() {
                            // Startup page: the 20 rows with the highest Id, newest first.
                            de.greenrobot.dao.query.Query<NoticeReceiveBean.Notice> qb = mDao
                                    .queryBuilder()
                                    .limit(page_size)
                                    .orderDesc(NoticeDao.Properties.Id).build();
                            // This local list shadows the field; the field is only replaced when
                            // dataHandler receives the message.
                            ArrayList<NoticeReceiveBean.Notice> mNoticeBeans = (ArrayList<NoticeReceiveBean.Notice>) qb
                                    .list();
                            for (int i = 0; i < mNoticeBeans.size(); i++) {
                                NoticeReceiveBean.Notice mNotice = mNoticeBeans
                                        .get(i);
                                // Called on every loaded notice before display, the same as
                                // loadNativeListMoreById does for older pages.
                                mNotice.parseStrToList();
                            }
                            Message msg = Message.obtain();
                            msg.obj = mNoticeBeans;
                            dataHandler.sendMessage(msg);
                        }
                    });
                }
            }
        }, 200);

    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        loadData();
    }

    /**
     * Static entry point to start a pull-refresh; does nothing until the list view has been
     * created.
     */
    public static void refreshData() {
        if (mListView != null) {
            mListView.onRefreshing();
        }
    }

    /**
     * Keyset paging over the cache: up to 20 rows with Id strictly below keyId, newest first.
     * Example: keyId 41 returns Ids 40 down to 21 when all exist; with only 5 older rows it
     * returns those 5.
     */
    private ArrayList<NoticeReceiveBean.Notice> loadNativeListMoreById(long keyId) {
        de.greenrobot.dao.query.Query<NoticeReceiveBean.Notice> qb = mDao
                .queryBuilder()
                .limit(page_size)
                .where(NoticeDao.Properties.Id.lt(keyId))
                .orderDesc(NoticeDao.Properties.Id).build();
        ArrayList<NoticeReceiveBean.Notice> mNotices = (ArrayList<NoticeReceiveBean.Notice>) qb.list();
        for (int i = 0; i < mNotices.size(); i++) {
            NoticeReceiveBean.Notice mNotice = mNotices.get(i);
            mNotice.parseStrToList();
        }
        return mNotices;
    }

    /**
     * One transaction for the whole list; rows with an existing key are overwritten instead of
     * duplicated.
     */
    private void addNotiList(ArrayList<NoticeReceiveBean.Notice> mNotice) {
        mDao.insertOrReplaceInTx(mNotice);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list index doubles as the "Position" extra for the detail screen. Request
                // code 1 is matched as 0x01 in onActivityResult to pick up deletions made there.
                NoticeReceiveBean.Notice mNotice = mNoticeBeans.get(position);
                Intent it = new Intent(mContext,
                        NotificationReceiveDetailActivity.class);
                it.putExtra("Position", position);
                startActivityForResult(it, 1);
                // Only an unread notice ("0") triggers this. The row's badge is hidden directly on
                // the clicked view, the count and all three badge places drop by one, the notice
                // is marked "1" in memory and in the cache, and the server is told last.
                if ("0".equals(mNotice.getIsRead())) {
                    updateRedDot(view, false);
                    if (unRead > 0) {
                        unRead--;
                        NoticeActivity.update(unRead);
                        MainTabActivity.updateMessagePoints(unRead);
                        updateMessageRedDot(unRead);
                    }
                    mNotice.setIsRead("1");
                    updateSqlReadStatus(mNotice);
                    readNotice(mNotice);
                }
            }
        });
        mListView.setOnItemLongClick(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Any dialog still open from an earlier long-press is closed before a new one
                // replaces the reference.
                if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
                    mSelectedDialog.dismiss();
                }
                final NoticeReceiveBean.Notice mNotice = mNoticeBeans.get(position);
                mSelectedDialog = new NoticeSelectDialog(mContext,
                        R.style.Dialog);
                mSelectedDialog.setCancelable(true);
                mSelectedDialog
                        .setCopyListener(new NoticeSelectDialog.OnCopyListener() {

                            @Override
                            public void onCopyListener() {
                                // Copies the notice's content text to the system clipboard.
                                mClipManager.setText(mNotice.getContent());

                            }
                        });
                mSelectedDialog
                        .setDeleteListener(new NoticeSelectDialog.OnDeleteListener() {

                            @Override
                            public void onDeleteListener() {
                                // The unread count drops only for a notice still unread, and never
                                // below zero.
                                if (mNotice.getIsRead().equals("0") && unRead > 0) {
                                    unRead--;
                                    NoticeActivity.update(unRead);
                                    MainTabActivity.updateMessagePoints(unRead);
                                    updateMessageRedDot(unRead);
                                }
                                // Local removal comes first: cache row, then list entry. The
                                // server request follows, and on failure the nrid is queued in the
                                // delete table. The nrid must be numeric text, since parseLong
                                // throws otherwise.
                                mDao.delete(mNotice);
                                mNoticeBeans.remove(position);
                                Long nrid = Long.parseLong(mNotice.getNrid());
                                deleteNotice(nrid);
                                mNoticeAdapter.notifyDataSetChanged();
                            }
                        });
                mSelectedDialog.show();
                return true;
            }
        });
        // Pull-down gestures go to mListRefresh and pull-up gestures to mListLoadMore.
        mListView.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mListRefresh();
            }

            @Override
            public void onLoadMore() {
                mListLoadMore();
            }
        });
        // Tapping the retry view simply starts another refresh.
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.onRefreshing();
            }
        });
    }

    /**
     * Sends request 0x2D with the session id and the notice's nrid. A response code other than
     * "1", or a network error, stores the nrid in the read table; getReadListFromSql then sends it
     * with the next list request.
     */
    private void readNotice(final NoticeReceiveBean.Notice mNotice) {
        mApi.execRequest(0x2D, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!"1".equals(ResponseParser
                        .parseJSONObjectToBase(response).getRespCode())) {
                    NotificationRead mRead = new NotificationRead(Long
                            .parseLong(mNotice.getNrid()));
                    addReadToSql(mRead);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NotificationRead mRead = new NotificationRead(Long
                        .parseLong(mNotice.getNrid()));
                addReadToSql(mRead);
            }
        }, userManager.getSessionid(), mNotice.getNrid());
    }

    /**
     * Same pattern as readNotice, with request 0x47 and the delete table: an unconfirmed deletion
     * is queued and sent with the next list request.
     */
    private void deleteNotice(final long nrid) {
        mApi.execRequest(0x47, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!"1".equals(ResponseParser
                        .parseJSONObjectToBase(response).getRespCode())) {
                    NotificationReceiverDelete mDelete = new NotificationReceiverDelete(nrid);
                    mDeleteDao.insertOrReplace(mDelete);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NotificationReceiverDelete mDelete = new NotificationReceiverDelete(nrid);
                mDeleteDao.insertOrReplace(mDelete);
            }
        }, userManager.getSessionid(), nrid);

    }

    /**
     * Copies the unread count onto the first cached message row of Type 3; with no such row
     * nothing is stored.
     */
    private void updateMessageRedDot(int unRead) {
        ArrayList<com.bellenor.myclass.model.Message> msgs = (ArrayList<com.bellenor.myclass.model.Message>) msgDao.queryBuilder().where(MessageDao.Properties.Type.eq(3)).build().list();
        if (msgs != null && msgs.size() > 0) {
            com.bellenor.myclass.model.Message msg = msgs.get(0);
            msg.setUnRead(unRead);
            msgDao.update(msg);
        }
    }

    /**
     * Works on a row view directly, without rebinding through the adapter. Passing false just
     * hides the badge layout, and passing true restyles it and sets the label, background and
     * icon.
     */
    private void updateRedDot(View convertView, boolean visible) {
        ImageView ivReadStatus = (ImageView) convertView
                .findViewById(R.id.iv_read_status);
        TextView tvReadStatus = (TextView) convertView
                .findViewById(R.id.tv_read_status);
        LinearLayout llUnReadStatus = (LinearLayout) convertView
                .findViewById(R.id.ll_read_status);
        if (visible) {
            llUnReadStatus.setVisibility(View.VISIBLE);
            llUnReadStatus
                    .setBackgroundResource(R.drawable.shape_read_status_bg);
            tvReadStatus.setTextColor(getResources().getColor(R.color.white));
            tvReadStatus.setText("未读");
            ivReadStatus.setImageResource(R.drawable.notice_unread);
        } else {
            llUnReadStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the first page with arguments 1, page_size and 0, plus the queued read and delete
     * ids. On code "1" it clears both queues, updates the count, replaces the list, saves the
     * refresh time and sets load-more from the page size. Any other code or a network error ends
     * the refresh and shows a toast.
     */
    private void mListRefresh() {
        mApi.execRequest(0x0b, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                NoticeReceiveBean mBean = ResponseParser
                        .parseJSONObjectToNoticeReceiveInfo(response);
                if ("1".equals(mBean.respCode)) {
                    // Queues are cleared only here, after the server has accepted a request
                    // carrying them; on failure they stay for the next attempt.
                    mReadDao.deleteAll();
                    mDeleteDao.deleteAll();
                    unRead = mBean.getUnRead();
                    MainTabActivity.updateMessagePoints(unRead);
                    NoticeActivity.update(unRead);
                    updateMessageRedDot(unRead);
                    mNoticeBeans = mBean.getmBeans();
                    mNoticeAdapter.notifyDataSetChanged();
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    mListView.onRefreshComplete();
                    // This timestamp feeds the 10-minute staleness check in dataHandler.
                    pfAccountManager.saveRefreshTime(System.currentTimeMillis(), NoticeReceiveFragment.class.getName());
                    IsloadMoreEnabled(mBean.getmBeans());
                } else {
                    // The plain empty view is hidden, so an empty list shows only the retry view.
                    // When items are still shown, both stay hidden and the old list remains.
                    llEmptyView.setVisibility(View.INVISIBLE);
                    showOrHideEmptyViewRetry();
                    setEmptyViewDesc(rootView, R.string.notice_receive_null);
                    mListView.onRefreshComplete();
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(rootView, R.string.notice_receive_null);
                mListView.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, userManager.getSessionid(), 1, page_size, 0,
                getReadListFromSql(), getDeleteListFromSql());
    }

    /**
     * Example: a page of 15 means the end was reached, so load-more stops; a page of 20 keeps it
     * enabled.
     */
    private void IsloadMoreEnabled(ArrayList<NoticeReceiveBean.Notice> mBeans) {
        if (mBeans.size() < page_size) {
            mListView.stopLoadMore();
        } else {
            mListView.startLoadMore();
        }
    }

    /**
     * Joins every queued delete nrid with commas and no trailing comma, such as "5,9,12"; an empty
     * table gives "".
     */
    private String getDeleteListFromSql() {
        de.greenrobot.dao.query.Query<NotificationReceiverDelete> mBuilder = mDeleteDao
                .queryBuilder().build();
        ArrayList<NotificationReceiverDelete> reads = (ArrayList<NotificationReceiverDelete>) mBuilder
                .list();
        StringBuffer buffer = new StringBuffer();
        if (reads != null && reads.size() > 0) {
            for (int i = 0; i < reads.size(); i++) {
                if (i == reads.size() - 1) {
                    buffer.append(reads.get(i).getNrid());
                } else {
                    buffer.append(reads.get(i).getNrid()).append(",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Same join for queued read nrids, such as "7" for one entry or "" when none are queued.
     */
    private String getReadListFromSql() {
        de.greenrobot.dao.query.Query<NotificationRead> mBuilder = mReadDao
                .queryBuilder().build();
        ArrayList<NotificationRead> reads = (ArrayList<NotificationRead>) mBuilder
                .list();
        StringBuffer buffer = new StringBuffer();
        if (reads != null && reads.size() > 0) {
            for (int i = 0; i < reads.size(); i++) {
                if (i == reads.size() - 1) {
                    buffer.append(reads.get(i).getNrid());
                } else {
                    buffer.append(reads.get(i).getNrid()).append(",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the cached row with the highest Noticeid. With an empty cache it returns a new
     * Notice with Id and Noticeid of -1, so callers never get null.
     */
    private NoticeReceiveBean.Notice getMaxNativeNotice() {
        NoticeReceiveBean.Notice m;
        de.greenrobot.dao.query.Query<NoticeReceiveBean.Notice> qb = mDao
                .queryBuilder().limit(1)
                .orderDesc(NoticeDao.Properties.Noticeid).build();
        ArrayList<NoticeReceiveBean.Notice> notices = (ArrayList<NoticeReceiveBean.Notice>) qb
                .list();
        if (notices != null && notices.size() >= 1) {
            m = notices.get(0);
        } else {
            m = new NoticeReceiveBean.Notice();
            m.setId(-1L);
            m.setNoticeid(-1);
        }
        return m;
    }

    /**
     * The list is newest first, so the last element is the oldest shown. An empty list gives a
     * Notice with Id 0, Noticeid 0 and nrid "0".
     */
    private NoticeReceiveBean.Notice getAdapterMinNotice() {
        NoticeReceiveBean.Notice m;
        if (mNoticeBeans != null && mNoticeBeans.size() > 0) {
            m = mNoticeBeans.get(mNoticeBeans.size() - 1);
        } else {
            m = new NoticeReceiveBean.Notice();
            m.setId(0L);
            m.setNoticeid(0);
            m.setNrid("0");
        }
        return m;
    }

    private void mListLoadMore() {
        // Picks the source of the next page. Example: the oldest shown Id is 50 and the cache's
        // top row has Id 30; 50 > 30, so the server is asked. If the oldest shown Id is 25
        // instead, the cache is read for Ids below 25.
        final NoticeReceiveBean.Notice minN = getAdapterMinNotice();
        final NoticeReceiveBean.Notice maxNative = getMaxNativeNotice();
        // Oldest shown item is newer than the local cache: load the next page from the server
        if (minN.getId() > maxNative.getId()) {
            // Same request code as refresh, but with arguments 0 and page_size and the oldest
            // shown notice's nrid, together with the queued read and delete ids.
            mApi.execRequest(0x0b, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    NoticeReceiveBean mBean = ResponseParser
                            .parseJSONObjectToNoticeReceiveInfo(response);
                    if ("1".equals(mBean.respCode)) {
                        mReadDao.deleteAll();
                        mDeleteDao.deleteAll();
                        unRead = mBean.getUnRead();
                        MainTabActivity.updateMessagePoints(unRead);
                        NoticeActivity.update(unRead);
                        // Appends rather than replaces, so rows already shown keep their
                        // positions.
                        mNoticeBeans.addAll(mBean
                                .getmBeans());
                        if (mBean.getmBeans().size() < page_size) {
                            mListView.stopLoadMore();
                        } else {
                            mListView.startLoadMore();
                        }
                        mNoticeAdapter.notifyDataSetChanged();
                    } else {
                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                    // Runs for both the success and the error-code paths, so the load-more footer
                    // always leaves its loading state.
                    mListView.onLoadMoreComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mListView.onLoadMoreComplete();
                    AppManager.toast_Short(mContext, error.getMessage());
                }
            }, userManager.getSessionid(), 0,
                    page_size, minN.getNrid(), getReadListFromSql(), getDeleteListFromSql());
        } else {
            ArrayList<NoticeReceiveBean.Notice> moreData = loadNativeListMoreById(minN
                    .getId());
            // Only a full cached page of 20 is appended. A partial page is dropped and the server
            // is asked instead, through the same request and handling as the first branch.
            if (moreData != null && moreData.size() >= page_size) {
                mNoticeBeans.addAll(moreData);
                mNoticeAdapter.notifyDataSetChanged();
                // The cache path finishes synchronously, so load-more completes right here.
                mListView.onLoadMoreComplete();

            } else {
                mApi.execRequest(0x0b, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        NoticeReceiveBean mBean = ResponseParser
                                .parseJSONObjectToNoticeReceiveInfo(response);
                        if ("1".equals(mBean.respCode)) {
                            mReadDao.deleteAll();
                            mDeleteDao.deleteAll();
                            unRead = mBean.getUnRead();
                            MainTabActivity.updateMessagePoints(unRead);
                            NoticeActivity.update(unRead);
                            mNoticeBeans.addAll(mBean
                                    .getmBeans());
                            if (mBean.getmBeans().size() < page_size) {
                                mListView.stopLoadMore();
                            } else {
                                mListView.startLoadMore();
                            }
                            mNoticeAdapter.notifyDataSetChanged();
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                        mListView.onLoadMoreComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.onLoadMoreComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(), 0,
                        page_size, minN.getNrid(), getReadListFromSql(), getDeleteListFromSql());
            }
        }
    }

    /**
     * Load-more starts disabled; startLoadMore turns it on later, once a full page of 20 has been
     * shown.
     */
    private void initSXListView() {
        mListView.setDivider(R.color.transparent);
        mListView.setDividerHeight(15);
        mListView.setPullLoadEnable(false, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the page start with the analytics agent each time the fragment resumes.
        MobclickAgent.onPageStart("NotificationFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If the oldest shown notice has a higher Noticeid than anything cached, the cache is wiped
     * and replaced by the list; otherwise the list is merged in. Example: cache max 100, oldest
     * shown 120, so wipe then write; oldest shown 90, so merge only.
     */
    public void saveDataToSql() {
        NoticeReceiveBean.Notice mMaxNotice = getMaxNativeNotice();
        if (mNoticeAdapter.getCount() > 0
                && (mNoticeAdapter.getItem((mNoticeAdapter.getCount() - 1)).getNoticeid() > mMaxNotice
                .getNoticeid())) {
            mDao.deleteAll();
        }
        addNotiList(mNoticeBeans);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and dropped so neither stays open after the fragment is
        // destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
            mSelectedDialog.dismiss();
            mSelectedDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shown list is written to the cache every time the fragment stops, which is what the
        // next startup cache load reads.
        saveDataToSql();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deletion made in the detail screen is applied here. List.remove(Object) matches
        // through the Notice class's equals, since the extra is a deserialized copy rather than
        // the same instance.
        if (requestCode == 0x01 && resultCode == NotificationReceiveDetailActivity.RESULT_DELETE) {
            NoticeReceiveBean.Notice mNotice = (NoticeReceiveBean.Notice) data
                    .getSerializableExtra("Notice");
            if (mNotice != null) {
                mNoticeBeans.remove(mNotice);
                mNoticeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the outer mNoticeBeans field on every call, so replacing that field is picked up on
     * the next notifyDataSetChanged.
     */
    class NoticeAdapter extends BaseAdapter {
        private Paint paint;
        private Point mTvPoint = null;
        private float rate = 3.5f;
        private int gvImgSlide;
        private int gvImgLen;
        private int slide_image;

        /**
         * mTvPoint.x is the width that content text is measured against, and gvImgSlide is the
         * thumbnail side. Example: width 1080 px at density 3 gives 20dp = 60, so x = 1020; 90dp =
         * 270, so the side is (1080 − 270) / 3 = 270.
         */
        public NoticeAdapter() {
            int screenWidth = DeviceUtils
                    .getDeviceWidth(NoticeReceiveFragment.this.mContext);
            mTvPoint = new Point(screenWidth
                    - DensityUtils.dp2px(NoticeReceiveFragment.this.mContext,
                    20), 0);
            slide_image = DensityUtils.dp2px(NoticeReceiveFragment.this.mContext, 45);
            gvImgSlide = (screenWidth - DensityUtils.dp2px(NoticeReceiveFragment.this.mContext, 90)) / 3;
            gvImgLen = ((int) (0.33 * screenWidth));
        }

        @Override
        public int getCount() {
            return mNoticeBeans.size();
        }

        @Override
        public NoticeReceiveBean.Notice getItem(int position) {
            return mNoticeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when items are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NoticeViewHolder noticeHolder = null;
            // View holder pattern: child views are looked up once per inflated row and read back
            // from the tag when a row is recycled.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.listview_item_notice_receive,
                        null);
                noticeHolder = getNoticeViewHolder(convertView);
                convertView.setTag(noticeHolder);
            } else {
                noticeHolder = (NoticeViewHolder) convertView.getTag();
            }
            final NoticeReceiveBean.Notice mNoticeBean = mNoticeBeans.get(position);
            // Recycled rows must set both states, or an unread badge from an earlier row would
            // stay visible.
            if ("0".equals(mNoticeBean.getIsRead())) {
                noticeHolder.llUnReadStatus.setVisibility(View.VISIBLE);
            } else {
                noticeHolder.llUnReadStatus.setVisibility(View.GONE);
            }
            // The attachment icon shows when there is at least one voice or office attachment;
            // image attachments go to the grid instead.
            if (mNoticeBean.getVoiceAttaches().size()
                    + mNoticeBean.getOfficeAttaches().size() > 0) {
                noticeHolder.ibAttach.setVisibility(View.VISIBLE);
            } else {
                noticeHolder.ibAttach.setVisibility(View.GONE);
            }

            String headPortrait = mNoticeBean.getHeadPortrait();
            // With no avatar URL, Glide.clear cancels any load still bound to this recycled view,
            // so an earlier row's avatar cannot arrive late and overwrite the default.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext)
                        .load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_square)
                        .error(R.drawable.icon_defaultavatar_square)
                        .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                        .crossFade()
                        .into(noticeHolder.ivHead);
            } else {
                Glide.clear(noticeHolder.ivHead);
                noticeHolder.ivHead
                        .setImageResource(R.drawable.icon_defaultavatar_square);
            }
            // bitmap
            final ArrayList<ImgAttach> attaches = mNoticeBean.getImgAttaches();
            if (attaches != null && attaches.size() > 0) {
                noticeHolder.gvContent.setVisibility(View.VISIBLE);
                GridViewPicAdapter mGvPicAdapter = (GridViewPicAdapter) noticeHolder.gvContent.getAdapter();
                // At most three thumbnails are shown. Example: 5 images give a copy of the first
                // 3, while the adapter gets the total of 5, so the third cell can show the count
                // label.
                if (attaches.size() > 3) {
                    ArrayList<ImgAttach> mAttaches = new ArrayList<>();
                    for (int k = 0; k < 3; k++) {
                        mAttaches.add(attaches.get(k));
                    }
                    // The grid's adapter is reused on recycled rows; only a new row's grid gets a
                    // new adapter and is made non-clickable and disabled.
                    if (mGvPicAdapter == null) {
                        GridViewPicAdapter mGvPicAdapter1 = new GridViewPicAdapter(attaches.size());
                        mGvPicAdapter1.setThumbnails(mAttaches);
                        noticeHolder.gvContent.setAdapter(mGvPicAdapter1);
                        noticeHolder.gvContent.setClickable(false);
                        noticeHolder.gvContent.setPressed(false);
                        noticeHolder.gvContent.setEnabled(false);
                    } else {
                        mGvPicAdapter.setThumbnails(mAttaches);
                        mGvPicAdapter.setAllImgNum(attaches.size());
                        mGvPicAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mGvPicAdapter == null) {
                        mGvPicAdapter = new GridViewPicAdapter(attaches.size());
                        mGvPicAdapter.setThumbnails(attaches);
                        noticeHolder.gvContent.setAdapter(mGvPicAdapter);
                        noticeHolder.gvContent.setClickable(false);
                        noticeHolder.gvContent.setPressed(false);
                        noticeHolder.gvContent.setEnabled(false);
                    } else {
                        mGvPicAdapter.setThumbnails(attaches);
                        mGvPicAdapter.setAllImgNum(attaches.size());
                        mGvPicAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                noticeHolder.gvContent.setVisibility(View.GONE);
            }
            noticeHolder.tvSender.setText(mNoticeBean.getFrom());
            // Forwarding copies each image into a PhotoBean with checkTime counting up to -1.
            // Example: 3 images give -3, -2, -1. The screen is started with a draft holding the
            // noticeid, content, voice and office attachments, plus the image list and the
            // PhotoBeans.
            noticeHolder.llRedirect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImgAttach> attachs = mNoticeBean.getImgAttaches();
                    ArrayList<PhotoBean> mDraftBeans = new ArrayList<>();
                    for (int i = 0; i < attachs.size(); i++) {
                        PhotoBean dBean = new PhotoBean();
                        dBean.setInfoid(attachs.get(i).getAttachId() + "");
                        dBean.setPath(attachs.get(i).getAttachUrl());
                        dBean.setThumbnail(attachs.get(i).getThumbnail());
                        dBean.setCheckTime(-(attachs.size() - i));
                        dBean.setFromNet(true);
                        mDraftBeans.add(dBean);
                    }
                    Intent it = new Intent(mContext,
                            RedirectNoticeActivity.class);
                    NoticeDraftBean.NoticeDraft mNoticeDraft = new NoticeDraftBean.NoticeDraft();
                    mNoticeDraft.setNoticeid(mNoticeBean.getNoticeid());
                    mNoticeDraft.setContent(mNoticeBean.getContent());
                    mNoticeDraft.setVoiceAttaches(mNoticeBean.getVoiceAttaches());
                    mNoticeDraft.setOfficeAttaches(mNoticeBean.getOfficeAttaches());
                    it.putExtra("Bean", mNoticeDraft);
                    it.putExtra("Attaches", attaches);
                    it.putExtra("DraftBeans", mDraftBeans);
                    startActivity(it);
                }
            });
            // The confirm dialog's OK runs the same steps as the long-press delete. Any exception
            // during them is printed, and the remaining steps are skipped.
            noticeHolder.llDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = new ConfirmDialog(mContext, R.style.Dialog);
                    mDialog.setCancelable(false);
                    mDialog.setDes(getString(R.string.dialog_delete_notice_msg));
                    mDialog.setOKListener(new ConfirmDialog.OnOKListener() {

                        @Override
                        public void onOKListener() {
                            try {
                                if (mNoticeBean.getIsRead()
                                        .equals("0") && unRead > 0) {
                                    unRead--;
                                    NoticeActivity.update(unRead);
                                    MainTabActivity.updateMessagePoints(unRead);
                                    updateMessageRedDot(unRead);
                                }
                                mDao.delete(mNoticeBean);
                                mNoticeBeans.remove(position);
                                Long nrid = Long.parseLong(mNoticeBean.getNrid());
                                deleteNotice(nrid);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    mDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {

                        @Override
                        public void onCancelListener() {
                        }
                    });
                    mDialog.show();

                }
            });
            // Content wider than 3.5 of the available width is cut in proportion and ends with
            // "...". Example: 200 chars measuring 7 widths give end = 200 × 3.5 / 7 = 100, so 100
            // chars are kept. The cut assumes evenly wide characters.
            String content = mNoticeBean.getContent();
            float lines = getOverFlowRate(noticeHolder.tvContent, content);
            if (isOverFlow(lines, rate)) {
                int end = (int) (content.length() * rate / lines);
                noticeHolder.tvContent.setText(content.substring(0, end));
                noticeHolder.tvContent.append("...");
            } else {
                noticeHolder.tvContent.setText(content);
            }
            String sendTime = mNoticeBean.getSendTime();
            // The raw send time is reformatted by DateTimeUtils.getByDate before display.
            sendTime = DateTimeUtils.getByDate(sendTime, mContext);
            noticeHolder.tvTime.setText(sendTime);
            return convertView;
        }

        /**
         * Looks up every child view once for a new row; getView then works only through the holder
         * fields.
         */
        private NoticeViewHolder getNoticeViewHolder(View convertView) {
            NoticeViewHolder noticeHolder = new NoticeViewHolder();
            noticeHolder.tvSender = ((TextView) convertView
                    .findViewById(R.id.tv_sender));
            noticeHolder.tvContent = ((TextView) convertView
                    .findViewById(R.id.tv_content));
            noticeHolder.tvTime = ((TextView) convertView
                    .findViewById(R.id.tv_time));
            noticeHolder.ivHead = (ImageView) convertView
                    .findViewById(R.id.iv_head);
            noticeHolder.gvContent = (GridView) convertView
                    .findViewById(R.id.gv_pics);
            noticeHolder.llRedirect = (LinearLayout) convertView
                    .findViewById(R.id.ll_redirect_notice);
            noticeHolder.llDelete = (LinearLayout) convertView
                    .findViewById(R.id.ll_delete_notice);
            noticeHolder.ivReadStatus = (ImageView) convertView
                    .findViewById(R.id.iv_read_status);
            noticeHolder.tvReadStatus = (TextView) convertView
                    .findViewById(R.id.tv_read_status);
            noticeHolder.llUnReadStatus = (LinearLayout) convertView
                    .findViewById(R.id.ll_read_status);
            noticeHolder.ibAttach = (ImageButton) convertView
                    .findViewById(R.id.ib_attach);
            return noticeHolder;
        }

        private boolean isOverFlow(float lines, float expireLines) {
            return lines > expireLines;
        }

        /*
            * 获取超出比例（文字宽度/控件宽度）
            *
            * @param tv
            * @param content
            * @return
        */
        private float getOverFlowRate(TextView tv, String content) {
            // The measured width is cut to an int, then 0.5 and the left and right padding are
            // added, and the sum is divided by the available width. Example: 2000 px of text with
            // 20 px padding on each side gives (2000 + 0.5 + 40) / 1020 ≈ 2.0, which is under 3.5.
            return ((int) measureTextLength(tv, content) + 0.5f + tv
                    .getPaddingLeft() + tv.getPaddingRight()) / mTvPoint.x;
        }

        /*
            * 计算文字的长度
            *
            * @param textView
            * @param text :textView要显示的内容
            * @return textView的文字长度
            */
        public float measureTextLength(TextView textView, String text) {
            float size = 0;
            // One Paint is created lazily and reused for every measurement. Only the text size is
            // copied from the TextView, so the measurement uses Paint's default typeface.
            if (paint == null) {
                paint = new Paint();
            }
            paint.setTextSize(textView.getTextSize());
            size = paint.measureText(text);
            return size;
        }

        class NoticeViewHolder {
            TextView tvSender;
            TextView tvContent;
            TextView tvTime;
            ImageView ivHead;
            GridView gvContent;
            LinearLayout llDelete;
            LinearLayout llRedirect;
            ImageView ivReadStatus;
            TextView tvReadStatus;
            LinearLayout llUnReadStatus;
            ImageButton ibAttach;
        }

        /**
         * Thumbnail grid for one notice. mThumbnails holds the cells to draw, while allImgNum is
         * the notice's total image count, used only for the label on the last cell.
         */
        class GridViewPicAdapter extends BaseAdapter {
            ArrayList<ImgAttach> mThumbnails = new ArrayList<>();

            private int allImgNum;

            GridViewPicAdapter(int allImgNum) {
                this.allImgNum = allImgNum;
            }

            public int getAllImgNum() {
                return allImgNum;
            }

            public void setAllImgNum(int allImgNum) {
                this.allImgNum = allImgNum;
            }

            public ArrayList<ImgAttach> getThumbnails() {
                return mThumbnails;
            }

            public void setThumbnails(ArrayList<ImgAttach> mThumbnails) {
                // Stores the caller's list reference, so later changes to that list show after the
                // next notify.
                this.mThumbnails = mThumbnails;
            }

            @Override
            public int getCount() {
                return mThumbnails.size();
            }

            @Override
            public Object getItem(int position) {
                return mThumbnails.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Uses the attachment id as the item id, unlike the outer adapter, which uses
                // positions.
                return mThumbnails.get(position).getAttachId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GridViewHolder mHolder = null;
                if (convertView == null) {
                    convertView = mInflater
                            .inflate(
                                    R.layout.gridview_item_notify_pic,
                                    null);
                    mHolder = new GridViewHolder();
                    mHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
                    // Every thumbnail is a square of side gvImgSlide, so three fit in a row.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gvImgSlide, gvImgSlide);
                    mHolder.ivContent.setLayoutParams(lp);
                    mHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (GridViewHolder) convertView.getTag();
                }
                final NotificationAttach.Attach mAttach = mThumbnails.get(position);
                // The count label appears only on the last drawn cell, and only when the notice
                // has more than three images; every other cell hides it but keeps its space.
                if (position == (getCount() - 1) && allImgNum > 3) {
                    mHolder.tvNum.setVisibility(View.VISIBLE);
                    mHolder.tvNum.setText("共" + allImgNum + "张");
                } else {
                    mHolder.tvNum.setVisibility(View.INVISIBLE);
                }
                String headPortrait = mAttach.getThumbnail();
                // With no thumbnail URL the cell shows the default photo icon instead of starting
                // a load.
                if (!TextUtils.isEmpty(headPortrait)) {
                    Glide.with(mContext)
                            .load(headPortrait)
                            .placeholder(R.drawable.icon_photo)
                            .error(R.drawable.icon_photo)
                            .crossFade()
                            .into(mHolder.ivContent);
                } else {
                    mHolder.ivContent
                            .setImageResource(R.drawable.icon_photo);
                }
                return convertView;
            }

            class GridViewHolder {
                ImageView ivContent;
                TextView tvNum;
            }
        }
    }

    /**
     * Always sets isNeedRefresh, then does nothing more unless the app is running. In the
     * foreground, it reopens MainTabActivity with Position 0 when that screen is in front. In the
     * background, it reopens MainTabActivity when it is on top, or else relaunches the top
     * activity by class name as a launcher intent that brings its task forward.
     */
    public static class InnerNotificationPushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent it) {
            isNeedRefresh = true;
            ActivityManager mActivityManager = MCPushReceiver.getActivityManager(mContext);
            boolean isAppRunning = MCPushReceiver.isAppRunning(mActivityManager);
            if (isAppRunning) {
                boolean isAppRunningForeground = MCPushReceiver.isAppRunningInForeground(mActivityManager);
                if (isAppRunningForeground) {
                    if (MCPushReceiver.isTargetActivityRunningForeground(MainTabActivity.class, mActivityManager)) {
                        Intent notificationIntent = new Intent(mContext, MainTabActivity.class);
                        notificationIntent.putExtra("Position", 0);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(notificationIntent);
                    }
                } else {
                    String className = MCPushReceiver.getTopActivityIfAppRunningInBackground(mActivityManager);
                    if (!TextUtils.isEmpty(className) && MCPushReceiver.isTargetActivityOnTop(MainTabActivity.class, mActivityManager)) {
                        Intent notificationIntent = new Intent(mContext, MainTabActivity.class);
                        notificationIntent.putExtra("Position", 0);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(notificationIntent);
                    } else if (!TextUtils.isEmpty(className)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        try {
                            intent.setComponent(new ComponentName(mContext, Class.forName(className)));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Public hook to redraw the list after its data changed elsewhere; does nothing before
     * setAdapter has created the adapter.
     */
    public void notifyDataChangedForFragmentAdapter() {
        if (mNoticeAdapter != null) {
            mNoticeAdapter.notifyDataSetChanged();
        }
    }

}
