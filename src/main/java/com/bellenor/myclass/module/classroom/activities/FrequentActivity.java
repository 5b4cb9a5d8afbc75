/*
 * Shows the members of one Frequent group as an alphabetically sectioned list with a letter side
 * bar, a search entry and pull-to-refresh. On create, a background task reads the cached JSON
 * response for this user and group and parses it into members. buildPinYinAndSortKeyToList then
 * gives each member a pinyin and an initial letter, sorts the list and builds the
 * letter-to-position index. The results reach mAlphaIndexHandler on the main thread, which swaps
 * them into mBeans and updates the adapter, empty views and letter bar. A refresh runs request 82
 * through the same parse-and-index path, and onDestroy writes the last response back to the same
 * cache file so the next launch can show it at once.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.Frequent;
import com.bellenor.myclass.model.FrequentMember;
import com.bellenor.myclass.model.FrequentMemberBean;
import com.bellenor.myclass.module.notice.activities.SearchFrequentMemberListActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.util.PinYin;
import com.bellenor.myclass.view.AlphabeticalIndexListView;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class FrequentActivity extends BaseActivity implements View.OnClickListener {


    @Inject
    LayoutInflater mInflater;
    @InjectView(R.id.lv_group)
    SXListView mListView;
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.title_right)
    Button btnTitleRight;
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.tv_empty_desc)
    TextView tvEmptyDesc;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    @InjectView(R.id.lv_alpha_index)
    private AlphabeticalIndexListView letterListView;
    @InjectView(R.id.ll_search)
    LinearLayout llSearch;
    /**
     * Supplies both the title and the id; the id is part of the cache file name and a request
     * parameter, so the activity depends on this extra being present.
     */
    @InjectExtra("Frequent")
    private Frequent mFrequent;

    private String title = "";

    private GroupAdapter mGroupAdapter;
    /**
     * Only used to time the letter overlay: OverlayThread is posted here to hide it a second after
     * the last letter touch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Starts as an empty object, so if neither the cache load nor a refresh replaces it, onDestroy
     * saves "{}", and the next launch sees a zero-length cached response and sets isNeedRefresh.
     */
    private JSONObject rsp = new JSONObject();
    private FrequentMemberBean frequentMemberBean = new FrequentMemberBean();
    private ArrayList<FrequentMember> mBeans = new ArrayList<>();
    /**
     * Public and static, so one flag is shared by every instance of this activity; onResume reads
     * it and clears it after starting a refresh.
     */
    public static boolean isNeedRefresh = false;

    private final String Cache_File_Name = "frequent_members";
    /**
     * Section letters in list order, e.g. [A, B, C]; replaced as a whole on the main thread, never
     * edited in place.
     */
    private ArrayList<String> alphaIndexList = new ArrayList<String>();
    /**
     * Maps each section letter to the adapter position of its first member, e.g. {A:0, B:1, C:3}.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because the background load posts results that end in
        // adapter and letter-bar updates, and the adapter is set by initSXListView and again by
        // setAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent_list);
        initTitleHeader();
        initView();
        initData();
        initSXListView();
        setAdapter();
        initListener();
    }

    @InjectView(R.id.fm_overlay)
    FrameLayout fmOverlay;
    private TextView overlay;
    private OverlayThread overlayThread;

    private void initView() {
        // Inflated without a parent and then added to fmOverlay, so it floats above the list while
        // staying hidden until a letter is touched.
        overlay = (TextView) mInflater.inflate(R.layout.letter_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        fmOverlay.addView(overlay);
    }

    private void setAdapter() {
        mGroupAdapter = new GroupAdapter();
        mListView.setAdapter(mGroupAdapter);
    }
    private void initData() {

        overlayThread = new OverlayThread();
        // File reading and parsing run off the main thread; all view changes go back through
        // mAlphaIndexHandler.
        mApi.execRunnableTask(new Runnable() {
            @Override
            public void run() {
                JSONObject response = loadDataFromSdCacheDir();
                if (response != null) {
                    rsp = response;
                    frequentMemberBean = ResponseParser2.parseJSONToFrequentMemberList(response);
                    // This local shadows the mBeans field on purpose, so the list the adapter
                    // reads is never replaced on the background thread; the field is assigned only
                    // on the main thread.
                    ArrayList<FrequentMember> mBeans = frequentMemberBean.getFrequentMembers();
                    if (mBeans == null)
                        mBeans = new ArrayList<FrequentMember>();
                    // A cached object with no keys still shows whatever parsed from it, but flags
                    // a network refresh for onResume.
                    if (response.length() < 1) {
                        isNeedRefresh = true;
                    }

                    buildPinYinAndSortKeyToList(mBeans);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = mBeans;
                    mAlphaIndexHandler.sendMessage(msg);
                } else {
                    isNeedRefresh = true;
                    // Code 2 makes the handler call the list's onRefreshing when the cache is
                    // missing or unreadable.
                    mAlphaIndexHandler.sendEmptyMessage(2);
                }
            }
        });
    }
    /**
     *
     *通过生成JSONObject文件获取成员数据
     */

    private JSONObject loadDataFromSdCacheDir() {
        // Any failure returns null, whether the external cache directory is unavailable, the file
        // is missing or its text is not valid JSON, and initData treats null as "no cache".
        JSONObject object = null;
        try {
            File file=mContext.getExternalCacheDir();
            // The name is frequent_members_<userId>_<frequentId>, which matches the file onDestroy
            // writes, so each user and group keeps its own cache.
            File cacheFile = new File(file, Cache_File_Name
                    + "_" + userManager.getUserID()+"_"+mFrequent.getId());
            String lastResponse = FileUtil
                    .loadTextFromCacheDir(cacheFile);

            object = new JSONObject(lastResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
    private void showOrHideEmptyView() {
        // Reads the field, so it reflects the list the handler has just installed.
        if (mBeans.size() <= 0) {
            tvEmptyDesc.setText(R.string.member_null);
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }
    /**
     * 建立拼音获取数据
     *
     */

    private synchronized void buildPinYinAndSortKeyToList(final ArrayList<FrequentMember> mList) {

        // Built into new collections on this background thread, then handed to the main thread
        // with their list, so the letter bar never reads an index that is half built or ahead of
        // mBeans.
        final HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        final ArrayList<String> alphaIndexList = new ArrayList<String>();
        // First pass: derives each member's pinyin from the display name and keeps its first
        // letter as the sort key, e.g. a name whose pinyin is "zhang san" gets key "Z", and one
        // starting with a digit gets "#".
        for (int i = 0; i < mList.size(); i++) {
            String displayName = mList.get(i).getDisplay();

            String pinyin = PinYin.getPinYin(displayName);

            String currentStr = getAlpha(pinyin);

            mList.get(i).setPinYin(pinyin);
            mList.get(i).setSortKey(currentStr);
        }


        // Sorting uses the full pinyin string, so members within a letter are also ordered, and
        // members sharing a key sit next to each other, which the index pass below depends on.
        Collections.sort(mList,
                new Comparator<FrequentMember>() {

                    @Override
                    public int compare(FrequentMember lpt, FrequentMember rpt) {
                        return lpt.getPinYin().compareTo(rpt.getPinYin());
                    }
                });
        // Second pass records the first position of each new key: keys A, B, B, C at positions 0
        // to 3 give alphaIndexer {A:0, B:1, C:3} and alphaIndexList [A, B, C].
        for (int i = 0; i < mList.size(); i++) {

            String currentStr = mList.get(i).getSortKey();
            // getAlpha on an existing key returns it unchanged ("Z" stays "Z", "#" stays "#"), and
            // position 0 compares against " ", which never equals a key, so the first member
            // always opens a section.
            String previewStr = (i - 1) >= 0 ? getAlpha(mList.get(i - 1).getSortKey())
                    : " ";

            if (!previewStr.equals(currentStr)) {

                alphaIndexer.put(currentStr, i);
                alphaIndexList.add(currentStr);
            }
        }
        // This runnable is queued on mAlphaIndexHandler before the caller sends message 1 to the
        // same handler, so it runs first and message 1 sees the new alphaIndexList when it sizes
        // the letter bar.
        mAlphaIndexHandler.post(new Runnable() {
            @Override
            public void run() {
                FrequentActivity.this.alphaIndexer = alphaIndexer;
                FrequentActivity.this.alphaIndexList = alphaIndexList;
                mBeans = mList;
                mGroupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the upper-cased first character after trimming when it is an ASCII letter, and "#"
     * for null, blank or any other first character, e.g. "li" gives "L" and "1abc" gives "#".
     */
    private String getAlpha(String str) {
        String sortKey;
        if (str == null) {
            sortKey = "#";
        } else if (str.trim().length() == 0) {
            sortKey = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]");
            if (pattern.matcher(c + "").matches()) {

                sortKey = (c + "").toUpperCase();
            } else {

                sortKey = "#".toUpperCase();
            }
        }

        return sortKey;
    }

    @SuppressLint("HandlerLeak")
    private Handler mAlphaIndexHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What -1, 1 and 2 mean is set only by the senders in initData and refresh: -1 carries
            // a server error text, 1 carries the sorted member list, and 2 has no payload.
            switch (msg.what) {
                case -1:
                    String error = (String) msg.obj;
                    // The empty view is hidden and the retry panel shows only if no members are
                    // loaded, so a failed refresh keeps an already shown list.
                    llEmptyView.setVisibility(View.INVISIBLE);
                    showOrHideEmptyViewRetry();
                    setEmptyViewDesc(R.string.empty_group);
                    mListView.onRefreshComplete();
                    AppManager.toast_Short(mContext, error);
                    break;
                case 1:
                    ArrayList<FrequentMember> mList = (ArrayList<FrequentMember>) msg.obj;
                    mBeans = mList;
                    mGroupAdapter.notifyDataSetChanged();
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    // 显示隐藏内容提示面板
                    showOrHideEmptyView();
                    mListView.onRefreshComplete();
                    // Stores the success time under GroupListActivity's class name, the same key
                    // onResume reads, so the ten-minute check is shared with whatever else uses
                    // that key.
                    pfAccountManager.saveRefreshTime(
                            System.currentTimeMillis(),
                            GroupListActivity.class.getName());
                    // A short list of five or fewer sections gets no letter bar; otherwise the bar
                    // is refilled and redrawn from the index installed just before this message.
                    if (alphaIndexList.size() <= 5) {
                        letterListView.setVisibility(View.GONE);
                    } else {
                        letterListView.setVisibility(View.VISIBLE);
                        letterListView.setList(alphaIndexList);
                        letterListView.setCanDrayAlpha(true);
                        letterListView.invalidate();
                    }
                    break;
                case 2:
                    mListView.onRefreshing();
                    break;
                default:
                    break;
            }

        }
    };
    private void showOrHideEmptyViewRetry() {
        if (mBeans.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }

    }


    private void initTitleHeader() {
        // onBack is passed this activity as the listener; onClick below handles the back button by
        // finishing with a result.
        onBack(this);
        title = mFrequent.getTitle();
        // 标题
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both this button and the hardware back key go through setResultFinish, so the caller
            // always gets RESULT_OK.
            case R.id.title_left_back:
                setResultFinish();
                break;

            default:
                break;
        }

    }

    private void initListener() {
        mListView.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // 搜索框
        llSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 跳转到搜索成员界面
                Intent it = new Intent(mContext,
                        SearchFrequentMemberListActivity.class);
                // Passes the currently shown, already sorted list, so a search opened before the
                // first load completes receives an empty list.
                it.putExtra("Members", mBeans);
                it.putExtra("GroupName", title);

                startActivity(it);
            }
        });
        // 刷新
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry goes through the list's refresh state rather than calling refresh
                // directly.
                mListView.onRefreshing();
            }
        });
        letterListView.setOnTouchingLetterChangedListener(new AlphabeticalIndexListViewListener());
    }
    /**
     * 键盘点击事件
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResultFinish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private void initSXListView() {
        // 配置SXListView：没有分割线，只允许下拉刷新。
        mListView.setDividerHeight(0.0F);
        // Load-more is disabled, which is why onLoadMore above does nothing; the whole group
        // arrives in one request.
        mListView.setPullLoadEnable(false, null);
        mListView.setPullRefreshEnable(true);
        // 没有动画
        mListView.setIsAnimation(false);
        mListView.setScroller(false);
        mGroupAdapter = new GroupAdapter();
        mListView.setAdapter(mGroupAdapter);
    }

    /**
     * 返回上一个界面
     *
     */
    private void setResultFinish() {
        Intent it = new Intent();
        // The result intent carries no extras; only the OK code tells the caller this screen
        // closed.
        setResult(RESULT_OK, it);
        finish();
    }


    /**
     * 窗口焦点时的管理
     *
     */
    @SuppressLint("SdCardPath")
    @Override
    protected void onResume() {
        super.onResume();

        // 超过10分钟
        if (Math.abs(System.currentTimeMillis()
                - pfAccountManager.getRefreshTime(GroupListActivity.class
                .getName())) > 600000) {
            isNeedRefresh = true;
        }
        // 判断是否需要更新
        if (isNeedRefresh) {
            mListView.onRefreshing();
            // Cleared right after triggering, so returning to this screen within ten minutes of a
            // success does not refresh again.
            isNeedRefresh = false;
        }
    }

    /**
     * 下拉刷新内容
     *
     */
    private void refresh() {
        // Request 82 takes the session id and group id as parameters, in that order, from the
        // array passed last.
        mApi.execRequest(82, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Stored before the response code is checked, so even an error response is what
                // onDestroy writes to the cache.
                rsp = response;
                mApi.execRunnableTask(new Runnable() {
                    @Override
                    public void run() {
                        frequentMemberBean = ResponseParser2
                                .parseJSONToFrequentMemberList(response);
                        // Only a response code of "1" is treated as success; anything else sends
                        // the parser's error text as message -1.
                        if ("1".equals(frequentMemberBean.getRespCode())) {
                            ArrayList<FrequentMember> mBeans = frequentMemberBean
                                    .getFrequentMembers();
                            // 处理请求,建构拼音和排名列表
                            buildPinYinAndSortKeyToList(mBeans);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = mBeans;
                            mAlphaIndexHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = -1;
                            msg.obj = frequentMemberBean.getError();
                            mAlphaIndexHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures use a different empty message (empty_school) from
                // server-reported errors (empty_group).
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(R.string.empty_school);
                mListView.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, new Object[] { userManager.getSessionid(),
                mFrequent.getId() });
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            File file=getExternalCacheDir();
            // Written when the activity is destroyed, so the cache holds whatever rsp was last set
            // to, whether from the cached file or a refresh.
            File filePath=new File(file,Cache_File_Name+"_" + userManager.getUserID()+"_"+mFrequent.getId());
            JSONObject result = rsp;
            FileUtil.saveTextInCacheFile(filePath,result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class AlphabeticalIndexListViewListener implements AlphabeticalIndexListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no members in this list are ignored, so touching them neither moves the
            // list nor shows the overlay.
            if (alphaIndexer.get(s) == null) {
                return;
            }
            int position = alphaIndexer.get(s);

            if (position >= 0) {

                // The list is positioned one past the adapter index, while mBeans is read at the
                // adapter index itself.
                mListView.setSelection(position + 1);

                FrequentMember contact = mBeans.get(position);
                if (contact != null
                        && !TextUtils.isEmpty(s)) {
                    overlay.setText(s);
                }
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting a new one restarts the one-second
                // timer, so the overlay stays visible while the finger keeps moving across
                // letters.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        }
        ;
    }


    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }


    /*
     *
     * 列表item数据的适配器
     */
    class GroupAdapter extends BaseAdapter

    {

        public GroupAdapter() {
        }

        class ViewHolder {

            TextView alpha;

            ImageView ivIcon;
            // 姓名
            TextView tvName;

            // 邀请
            LinearLayout llInstall;

            // 信息
            LinearLayout llInfo;

            View dividerLine;

        }

        private int imgSideLength = DensityUtils.dp2px(mContext, 45.0F);

        @Override
        public int getCount() {
            // Reads the field on each call, so after the handler replaces mBeans,
            // notifyDataSetChanged is enough to show the new list.
            return mBeans.size();
        }

        @Override
        public FrequentMember getItem(int position) {
            return mBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         *
         * 提供到添加每个条目在一个视图
         *
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.listview_item_select_school_teacher, null);
                mHolder = new ViewHolder();
                mHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.llInstall = (LinearLayout) convertView
                        .findViewById(R.id.ll_install);
                mHolder.llInfo = (LinearLayout) convertView
                        .findViewById(R.id.ll_info);
                mHolder.dividerLine = convertView.findViewById(R.id.divider_line);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            FrequentMember mGpContact = (FrequentMember) mBeans
                    .get(position);

            // 头像
            String head = mGpContact.getHeadPortrait();
            if (!TextUtils.isEmpty(head)) {
                // The avatar is cropped to a circle, with the square default shown while loading
                // and on failure.
                Glide.with(mContext)
                        .load(head)
                        .placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade().into(mHolder.ivIcon);
            } else {
                mHolder.ivIcon
                        .setImageResource(R.drawable.icon_defaultavatar_square);
            }
            mHolder.tvName.setText((mBeans.get(position)).getDisplay());
            //1:已注册  0:未注册
            if (mGpContact.getInstall()==1) {
                mHolder.llInstall.setVisibility(View.INVISIBLE);
            } else {
                mHolder.llInstall.setVisibility(View.VISIBLE);
            }

            // Same section test as the index pass: a row shows its letter header and hides its
            // divider only when its key differs from the previous row's, so the headers match the
            // letter bar positions.
            final String currentStr = getAlpha((mBeans.get(position))
                    .getSortKey());
            String previewStr = (position - 1) >= 0 ? getAlpha((mBeans
                    .get(position - 1)).getSortKey()) : " ";
            if (!previewStr.equals(currentStr)) {
                mHolder.alpha.setVisibility(View.VISIBLE);
                mHolder.alpha.setText(currentStr);
                mHolder.dividerLine.setVisibility(View.GONE);
            } else {
                mHolder.alpha.setVisibility(View.GONE);
                mHolder.dividerLine.setVisibility(View.VISIBLE);
            }
            // 点击查看成员信息
            mHolder.llInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FrequentMember sMember = (FrequentMember) mBeans
                            .get(position);
                    Intent it = new Intent(mContext,
                            GetMemeberInfoActivity.class);
                    it.putExtra("HeadPortrait", sMember.getHeadPortrait());
                    it.putExtra("TeacherName", sMember.getDisplay());
                    it.putExtra("UserId", sMember.getUid());
                    startActivity(it);
                }
            });
            return convertView;
        }
    }

}
