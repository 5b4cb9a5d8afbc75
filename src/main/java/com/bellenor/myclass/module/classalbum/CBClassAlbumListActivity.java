/*
 * Shows one class's photo albums as a refreshable, paged list and lets the user like albums,
 * comment on them, reply to comments and delete albums and comments. Every page the adapter
 * receives comes from loadDataFromSql. Network responses from getClassAlbumList first rewrite the
 * local greenDAO cache, then reload a page from it, and the page reaches the adapter through
 * mHandler. Likes, comments and album deletions are first written as pending ClassAlbumOperate
 * rows, so the list shows them at once. Each request's success handler then turns them into
 * confirmed cache rows or removes them. The comment bar depends on state fields that the adapter
 * callbacks fill before btnSend is pressed, and on a polling runnable that scrolls the tapped item
 * above the soft keyboard.
 */
package com.bellenor.myclass.module.classalbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.FileDownloader;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.bean.AddCommentBean;
import com.bellenor.myclass.db.ClassAlbumInfoDao;
import com.bellenor.myclass.db.ClassAlbumNewInfoDao;
import com.bellenor.myclass.db.ClassAlbumOperateDao;
import com.bellenor.myclass.db.CommentDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.ClassAlbumNewInfo;
import com.bellenor.myclass.model.ClassAlbumOperate;
import com.bellenor.myclass.model.Comment;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.Zan;
import com.bellenor.myclass.model.classalbum.ClassAlbumInfoContent;
import com.bellenor.myclass.model.classalbum.ClassAlbumNewInfoContent;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.module.classalbum.biz.ClassAlbumCacheHolder;
import com.bellenor.myclass.module.classalbum.classalbum.adapter.CBClassAlbumListAdapter;
import com.bellenor.myclass.module.classalbum.offlineprogress.OfflineProgress;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.module.setting.activities.DealPhotoActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.ClassAlbumAddPictureDialog;
import com.bellenor.myclass.view.ClassAlbumSelectDialog;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.WrapImgView;
import com.bellenor.myclass.view.cbcommentview.LinearListView;
import com.bellenor.myclass.view.cbcommentview.MaskEditText;
import com.bellenor.myclass.view.cbrefreshview.CBRefreshListView;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Implements OnFocusChangeListener so that onFocusChange, registered on etComment in initListener,
 * can show or hide the keyboard and start the scroll-into-view polling.
 */
public class CBClassAlbumListActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Supplies the class id, teacher and admin flags, cover, icon, title and display name used
     * throughout. A successful cover change (request code 3) replaces it with the album returned
     * by the cover screen.
     */
    @InjectExtra("ClassAlbum")
    ClassAlbum classAlbum;
    /**
     * Besides the album rows, this list view holds the header and empty-hint views that initView
     * looks up through its findViewById.
     */
    @InjectView(R.id.cb_refresh_list_view)
    private CBRefreshListView mCBRListView;

    private LinearLayout llNoAlbumHint;
    private TextView tvNoAlbumFirst;
    private TextView tvNoAlbumSecond;
    private ImageView ivTakePhoto;

    private LinearLayout llNewInfo;
    private RelativeLayout rlNewInfo;
    private ImageView ivNewInfoHeadportrait;
    private TextView tvNewInfoNums;


    /**
     * True only when the class album's sender id, compared as a string, equals the current user
     * id. Only then does tapping the header background offer a cover change.
     */
    private boolean isClassAdmin;

    private ConfirmDialog confirmDialog;
    private ClassAlbumAddPictureDialog mCBAddPictrueDialog;

    /**
     * Path the camera writes its photo to. It is saved in onSaveInstanceState and restored in
     * onCreate, so it is still known when the camera result arrives after the activity was
     * recreated.
     */
    private String mCameraImagePath;

    private ImageView ivClassHeaderPortrait;
    private ImageView ivHeaderBg;
    private ImageButton ibBack;
    private TextView tvClassTitle;
    private ImageButton ibAddPicture;
    /**
     * Header bitmap owned by this activity. It is recycled when a new cover replaces it and in
     * onDestroy, so the same bitmap must not be reused after either.
     */
    private Bitmap headBm;

    private CBClassAlbumListAdapter mAdapter;

    @Inject
    LayoutInflater mInflater;

    private View footerView;
    private TextView tvLoadMore;
    private ProgressBar pbLoadMore;

    private ClassAlbumInfoDao classAlbumInfoDao;//本地数据库操作类
    private CommentDao commentDao;//本地数据库操作类
    private ClassAlbumNewInfoDao classAlbumNewInfoDao;//本地数据库操作类
    private ClassAlbumOperateDao classAlbumOperateDao;//本地数据库操作类

    /**
     * One size for local queries and server requests. A page shorter than this is read as the end
     * of the data and disables load-more.
     */
    private final int pageSize = 10;

    /**
     * Latest new-info list from getNewInfoList. The same list is passed to the info list screen
     * when the banner is tapped, so it must be replaced, not cleared, while that screen may still
     * read it.
     */
    private ArrayList<ClassAlbumNewInfo> mInfos = new ArrayList<ClassAlbumNewInfo>();
    /**
     * Set by loadMoreData and cleared only when message 3 is handled, so a second scroll to the
     * bottom cannot start another load-more while one is pending.
     */
    private boolean isLoadMore = false;


    @InjectView(R.id.et_comment)
    private MaskEditText etComment;

    @InjectView(R.id.rl_comment)
    private RelativeLayout rlComment;

    @InjectView(R.id.btn_send_msg)
    private Button btnSend;

    /**
     * Screen position of the comment bar, as [x, y]. Only the y value is used, as the target line
     * the tapped view must be scrolled above.
     */
    private int[] location = new int[2];

    /**
     * Screen position of the tapped comment view. It is captured in openSoftPanel before the
     * keyboard opens, so it reflects the layout the user tapped in.
     */
    private int[] locationComment = new int[2];

    /**
     * Receiver id for the next comment. 0 means a plain comment on the album. A reply sets it to
     * the sender id of the comment being answered.
     */
    private int receiverid = 0;

    /**
     * Operation type sent with the next comment request. Comments always use 2, and likes pass
     * their own type of 1 through doZan.
     */
    private int type = 2;

    /**
     * Display name of the reply target, stored on the new comment. A plain comment leaves the last
     * value here, so only receiverid marks a comment as a reply.
     */
    private String receiverName = "";

    /**
     * Row index of the comment chosen for deletion in the adapter's comment list. It is passed to
     * removeCommentFromView once request 115 succeeds.
     */
    private int position = -1;

    /**
     * Set by showOrHideLoadMoreView: true only when the last page returned a full pageSize of
     * rows.
     */
    private boolean enableLoadMore = false;

    /**
     * Full device height. A visible-frame bottom equal to it means the keyboard is not yet
     * covering the window.
     */
    private int mScreenHeight;

    /**
     * Built on the thread that creates the activity, so handleMessage runs there. The worker
     * runnables pass their results through it before the adapter is touched. Code -1 only stops
     * the refresh spinner. Code 1 replaces the data after a refresh. Code 2 replaces the data
     * after the initial cache load. Code 3 appends a load-more page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A refresh whose response code was not "1" brings no data, so only the spinner is
                // stopped.
                case -1:
                    mCBRListView.stopRefresh();
                    break;
                // Refresh result: stops the spinner, updates the empty hint, replaces the rows and
                // decides from the page size whether load-more stays enabled.
                case 1:
                    mCBRListView.stopRefresh();
                    List<ClassAlbumInfo> mData = (List<ClassAlbumInfo>) msg.obj;
                    showNoAlbumUI(mData.size());
                    mAdapter.setData(mData);
                    mAdapter.notifyDataSetChanged();
                    showOrHideLoadMoreView(mData.size());
                    break;
                // Initial cache load from initData. No refresh was running for it, so stopRefresh
                // is not called.
                case 2:
                    List<ClassAlbumInfo> mLocalData = (List<ClassAlbumInfo>) msg.obj;
                    showNoAlbumUI(mLocalData.size());
                    mAdapter.setData(mLocalData);
                    mAdapter.notifyDataSetChanged();
                    showOrHideLoadMoreView(mLocalData.size());
                    break;
                // Load-more result. It is appended, not set, and the footer goes back to its idle
                // text with the spinner hidden.
                case 3:
                    List<ClassAlbumInfo> mMoreData = (List<ClassAlbumInfo>) msg.obj;
                    mAdapter.appendData(mMoreData);
                    mAdapter.notifyDataSetChanged();
                    tvLoadMore.setText("查看更早的消息");
                    pbLoadMore.setVisibility(View.INVISIBLE);
                    // An appended page shorter than pageSize hides the footer and disables further
                    // load-more. For example, 4 more albums turn it off and 10 keep it on.
                    showOrHideLoadMoreView(mMoreData.size());
                    isLoadMore = false;
                    break;
            }
        }
    };

    /**
     * True while etComment has focus. showSoftPanel keeps polling only while it stays true.
     */
    private boolean isFocused = false;

    /**
     * Separate handler used only to schedule showSoftPanel. onDestroy removes its pending
     * callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Visible-frame bottom seen on the previous poll. Two equal readings in a row mean the
     * keyboard has finished resizing the window.
     */
    private int mShowLastHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera path must be restored before any result is delivered, because
        // onActivityResult reads mCameraImagePath for request code 1.
        if (savedInstanceState != null) {
            onBundleNotEmpty(savedInstanceState);
        }
        setContentView(R.layout.activity_class_album_list);

        // The order matters. initView creates the adapter and finds the header views. initDbDao
        // must run before initData, whose background task calls loadDataFromSql. initListener
        // needs the views found by initView.
        initOffLine();
        initView();
        initDbDao();
        initListener();
        initData();
        // Makes the first onResume start a pull-to-refresh, so the cached page shown first is
        // followed by server data.
        needRefresh = true;
    }

    /**
     * Builds one page of albums for a class from the local cache and merges in operations made on
     * this device that the server has not confirmed yet. A classAlbumid of 0 starts from the
     * newest album. Any other value returns albums whose id is below it, so that album
     * itself is excluded. Rows come newest first and are capped at pageSize before any filtering.
     */
    private List<ClassAlbumInfo> loadDataFromSql(long classid, int classAlbumid) {
        Query<ClassAlbumInfo> mQuery;
        if (classAlbumid == 0) {
            mQuery = classAlbumInfoDao.queryBuilder()
                    .where(ClassAlbumInfoDao.Properties.Classid.eq(classid))
                    .orderDesc(ClassAlbumInfoDao.Properties.Albumid)
                    .limit(pageSize).build();
        } else {
            mQuery = classAlbumInfoDao.queryBuilder()
                    .where(ClassAlbumInfoDao.Properties.Classid.eq(classid))
                    .where(ClassAlbumInfoDao.Properties.Albumid.lt(classAlbumid))
                    .orderDesc(ClassAlbumInfoDao.Properties.Albumid)
                    .limit(pageSize).build();
        }
        // Pending album deletions, pending likes and pending comments are merged into these rows
        // below. The rows themselves are never written back.
        List<ClassAlbumInfo> mQueryInfos = mQuery.list();


        for (int i = 0; i < mQueryInfos.size(); i++) {
            ClassAlbumInfo classAlbumInfo = mQueryInfos.get(i);

            // A pending deletion is a type-3 operation row for the album. The album stays hidden
            // until deleteClassAlbum succeeds and removes that row.
            long count = classAlbumOperateDao.queryBuilder()
                    .where(ClassAlbumOperateDao.Properties.Albumid.eq(classAlbumInfo.getAlbumid()))
                    .where(ClassAlbumOperateDao.Properties.Type.eq(3)).count();
            // Removing album rows here can shorten a full page. For example, 10 rows with one
            // pending deletion become 9, and showOrHideLoadMoreView then disables load-more.
            if (count > 0) {
                mQueryInfos.remove(i);
                // Steps back one index so that the row shifted into position i after the removal
                // is not skipped.
                i--;
            } else {
                // Rebuilds the attachment list before the adapter reads it.
                classAlbumInfo.parseAttachToList();
                List<Comment> commentList = commentDao.queryBuilder()
                        .where(CommentDao.Properties.Albumid.eq(classAlbumInfo.getAlbumid()))
                        .orderAsc(CommentDao.Properties.CreateTime)
                        .build().list();
                // The album's comment and like lists are cleared and then refilled only from the
                // comment cache and pending operations, so earlier content in them is discarded.
                List<Comment> comments = classAlbumInfo.getCommentList();
                comments.clear();
                List<Zan> zans = classAlbumInfo.getZanList();
                zans.clear();

                int zan = 0;//0 初始状态，无需操作，-1 取消点赞，1点赞
                List<ClassAlbumOperate> zanList = classAlbumOperateDao.queryBuilder()
                        .where(ClassAlbumOperateDao.Properties.Albumid.eq(classAlbumInfo.getAlbumid()))
                        .where(ClassAlbumOperateDao.Properties.Senderid.eq(userManager.getUserID()))
                        .where(ClassAlbumOperateDao.Properties.Type.eq(1))
                        .orderAsc(ClassAlbumOperateDao.Properties.Id)
                        .build().list();
                // Only the oldest pending like of this user, the lowest id, decides the state.
                // insertOrUpdateZanFromDb keeps a single row per album, sender and type by
                // updating the first match.
                if (zanList.size() > 0) {
                    ClassAlbumOperate operate = zanList.get(0);
                    if (operate.getStatus() == 0) {
                        zan = -1;
                    } else if (operate.getStatus() == 1) {
                        zan = 1;
                    }
                }

                for (int k = 0; k < commentList.size(); k++) {
                    Comment comment = commentList.get(k);
                    // Type 2 is a comment, type 1 a like. Cached rows with acid 0 were never
                    // confirmed by the server, so they are deleted from the cache here and not
                    // shown.
                    if (comment.getType() == 2) {
                        if (comment.getAcid() == 0) {
                            commentDao.delete(comment);
                        } else {
                            comments.add(comment);
                        }
                    } else if (comment.getType() == 1) {
                        if (comment.getAcid() == 0) {
                            commentDao.delete(comment);
                        } else {
                            // Applies this user's pending like state to the cached like. With a
                            // pending cancel (zan -1) the cached like is hidden and isZan turns
                            // false. Otherwise it is shown and isZan turns true. Either way zan is
                            // reset to 0 so no synthetic like is added later. Example: cached
                            // likes from users 5 and 7, current user 5, pending status 0: only 7's
                            // like is shown.
                            if (TextUtils.equals(comment.getSenderid() + "", userManager.getUserID())) {
                                if (zan == -1) {
                                    classAlbumInfo.setIsZan(false);
                                } else {
                                    classAlbumInfo.setIsZan(true);
                                    zans.add(comment);
                                }
                                zan = 0;
                            } else {
                                zans.add(comment);
                            }
                        }
                    }
                }


                // A pending like with no confirmed cached like of this user is shown as a
                // synthetic Zan built from the operation and the user's head portrait. isZan is
                // not changed in this branch.
                if (zan == 1 && zanList.size() > 0) {
                    ClassAlbumOperate operate = zanList.get(0);
                    Zan nz = new Zan();
                    nz.setAlbumid(operate.getAlbumid());
                    nz.setSenderid(operate.getSenderid());
                    nz.setSenderHeadPortrait(userManager.getHeadPortrait());
                    nz.setType(1);
                    zans.add(nz);
                }

                // Pending comments are the type-2 operations of the album, oldest first, and are
                // shown after all cached comments. Their acid is whatever the operation holds,
                // which is 0 for rows written by insertCommentFromDb.
                List<ClassAlbumOperate> addCommentList = classAlbumOperateDao.queryBuilder()
                        .where(ClassAlbumOperateDao.Properties.Albumid.eq(classAlbumInfo.getAlbumid()))
                        .where(ClassAlbumOperateDao.Properties.Type.eq(2))
                        .orderAsc(ClassAlbumOperateDao.Properties.Id)
                        .build().list();

                for (int j = 0; j < addCommentList.size(); j++) {
                    ClassAlbumOperate operate = addCommentList.get(j);
                    Comment comment = new Comment();
                    comment.setAcid(operate.getAcid());
                    comment.setAlbumid(operate.getAlbumid());
                    comment.setReceiverid(operate.getReceiverid());
                    comment.setContent(operate.getContent());
                    comment.setReceiverDisplayName(operate.getReceiverDisplayName());
                    comment.setSenderDisplayName(operate.getSenderDisplayName());
                    comment.setSenderid(operate.getSenderid());
                    comments.add(comment);
                }
            }
        }

        return mQueryInfos;
    }

    /**
     * Uploads queued offline data for this user. The refresh listener calls it before every
     * refresh request.
     */
    private void initOffLine() {
        offlineProgress = new OfflineProgress(mContext, userManager.getUserID());
    }

    private void initView() {
        // Starts with an empty list, so nothing is shown until the first mHandler message arrives.
        mAdapter = new CBClassAlbumListAdapter(new ArrayList<ClassAlbumInfo>(), mInflater,mContext,classAlbum.getIsAdmin());
        footerView = initFooterView();
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        mCBRListView.addFooterView(footerView);
        mCBRListView.setAdapter(mAdapter);

        // The class header, new-info banner and empty-hint views are found through the list view
        // rather than through the activity.
        ivClassHeaderPortrait = (ImageView) mCBRListView.findViewById(R.id.iv_class_header_portrait);
        ivHeaderBg = (ImageView) mCBRListView.findViewById(R.id.iv_header_bg);
        tvClassTitle = (TextView) mCBRListView.findViewById(R.id.tv_class_title);
        ibBack = (ImageButton) mCBRListView.findViewById(R.id.ib_back);
        ibAddPicture = (ImageButton) mCBRListView.findViewById(R.id.ib_add_picture);
        llNewInfo = (LinearLayout) mCBRListView.findViewById(R.id.ll_new_info);

        llNoAlbumHint = (LinearLayout) mCBRListView.findViewById(R.id.ll_no_album_hint);
        rlNewInfo = (RelativeLayout) mCBRListView.findViewById(R.id.rl_new_info);
        ivNewInfoHeadportrait = (ImageView) mCBRListView.findViewById(R.id.iv_head_portrait);
        tvNewInfoNums = (TextView) mCBRListView.findViewById(R.id.tv_nums);
        tvNoAlbumFirst = (TextView) mCBRListView.findViewById(R.id.tv_no_album_hint_first);
        tvNoAlbumSecond = (TextView) mCBRListView.findViewById(R.id.tv_no_album_hint_second);
        ivTakePhoto = (ImageView) mCBRListView.findViewById(R.id.iv_take_photo);

    }

    private void initDbDao() {
        // All four DAOs come from the database instance keyed by the current user id, so cached
        // albums, comments and pending operations are kept separately for each user.
        classAlbumInfoDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumInfoDao();
        commentDao = DbManager.getInstance(mContext, userManager.getUserID()).getCommentDao();
        classAlbumNewInfoDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumNewInfoDao();
        classAlbumOperateDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumOperateDao();

    }

    /**
     * Load-more footer with a fixed 36dp height. Its text and spinner are switched by loadMoreData
     * and by message 3.
     */
    private View initFooterView() {
        View rtView = mInflater.inflate(
                R.layout.footer_cb_album_footer, null);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 36));
        rtView.setLayoutParams(lp);
        tvLoadMore = (TextView) rtView.findViewById(R.id.tv_load_more_hint);
        pbLoadMore = (ProgressBar) rtView.findViewById(R.id.pb_loading_more);

        return rtView;
    }

    /**
     * The anchor is the last album shown. The request asks for a pageSize page with album ids
     * below the anchor's, and the result arrives as message 3.
     */
    private void loadMoreData(ClassAlbumInfo classAlbumInfo) {
        isLoadMore = true;
        AppManager.Log_e("loadMore");
        tvLoadMore.setText(R.string.loading_now);
        pbLoadMore.setVisibility(View.VISIBLE);
        getClassAlbumList(classAlbum.getClassid(), (int) classAlbumInfo.getAlbumid(),
                0, pageSize, "", false);

    }

    private void initData() {
        // The clipboard is used by the copy action of the comment dialog. The header width and
        // height bound the decoded cover bitmap.
        mClipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        mScreenHeight = DeviceUtils.getDeviceHeight(mContext);
        imgHeaderWidth = DeviceUtils.getDeviceWidth(mContext);
        imgHeaderHeight = DensityUtils.dp2px(mContext, 200);

        // Ids are compared as strings because the user manager returns the id as text.
        if (TextUtils.equals(classAlbum.getSenderid() + "", userManager.getUserID())) {
            isClassAdmin = true;
        } else {
            isClassAdmin = false;
        }

        // Only teachers see the add-picture button. showNoAlbumUI applies the same rule to the
        // empty-state camera icon.
        if (classAlbum.getIsTeacher()) {
            ibAddPicture.setVisibility(View.VISIBLE);
        } else {
            ibAddPicture.setVisibility(View.INVISIBLE);
        }

        String headPortrait = classAlbum.getIcon();
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext)
                    .load(headPortrait)
                    .placeholder(R.drawable.icon_default_avatar_class)
                    .error(R.drawable.icon_default_avatar_class)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(ivClassHeaderPortrait);
        } else {
            ivClassHeaderPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
        }


        try {
            if (!TextUtils.isEmpty(classAlbum.getCover())) {
                // The cover is cached under a file name derived from its URL in the cover download
                // folder. When that file cannot be decoded, the default header is shown and the
                // cover is downloaded to the same path.
                String fileName = MD5Utils.parseUrlToFileName(classAlbum.getCover());
                String filePath = AppConfig.file_download_cover + File.separator + fileName;
                Uri uri = Uri.parse("file://").buildUpon().appendPath(filePath).build();
                headBm = BitmapUtils.getResizedBitmap(mContext, uri, imgHeaderWidth, imgHeaderHeight);
                if (headBm != null) {
                    ivHeaderBg.setImageBitmap(headBm);
                } else {
                    ivHeaderBg.setImageResource(R.drawable.class_album_default_head);
                    downloadCover(classAlbum.getCover(), filePath);
                }
            } else {
                ivHeaderBg.setImageResource(R.drawable.class_album_default_head);
            }
        } catch (Exception e) {

        }

        tvClassTitle.setText(classAlbum.getTitle());

        // Shows the first cached page without waiting for the network. The result comes back as
        // message 2.
        mApi.execRunnableTask(new Runnable() {
            @Override
            public void run() {
                List<ClassAlbumInfo> mQueryInfos = loadDataFromSql(classAlbum.getClassid(), 0);
                Message msg = Message.obtain();
                msg.obj = mQueryInfos;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Request 112 fetches new-info entries for the class. The response is parsed on mApi's
     * runnable, and the views are updated only through runOnUiThread.
     */
    private void getNewInfoList() {
        mApi.execRequest(112, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        mApi.execRunnableTask(new Runnable() {
                            @Override
                            public void run() {
                                ClassAlbumNewInfoContent<ClassAlbumNewInfo> classAlbumNewInfoContent = ResponseParserClassAlbum.parseJSONObjectToClassAlbumNewInfoContent(response, (int) classAlbum.getClassid());
                                // Only response code "1" with a non-null list changes anything.
                                // Other responses and errors leave the banner as it is.
                                if (TextUtils.equals(classAlbumNewInfoContent.getRespCode(), "1")) {
                                    final ArrayList<ClassAlbumNewInfo> newInfos = (ArrayList<ClassAlbumNewInfo>) classAlbumNewInfoContent.getData();
                                    if (newInfos != null) {
                                        mInfos = newInfos;
                                        // A non-empty list is saved to the cache and shows the
                                        // banner with the entry count and the first entry's head
                                        // portrait. An empty list hides the banner.
                                        if (mInfos.size() > 0) {
                                            classAlbumNewInfoDao.insertOrReplaceInTx(mInfos);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    rlNewInfo.setVisibility(View.VISIBLE);
                                                    llNewInfo.setVisibility(View.VISIBLE);


                                                    tvNewInfoNums.setText(mInfos.size() + "");

                                                    String headPortrait = mInfos.get(0).getSenderHeadPortrait();
                                                    if (!TextUtils.isEmpty(headPortrait)) {
                                                        Glide.with(mContext)
                                                                .load(headPortrait)
                                                                .placeholder(R.drawable.icon_defaultavatar_square)
                                                                .error(R.drawable.icon_defaultavatar_square)
                                                                .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                                                                .into(ivNewInfoHeadportrait);
                                                    } else {
                                                        ivNewInfoHeadportrait.setImageResource(R.drawable.icon_defaultavatar_square);
                                                    }
                                                }
                                            });

                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rlNewInfo.setVisibility(View.GONE);
                                                    llNewInfo.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, userManager.getSessionid(), classAlbum.getClassid(), 0);
    }


    /**
     * The cover is downloaded straight into the cache path that initData reads, so later launches
     * can decode it locally. On success it is decoded from that path on the UI thread. A failed
     * decode or download leaves the default header.
     */
    private void downloadCover(String cover, final String filePath) {
        mApi.execDownload(cover, new File(filePath), new FileDownloader.OnDownloadCallBack() {
            @Override
            public void onSuccess(File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = Drawable.createFromPath(filePath);
                        if (drawable != null) {
                            ivHeaderBg.setImageDrawable(drawable);
                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    private void initListener() {

        // Each pull first starts an offline upload, then refreshes the first page from the server
        // and fetches new-info. These are independent requests and nothing here orders their
        // results.
        mCBRListView.setOnRefreshListener(new CBRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offlineProgress.uploadOfflineData();
                getClassAlbumList(classAlbum.getClassid(), 0, 0, pageSize, "", true);
                getNewInfoList();
            }
        });

        mCBRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions not below the adapter count are ignored.
                if (position < mAdapter.getCount()) {


                    ClassAlbumInfo classAlbumInfo = (ClassAlbumInfo) mAdapter.getItem(position);
                    Intent it = new Intent(mContext, CBClassAlbumDetailActivity.class);

                    // The selected album goes to the detail screen through the
                    // ClassAlbumCacheHolder singleton, not through the intent. The detail result
                    // comes back with request code 4.
                    ClassAlbumCacheHolder mHolder = ClassAlbumCacheHolder.getInstance();
                    mHolder.setClassAlbumInfo(classAlbumInfo);
                    it.putExtra("ClassAlbum",classAlbum);
                    startActivityForResult(it, 4);
                }
            }
        });


        mCBRListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more starts only once scrolling stops, with the last visible position one
                // past the adapter count, a full previous page, at least one row and no load
                // already running. Example: with 10 albums it needs last visible position 11.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int position = view.getLastVisiblePosition();
                    if (position - 1 == mAdapter.getCount()
                            && enableLoadMore
                            && mAdapter.getCount() > 0
                            && !isLoadMore) {//滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                        ClassAlbumInfo classAlbumInfo = (ClassAlbumInfo) mAdapter.getItem(mAdapter.getCount() - 1);
                        loadMoreData(classAlbumInfo);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mAdapter.setOnCommentCallBackListener(new CBClassAlbumListAdapter.OnCommentCallBackListener() {
            @Override
            public void onZanClick(ClassAlbumInfo classAlbumInfo, LinearLayout llCZContent, WrapImgView wrapImgView, ImageView ivZan, TextView tvZan, View dividerLine) {
                // Toggles the like: a liked album sends status 0 (cancel) and an unliked one sends
                // status 1. The receiver id 0 is passed along.
                doZan(classAlbumInfo, 1, 0, classAlbumInfo.getIsZan() ? 0 : 1, ivZan, tvZan, llCZContent, wrapImgView, dividerLine);
            }

            @Override
            public void onCommentClick(ClassAlbumInfo classAlbumInfo, LinearListView linView, View view, View dividerLine, LinearLayout llCZContent) {
                // Stores the target album and its views in fields, because btnSend reads them
                // later, when the comment is sent.
                CBClassAlbumListActivity.this.classAlbumInfo = classAlbumInfo;
                CBClassAlbumListActivity.this.llCZContent = llCZContent;
                CBClassAlbumListActivity.this.dividerLine = dividerLine;
                CBClassAlbumListActivity.this.linCommentView = linView;
                CBClassAlbumListActivity.this.commentView = view;
                CBClassAlbumListActivity.this.albumid = (int) classAlbumInfo.getAlbumid();
                // Receiver id 0 and an empty hint mark a plain comment on the album rather than a
                // reply.
                CBClassAlbumListActivity.this.receiverid = 0;
                CBClassAlbumListActivity.this.type = 2;
                etComment.setHint("");
                openSoftPanel();
            }

            @Override
            public void onCommentReply(ClassAlbumInfo classAlbumInfo, Comment comment, int albumid, LinearLayout llCZContent, LinearListView cll, View tvCommentView, View dividerLine) {
                CBClassAlbumListActivity.this.classAlbumInfo = classAlbumInfo;
                CBClassAlbumListActivity.this.albumid = albumid;
                CBClassAlbumListActivity.this.llCZContent = llCZContent;
                CBClassAlbumListActivity.this.dividerLine = dividerLine;
                CBClassAlbumListActivity.this.receiverid = comment.getSenderid();
                CBClassAlbumListActivity.this.receiverName = comment.getSenderDisplayName();
                CBClassAlbumListActivity.this.type = 2;
                // The hint names the comment being replied to. Its sender becomes the receiver of
                // the new comment.
                etComment.setHint("回复" + comment.getSenderDisplayName() + "：");
                CBClassAlbumListActivity.this.linCommentView = cll;
                CBClassAlbumListActivity.this.commentView = tvCommentView;
                openSoftPanel();
            }

            @Override
            public void onCommentDelete(ClassAlbumInfo classAlbumInfo, final Comment comment, LinearLayout llCZContent, LinearListView cll, View dividerLine, int position) {
                CBClassAlbumListActivity.this.classAlbumInfo = classAlbumInfo;
                CBClassAlbumListActivity.this.llCZContent = llCZContent;
                CBClassAlbumListActivity.this.dividerLine = dividerLine;
                CBClassAlbumListActivity.this.position = position;
                CBClassAlbumListActivity.this.linCommentView = cll;

                // Only confirmed comments (acid not 0) get the copy/delete dialog. A tap on a
                // pending comment does nothing.
                if (comment.getAcid() != 0) {
                    if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
                        mSelectedDialog.dismiss();
                    }

                    // Any dialog still showing is dismissed first, so only one selection dialog
                    // exists at a time.
                    mSelectedDialog = new ClassAlbumSelectDialog(mContext, R.style.Dialog);
                    mSelectedDialog.setCancelable(true);

                    mSelectedDialog.setCopyListener(new ClassAlbumSelectDialog.OnCopyListener() {
                        @Override
                        public void onCopyListener() {
                            mClipManager.setText(comment.getContent());
                            AppManager.toast_Short(mContext, "已经复制到粘贴板上");
                        }
                    });
                    mSelectedDialog.setDeleteListener(new ClassAlbumSelectDialog.OnDeleteListener() {
                        @Override
                        public void onDeleteListener() {
                            deleteComment(comment);
                        }
                    });

                    mSelectedDialog.show();
                }
            }

            @Override
            public void onCommentSenderClick(Comment comment) {
                Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                it.putExtra("HeadPortrait", comment.getSenderHeadPortrait());
                it.putExtra("UserId", comment.getSenderid());
                startActivity(it);
            }

            @Override
            public void onCommentReceiverClick(Comment comment) {
                Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                it.putExtra("UserId", comment.getReceiverid());
                startActivity(it);
            }

            @Override
            public void onAlbumDelete(final ClassAlbumInfo classAlbumInfo) {
                // Dismisses any confirm dialog still showing before a new one replaces it in the
                // shared confirmDialog field.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                confirmDialog.setDes("是否删除当前相册？");
                confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                    @Override
                    public void onOKListener() {
                        // The pending deletion is recorded before the request, so loadDataFromSql
                        // keeps the album hidden even if the request fails or the list is reloaded
                        // first.
                        insertOrUpdateClassAlbumFromDb(classAlbumInfo);
                        mAdapter.removeClassAlbumFromView(classAlbumInfo);
                        showNoAlbumUI(mAdapter.getCount());
                        deleteClassAlbum(classAlbumInfo);
                    }
                });
                confirmDialog.show();
            }
        });

        etComment.setOnFocusChangeListener(this);

        // The back key pressed while typing closes the comment bar through this callback.
        etComment.setListener(new MaskEditText.SoftPanelBackListener() {
            @Override
            public void onClickBack() {
                closeSoftPanel();
            }
        });

        // Any touch on the list closes the comment bar. Returning false lets the list still handle
        // the touch.
        mCBRListView.setOnListViewTouchEventListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeSoftPanel();
                return false;
            }
        });


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the album, type, receiver and views stored by the last comment or reply
                // callback. No callback has run on first open, so classAlbumInfo may still be null
                // then.
                sendComment(classAlbumInfo, type, receiverid, receiverName, llCZContent, linCommentView);
            }
        });

        ibAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhoto();
            }
        });

        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhoto();
            }
        });

        ivHeaderBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the class admin can change the cover. The chosen cover comes back through
                // onActivityResult with request code 3.
                if (isClassAdmin) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                    confirmDialog.setDes("是否更改封面图片？");
                    confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                        @Override
                        public void onOKListener() {
                            Intent it = new Intent(mContext, CBChangeAlbumCoverActivity.class);
                            it.putExtra("ClassAlbum",classAlbum);
                            startActivityForResult(it,3);
                        }
                    });
                    confirmDialog.show();
                }
            }
        });


        llNewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the class list screen is alive, its unread count for this class is updated
                // before the info list opens.
                Activity targetAc = mApplication.getTargetActivity(CBClassAlbumClassListActivity.class);
                if (targetAc != null && targetAc instanceof CBClassAlbumClassListActivity) {
                    CBClassAlbumClassListActivity mCBAc = (CBClassAlbumClassListActivity) targetAc;
                    mCBAc.updateUnReadNum(classAlbum.getClassid());
                }
                Intent it = new Intent(mContext,CBClassAlbumInfoListActivity.class);
                it.putExtra("ClassAlbumNewInfo",mInfos);
                it.putExtra("ClassAlbum",classAlbum);
                startActivity(it);

                // The banner is hidden at once. It appears again only after getNewInfoList
                // receives a non-empty list.
                rlNewInfo.setVisibility(View.GONE);
                llNewInfo.setVisibility(View.GONE);

            }
        });
    }

    private void showTakePhoto() {
        // The picture dialog and its listener are created once and reused on later taps.
        if (mCBAddPictrueDialog == null) {
            mCBAddPictrueDialog = new ClassAlbumAddPictureDialog(mContext, R.style.CB_Add_Pic_Dialog);
            mCBAddPictrueDialog.setEventListener(new ClassAlbumAddPictureDialog.OnEventCallBackListener() {

                @Override
                public void takeShot() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each shot gets a new file named by the current time in milliseconds. If that
                    // file does not exist yet, its folder is created first, so the camera can
                    // write to it.
                    mCameraImagePath = AppConfig.photo_cache_url + File.separator + System.currentTimeMillis() + ".jpg";
                    File path = new File(mCameraImagePath);
                    if (!path.exists()) {
                        File pathDir = new File(AppConfig.photo_cache_url);
                        pathDir.mkdirs();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
                    // The camera result comes back with request code 1. Its data intent is not
                    // read, because the photo is already at mCameraImagePath.
                    startActivityForResult(intent, 1);
                }

                @Override
                public void takePhoto() {
                    Intent it = new Intent(mContext, CBSelectPhotoActivity.class);
                    // The gallery picker allows up to 9 photos, starts with none selected and
                    // returns no result here.
                    it.putExtra("AllwoMaxNums", 9);
                    it.putExtra("List", new ArrayList<PhotoBean>());
                    it.putExtra("Index", 0);
                    it.putExtra("ClassAlbum", classAlbum);
                    startActivity(it);
                }

            });
        }

        mCBAddPictrueDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is public and static, so other code can set it to force a refresh on the
        // next resume. It is cleared right after the refresh starts.
        if (needRefresh) {
            mCBRListView.startRefresh();
            needRefresh = false;
        }
    }

    private void showOrHideLoadMoreView(int dataSize){
        // A short page hides the footer but keeps its space (INVISIBLE) and stops scroll-triggered
        // loading. Example: 7 rows with pageSize 10 turn it off.
        if (dataSize < pageSize) {
            enableLoadMore = false;
            footerView.setVisibility(View.INVISIBLE);
        } else {
            enableLoadMore = true;
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void showNoAlbumUI(int dataSize){
        // With no albums, teachers get an enabled take-photo icon and everyone else a disabled
        // placeholder. Any album hides the hint.
        if(dataSize <= 0){
            llNoAlbumHint.setVisibility(View.VISIBLE);
            if(classAlbum.getIsTeacher()){
                ivTakePhoto.setImageResource(R.drawable.icon_class_album_take_photo);
                tvNoAlbumFirst.setText("拍几张照片");
                tvNoAlbumSecond.setText("记录孩子们的生活");
                ivTakePhoto.setEnabled(true);
            }else{
                ivTakePhoto.setImageResource(R.drawable.icon_no_class_album);
                tvNoAlbumFirst.setText("您的班级还没有照片");
                tvNoAlbumSecond.setText("让老师拍几张孩子们的照片吧");
                ivTakePhoto.setEnabled(false);
            }
        }else{
            llNoAlbumHint.setVisibility(View.GONE);
        }
    }
    /**
     * Request 109 fetches a page of albums. albumid 0 with isRefresh asks for the newest page. A
     * positive albumid asks for the page below that album. The response updates the cache on
     * mApi's runnable and then reloads a page with loadDataFromSql for the same albumid. Refresh
     * results are posted as message 1 and load-more results as message 3.
     */
    private void getClassAlbumList(final long classid, final int albumid, final int direction, final int size, final String deleteList, final boolean isRefresh) {
        mApi.execRequest(109, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        mApi.execRunnableTask(new Runnable() {
                            @Override
                            public void run() {
                                ClassAlbumInfoContent<ClassAlbumInfo> mResult = ResponseParserClassAlbum.parseJSONObjectToClassAlbumInfoContent(response, (int) classAlbum.getClassid());
                                if (TextUtils.equals(mResult.getRespCode(), "1")) {
                                    List<ClassAlbumInfo> mInfos = mResult.getData();
                                    // The code takes the first item as the newest (max) album and
                                    // the last as the oldest (min), so it relies on the server
                                    // returning albums newest first.
                                    if (mInfos.size() > 0) {
                                        ClassAlbumInfo maxClassAlbumInfo = mInfos.get(0);
                                        ClassAlbumInfo minClassAlbumInfo = mInfos.get(mInfos.size() - 1);
                                        if(isRefresh){
                                            // A refresh removes cached albums of the class that
                                            // are newer than the newest one returned.
                                            DeleteQuery<ClassAlbumInfo> deleteQuery = classAlbumInfoDao.queryBuilder()
                                                    .where(ClassAlbumInfoDao.Properties.Classid.eq(maxClassAlbumInfo.getClassid()))
                                                    .where(ClassAlbumInfoDao.Properties.Albumid.gt(maxClassAlbumInfo.getAlbumid()))
                                                    .buildDelete();
                                            deleteQuery.executeDeleteWithoutDetachingEntities();
                                        }else{
                                            // A short load-more page means there is nothing older,
                                            // so cached albums below the oldest returned one are
                                            // removed.
                                            if(mInfos.size() < pageSize){
                                                DeleteQuery<ClassAlbumInfo> deleteQuery = classAlbumInfoDao.queryBuilder()
                                                        .where(ClassAlbumInfoDao.Properties.Classid.eq(minClassAlbumInfo.getClassid()))
                                                        .where(ClassAlbumInfoDao.Properties.Albumid.lt(minClassAlbumInfo.getAlbumid()))
                                                        .buildDelete();
                                                deleteQuery.executeDeleteWithoutDetachingEntities();
                                            }
                                        }

                                        // Cached albums inside the returned id range that the
                                        // response does not contain are deleted. contains relies
                                        // on ClassAlbumInfo equality. Example: response 30, 28, 27
                                        // deletes a cached 29.
                                        if (mInfos.size() > 1) {
                                            List<ClassAlbumInfo> albumInfos = classAlbumInfoDao.queryBuilder()
                                                    .where(ClassAlbumInfoDao.Properties.Classid.eq(maxClassAlbumInfo.getClassid()))
                                                    .where(ClassAlbumInfoDao.Properties.Albumid.le(maxClassAlbumInfo.getAlbumid()))
                                                    .where(ClassAlbumInfoDao.Properties.Albumid.ge(minClassAlbumInfo.getAlbumid()))
                                                    .orderDesc(ClassAlbumInfoDao.Properties.Albumid)
                                                    .build().list();
                                            for (int h = 0; h < albumInfos.size(); h++) {
                                                if (!mInfos.contains(albumInfos.get(h))) {
                                                    classAlbumInfoDao.delete(albumInfos.get(h));
                                                }
                                            }
                                        }

                                        // Server rows replace cached rows with the same key. Their
                                        // comments and likes are then rewritten album by album.
                                        classAlbumInfoDao.insertOrReplaceInTx(mInfos);

                                        for (int i = 0; i < mInfos.size(); i++) {
                                            ClassAlbumInfo mInfo = mInfos.get(i);
                                            // Every cached comment and like of the album is
                                            // deleted and replaced by the server's list. The same
                                            // album loses all of its cached rows, including any
                                            // with acid 0.
                                            List<Comment> comments = commentDao.queryBuilder().where(CommentDao.Properties.Albumid.eq(mInfo.getAlbumid())).build().list();
                                            commentDao.deleteInTx(comments);
                                            commentDao.insertOrReplaceInTx(mInfos.get(i).getCommentList());
                                            List<Zan> zanList = mInfos.get(i).getZanList();
                                            for (int j = 0; j < zanList.size(); j++) {
                                                Zan zan = zanList.get(j);
                                                // Only likes that are Comment objects can be stored
                                                // through the comment DAO. Other Zan entries in the
                                                // list are not cached.
                                                if (zan != null && zan instanceof Comment) {
                                                    commentDao.insertOrReplace((Comment) zan);
                                                }
                                            }
                                        }
                                    } else {
                                        // An empty refresh empties this class's cached albums. An
                                        // empty load-more clears the cached albums older than the
                                        // anchor album of the request.
                                        if(isRefresh){
                                            classAlbumInfoDao.queryBuilder()
                                                    .where(ClassAlbumInfoDao.Properties.Classid.eq(classid))
                                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                                        }else{
                                            if(albumid > 0){ //没有数据了，将本地旧数据清理掉
                                                DeleteQuery<ClassAlbumInfo> deleteQuery = classAlbumInfoDao.queryBuilder()
                                                        .where(ClassAlbumInfoDao.Properties.Classid.eq(classid))
                                                        .where(ClassAlbumInfoDao.Properties.Albumid.lt(albumid))
                                                        .buildDelete();
                                                deleteQuery.executeDeleteWithoutDetachingEntities();
                                            }
                                        }
                                    }

                                    // The same albumid is reused, so a refresh reloads the first
                                    // page and a load-more reloads the page below its anchor.
                                    List<ClassAlbumInfo> mQueryInfos = loadDataFromSql(classid, albumid);
                                    Message msg = Message.obtain();
                                    msg.obj = mQueryInfos;
                                    if (isRefresh) {
                                        msg.what = 1;
                                    } else {
                                        msg.what = 3;
                                    }
                                    mHandler.sendMessage(msg);
                                } else {
                                    // A response code other than "1" stops the refresh
                                    // animation, or for paging falls back to the cache.
                                    if (isRefresh) {
                                        mHandler.sendEmptyMessage(-1);
                                    } else {
                                        Message msg = Message.obtain();
                                        msg.obj = loadDataFromSql(classid, albumid);
                                        msg.what = 3;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, a refresh only stops its spinner. A load-more still
                        // falls back to the cached page, so the footer resets and isLoadMore is
                        // cleared.
                        if (isRefresh) {
                            mCBRListView.stopRefresh();
                        } else {
                            mApi.execRunnableTask(new Runnable() {
                                @Override
                                public void run() {
                                    List<ClassAlbumInfo> mQueryInfos = loadDataFromSql(classid, albumid);
                                    Message msg = Message.obtain();
                                    msg.obj = mQueryInfos;
                                    msg.what = 3;
                                    mHandler.sendMessage(msg);
                                }
                            });
                        }
                    }
                }, userManager.getSessionid(), classid, albumid, direction, size, deleteList
        );
    }

    private void onBundleNotEmpty(Bundle savedInstanceState) {
        // Only the camera path is restored. Everything else is rebuilt by onCreate.
        mCameraImagePath = savedInstanceState.getString("CameraImagePath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before the superclass call. It is read back by onBundleNotEmpty on recreation.
        outState.putString("CameraImagePath", mCameraImagePath);
        super.onSaveInstanceState(outState);
    }

    private void insertRecordsIntoMediaStore(File imageFile) {

        // Registers the camera photo in the media store. DATE_MODIFIED is given in seconds, so the
        // milliseconds are divided by 1000.
        ContentValues newValues = new ContentValues(6);
        String title = getPackageName() + getString(R.string.pkg_pic);
        newValues.put(MediaStore.Images.Media.TITLE, title);
        newValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        newValues.put(MediaStore.Images.Media.DATA, imageFile.getPath());
        newValues.put(MediaStore.Images.Media.DATE_MODIFIED, (System.currentTimeMillis() / 1000));
        newValues.put(MediaStore.Images.Media.SIZE, imageFile.length());
        newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the camera returns, the photo is added to the media store when a path is known. It
        // then goes to the photo editing screen, which returns with request code 2.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent it = new Intent(this, DealPhotoActivity.class);
            it.putExtra("imagePath", mCameraImagePath);
            if (!TextUtils.isEmpty(mCameraImagePath)) {
                insertRecordsIntoMediaStore(new File(mCameraImagePath));
            }
            startActivityForResult(it, 2);
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            // The edited photos are handed on to the publish screen together with the class album.
            ArrayList<PhotoBean> photos = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
            Intent it = new Intent();
            it.setClass(mContext, CBPublishClassAlbumActivity.class);
            it.putExtra("photos", photos);
            it.putExtra("ClassAlbum",classAlbum);
            startActivity(it);
        }else if(resultCode == RESULT_OK && requestCode == 3){
            // A returned class album replaces the current one, so later cover taps and requests
            // use the updated data.
            String filepath = data.getStringExtra("CoverNativeUrl");
            ClassAlbum classAlbum = (ClassAlbum) data.getSerializableExtra("ClassAlbum");
            if(classAlbum != null){
                this.classAlbum = classAlbum;
            }
            try{
                // The old header bitmap is recycled only after the new cover is shown. Exceptions
                // are swallowed.
                Uri uri = Uri.parse("file://").buildUpon().appendPath(filepath).build();
                Bitmap newBm = BitmapUtils.getResizedBitmap(mContext, uri, imgHeaderWidth, imgHeaderHeight);
                if (newBm != null) {
                    ivHeaderBg.setImageBitmap(newBm);
                    releaseBitmap(headBm);
                    headBm = newBm;
                }
            }catch (Exception e){

            }
        }else if(requestCode == 4 && resultCode == RESULT_OK && data!=null){
            // The detail screen reports either a deleted album, which is removed from the list, or
            // possible changes, which only redraw the rows.
            ClassAlbumInfo classAlbumInfo = (ClassAlbumInfo) data.getSerializableExtra("ClassAlbumInfo");
            if(data.getBooleanExtra("DeleteAlbum",false)){
                mAdapter.removeClassAlbumInfo(classAlbumInfo);
                showNoAlbumUI(mAdapter.getCount());
            }else{
                if(classAlbumInfo != null){
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Records the positions of the bar and the tapped view before the bar is shown. Requesting
     * focus then triggers onFocusChange, which opens the keyboard.
     */
    private void openSoftPanel() {
        rlComment.getLocationOnScreen(location);
        if (commentView != null) {
            commentView.getLocationOnScreen(locationComment);
        }
        rlComment.setVisibility(View.VISIBLE);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus forces the keyboard open and starts polling with showSoftPanel after 50
        // ms. Losing focus stops the polling through isFocused, makes the field unfocusable and
        // hides the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            isFocused = true;
            imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
            handler.postDelayed(showSoftPanel, 50);
        } else {
            isFocused = false;
            etComment.setFocusable(false);
            etComment.setFocusableInTouchMode(false);
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
    }

    /**
     * Updates the button, the adapter and the cache at once, then sends request 110 whatever the
     * outcome. Integer.parseInt throws if the user id is not numeric. A new like is cached and
     * drawn only when addZanAtEnd returns true. A cancel is always recorded with status 0 and
     * removed from the adapter and the view.
     */
    private void doZan(ClassAlbumInfo classAlbumInfo, int type, int receiverid, int status, ImageView ivZan, TextView tvZan, LinearLayout llCZContent, WrapImgView wrapImgView, View dividerLine) {
        String userId = userManager.getUserID();
        int id = Integer.parseInt(userId);
        if (status == 1) {
            ivZan.setImageResource(R.drawable.icon_zan);
            tvZan.setTextColor(mContext.getResources().getColor(R.color.cb_blue_color));
            tvZan.setText(R.string.zan_cancel);
            classAlbumInfo.setIsZan(true);

            Comment zan = new Comment();
            zan.setSenderHeadPortrait(userManager.getHeadPortrait());
            zan.setSenderid(id);
            zan.setAlbumid((int) classAlbumInfo.getAlbumid());
            zan.setType(1);

            boolean result = mAdapter.addZanAtEnd(classAlbumInfo, zan);
            if (result) {
                insertOrUpdateZanFromDb(zan, true);
                mAdapter.addSingleZanToView(llCZContent, wrapImgView, dividerLine, classAlbumInfo, zan);
            }
            addZanOrCancelZan((int) classAlbumInfo.getAlbumid(), type, "", receiverid, status, zan);
        } else {
            ivZan.setImageResource(R.drawable.icon_no_zan);
            tvZan.setTextColor(mContext.getResources().getColor(R.color.protocol_text_color));
            tvZan.setText(R.string.zan);
            classAlbumInfo.setIsZan(false);

            Comment zan = new Comment();
            zan.setSenderHeadPortrait(userManager.getHeadPortrait());
            zan.setSenderid(id);
            zan.setAlbumid((int) classAlbumInfo.getAlbumid());
            zan.setType(1);

            insertOrUpdateZanFromDb(zan, false);
            mAdapter.cancelZan(classAlbumInfo, zan);
            mAdapter.removeSingleZanFromView(llCZContent, wrapImgView, dividerLine, classAlbumInfo, zan);
            addZanOrCancelZan((int) classAlbumInfo.getAlbumid(), type, "", receiverid, status, zan);
        }
    }

    /**
     * Polls the window's visible bottom until two readings in a row match and differ from the
     * screen height, meaning the keyboard has settled. It then scrolls the list so that the bottom
     * of the tapped view meets the top of the comment bar. Example: the view at y 1500 with height
     * 100 and the bar at y 900 give a scroll of 700. Without a tapped view it does nothing.
     */
    private Runnable showSoftPanel = new Runnable() {
        @Override
        public void run() {
            if (commentView == null) {
                return;
            }
            int newHeight = getDecorViewHeight();
            if (mShowLastHeight == newHeight && newHeight != mScreenHeight) {
                rlComment.getLocationOnScreen(location);

                int distance = locationComment[1] + commentView.getHeight() - location[1];

                mCBRListView.smoothScrollBy(distance, 100);
                mShowLastHeight = 0;
                handler.removeCallbacks(this);
            } else {
                mShowLastHeight = newHeight;
                if (isFocused) {
                    // Polls again every 10 ms, but only while etComment keeps focus, so losing
                    // focus ends the loop.
                    handler.postDelayed(this, 10);
                }
            }
        }
    };

    /**
     * Empty or whitespace-only text shows a toast and sends nothing. Otherwise the comment is
     * saved as a pending operation, sent as request 110 with the albumid field set by the click
     * handler, drawn at once and the bar closed.
     */
    private void sendComment(ClassAlbumInfo classAlbumInfo, int type, int receiverid, String receiverName, LinearLayout llCZContent, LinearListView parent) {
        String content = etComment.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {

            String userId = userManager.getUserID();
            int id = Integer.parseInt(userId);

            final Comment comment = new Comment();
            comment.setSenderid(id);
            comment.setSenderDisplayName(classAlbum.getDisplayName());
            comment.setAlbumid((int) classAlbumInfo.getAlbumid());
            comment.setSenderHeadPortrait(userManager.getHeadPortrait());
            comment.setReceiverid(receiverid);
            comment.setContent(content);
            comment.setType(2);
            comment.setReceiverDisplayName(receiverName);
            long rowid = insertCommentFromDb(comment);
            // The operation's row id is kept on the comment, so addComment can delete that pending
            // row once the server confirms the comment.
            if (rowid != -1) {
                comment.setRowid(rowid);
            }

            addComment(albumid, type, content, receiverid, 1, comment);

            mAdapter.addCommentToView(llCZContent, parent, dividerLine, classAlbumInfo, comment);
            closeSoftPanel();

        } else {
            Toast.makeText(CBClassAlbumListActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a pending comment operation with acid 0, which loadDataFromSql shows until confirmed.
     * Returns the new row id from the DAO insert.
     */
    private long insertCommentFromDb(Comment comment) {
        ClassAlbumOperate classAlbumOperate = new ClassAlbumOperate();
        classAlbumOperate.setClassid((int) classAlbum.getClassid());
        classAlbumOperate.setAcid(0);
        classAlbumOperate.setAlbumid(comment.getAlbumid());
        classAlbumOperate.setContent(comment.getContent());
        classAlbumOperate.setSenderid(comment.getSenderid());
        classAlbumOperate.setSenderDisplayName(comment.getSenderDisplayName());
        classAlbumOperate.setReceiverid(comment.getReceiverid());
        classAlbumOperate.setReceiverDisplayName(comment.getReceiverDisplayName());
        classAlbumOperate.setType(comment.getType());
        return classAlbumOperateDao.insert(classAlbumOperate);
    }

    /**
     * Keeps at most one pending like record per album, sender and type by updating the first
     * match. Status 1 means like and 0 means cancel. The receiver id is copied from the Zan.
     */
    private void insertOrUpdateZanFromDb(Zan zan, boolean isZan) {
        Query<ClassAlbumOperate> query = classAlbumOperateDao.queryBuilder()
                .where(ClassAlbumOperateDao.Properties.Albumid.eq(zan.getAlbumid()))
                .where(ClassAlbumOperateDao.Properties.Senderid.eq(zan.getSenderid()))
                .where(ClassAlbumOperateDao.Properties.Type.eq(zan.getType())).build();
        List<ClassAlbumOperate> ls = query.list();

        if (ls.size() > 0) {
            ClassAlbumOperate operate = ls.get(0);
            operate.setStatus(isZan ? 1 : 0);
            classAlbumOperateDao.update(operate);
        } else {
            ClassAlbumOperate classAlbumOperate = new ClassAlbumOperate();
            classAlbumOperate.setClassid((int) classAlbum.getClassid());
            classAlbumOperate.setAcid(0);
            classAlbumOperate.setAlbumid(zan.getAlbumid());
            classAlbumOperate.setStatus(isZan ? 1 : 0);
            classAlbumOperate.setSenderid(zan.getSenderid());
            classAlbumOperate.setReceiverid(zan.getReceiverid());
            classAlbumOperate.setType(zan.getType());
            classAlbumOperateDao.insert(classAlbumOperate);
        }

    }

    /**
     * Records a pending album deletion (type 3) only if none exists for the album, so repeated
     * deletes do not pile up rows.
     */
    private void insertOrUpdateClassAlbumFromDb(ClassAlbumInfo albumInfo) {
        Query<ClassAlbumOperate> query = classAlbumOperateDao.queryBuilder()
                .where(ClassAlbumOperateDao.Properties.Albumid.eq(albumInfo.getAlbumid()))
                .where(ClassAlbumOperateDao.Properties.Type.eq(3)).build();
        List<ClassAlbumOperate> ls = query.list();

        if (ls.size() <= 0) {
            ClassAlbumOperate classAlbumOperate = new ClassAlbumOperate();
            classAlbumOperate.setClassid((int) classAlbum.getClassid());
            classAlbumOperate.setAcid(0);
            classAlbumOperate.setAlbumid((int) albumInfo.getAlbumid());
            classAlbumOperate.setType(3);
            classAlbumOperateDao.insert(classAlbumOperate);
        }
    }

    /**
     * On success, a comment (type 2) gets its server acid, name and time and is inserted into the
     * comment cache. Its pending operation is then deleted by key, so loadDataFromSql shows the
     * cached comment instead. On failure the pending row stays.
     */
    private void addComment(int albumid, final int type, final String content, int receiverid, int status, final Comment comment) {
        mApi.execRequest(110, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AddCommentBean addCommentBean = ResponseParserClassAlbum.parseJSONObjectToAddCommentBean(response);
                        if (TextUtils.equals(addCommentBean.getRespCode(), "1")) {
                            if (type == 2) {
                                comment.setAcid(addCommentBean.getAcid());
                                comment.setSenderDisplayName(addCommentBean.getSenderDisplayName());
                                comment.setCreateTime(addCommentBean.getCreateTime());
                                commentDao.insert(comment);

                                // A row id of 0 or less means no pending row is known, so nothing
                                // is deleted.
                                if (comment.getRowid() > 0) {
                                    ClassAlbumOperate operate = new ClassAlbumOperate();
                                    operate.setId(comment.getRowid());
                                    classAlbumOperateDao.delete(operate);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, userManager.getSessionid(), classAlbum.getClassid(), albumid, type, content, receiverid, status
        );
    }


    /**
     * On success, a like that came back with a server id is cached as a confirmed comment row. A
     * confirmed cancel deletes every cached like row this sender has on the album. In both
     * cases all pending like records for the album, from any sender, are then cleared.
     */
    private void addZanOrCancelZan(int albumid, final int type, final String content, int receiverid, final int status, final Comment zan) {
        mApi.execRequest(110, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AddCommentBean addCommentBean = ResponseParserClassAlbum.parseJSONObjectToAddCommentBean(response);
                        if (TextUtils.equals(addCommentBean.getRespCode(), "1")) {
                            if (type == 1) {
                                // A like with acid 0 skips both branches but still reaches the
                                // cleanup of pending like rows below.
                                if (addCommentBean.getAcid() > 0 && status == 1) {
                                    zan.setAcid(addCommentBean.getAcid());
                                    zan.setSenderDisplayName(addCommentBean.getSenderDisplayName());
                                    zan.setCreateTime(addCommentBean.getCreateTime());
                                    commentDao.insertOrReplace(zan);
                                } else if (status == 0) {
                                    List<Comment> zanList = commentDao.queryBuilder()
                                            .where(CommentDao.Properties.Albumid.eq(zan.getAlbumid()))
                                            .where(CommentDao.Properties.Senderid.eq(zan.getSenderid()))
                                            .where(CommentDao.Properties.Type.eq(1))
                                            .build().list();
                                    if (zanList.size() > 0) {
                                        commentDao.deleteInTx(zanList);
                                    }
                                }

                                List<ClassAlbumOperate> operates = classAlbumOperateDao.queryBuilder()
                                        .where(ClassAlbumOperateDao.Properties.Albumid.eq(zan.getAlbumid()))
                                        .where(ClassAlbumOperateDao.Properties.Type.eq(1))
                                        .build().list();
                                classAlbumOperateDao.deleteInTx(operates);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, userManager.getSessionid(), classAlbum.getClassid(), albumid, type, content, receiverid, status
        );

    }

    private ProgressDialog progressDialog;

    /**
     * Album id used by the comment request. It is set by the comment and reply callbacks.
     */
    private int albumid;

    /**
     * These views and this album belong to the last tapped row. sendComment and deleteComment draw
     * into them.
     */
    private View dividerLine;

    private View commentView;

    private ClassAlbumInfo classAlbumInfo;

    private LinearLayout llCZContent;

    private LinearListView linCommentView;

    private ClassAlbumSelectDialog mSelectedDialog;

    private ClipboardManager mClipManager;

    private OfflineProgress offlineProgress;

    private int imgHeaderWidth;

    private int imgHeaderHeight;

    /**
     * Checked and cleared by onResume. It is static, so its value is shared by all instances of
     * this activity.
     */
    public static boolean needRefresh = true;

    /**
     * Request 115 takes the comment's server acid. One progress dialog is created and then reused.
     * Only a response code of "1" counts as success.
     */
    private void deleteComment(final Comment comment) {
        // Shows the shared progress dialog, which mApi receives with the request.
        if (progressDialog == null) {
            progressDialog = MCProgressDialog.show(mContext, "", getString(R.string.class_album_delete));
        } else {
            progressDialog.show();
        }

        mApi.execRequest(115, progressDialog, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
                        // The cache and view are updated only on success, using the row fields as
                        // they stand when the response arrives.
                        if (baseModel != null && TextUtils.equals(baseModel.getRespCode(), "1")) {
                            commentDao.delete(comment);
                            mAdapter.removeCommentFromView(llCZContent, linCommentView, dividerLine, classAlbumInfo, position);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, userManager.getSessionid(), comment.getAcid()
        );
    }


    /**
     * Request 113 deletes the album on the server. On code "1", the album's pending type-3 rows
     * are deleted, and the cached album is deleted by key for each of them. With no pending row,
     * the cache is left as it is.
     */
    private void deleteClassAlbum(final ClassAlbumInfo classAlbumInfo) {
        mApi.execRequest(113, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
                        if (TextUtils.equals(baseModel.getRespCode(), "1")) {
                            Query<ClassAlbumOperate> query = classAlbumOperateDao.queryBuilder()
                                    .where(ClassAlbumOperateDao.Properties.Albumid.eq(classAlbumInfo.getAlbumid()))
                                    .where(ClassAlbumOperateDao.Properties.Type.eq(3)).build();
                            List<ClassAlbumOperate> ls = query.list();
                            if (ls.size() > 0) {
                                classAlbumOperateDao.deleteInTx(ls);
                            }
                            for (int i = 0; i < ls.size(); i++) {
                                int albumid = ls.get(i).getAlbumid();
                                classAlbumInfoDao.deleteByKey((long) albumid);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, userManager.getSessionid(), classAlbum.getClassid(), classAlbumInfo.getAlbumid()
        );
    }

    /**
     * Hides the bar, drops focusability and discards unsent text, so the next open starts empty.
     */
    private void closeSoftPanel() {
        rlComment.setVisibility(View.GONE);
        etComment.setFocusable(false);
        etComment.setFocusableInTouchMode(false);
        etComment.setText("");

    }

    /**
     * The bottom of the visible frame moves up when the keyboard covers the window. showSoftPanel
     * compares it with mScreenHeight.
     */
    private int getDecorViewHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending showSoftPanel poll, recycles the header bitmap and dismisses the three
        // dialogs so none outlive the activity.
        handler.removeCallbacks(showSoftPanel);
        releaseBitmap(headBm);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
        if (mCBAddPictrueDialog != null && mCBAddPictrueDialog.isShowing()) {
            mCBAddPictrueDialog.dismiss();
        }
        mCBAddPictrueDialog = null;
        if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
            mSelectedDialog.dismiss();
        }
        mSelectedDialog = null;
    }

    /**
     * Null and already recycled bitmaps are skipped, so repeated calls on the same bitmap are
     * harmless.
     */
    public void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
