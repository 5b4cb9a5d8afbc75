/*
 * Shows the user's notice drafts in a pull-to-refresh list that is backed by a local greenDAO
 * cache and refreshed from the server. The first time the fragment is visible, loadData reads the
 * first cached page on a worker thread and passes it to dataHandler. dataHandler fills the list
 * and then decides whether to start a network refresh. A refresh replaces both the draft cache and
 * the pending-delete table with the server's first page. Load-more takes older drafts from the
 * cache or from the server, depending on how the list's last item compares with the newest cached
 * draft. Deletes remove a draft locally at once and record its notice id as pending when the
 * server call fails; every list request sends that pending list.
 */
package com.bellenor.myclass.module.notice.fragment;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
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
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.NoticeDraftDao;
import com.bellenor.myclass.db.NotificationDraftDeleteDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NoticeDraftBean.NoticeDraft;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationDraftDelete;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.notice.activities.ModifyNoticeActivity;
import com.bellenor.myclass.module.notice.activities.NotificationDraftDetailActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.FocusAlertDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.NoticeSelectDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 通知草稿箱
 */
public class NoticeDraftFragment extends BaseFragment {
    /**
     * Static flags are shared by all instances. When dataHandler next runs, isNeedRefresh makes it
     * start a pull-to-refresh. saveDataToSql reads hasDeleted to decide whether to wipe the whole
     * cache.
     */
    public static boolean isNeedRefresh = false, hasDeleted = false;// 是否需要执行网络请求返回新的数据
    /**
     * Backs the adapter directly, so list positions are adapter positions. dataHandler and a
     * successful refresh replace the whole list, while load-more appends to it.
     */
    public ArrayList<NoticeDraft> mNoticeBeans = new ArrayList<NoticeDraft>();
    @InjectView(R.id.notice_listview)
    SXListView mListView;
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    private NoticeAdapter mNoticeAdapter;
    private ConfirmDialog mDialog = null;
    @Inject
    LayoutInflater mInflater;
    private ClipboardManager mClipManager;
    private NoticeSelectDialog mSelectedDialog;// 复制删除对话框;
    /**
     * The same page size limits cache queries, is sent in list requests, and decides whether
     * load-more stays enabled.
     */
    private static final int page_size = 10;
    private NoticeDraftDao mDao;
    private NotificationDraftDeleteDao mDeleteDao;
    /**
     * Both flags are true only before setup. hasInit guards the one-time view and DAO setup, and
     * isFirstInit lets the cached first page load only once.
     */
    private boolean isFirstInit = true;
    private boolean hasInit = false;
    private FocusAlertDialog mFsAlertDialog;
    /**
     * The root view is kept so that onCreateView can return the same view hierarchy when it is
     * called again.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and sets up only on the first call; later calls reuse the cached root.
        if (rootView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_notification_draft, container, false);
            // Set on creation so that the first dataHandler pass also pulls from the network, even
            // when the cache already holds drafts.
            isNeedRefresh = true; //默认从网络加载数据

            /*空数据提示*/
            setEmptyViewDesc(rootView, R.string.notice_receive_null);

            mListView = (SXListView) rootView.findViewById(R.id.notice_listview);
            mClipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // A cached root may still be attached to its previous parent, and Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup gp = (ViewGroup) rootView.getParent();
        if (gp != null) gp.removeView(rootView);
        return rootView;
    }

    /**
     * 外部刷新数据
     */
    public void refreshData() {
        // The list only exists after onCreateView, so a refresh requested earlier is ignored.
        if (mListView != null) {
            mListView.onRefreshing();
        }
    }

    /**
     * 判断草稿箱的通知是否还能操作
     *
     * @param mDraft
     */
    private boolean optNoticeIfAllowed(NoticeDraft mDraft) {
        // Blocks the action and shows an alert when the send status is "3" and the schedule time
        // is not in the future. An empty schedule time counts as 0, so such a draft with status
        // "3" is always blocked. Returns true in every other case.
        String sendStatus = mDraft.getSendStatus();
        String dateTime = mDraft.getScheduleTime();
        long scheduleTime = 0;
        if (!TextUtils.isEmpty(dateTime)) {
            scheduleTime = DateTimeUtils.getLongTimeByDate(mDraft.getScheduleTime());
        }
        boolean enNext = true;
        if ("3".equals(sendStatus) && scheduleTime <= System.currentTimeMillis()) {
            // Any alert already showing is closed first so that dialogs do not stack.
            if (mFsAlertDialog != null && mFsAlertDialog.isShowing()) mFsAlertDialog.dismiss();
            mFsAlertDialog = new FocusAlertDialog(mContext, R.style.Dialog);
            mFsAlertDialog.setOKListener(new FocusAlertDialog.OnOKListener() {
                @Override
                public void onOKListener() {
                    // Confirming the alert reloads the list from the server.
                    mListView.onRefreshing();
                }
            });
            mFsAlertDialog.show();
            enNext = false;
        }
        return enNext;
    }

    /**
     * 初始化数据库Dao
     */
    private void initDbDao() {
        // Both DAOs come from the database selected by the current user id. They must be set
        // before any cache query in loadData or load-more runs.
        mDao = DbManager.getInstance(mContext, userManager.getUserID()).getNoticeDraftDao();
        mDeleteDao = DbManager.getInstance(mContext, userManager.getUserID()).getNotificationDraftDeleteDao();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs in this order so the adapter and DAOs exist before dataHandler or the list
        // callbacks use them.
        if (!hasInit) {
            initSXListView();
            initDbDao();
            setAdapter();
            initListener();
            hasInit = true;
        }
        // After the first load has run, later activity-created calls do not reload from the cache.
        if (isFirstInit) {
            loadData();
        }
    }

    /**
     * 子线程加载数据
     */
    private void loadData() {
        // Waits 200 ms, then re-checks visibility, setup and the first-load flag, so calls from
        // both onActivityCreated and onFragmentVisible produce at most one cache load. isFirstInit
        // is cleared here before the background query starts.
        dataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVisible || !hasInit || !isFirstInit) return;
                isFirstInit = false;
                mApi.execRunnableTask(new Runnable() {
                    @Override
                    public void run() {
                        // The query runs on mApi's background task and returns at most one page,
                        // ordered by notice id from newest to oldest.
                        Query<NoticeDraft> qb = mDao.queryBuilder().limit(page_size).orderDesc(NoticeDraftDao.Properties.Noticeid).build();
                        ArrayList<NoticeDraft> mNoticeBeans = (ArrayList<NoticeDraft>) qb.list();
                        for (int i = 0; i < mNoticeBeans.size(); i++) {
                            NoticeDraft mDraft = mNoticeBeans.get(i);
                            // Expands each draft's stored strings into attachment lists, which
                            // getView reads later.
                            mDraft.parseStrToList();
                        }
                        // The result goes back through dataHandler, so the list field and views
                        // are changed only on that handler's thread.
                        Message msg = Message.obtain();
                        msg.obj = mNoticeBeans;
                        dataHandler.sendMessage(msg);
                    }
                });
            }
        }, 200);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Has no effect after the first load, because loadData's runnable returns once isFirstInit
        // is false.
        loadData();
    }

    /**
     * Shows the cached page, turns load-more on when a full page came back, and then starts a
     * pull-to-refresh if one is needed. For example, with ten cached drafts and a refresh five
     * minutes ago, load-more is enabled, and the refresh happens only if isNeedRefresh or
     * ModifyNoticeActivity.isModify is set. On the first pass isNeedRefresh is true, set by
     * onCreateView.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mNoticeBeans = (ArrayList<NoticeDraft>) msg.obj;
            mNoticeAdapter.notifyDataSetChanged();
            // An empty cache always triggers a network refresh.
            if (mNoticeBeans.size() < 1) {
                isNeedRefresh = true;
            } else if (mNoticeBeans.size() >= page_size) {
                mListView.startLoadMore();
            }
            showOrHideEmptyView();
            // 超过10分钟，刷新
            if (Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(NoticeDraftFragment.class.getName())) > 600000) {
                isNeedRefresh = true;
            }
            // Both flags are cleared after the refresh starts, so the next pass does not refresh
            // again.
            if (isNeedRefresh || ModifyNoticeActivity.isModify) {
                if (mListView != null) {
                    mListView.onRefreshing();
                }
                isNeedRefresh = false;
                ModifyNoticeActivity.isModify = false;
            }
        }
    };

    /**
     * 初始化并填充通知列表数据
     */
    private void setAdapter() {
        // The adapter reads the mNoticeBeans field on every call, so replacing the list shows up
        // after notifyDataSetChanged.
        mNoticeAdapter = new NoticeAdapter();
        mListView.setAdapter(mNoticeAdapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                final NoticeDraft mNoticeDraft = mNoticeAdapter.getItem(position);
                // Opens the detail screen only after the editable check passes and the receivers
                // are fetched.
                boolean enNext = optNoticeIfAllowed(mNoticeDraft);
                if (enNext) {
                    getNoticeReceiver(mNoticeDraft, NotificationDraftDetailActivity.class);
                }
            }
        });
        mListView.setOnItemLongClick(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Any open copy/delete dialog is closed before a new one is built for the pressed
                // row.
                if (mSelectedDialog != null && mSelectedDialog.isShowing()) mSelectedDialog.dismiss();
                final NoticeDraft mNotice = mNoticeBeans.get(position);
                mSelectedDialog = new NoticeSelectDialog(mContext, R.style.Dialog);
                mSelectedDialog.setCancelable(true);
                mSelectedDialog.setCopyListener(new NoticeSelectDialog.OnCopyListener() {

                    @Override
                    public void onCopyListener() {
                        mClipManager.setText(mNotice.getContent());
                    }
                });
                mSelectedDialog.setDeleteListener(new NoticeSelectDialog.OnDeleteListener() {

                    @Override
                    public void onDeleteListener() {
                        // Deletes in this order: cache row, list entry, then the server request.
                        // deleteNotice records the id as pending if the server request fails.
                        mDao.delete(mNotice);
                        mNoticeBeans.remove(position);
                        deleteNotice(mNotice.getNoticeid().intValue());
                        mNoticeAdapter.notifyDataSetChanged();
                    }
                });
                mSelectedDialog.show();
                return true;
            }
        });
        // Pull-to-refresh reloads from the server's first page, and load-more appends older
        // drafts.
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
        // The retry view starts the same refresh as pulling the list.
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.onRefreshing();
            }
        });
    }

    /**
     * 从本地加载更多
     *
     * @param keyId
     * @return
     */
    private ArrayList<NoticeDraft> loadNativeListMoreById(long keyId) {
        // Returns up to page_size cached drafts whose Id is below keyId, newest notice id first,
        // with attachment strings parsed.
        Query<NoticeDraft> qb = mDao.queryBuilder().limit(page_size).
                where(NoticeDraftDao.Properties.Id.lt(keyId)).
                orderDesc(NoticeDraftDao.Properties.Noticeid).build();
        ArrayList<NoticeDraft> mNotices = (ArrayList<NoticeDraft>) qb.list();

        for (int i = 0; i < mNotices.size(); i++) {
            NoticeDraft mNotice = mNotices.get(i);
            mNotice.parseStrToList();
        }
        return mNotices;
    }

    /**
     * 存储多条草稿数据
     *
     * @param mNotices
     */
    private void addNotiDraftList(ArrayList<NoticeDraft> mNotices) {
        // Writes all drafts in one transaction; a row with the same key is replaced.
        mDao.insertOrReplaceInTx(mNotices);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示或隐藏空白时的提示信息
     */
    private void showOrHideEmptyView() {
        // The plain empty view is shown only when the list holds nothing.
        if (mNoticeBeans.size() <= 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏空白时的重试提示
     */
    private void showOrHideEmptyViewRetry() {
        if (mNoticeBeans.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }


    /**
     * 列表手动刷新时
     */
    private void mListRefresh() {
        // Asks for the first page with the session id, 1, the page size, 0 and the comma-joined
        // pending-delete ids.
        mApi.execRequest(48, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                NoticeDraftBean mBean = ResponseParser.parseJSONObjectToNoticeDraftInfo(response);
                if ("1".equals(mBean.respCode)) {
                    // The pending-delete ids were sent with this request, so that table is
                    // emptied, and the cache is replaced by the server's first page.
                    mDeleteDao.deleteAll();
                    mDao.deleteAll(); // 删除已存数据
                    isNeedRefresh = false;
                    // The server page replaces the whole list and is written to the cache at once.
                    mNoticeBeans = mBean.getmBeans();
                    addNotiDraftList(mNoticeBeans);
                    mNoticeAdapter.notifyDataSetChanged();
                    // Load-more is enabled or disabled from the size of the page just received.
                    IsloadMoreEnabled(mBean.getmBeans());
                    // The retry view is hidden before the empty-view state is set for the new
                    // list.
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    mListView.onRefreshComplete();
                    // Stores the time that dataHandler's ten-minute check compares against.
                    pfAccountManager.saveRefreshTime(System.currentTimeMillis(), NoticeDraftFragment.class.getName());
                } else {
                    // On a failed response the current list is kept. The plain empty view is
                    // hidden and the retry view is shown only if the list is empty.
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
        }, new Object[]{userManager.getSessionid(), 1, page_size, 0, getDeleteListFromSql()});
    }

    /**
     * 无法加载更多时隐藏加载更多控件
     */
    private void IsloadMoreEnabled(ArrayList<NoticeDraft> curBeans) {
        // With 7 drafts returned, load-more stops. With 10 it stays on, even if the next page
        // turns out to be empty.
        if (curBeans.size() < page_size) {
            mListView.stopLoadMore();
        } else {
            mListView.startLoadMore();// 只能判断小于每页个数时关闭，如果等于或是大于，则还是有可能有未加载的
        }
    }

    /**
     * 获取Sql的删除记录生成字符串
     *
     * @return
     */
    private String getDeleteListFromSql() {
        // Joins every pending notice id with commas and no trailing comma: ids 12, 15 and 20 give
        // "12,15,20". An empty table gives an empty string.
        Query<NotificationDraftDelete> mBuilder = mDeleteDao.queryBuilder().build();
        ArrayList<NotificationDraftDelete> reads = (ArrayList<NotificationDraftDelete>) mBuilder.list();
        StringBuffer buffer = new StringBuffer();
        if (reads != null && reads.size() > 0) {
            for (int i = 0; i < reads.size(); i++) {
                if (i == reads.size() - 1) {
                    buffer.append(reads.get(i).getNoticeid());
                } else {
                    buffer.append(reads.get(i).getNoticeid()).append(",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 获取通知草稿的接收者
     *
     * @param mNotice
     * @param toActivityClass
     */
    private void getNoticeReceiver(final NoticeDraft mNotice, final Class<? extends BaseActivity> toActivityClass) {
        // The progress dialog is handed to the request. Request 50 is sent with the session id and
        // notice id, and on success the receiver list is stored on the draft before the target
        // screen opens.
        ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.loading));
        mApi.execRequest(50, mDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                NotificationAttach mNotificationAttach = ResponseParser.parseJSONObjectToNotificationDetail(response, mNotice.getNoticeid());
                if ("1".equals(mNotificationAttach.respCode)) {
                    String receiver = mNotificationAttach.getReceiver_list();
                    mNotice.setReceiver_list(receiver);
                    Intent it = new Intent(mContext, toActivityClass);
                    ArrayList<ImgAttach> attachs = mNotice.getImgAttaches();
                    ArrayList<PhotoBean> mDraftBeans = new ArrayList<>();
                    // Each image attachment is copied into a PhotoBean marked as coming from the
                    // network.
                    for (int i = 0; i < attachs.size(); i++) {
                        PhotoBean dBean = new PhotoBean();
                        dBean.setInfoid("" + attachs.get(i).getAttachId());
                        dBean.setPath(attachs.get(i).getAttachUrl());
                        dBean.setThumbnail(attachs.get(i).getThumbnail());
                        dBean.setFromNet(true);
                        // Check times count up to -1. For three attachments they are -3, -2 and
                        // -1, so earlier attachments get smaller values.
                        dBean.setCheckTime(-(attachs.size() - i));
                        mDraftBeans.add(dBean);
                    }
                    it.putExtra("Attaches", attachs);
                    it.putExtra("DraftBeans", mDraftBeans);
                    it.putExtra("Bean", mNotice);
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(it, 1);
                } else
                    AppManager.toast_Short(mContext, mNotificationAttach.error);
            }
        }, userManager.getSessionid(), mNotice.getNoticeid());
    }

    /**
     * 获取列表中最后一条（noticeId最小）的草稿
     *
     * @return
     */
    private NoticeDraft getAdapterMinNotice() {
        NoticeDraft m;
        // Lists are ordered newest first, so the last item has the smallest notice id. An empty
        // list gives a placeholder with Id and notice id 0.
        if (mNoticeBeans != null && mNoticeBeans.size() > 0) {
            m = mNoticeBeans.get(mNoticeBeans.size() - 1);
        } else {
            m = new NoticeDraft();
            m.setId((long) 0);
            m.setNoticeid(0);
        }
        return m;
    }

    /**
     * 获取本地数据库中noticeId最大的草稿
     *
     * @return
     */
    private NoticeDraft getMaxNativeNotice() {
        // Returns the cached draft with the largest notice id, or a placeholder with -1 when the
        // cache is empty.
        Query<NoticeDraft> qb = mDao.queryBuilder().limit(1).orderDesc(NoticeDraftDao.Properties.Noticeid).build();
        ArrayList<NoticeDraft> notices = (ArrayList<NoticeDraft>) qb.list();
        NoticeDraft m;
        if (notices != null && notices.size() >= 1) {
            m = notices.get(0);
        } else {
            m = new NoticeDraft();
            m.setId((long) -1);//如果没找到则设置为负值
            m.setNoticeid(-1);
        }
        return m;
    }

    /**
     * 列表加载更多时
     */
    private void mListLoadMore() {
        NoticeDraft minN = getAdapterMinNotice();//返回列表中的最小值
        NoticeDraft maxNative = getMaxNativeNotice();//返回本地数据库中最大值
        // If the list's last Id is 50 and the newest cached Id is 40, then 50 > 40 and the server
        // is asked. An empty list (0) with an empty cache (-1) also goes to the server. An empty
        // list with a non-empty cache reads from the cache.
        if (minN.getId() > maxNative.getId()) {//获取的列表中最小值比数据库中最大值大，说明没有缓存了
            // The fourth argument is the notice id of the list's last draft, where a refresh sends
            // 0.
            mApi.execRequest(48, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    NoticeDraftBean mBean = ResponseParser.parseJSONObjectToNoticeDraftInfo(response);
                    if ("1".equals(mBean.respCode)) {
                        // After a successful page the pending deletes are cleared and the drafts
                        // are appended. Unlike a refresh, these results are not written to the
                        // cache.
                        mDeleteDao.deleteAll();
                        mNoticeBeans.addAll(mBean.getmBeans());
                        IsloadMoreEnabled(mBean.getmBeans());
                        mNoticeAdapter.notifyDataSetChanged();
                    } else
                        AppManager.toast_Short(mContext, mBean.getError());
                    // The load-more spinner is stopped on both the success and the failed-response
                    // paths.
                    mListView.onLoadMoreComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mListView.onLoadMoreComplete();
                    AppManager.toast_Short(mContext, error.getMessage());
                }
            }, new Object[]{userManager.getSessionid(), 0, page_size, minN.getNoticeid(), getDeleteListFromSql()});
        } else {
            // The list's last notice id is passed as the key that the cache query compares with
            // Id.
            ArrayList<NoticeDraft> moreData = loadNativeListMoreById(minN.getNoticeid().intValue());
            // The threshold is the page size. If the cache returns, say, 6 rows, those rows are
            // dropped and the same server request as above is made instead.
            if (moreData != null && moreData.size() >= 10) {
                mNoticeBeans.addAll(moreData);
                mListView.onLoadMoreComplete();
                mNoticeAdapter.notifyDataSetChanged();
            } else {// 从数据库加载更多后，仍然不满一页，则发送网络请求
                mApi.execRequest(48, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        NoticeDraftBean mBean = ResponseParser.parseJSONObjectToNoticeDraftInfo(response);
                        if ("1".equals(mBean.respCode)) {
                            mDeleteDao.deleteAll();
                            mNoticeBeans.addAll(mBean.getmBeans());
                            IsloadMoreEnabled(mBean.getmBeans());
                            mNoticeAdapter.notifyDataSetChanged();
                        } else
                            AppManager.toast_Short(mContext, mBean.getError());
                        mListView.onLoadMoreComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.onLoadMoreComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, new Object[]{userManager.getSessionid(), 0, page_size, minN.getNoticeid(), getDeleteListFromSql()});
            }
        }
    }

    /**
     * 删除通知
     *
     * @param nrid
     */
    private void deleteNotice(final long nrid) {
        // Request 21 is sent with the session id and notice id. If the response code is not "1",
        // or the request fails, the id is stored in the pending-delete table so the next list
        // request carries it.
        mApi.execRequest(21, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!"1".equals(ResponseParser.parseJSONObjectToBase(response).getRespCode())) {
                    //失败时添加删除记录
                    NotificationDraftDelete mDelete = new NotificationDraftDelete(nrid);
                    mDeleteDao.insertOrReplace(mDelete);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NotificationDraftDelete mDelete = new NotificationDraftDelete(nrid);
                mDeleteDao.insertOrReplace(mDelete);
            }
        }, new Object[]{userManager.getSessionid(), nrid});
    }

    private void initSXListView() {
        // Pull-to-load starts disabled; dataHandler and IsloadMoreEnabled turn it on through
        // startLoadMore once a full page is shown.
        mListView.setDivider(R.color.transparent);
        mListView.setDividerHeight(15);
        mListView.setPullLoadEnable(false, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
    }

    /**
     * Renders each draft row: content cut to about 3.5 lines, an icon for voice or document
     * attachments, up to three image thumbnails, and re-edit and delete actions.
     */
    class NoticeAdapter extends BaseAdapter {
        private Paint paint = null;
        private Point mTvPoint = null;
        private float rate = 3.5f;
        private int Icon_slide_length = DensityUtils.dp2px(mContext, 45);
        private int gvImgSlide;
        private int gvImgLen;

        public NoticeAdapter() {
            int screenWidth = DeviceUtils.getDeviceWidth(mContext);
            // Only x is used. It is the usable text width per line: screen width minus 20 dp.
            mTvPoint = new Point(screenWidth - DensityUtils.dp2px(mContext, 20), 0);
            // The side of each square thumbnail. For example, a 1080 px screen at density 3 gives
            // (1080 − 270) / 3 = 270 px.
            gvImgSlide = (screenWidth - DensityUtils.dp2px(mContext, 90)) / 3;
            gvImgLen = (int) (screenWidth * 0.33);
        }

        @Override
        public int getCount() {
            return mNoticeBeans.size();
        }

        @Override
        public NoticeDraft getItem(int position) {
            return mNoticeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id, so ids are not stable across deletes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            NoticeViewHolder noticeHolder;
            // Recycled rows reuse their holder instead of looking the views up again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_notice_draft, null);
                noticeHolder = getNoticeViewHolder(convertView);
                convertView.setTag(noticeHolder);
            } else {
                noticeHolder = (NoticeViewHolder) convertView.getTag();
            }
            final NoticeDraft mNoticeBean = mNoticeBeans.get(position);
            String sendtime = mNoticeBean.getScheduleTime();
            String content = mNoticeBean.getContent();
            // Estimates how many lines the full content takes at the available width.
            float lines = getOverFlowRate(noticeHolder.tvContent, content);
            boolean isOverFlow = isOverFlow(lines, rate);
            if (isOverFlow) {
                int length = content.length();
                // Cuts the content in proportion to the overflow. For 200 characters measured at
                // 5.0 lines, end = 200 × 3.5 / 5.0 = 140, so 140 characters plus "..." are shown.
                int end = (int) (length * rate / lines);
                noticeHolder.tvContent.setText(content.substring(0, end));
                noticeHolder.tvContent.append("...");
            } else {
                noticeHolder.tvContent.setText(content);
            }
            // The icon shows when the voice and document attachment lists together hold at least
            // one item.
            if (mNoticeBean.getVoiceAttaches().size() + mNoticeBean.getOfficeAttaches().size() > 0) {//判断语音或是文档附件
                noticeHolder.ibAttach.setVisibility(View.VISIBLE);
            } else {
                noticeHolder.ibAttach.setVisibility(View.GONE);
            }
            ArrayList<ImgAttach> attaches = mNoticeBean.getImgAttaches();
            if (attaches != null && attaches.size() > 0) {
                noticeHolder.gvContent.setVisibility(View.VISIBLE);
                // A recycled row keeps its grid adapter, which is then reused with new thumbnails.
                GridViewPicAdapter mGvPicAdapter = (GridViewPicAdapter) noticeHolder.gvContent.getAdapter();
                // For five images the first three are shown, and the total count is passed so the
                // last cell reads "共5张".
                if (attaches.size() > 3) {//超过三张则显示前三张，并在最后一张显示总数
                    ArrayList<ImgAttach> mAttaches = new ArrayList<>();
                    for (int k = 0; k < 3; k++) {
                        mAttaches.add(attaches.get(k));
                    }
                    if (mGvPicAdapter == null) {
                        GridViewPicAdapter mGvPicAdapter1 = new GridViewPicAdapter(attaches.size());
                        mGvPicAdapter1.setThumbnails(mAttaches);
                        noticeHolder.gvContent.setAdapter(mGvPicAdapter1);
                        // Touch on the grid is switched off only when its adapter is first
                        // created; recycled rows keep that state.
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
            // Listeners are set on every bind so that the captured draft and position match the
            // row's current data.
            noticeHolder.llReEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean enNext = optNoticeIfAllowed(mNoticeBean);
                    if (enNext) {
                        getNoticeReceiver(mNoticeBean, ModifyNoticeActivity.class);
                    }
                }
            });

            noticeHolder.llDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean enNext = optNoticeIfAllowed(mNoticeBean);
                    if (enNext) {
                        // Any open confirm dialog is replaced, and this one cannot be dismissed by
                        // cancelling.
                        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                        mDialog = new ConfirmDialog(mContext, R.style.Dialog);
                        mDialog.setCancelable(false);
                        mDialog.setDes(getString(R.string.dialog_delete_notice_msg));
                        mDialog.setOKListener(new ConfirmDialog.OnOKListener() {

                            @Override
                            public void onOKListener() {
                                // Any exception in these steps is printed and otherwise ignored,
                                // and steps that already ran are not undone.
                                try {
                                    mDao.delete(mNoticeBean);
                                    mNoticeBeans.remove(position);
                                    // Same order as the long-press delete: cache, list, then the
                                    // server with pending-delete fallback.
                                    deleteNotice(mNoticeBean.getNoticeid().intValue());
                                    NoticeAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        mDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {

                            @Override
                            public void onCancelListener() {
                                // 不用实现
                            }
                        });
                        mDialog.show();

                    }
                }
            });
            // Every row shows the current user's name and avatar.
            noticeHolder.tvSender.setText(userManager.getName());
            sendtime = DateTimeUtils.getByDate(sendtime, mContext);
            noticeHolder.tvTime.setText(sendtime);
            String headPortrait = userManager.getHeadPortrait();
            if (!TextUtils.isEmpty(headPortrait)) {
                // The avatar loads with rounded corners and falls back to the default image on
                // error. An empty URL sets the default image directly.
                Glide.with(mContext).load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_square)
                        .error(R.drawable.icon_defaultavatar_square)
                        .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                        .crossFade()
                        .into(noticeHolder.ivHead);
            } else {
                noticeHolder.ivHead.setImageResource(R.drawable.icon_defaultavatar_square);
            }
            return convertView;
        }

        /**
         * The comparison is strict, so content measuring exactly 3.5 lines is shown in full.
         */
        private boolean isOverFlow(float lines, float expireLines) {
            if (lines > expireLines) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 获取当前文本的长度是TextView的宽度的倍数
         *
         * @param tv
         * @param content
         * @return
         */
        private float getOverFlowRate(TextView tv, String content) {
            // Measured width, rounded down, plus 0.5 and the horizontal padding, divided by the
            // line width. For example, 2100.4 px with 40 px padding over 1020 px gives (2100 + 0.5
            // + 40) / 1020 ≈ 2.1 lines.
            return ((int) measureTextLength(tv, content) + 0.5f + tv.getPaddingLeft() + tv.getPaddingRight()) / mTvPoint.x;
        }

        /**
         * 测算文字的像素长度
         */
        public float measureTextLength(TextView tv, String content) {
            // One Paint is reused. Only the text size is copied from the view on each call.
            if (paint == null) {
                paint = new Paint();
            }
            paint.setTextSize(tv.getTextSize());
            return paint.measureText(content);
        }

        private NoticeViewHolder getNoticeViewHolder(View convertView) {
            NoticeViewHolder noticeHolder = new NoticeViewHolder();
            noticeHolder.tvSender = (TextView) convertView.findViewById(R.id.tv_sender);
            noticeHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            noticeHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            noticeHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            noticeHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
            noticeHolder.llReEdit = (LinearLayout) convertView.findViewById(R.id.ll_reEdit_notice);
            noticeHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete_notice);
            noticeHolder.gvContent = (GridView) convertView.findViewById(R.id.gv_pics);
            noticeHolder.ibAttach = (ImageButton) convertView.findViewById(R.id.ib_attach);
            return noticeHolder;
        }

        class NoticeViewHolder {
            TextView tvSender;
            TextView tvTime;
            TextView tvContent;
            ImageView ivHead;
            ImageView ivContent;
            LinearLayout llReEdit;
            LinearLayout llDelete;
            GridView gvContent;
            ImageButton ibAttach;
        }

        /**
         * Shows one row's thumbnails. allImgNum holds the draft's full image count, which can be
         * larger than the number of thumbnails shown.
         */
        class GridViewPicAdapter extends BaseAdapter {
            ArrayList<ImgAttach> mThumbnails = new ArrayList<ImgAttach>();
            private int allImgNum;

            GridViewPicAdapter(int allImgNum) {
                super();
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
                // Keeps the given list itself rather than a copy of it.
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
                // Uses the attachment id as the item id.
                return mThumbnails.get(position).getAttachId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GridViewHolder mHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.gridview_item_notify_pic, null);
                    mHolder = new GridViewHolder();
                    mHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
                    // Each cell is a square with a side of gvImgSlide.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gvImgSlide, gvImgSlide);
                    mHolder.ivContent.setLayoutParams(lp);
                    mHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (GridViewHolder) convertView.getTag();
                }
                NotificationAttach.Attach mAttach = mThumbnails.get(position);
                String headPortrait = mAttach.getThumbnail();
                if (!TextUtils.isEmpty(headPortrait)) {
                    Glide.with(mContext).load(headPortrait)
                            .placeholder(R.drawable.icon_photo)
                            .error(R.drawable.icon_photo)
                            .crossFade()
                            .into(mHolder.ivContent);
                } else {
                    mHolder.ivContent.setImageResource(R.drawable.icon_photo);
                }
                // The count label appears only on the last cell, and only when the draft has more
                // than three images.
                if (position == getCount() - 1 && allImgNum > 3) {
                    mHolder.tvNum.setVisibility(View.VISIBLE);
                    mHolder.tvNum.setText("共" + allImgNum + "张");
                } else {
                    mHolder.tvNum.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }

            class GridViewHolder {
                ImageView ivContent;
                TextView tvNum;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles drafts opened through getNoticeReceiver when the detail screen returns
        // RESULT_DELETE. The returned draft is removed from the list with remove(Object); the
        // cache is not changed here.
        if (requestCode == 1 && resultCode == NotificationDraftDetailActivity.RESULT_DELETE) {//通知草稿界面编辑提交成功，删除该条草稿数据
            NoticeDraft mNotice = (NoticeDraft) data.getSerializableExtra("Notice");
            if (mNotice != null) {
                mNoticeBeans.remove(mNotice);
                mNoticeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With hasDeleted set, the whole cache is wiped. Otherwise the cache is wiped only when the
     * list's last notice id is above the newest cached one; for example, 120 against 100 wipes it.
     * In both cases the current list is then written.
     */
    private void saveDataToSql() {
        if (hasDeleted) {//列表已经被删除，则删除数据库所有旧数据
            mDao.deleteAll();
        } else {//未被删除，则比较列表最小值与数据库最大值，列表最小值大于数据库最大值说明数据库已经过期
            NoticeDraft mMaxNotice = getMaxNativeNotice();
            if (mNoticeAdapter.getCount() > 0) {
                NoticeDraft mMinNotice = mNoticeAdapter.getItem(mNoticeAdapter.getCount() - 1);
                if (mMinNotice.getNoticeid().intValue() > mMaxNotice.getNoticeid().intValue()) {
                    mDao.deleteAll();
                }
            }
        }
        addNotiDraftList(mNoticeBeans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dialog still showing is closed and its field cleared when the fragment is
        // destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
            mSelectedDialog.dismiss();
            mSelectedDialog = null;
        }
        if (mFsAlertDialog != null && mFsAlertDialog.isShowing()) {
            mFsAlertDialog.dismiss();
            mFsAlertDialog = null;
        }
    }
}
