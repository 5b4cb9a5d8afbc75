/*
 * Shows one class-album post (sender, photos, date, likes and comments) read from
 * ClassAlbumCacheHolder, and lets the user like, unlike, comment, reply, delete their own comments
 * and delete the post. Each action first changes the shared ClassAlbumInfo through DataOperation
 * and redraws the affected views, then sends a request through mApi. Likes, new comments and album
 * deletion also store a pending ClassAlbumOperate row first; a success response writes the
 * confirmed record to CommentDao or ClassAlbumInfoDao and drops pending rows. Focus changes on the
 * comment field open and close the soft keyboard, and the showSoftPanel runnable polls the window
 * until the ScrollView can lift the tapped target above the input bar. Every exit returns the info
 * and a DeleteAlbum flag as the activity result.
 */
package com.bellenor.myclass.module.classalbum;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.BaseGridViewAdapter;
import com.bellenor.myclass.BaseListViewAdapter;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.bean.AddCommentBean;
import com.bellenor.myclass.db.ClassAlbumInfoDao;
import com.bellenor.myclass.db.ClassAlbumOperateDao;
import com.bellenor.myclass.db.CommentDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.ClassAlbumOperate;
import com.bellenor.myclass.model.Comment;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.Zan;
import com.bellenor.myclass.module.classalbum.biz.ClassAlbumCacheHolder;
import com.bellenor.myclass.module.classalbum.biz.DataOperation;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ClassAlbumSelectDialog;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.WrapImgView;
import com.bellenor.myclass.view.cbcommentview.LinearListView;
import com.bellenor.myclass.view.cbcommentview.MaskEditText;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * @ClassName: CBClassAlbumDetailActivity
 * @Description: 相册详情界面
 */
public class CBClassAlbumDetailActivity extends BaseActivity implements View.OnFocusChangeListener {
    //点赞的Id
    private final Integer zanId = -1;
    /**
     * Scrolled by showSoftPanel so the view being commented on ends just above the input bar.
     */
    @InjectView(R.id.sv_content)
    private ScrollView sv;
    /**
     * Bar holding the comment field and send button; its on-screen y position is the reference
     * point for the keyboard scrolling.
     */
    @InjectView(R.id.rl_comment)
    private RelativeLayout rlComment;
    @InjectView(R.id.et_comment)
    private MaskEditText etComment;
    @InjectView(R.id.btn_send_msg)
    private Button btnSend;
    @Inject
    private LayoutInflater mInflater;
    /**
     * Supplies the admin flag, the class id sent with every request, and the display name given to
     * new comments.
     */
    @InjectExtra("ClassAlbum")
    private ClassAlbum classAlbum;
    /**
     * The one object that every like, comment and delete mutates. It is handed back through the
     * result intent on exit. It is null only when the cache held nothing.
     */
    private ClassAlbumInfo mClassAlbumInfo;
    /**
     * 0 means a plain comment; any other value is the user id being replied to. Reply taps and the
     * IsFromNewInfo extra set it, and tapping llComment resets it.
     */
    private int receiverid = 0;
    private Handler handler = new Handler();
    /**
     * Keeps showSoftPanel re-posting itself while the comment field has focus; when focus is lost,
     * a pending pass stops or scrolls instead of polling again.
     */
    private boolean isFocused;
    /**
     * Visible-frame bottom seen on the previous polling pass. 0 forces the next pass to only
     * record the height, so scrolling waits until two passes agree.
     */
    private int mShowLastHeight;
    /**
     * Screen position of rlComment taken in openSoftPanel before the keyboard rises; showSoftPanel
     * compares it with newLocation to detect that the bar has moved.
     */
    private int[] location = new int[2];
    private int[] newLocation = new int[2];
    /**
     * Screen position of commentView captured together with location, so the scroll distance is
     * measured from where the target sat before resizing.
     */
    private int[] locationComment = new int[2];
    /**
     * View whose bottom edge should line up with the top of the input bar once the keyboard is up;
     * it is llComment, llCZContent or a tapped comment line.
     */
    private View commentView;
    private int mScreenHeight;
    /**
     * Side length in pixels of each square photo cell, computed in initData.
     */
    private int gvImgSlide;
    private int gvImgLen;
    /**
     * Side length of each like avatar and of the leading like icon; czPadding insets only that
     * icon.
     */
    private int czLen;
    private int czPadding;
    private SimpleDateFormat mformat;
    private Calendar mCalendar;
    /**
     * The three DAOs come from the per-user database opened in initDbDao and are used from Volley
     * callbacks as well as click handlers.
     */
    private ClassAlbumOperateDao classAlbumOperateDao;
    private CommentDao commentDao;
    private ClassAlbumInfoDao classAlbumInfoDao;

    ImageView ivHeaderPortrait;
    TextView tvSender;
    TextView tvTime;
    TextView tvDay;
    TextView tvMonth;
    TextView tvContent;
    GridView gvPics;
    TextView tvDelete;
    LinearLayout llZan;
    ImageView ivZan;
    TextView tvZan;
    LinearLayout llComment;

    LinearListView linLvComment;
    LinearLayout llCZContent;
    WrapImgView wrapView;
    View dividerLine;
    private ProgressDialog progressDialog;
    private ConfirmDialog confirmDialog;

    private int Icon_expire_side_length;
    private ClipboardManager mClipManager;
    private ClassAlbumSelectDialog mSelectedDialog;
    private DataOperation dataOperation;
    /**
     * Name shown in the reply hint and stored as the receiver name of the next comment; empty for
     * plain comments.
     */
    private String receiverName;
    /**
     * 显示软面板位置
     */
    final Runnable showSoftPanel = new Runnable() {

        // Runs on the main handler. It first waits for the visible frame height to settle below
        // the full screen height, then waits for rlComment to move, and then scrolls once.
        @Override
        public void run() {
            if (commentView != null) {
                int newHeight = getDecorViewHeight();
                // Passes that see a changed height, or a height equal to the screen height
                // (keyboard not up yet), only record the height and poll again every 10 ms while
                // focused. The first pass after a scroll always lands here because mShowLastHeight
                // was reset to 0.
                if (mShowLastHeight != newHeight || newHeight == mScreenHeight) {
                    mShowLastHeight = newHeight;
                    if (isFocused) {
                        handler.postDelayed(this, 10);
                    }
                    return;
                }
                rlComment.getLocationOnScreen(newLocation);
                // Scrolls when the input bar has moved from the spot recorded in openSoftPanel, or
                // when focus was lost meanwhile; otherwise the layout has not resized yet, so it
                // polls again.
                if (location[1] != newLocation[1] || !isFocused) {
                    // Moves the target's bottom edge to the bar's new top: a target at y=900 with
                    // height 120 and a bar now at y=700 gives 900+120-700 = 320 px of scroll.
                    int distance = locationComment[1] + commentView.getHeight() - newLocation[1];
                    sv.smoothScrollBy(0, distance);
                    // Resets the height so the next keyboard opening starts a fresh settle check,
                    // and cancels any queued pass.
                    mShowLastHeight = 0;
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 10);
                }
            }
        }
    };

    /**
     * Adapter for the photo grid. Cells are forced to gvImgSlide by gvImgSlide, and thumbnails
     * load through Glide with rounded corners.
     */
    class GridViewPicAdapter extends BaseGridViewAdapter<ImgAttach> {

        public GridViewPicAdapter(List<ImgAttach> contents, LayoutInflater mInflater) {
            // Passes a null context, so this form suits only callers that never reach the Glide
            // branch, which reads mContext.
            this(contents, mInflater, null);
        }

        public GridViewPicAdapter(List<ImgAttach> contents, LayoutInflater mInflater, Context mContext) {
            super(contents, mInflater, mContext);
        }

        @Override
        public long getItemId(int position) {
            // Uses the attachment id as the stable item id.
            return ((ImgAttach) getItem(position)).getAttachId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder mHolder;
            // Layout params are set only when a cell is first inflated; recycled cells keep their
            // size and get only new image content.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridview_item_class_album_pic, null);
                mHolder = new GridViewHolder();
                mHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gvImgSlide, gvImgSlide);
                mHolder.ivContent.setLayoutParams(lp);
                mHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(mHolder);
            } else {
                mHolder = (GridViewHolder) convertView.getTag();
            }
            ImgAttach mAttach = (ImgAttach) getItem(position);
            String headPortrait = mAttach.getThumbnail();
            // An empty or null thumbnail URL shows the placeholder directly instead of starting a
            // Glide load.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).
                        bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).into(mHolder.ivContent);
            } else {
                mHolder.ivContent.setImageResource(R.drawable.icon_photo);
            }
            return convertView;
        }

        class GridViewHolder {
            ImageView ivContent;
            TextView tvNum;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album_detail);
        // Both the title back button and the hardware back key return the same result: the current
        // info with DeleteAlbum false.
        setHeadTitle("相册详情");
        onBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears focus and text first, so the keyboard-hiding path in onFocusChange runs
                // before the activity finishes.
                closeSoftPanel();
                Intent data = new Intent();
                data.putExtra("ClassAlbumInfo", mClassAlbumInfo);
                data.putExtra("DeleteAlbum", false);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Order matters: DAOs must exist before any click can write, and initData must load
        // mClassAlbumInfo before initView reads it.
        initDbDao();
        initData();
        // initData only asked the activity to finish; stopping here keeps initView and
        // initListener from dereferencing a null info.
        if (mClassAlbumInfo == null) {
            return;
        }
        initView();
        initListener();
    }

    private void initDbDao() {
        // Each DAO comes from the database keyed by the current user id, so the pending rows and
        // cached comments are separate for each account.
        commentDao = DbManager.getInstance(mContext, userManager.getUserID()).getCommentDao();
        classAlbumOperateDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumOperateDao();
        classAlbumInfoDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumInfoDao();
    }

    private void initView() {
        ivHeaderPortrait = (ImageView) findViewById(R.id.iv_head);
        tvSender = (TextView) findViewById(R.id.tv_sender);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvContent = (TextView) findViewById(R.id.tv_content);
        gvPics = (GridView) findViewById(R.id.gv_pics);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        llZan = (LinearLayout) findViewById(R.id.ll_zan);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        ivZan = (ImageView) findViewById(R.id.iv_zan);
        linLvComment = (LinearListView) findViewById(R.id.lin_lv_comment);
        llCZContent = (LinearLayout) findViewById(R.id.ll_cz_content);
        wrapView = (WrapImgView) findViewById(R.id.wrap_view);
        dividerLine = findViewById(R.id.view_divider);

        tvSender.setText(mClassAlbumInfo.getSenderDisplayName());
        tvContent.setText(mClassAlbumInfo.getContent());

        // Default scroll target when there are no likes or comments; replaced by llCZContent below
        // when that block is shown.
        commentView = llComment;

        // The like button's icon, colour and label mirror getIsZan; doZan applies the same two
        // states when the user taps.
        if (mClassAlbumInfo.getIsZan()) {
            ivZan.setImageResource(R.drawable.icon_zan);
            tvZan.setTextColor(mContext.getResources().getColor(R.color.cb_blue_color));
            tvZan.setText(R.string.zan_cancel);
        } else {
            ivZan.setImageResource(R.drawable.icon_no_zan);
            tvZan.setTextColor(mContext.getResources().getColor(R.color.protocol_text_color));
            tvZan.setText(R.string.zan);
        }
        // The delete option is shown to class admins and to the post's sender, matched by
        // comparing the user id string with the sender id turned into text. INVISIBLE keeps its
        // layout space when hidden.
        if (classAlbum.getIsAdmin() ||
                TextUtils.equals(UserManager.getInstance(mContext).getUserID(), mClassAlbumInfo.getSenderid() + "")) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.INVISIBLE);
        }

        String headPortrait = mClassAlbumInfo.getSenderHeadPortrait();
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_square).
                    error(R.drawable.icon_defaultavatar_square).
                    bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).into(ivHeaderPortrait);
        } else {
            ivHeaderPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
        }

        // Reuses an existing adapter by swapping its data; otherwise builds a new one bound to the
        // info's attachment list.
        GridViewPicAdapter mAdapter = (GridViewPicAdapter) gvPics.getAdapter();
        if (mAdapter == null) {
            GridViewPicAdapter mGvAdapter = new GridViewPicAdapter(mClassAlbumInfo.getAttachList(), mInflater, mContext);
            gvPics.setAdapter(mGvAdapter);
        } else {
            mAdapter.setData(mClassAlbumInfo.getAttachList());
            mAdapter.notifyDataSetChanged();
        }

        // The create time must match yyyy-MM-dd HH:mm:ss. A parse failure, or a null time, lands
        // in the catch and blanks all three date fields.
        try {
            Date date = mformat.parse(mClassAlbumInfo.getCreateTime());
            mCalendar.setTime(date);
            tvDay.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
            // Calendar.MONTH is zero-based, which is the index getMonthInCN expects.
            tvMonth.setText(getMonthInCN(mCalendar.get(Calendar.MONTH)));
            tvTime.setText(DateTimeUtils.getByDateLM(mClassAlbumInfo.getCreateTime(), mContext));
        } catch (Exception e) {
            tvDay.setText(null);
            tvMonth.setText(null);
            tvTime.setText(null);
        }

        List<Zan> zanList = mClassAlbumInfo.getZanList();
        List<Comment> commentList = mClassAlbumInfo.getCommentList();

        int zanSize = zanList == null ? 0 : zanList.size();
        int commentSize = commentList == null ? 0 : commentList.size();
        // The likes-and-comments block is hidden only when both lists are empty or null. The same
        // visibility check is repeated after every later like or comment change.
        if (zanSize + commentSize <= 0) {
            llCZContent.setVisibility(View.GONE);
        } else {
            llCZContent.setVisibility(View.VISIBLE);
            //添加点赞信息
            commentView = llCZContent;
            addZanToView(wrapView, mClassAlbumInfo);
            //添加评论信息
            CommentLinLvAdapter clAdapter = new CommentLinLvAdapter(mClassAlbumInfo.getCommentList(), mInflater, mContext);
            clAdapter.setClassAlbumInfo(mClassAlbumInfo);
            linLvComment.setAdapter(clAdapter);
        }
        // The divider between likes and comments appears only when both lists are non-empty.
        if ((zanList != null && zanList.size() > 0) && (commentList != null && commentList.size() > 0)) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The info is read from a shared cache rather than from the intent, so the caller must
        // fill ClassAlbumCacheHolder before starting this activity.
        mClassAlbumInfo = ClassAlbumCacheHolder.getInstance().getClassAlbumInfo();
        if (mClassAlbumInfo == null) {
            // finish() does not end this method; the remaining set-up still runs and onCreate then
            // checks for null.
            finish();
        }
        boolean isFromNewInfo = getIntent().getBooleanExtra("IsFromNewInfo", false);
        // When opened from a new-message entry, the field starts as a reply to that sender, using
        // the Senderid and DisplayName extras.
        if (isFromNewInfo) {
            int senderid = getIntent().getIntExtra("Senderid", 0);
            String displayName = getIntent().getStringExtra("DisplayName");
            etComment.setHint("回复：" + displayName);
            receiverid = senderid;
            receiverName = displayName;
        } else {
            etComment.setHint("评论");
        }
        mClipManager = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mCalendar = Calendar.getInstance();
        Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
        // Three cells per row after reserving 34dp of margins: on a 1080 px wide screen where 34dp
        // is 102 px, each cell is (1080-102)/3 = 326 px, the integer division dropping any
        // remainder.
        gvImgSlide = (DeviceUtils.getDeviceWidth(mContext) - DensityUtils.dp2px(mContext, 34)) / 3;
        // A third of the device width truncated to int, e.g. 0.33*1080 = 356.4 gives 356.
        gvImgLen = (int) (0.33 * DeviceUtils.getDeviceWidth(mContext));
        czLen = DensityUtils.dp2px(mContext, 28);
        czPadding = DensityUtils.dp2px(mContext, 5);
        dataOperation = new DataOperation();
    }

    private void initListener() {
        llComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the comment button always starts a plain comment, clearing any reply
                // target chosen earlier.
                receiverid = 0;
                receiverName = "";
                // The scroll target follows whether the likes-and-comments block is currently
                // visible, since that block sits below the button when shown.
                if (llCZContent.getVisibility() == View.VISIBLE) {
                    commentView = llCZContent;
                } else {
                    commentView = llComment;
                }
                openSoftPanel();
            }
        });
        llZan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends status 1 to like when not yet liked and 0 to unlike when already liked;
                // type 1 marks a like and receiver 0 means no reply target.
                doZan(mClassAlbumInfo, 1, 0, mClassAlbumInfo.getIsZan() ? 0 : 1, ivZan, tvZan, llCZContent, wrapView, dividerLine);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the current receiverid and receiverName fields at tap time, so the last
                // reply target chosen is the one used.
                sendComment(mClassAlbumInfo, 2, receiverid, receiverName, llCZContent, linLvComment, dividerLine);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops any dialog still showing before building a new one, so only one confirm
                // dialog is ever open.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                confirmDialog.setDes("是否删除当前相册？");
                confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {

                    @Override
                    public void onOKListener() {
                        // A pending type-3 row is stored before the request. The activity then
                        // finishes at once with DeleteAlbum true, without waiting for the server.
                        insertOrUpdateClassAlbumFromDb(mClassAlbumInfo);
                        deleteClassAlbum(mClassAlbumInfo);
                        Intent data = new Intent();
                        data.putExtra("DeleteAlbum", true);
                        data.putExtra("ClassAlbumInfo", mClassAlbumInfo);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                confirmDialog.show();
            }
        });
        gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mContext, CBPreviewAttachActivity.class);
                // Passes the full attachment list plus the tapped index so the preview opens on
                // that photo; the cast requires the list to be an ArrayList at run time.
                it.putExtra("Beans", (ArrayList<ImgAttach>) mClassAlbumInfo.getAttachList());
                it.putExtra("Position", position);
                mContext.startActivity(it);
            }
        });
        // Focus changes, not clicks, drive the keyboard; the click and back-key listeners only
        // change focusability.
        etComment.setOnFocusChangeListener(this);
        etComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSoftPanel();
            }
        });
        etComment.setListener(new MaskEditText.SoftPanelBackListener() {
            @Override
            public void onClickBack() {
                closeSoftPanel();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (hasFocus) {
            isFocused = true;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
            //输入法在窗口上弹出是有过程的，这里我们延时操作
            handler.postDelayed(showSoftPanel, 50);
        } else {
            isFocused = false;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            etComment.setFocusable(false);
            etComment.setFocusableInTouchMode(false);
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the like row from scratch: a leading icon tagged with zanId (-1), followed by one
     * avatar per like tagged with that liker's sender id. The add and remove methods later match
     * on these tags.
     */
    private synchronized void addZanToView(WrapImgView wrapView, ClassAlbumInfo classAlbumInfo) {
        List<Zan> zanList = classAlbumInfo.getZanList();
        // Clearing first keeps a second call from duplicating avatars.
        wrapView.removeAllViews();
        if (zanList != null && zanList.size() > 0) {
            // One LayoutParams instance is shared by the icon and every avatar, since all are
            // czLen by czLen.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(czLen, czLen);
            ImageView iv = new ImageView(mContext);
            iv.setPadding(czPadding, czPadding, czPadding, czPadding);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setLayoutParams(lp);
            iv.setImageResource(R.drawable.icon_zan);
            iv.setTag(R.string.tag, zanId);
            wrapView.addView(iv);

            for (int i = 0; i < zanList.size(); i++) {
                Zan zan = zanList.get(i);
                ImageView ivZan = new ImageView(mContext);
                ivZan.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivZan.setLayoutParams(lp);
                String headPortrait = zan.getSenderHeadPortrait();
                if (!TextUtils.isEmpty(headPortrait)) {
                    Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).
                            bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).into(ivZan);
                } else {
                    ivZan.setImageResource(R.drawable.icon_defaultavatar_square);
                }
                ivZan.setTag(R.string.tag, zan.getSenderid());
                wrapView.addView(ivZan);
            }
        }
    }

    /**
     * Maps a zero-based Calendar month index to its Chinese month name; any value outside 0 to 11
     * gives an empty string.
     */
    String getMonthInCN(int month) {
        String s;
        switch (month) {
            case 0:
                s = "一月";
                break;
            case 1:
                s = "二月";
                break;
            case 2:
                s = "三月";
                break;
            case 3:
                s = "四月";
                break;
            case 4:
                s = "五月";
                break;
            case 5:
                s = "六月";
                break;
            case 6:
                s = "七月";
                break;
            case 7:
                s = "八月";
                break;
            case 8:
                s = "九月";
                break;
            case 9:
                s = "十月";
                break;
            case 10:
                s = "十一月";
                break;
            case 11:
                s = "十二月";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Appends the sender name as a blue, non-underlined clickable span that opens the sender's
     * member page with their head portrait and id. An empty name appends nothing.
     */
    void addSenderSpan(String sender, TextView tvComment, final Comment comment) {
        if (!TextUtils.isEmpty(sender)) {
            SpannableString spanStr = new SpannableString(sender);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                    it.putExtra("HeadPortrait", comment.getSenderHeadPortrait());
                    it.putExtra("UserId", comment.getSenderid());
                    CBClassAlbumDetailActivity.this.startActivity(it);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(R.color.cb_blue_color));
                    ds.setUnderlineText(false);
                }

            }, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvComment.append(spanStr);
        }
    }

    /**
     * Like addSenderSpan but for the reply target: it opens the member page with only the receiver
     * id and paints a transparent background under the span.
     */
    void addReplierSpan(String replier, TextView tvComment, final Comment comment) {
        if (!TextUtils.isEmpty(replier)) {
            SpannableString spanStr = new SpannableString(replier);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                    it.putExtra("UserId", comment.getReceiverid());
                    CBClassAlbumDetailActivity.this.startActivity(it);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(R.color.cb_blue_color));
                    ds.bgColor = Color.TRANSPARENT;//设置背景颜色
                    ds.setUnderlineText(false);
                }

            }, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvComment.append(spanStr);
        }
    }

    /**
     * Movement method that highlights a touched span and dispatches clicks itself. Taps outside
     * any span go to the overridable onClick, which does nothing here and is replaced per comment
     * row.
     */
    private class LinkTouchMovementMethod extends LinkMovementMethod {
        public void onClick(View view) {
        }

        /**
         * Single highlight span reused across touches; it is removed before each new placement or
         * click so at most one range is tinted.
         */
        BackgroundColorSpan bgSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Turns the touch point into a character offset: subtract the padding, add the scroll,
            // then find the line for y and the offset within that line for x.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                //如果不是clickspan事件，背景透明
                if (link.length == 0) {
                    if (bgSpan != null) {
                        buffer.removeSpan(bgSpan);
                    }
                    if (action == MotionEvent.ACTION_UP) {
                        onClick(widget);
                        widget.setBackgroundColor(Color.TRANSPARENT);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        widget.setBackgroundColor(mContext.getResources().getColor(R.color.alpha_transparent));
                    }
                    return true;
                }

                // On a span, press tints just that span's range and release removes the tint and
                // fires the span's click; both then fall through to Touch.onTouchEvent.
                if (action == MotionEvent.ACTION_UP) {
                    if (bgSpan != null) {
                        buffer.removeSpan(bgSpan);
                    }
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    if (bgSpan == null) {
                        bgSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.alpha_transparent));
                    }
                    buffer.setSpan(bgSpan, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (action == MotionEvent.ACTION_CANCEL) {
                        if (bgSpan != null) {
                            buffer.removeSpan(bgSpan);
                        }
                        return true;
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                widget.setBackgroundColor(Color.TRANSPARENT);
                if (bgSpan != null) {
                    buffer.removeSpan(bgSpan);
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Adapter for the comment list; setClassAlbumInfo must be called before rows are clicked,
     * since deletion reads classAlbumInfo.
     */
    class CommentLinLvAdapter extends BaseListViewAdapter<Comment> {
        private ClassAlbumInfo classAlbumInfo;

        public CommentLinLvAdapter(List<Comment> contents, LayoutInflater mInflater) {
            super(contents, mInflater);
        }

        public CommentLinLvAdapter(List<Comment> contents, LayoutInflater mInflater, Context mContext) {
            super(contents, mInflater, mContext);
            // A null list is replaced with an empty one so getCount and getView work on posts
            // without comments.
            if (mContents == null) {
                mContents = new ArrayList<Comment>();
            }
        }

        public void setClassAlbumInfo(ClassAlbumInfo classAlbumInfo) {
            this.classAlbumInfo = classAlbumInfo;
        }

        @Override
        public long getItemId(int position) {
            // Uses the server comment id as the item id; a comment not yet confirmed by the server
            // has acid 0.
            return ((Comment) mContents.get(position)).getAcid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CommentLVHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_cb_comment, parent, false);
                mHolder = new CommentLVHolder();
                inflaterViews(mHolder, convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (CommentLVHolder) convertView.getTag();
            }
            Comment comment = (Comment) getItem(position);
            buildDataToView(mHolder, comment, parent, position);
            return convertView;
        }

        void inflaterViews(CommentLVHolder mHolder, View convertView) {
            mHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            mHolder.llCommentContent = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
        }

        void buildDataToView(final CommentLVHolder mHolder, final Comment comment, ViewGroup parent, final int position) {
            // Clears the previous text first because spans are appended and views are recycled.
            // Without it, a reused row would keep the old comment's text.
            mHolder.tvComment.setText(null);
            // receiverid 0 renders as sender, colon, content; anything else inserts the reply word
            // and the receiver's clickable name between sender and colon.
            if (comment.getReceiverid() == 0) {
                addSenderSpan(comment.getSenderDisplayName(), mHolder.tvComment, comment);
                mHolder.tvComment.append("：");
                mHolder.tvComment.append(comment.getContent() + "");
            } else {
                addSenderSpan(comment.getSenderDisplayName(), mHolder.tvComment, comment);
                mHolder.tvComment.append("回复");
                addReplierSpan(comment.getReceiverDisplayName(), mHolder.tvComment, comment);
                mHolder.tvComment.append("：");
                mHolder.tvComment.append(comment.getContent() + "");
            }

            //添加点击事件
            mHolder.tvComment.setMovementMethod(new LinkTouchMovementMethod() {

                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    // Rows with acid 0 have not been confirmed by the server and ignore taps.
                    if (comment.getAcid() != 0) {
                        int senderid = comment.getSenderid();
                        // Tapping your own comment opens a copy/delete dialog; tapping someone
                        // else's sets them as the reply target and opens the keyboard aligned to
                        // that row.
                        if (TextUtils.equals(senderid + "", UserManager.getInstance(mContext).getUserID())) {
                            if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
                                mSelectedDialog.dismiss();
                            }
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
                                    // position is the index captured when the row was bound, so
                                    // deleteComment removes the comment at that index from the
                                    // info's list.
                                    deleteComment(comment, classAlbumInfo, position);
                                }
                            });
                            mSelectedDialog.show();
                        } else {
                            receiverid = senderid;
                            receiverName = comment.getSenderDisplayName();
                            etComment.setHint("回复" + receiverName);

                            // Scrolling aims at the tapped comment line so it sits just above the
                            // input bar.
                            commentView = mHolder.tvComment;
                            openSoftPanel();
                        }
                    }
                }
            });

        }

        class CommentLVHolder {
            TextView tvComment;
            LinearLayout llCommentContent;
        }
    }

    //点赞时将点赞在ui上刷新出来
    public void addSingleZanToView(LinearLayout llCZContent, WrapImgView wrapImgView, View dividerLine, ClassAlbumInfo classAlbumInfo, Zan zan) {

        // zanCount is read before the icon may be added, so for an empty row the duplicate scan
        // below runs zero times.
        synchronized (wrapImgView) {
            llCZContent.setVisibility(View.VISIBLE);
            int zanCount = wrapImgView.getChildCount();
            wrapImgView.setVisibility(View.VISIBLE);
            // The first like on an empty row also creates the leading icon tagged zanId.
            if (zanCount <= 0) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(czLen, czLen);
                ImageView iv = new ImageView(mContext);
                iv.setPadding(czPadding, czPadding, czPadding, czPadding);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(lp);
                iv.setImageResource(R.drawable.icon_zan);
                iv.setTag(R.string.tag, zanId);
                wrapImgView.addView(iv);
            }

            boolean hasAdded = false;
            // Skips adding when an avatar already carries this sender id, so repeated likes by the
            // same user draw one avatar. The icon's tag of -1 matches no normal sender id.
            for (int i = 0; i < zanCount; i++) {
                View childView = wrapImgView.getChildAt(i);
                if (childView instanceof ImageView) {
                    Object senderid = childView.getTag(R.string.tag);
                    if (senderid != null && ((Integer) senderid).intValue() == zan.getSenderid()) {
                        hasAdded = true;
                        break;
                    }
                }
            }
            if (!hasAdded) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(czLen, czLen);
                ImageView ivZan = new ImageView(mContext);
                ivZan.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivZan.setLayoutParams(lp);
                ivZan.setTag(R.string.tag, zan.getSenderid());
                String headPortrait = zan.getSenderHeadPortrait();
                if (!TextUtils.isEmpty(headPortrait)) {
                    Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).
                            bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).into(ivZan);
                } else {
                    ivZan.setImageResource(R.drawable.icon_defaultavatar_square);
                }
                wrapImgView.addView(ivZan);
            }

            List<Zan> zanList = classAlbumInfo.getZanList();
            List<Comment> commentList = classAlbumInfo.getCommentList();

            int zanSize = zanList == null ? 0 : zanList.size();
            int commentSize = commentList == null ? 0 : commentList.size();
            if (zanSize + commentSize <= 0) {
                llCZContent.setVisibility(View.GONE);
            } else {
                llCZContent.setVisibility(View.VISIBLE);
            }
            if ((zanList != null && zanList.size() > 0) && (commentList != null && commentList.size() > 0)) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the avatar whose tag equals the unliker's sender id, then recomputes block and
     * divider visibility from the info's lists.
     */
    public synchronized void removeSingleZanFromView(LinearLayout llCZContent, WrapImgView wrapImgView, View dividerLine, ClassAlbumInfo classAlbumInfo, Zan zan) {
        int zanCount = wrapImgView.getChildCount();
        for (int index = 0; index < zanCount; index++) {
            View iv = wrapImgView.getChildAt(index);
            if (iv instanceof ImageView) {
                Object zanId = iv.getTag(R.string.tag);
                if (zanId != null && ((Integer) zanId).intValue() == zan.getSenderid()) {
                    wrapImgView.removeViewAt(index);
                    // zanCount counts the icon too, so 2 means the icon plus this one avatar; with
                    // the avatar gone, the icon is cleared and the row hidden as well.
                    if (zanCount <= 2) {
                        wrapImgView.removeAllViews();
                        wrapImgView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        List<Zan> zanList = classAlbumInfo.getZanList();
        List<Comment> commentList = classAlbumInfo.getCommentList();

        int zanSize = zanList == null ? 0 : zanList.size();
        int commentSize = commentList == null ? 0 : commentList.size();
        if (zanSize + commentSize <= 0) {
            llCZContent.setVisibility(View.GONE);
        } else {
            llCZContent.setVisibility(View.VISIBLE);
        }

        if ((zanList != null && zanList.size() > 0) && (commentList != null && commentList.size() > 0)) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the model first, then adds only the newest row view to the linear list instead of
     * rebinding everything. With no adapter yet, it builds one over the info's comment list.
     */
    public void addCommentToView(LinearLayout llCZContent, LinearListView linearListView, View dividerLine, ClassAlbumInfo classAlbumInfo, Comment comment) {
        if (linearListView != null) {
            llCZContent.setVisibility(View.VISIBLE);
            addCommentAtEnd(classAlbumInfo, comment);
            CommentLinLvAdapter mAdapter = (CommentLinLvAdapter) linearListView.getAdapter();
            if (mAdapter != null) {
                // Builds the view for the adapter's last position, which is expected to be the
                // comment just appended.
                View commentView = mAdapter.getView(mAdapter.getCount() - 1, null, linearListView);
                linearListView.addView(commentView);
            } else {
                CommentLinLvAdapter newAdapter = new CommentLinLvAdapter(classAlbumInfo.getCommentList(), mInflater, mContext);
                newAdapter.setClassAlbumInfo(classAlbumInfo);
                linearListView.setAdapter(newAdapter);
            }
            List<Zan> zanList = classAlbumInfo.getZanList();
            List<Comment> commentList = classAlbumInfo.getCommentList();

            int zanSize = zanList == null ? 0 : zanList.size();
            int commentSize = commentList == null ? 0 : commentList.size();
            if (zanSize + commentSize <= 0) {
                llCZContent.setVisibility(View.GONE);
            } else {
                llCZContent.setVisibility(View.VISIBLE);
            }
            if ((zanList != null && zanList.size() > 0) && (commentList != null && commentList.size() > 0)) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the comment at position from the model, and only on success tells the adapter to
     * redraw; visibility is recomputed either way.
     */
    public void removeCommentFromView(LinearLayout llCZContent, LinearListView linearListView, View dividerLine, ClassAlbumInfo classAlbumInfo, int position) {
        boolean hasRemoved = removeComment(classAlbumInfo, position);
        if (hasRemoved) {
            CommentLinLvAdapter adapter = (CommentLinLvAdapter) linearListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        List<Zan> zanList = classAlbumInfo.getZanList();
        List<Comment> commentList = classAlbumInfo.getCommentList();

        int zanSize = zanList == null ? 0 : zanList.size();
        int commentSize = commentList == null ? 0 : commentList.size();
        if (zanSize + commentSize <= 0) {
            llCZContent.setVisibility(View.GONE);
        } else {
            llCZContent.setVisibility(View.VISIBLE);
        }
        if ((zanList != null && zanList.size() > 0) && (commentList != null && commentList.size() > 0)) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    //当用户点赞或取消点赞时，更新数据库和本地缓存
    private void doZan(ClassAlbumInfo classAlbumInfo, int type, int receiverid, int status, ImageView ivZan, TextView tvZan, LinearLayout llCZContent, WrapImgView wrapImgView,
                       View dividerLine) {
        // The user id string is parsed as an int. A non-numeric id throws NumberFormatException
        // before any UI change.
        String userId = userManager.getUserID();
        int id = Integer.parseInt(userId);
        if (status == 1) {
            ivZan.setImageResource(R.drawable.icon_zan);
            tvZan.setTextColor(mContext.getResources().getColor(R.color.cb_blue_color));
            tvZan.setText(R.string.zan_cancel);
            classAlbumInfo.setIsZan(true);
            // A Comment of type 1 serves as the like record, passed wherever a Zan is expected.
            Comment zan = new Comment();
            zan.setSenderHeadPortrait(userManager.getHeadPortrait());
            zan.setSenderid(id);
            zan.setAlbumid((int) classAlbumInfo.getAlbumid());
            zan.setType(1);
            // The pending row and new avatar are written only when the model reports the like was
            // newly added; the request is sent regardless.
            boolean result = addZanAtEnd(classAlbumInfo, zan);
            if (result) {
                insertOrUpdateZanFromDb(zan, true);
                addSingleZanToView(llCZContent, wrapImgView, dividerLine, classAlbumInfo, zan);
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
            // Unliking records status 0 on the pending row before the model and view drop the
            // like; the server request follows last.
            insertOrUpdateZanFromDb(zan, false);

            cancelZan(classAlbumInfo, zan);
            removeSingleZanFromView(llCZContent, wrapImgView, dividerLine, classAlbumInfo, zan);
            addZanOrCancelZan((int) classAlbumInfo.getAlbumid(), type, "", receiverid, status, zan);
        }
    }

    /**
     * An empty or whitespace-only text shows a toast and sends nothing. Otherwise the comment is
     * stored as a pending row, sent, shown and the keyboard closed, in that order.
     */
    private void sendComment(ClassAlbumInfo classAlbumInfo, int type, int receiverid, String receiverName, LinearLayout llCZContent, LinearListView linearListView, View dividerLine) {
        String content = etComment.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            String userId = userManager.getUserID();
            int id = Integer.parseInt(userId);
            Comment comment = new Comment();
            comment.setSenderid(id);
            // New comments use the display name from the ClassAlbum extra; the server's name
            // replaces it on success.
            comment.setSenderDisplayName(classAlbum.getDisplayName());
            comment.setAlbumid((int) classAlbumInfo.getAlbumid());
            comment.setSenderHeadPortrait(userManager.getHeadPortrait());
            comment.setReceiverid(receiverid);
            comment.setContent(content);
            comment.setType(2);
            comment.setReceiverDisplayName(receiverName);

            // The pending row id is kept on the comment so the success callback can delete exactly
            // this row; -1 leaves rowid unset.
            long rowid = insertCommentFromDb(comment);
            if (rowid != -1) {
                comment.setRowid(rowid);
            }
            addComment((int) classAlbumInfo.getAlbumid(), type, content, receiverid, 1, comment);
            addCommentToView(llCZContent, linearListView, dividerLine, classAlbumInfo, comment);
            closeSoftPanel();
        } else {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    //数据库相关的操作
    private long insertCommentFromDb(Comment comment) {
        // Pending comment row with acid 0, carrying the same fields as the comment plus the class
        // id; it stays until the server confirms.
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
        long rowid = classAlbumOperateDao.insert(classAlbumOperate);
        return rowid;
    }

    private void insertOrUpdateZanFromDb(Zan zan, boolean isZan) {
        // Matches on album, sender and type, so each user keeps at most one pending like row per
        // album and only its status flips between 1 and 0.
        Query<ClassAlbumOperate> query = classAlbumOperateDao.queryBuilder().
                where(ClassAlbumOperateDao.Properties.Albumid.eq(zan.getAlbumid())).
                where(ClassAlbumOperateDao.Properties.Senderid.eq(zan.getSenderid())).
                where(ClassAlbumOperateDao.Properties.Type.eq(zan.getType())).build();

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

    private void insertOrUpdateClassAlbumFromDb(ClassAlbumInfo albumInfo) {
        // Type 3 marks a pending album deletion; a row is inserted only if none exists for this
        // album, so repeated taps do not stack rows.
        Query<ClassAlbumOperate> query = classAlbumOperateDao.queryBuilder().
                where(ClassAlbumOperateDao.Properties.Albumid.eq(albumInfo.getAlbumid())).
                where(ClassAlbumOperateDao.Properties.Type.eq(3)).build();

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

    //数据服务器同步相关操作

    /**
     * @param albumid    相册Id
     * @param type       添加或者删除赞:1,添加or删除评论:2
     * @param content    评论内容
     * @param receiverid 0:评论, 非0:回复的userId
     * @param status     0删除or1添加信息
     * @param zan        点赞信息
     */
    private void addZanOrCancelZan(final int albumid, final int type, String content, final int receiverid, final int status, final Comment zan) {
        // Both callbacks run after the request returns; the empty error listener leaves the
        // pending row in place when the request fails.
        mApi.execRequest(110, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                final AddCommentBean addCommentBean = ResponseParserClassAlbum.parseJSONObjectToAddCommentBean(response);
                if (TextUtils.equals(addCommentBean.getRespCode(), "1")) {
                    // A confirmed like is stored in CommentDao with the server's acid, name and
                    // time. A confirmed unlike deletes this sender's stored like rows for the
                    // album.
                    if (type == 1) {//在添加或删除赞后，需要更新点赞对应的acid
                        if (addCommentBean.getAcid() > 0 && status == 1) {
                            zan.setAcid(addCommentBean.getAcid());
                            zan.setSenderDisplayName(addCommentBean.getSenderDisplayName());
                            zan.setCreateTime(addCommentBean.getCreateTime());
                            commentDao.insertOrReplace(zan);
                        } else if (status == 0) {
                            // Removes every commentDao like row (type 1) with this album and sender id.
                            List<Comment> zanList = commentDao.queryBuilder().
                                    where(CommentDao.Properties.Albumid.eq(zan.getAlbumid())).
                                    where(CommentDao.Properties.Senderid.eq(zan.getSenderid())).
                                    where(CommentDao.Properties.Type.eq(1)).build().list();
                            if (zanList.size() > 0) {
                                commentDao.deleteInTx(zanList);
                            }
                        }
                        // Afterwards every pending type-1 row for this album is deleted, whatever
                        // its sender.
                        List<ClassAlbumOperate> operates = classAlbumOperateDao.queryBuilder().
                                where(ClassAlbumOperateDao.Properties.Albumid.eq(zan.getAlbumid())).
                                where(ClassAlbumOperateDao.Properties.Type.eq(1)).build().list();//删除掉相应的点赞or取消点赞的操作
                        classAlbumOperateDao.deleteInTx(operates);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, userManager.getSessionid(), classAlbum.getClassid(), albumid, type, content, receiverid, status);
    }

    //type =1属于点赞，type=2属于评论，type=3属于删除班级相册
    private void addComment(final int albumid, final int type, String content, final int receiverid, final int status, final Comment comment) {
        mApi.execRequest(110, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                final AddCommentBean addCommentBean = ResponseParserClassAlbum.parseJSONObjectToAddCommentBean(response);
                if (TextUtils.equals(addCommentBean.getRespCode(), "1")) {
                    // Only type 2 is handled: the comment gets the server's acid, name and time,
                    // is saved to CommentDao, and its pending row is deleted by id. greenDAO
                    // deletes by key, so an entity holding only the id is enough.
                    if (type == 2) {
                        comment.setAcid(addCommentBean.getAcid());
                        comment.setSenderDisplayName(addCommentBean.getSenderDisplayName());
                        comment.setCreateTime(addCommentBean.getCreateTime());
                        commentDao.insert(comment);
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
        }, userManager.getSessionid(), classAlbum.getClassid(), albumid, type, content, receiverid, status);
    }

    /**
     * Request 115 deletes by acid. Only a response code of "1" removes the comment locally.
     */
    private void deleteComment(final Comment comment, final ClassAlbumInfo classAlbumInfo, final int position) {
        // The progress dialog is created once and reshown on later deletes, and it is handed to
        // the request together with the listeners.
        if (progressDialog == null) {
            progressDialog = MCProgressDialog.show(mContext, "", getString(R.string.class_album_delete));
        } else {
            progressDialog.show();
        }
        mApi.execRequest(115, progressDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
                // Only a successful parse with code "1" removes the comment; a failed request
                // shows no message and leaves the comment on screen.
                if (baseModel != null && TextUtils.equals(baseModel.getRespCode(), "1")) {
                    commentDao.delete(comment);
                    removeCommentFromView(llCZContent, linLvComment, dividerLine, classAlbumInfo, position);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, userManager.getSessionid(), comment.getAcid());
    }

    private void deleteClassAlbum(final ClassAlbumInfo classAlbumInfo) {
        // Runs after the activity has already finished; on success it drops the pending type-3 row
        // and deletes album info by each matched row's album id.
        mApi.execRequest(113, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
                if (baseModel != null && TextUtils.equals(baseModel.getRespCode(), "1")) {
                    Query<ClassAlbumOperate> query = classAlbumOperateDao.queryBuilder().
                            where(ClassAlbumOperateDao.Properties.Albumid.eq(classAlbumInfo.getAlbumid())).
                            where(ClassAlbumOperateDao.Properties.Type.eq(3)).build();
                    List<ClassAlbumOperate> ls = query.list();
                    if (ls.size() > 0) {
                        classAlbumOperateDao.delete(ls.get(0));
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
        }, userManager.getSessionid(), classAlbum.getClassid(), classAlbumInfo.getAlbumid());
    }

    /////////////////////////////// 数据操作//////////////////////////

    public void addCommentAtEnd(ClassAlbumInfo classAlbumInfo, Comment comment) {
        // Each wrapper delegates to DataOperation so the list changes on the shared info live in
        // one place; doZan uses addZanAtEnd's boolean to decide whether to record and draw the
        // like.
        dataOperation.addCommentAtLastPostion(classAlbumInfo, comment);
    }

    public boolean addZanAtEnd(ClassAlbumInfo classAlbumInfo, Zan zan) {
        return dataOperation.addZanAtLastPosition(classAlbumInfo, zan);
    }

    public boolean cancelZan(ClassAlbumInfo classAlbumInfo, Zan zan) {
        return dataOperation.removeZan(classAlbumInfo, zan);
    }

    public boolean removeComment(ClassAlbumInfo classAlbumInfo, int position) {
        return dataOperation.removeComment(classAlbumInfo, position);
    }
    /////////////////////////// 数据结束////////////////////////////

    private void closeSoftPanel() {
        // Dropping focusability takes focus off the field, which makes onFocusChange hide the
        // keyboard. The text is also cleared, so any unsent draft is lost.
        etComment.setFocusable(false);
        etComment.setFocusableInTouchMode(false);
        etComment.setText("");
    }

    private void openSoftPanel() {
        // Both positions are captured before focus is requested, because showSoftPanel measures
        // movement against these pre-keyboard values.
        rlComment.getLocationOnScreen(location);
        if (commentView != null) {
            commentView.getLocationOnScreen(locationComment);
        }
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        // Requesting focus triggers onFocusChange(true), which shows the keyboard and starts the
        // scroll loop.
        etComment.requestFocus();
    }

    private int getDecorViewHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The bottom of the visible frame shrinks when the keyboard covers the window, so it
        // equals mScreenHeight only while no keyboard is shown.
        return rect.bottom;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued scroll pass so it cannot touch views after destruction, and dismisses
        // any open dialogs.
        handler.removeCallbacks(showSoftPanel);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
            mSelectedDialog.dismiss();
        }
        mSelectedDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not finish the
        // activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSoftPanel();
            Intent data = new Intent();
            data.putExtra("ClassAlbumInfo", mClassAlbumInfo);
            data.putExtra("DeleteAlbum", false);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
