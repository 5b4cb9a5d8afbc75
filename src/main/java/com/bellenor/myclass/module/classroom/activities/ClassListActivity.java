/*
 * Shows a class's members in an expandable list with a teachers group and a parents group, plus an
 * alphabetical side index that jumps into the parents. On create, a background task reads the last
 * saved response for this user and class from the external cache dir, and mHandler passes the
 * parsed result to the main thread. A missing or empty cache triggers a pull refresh that asks the
 * server for the list instead. Both paths build the GpItem groups and the letter index off the
 * main thread, then message 1 swaps mMapMembers and items in and notifies ClassLVAdapter. onResume
 * forces a reload once a day per class, onDestroy writes the last good response back to the cache,
 * and results from MemberInfoActivity remove a member, hand over admin or change the title.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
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
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * RoboGuice injects the views and the ClassID, SchoolTitle, ClassName, KeyGroup, Type and Position
 * extras before onCreate's body uses them; Type and Position together pick the class inside
 * ClassFragment.mClassDetail.
 */
public class ClassListActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.ll_search)
    LinearLayout llSearch;


    @InjectView(R.id.lv_class)
    XExpandableListView mListView;
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    @InjectView(R.id.tv_empty_desc)
    TextView tvEmptyDesc;
    /**
     * Read from the IsCreator extra in initData and passed on to the search and member screens;
     * cleared when admin is handed to another member (result code 2).
     */
    private boolean isCreator = false;
    private ClassDetailBean.ClassInfo mClassInfo;
    /**
     * Keys used by this screen are 1 for teachers and 2 for parents; the adapter looks lists up by
     * GpItem.type. The map is replaced as a whole on the main thread by message 1, so the adapter
     * never sees one that is half-built.
     */
    private HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> mMapMembers = new HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>>();
    private ClassLVAdapter mClassLVAdapter;
    @InjectExtra("ClassID")
    private String classId;
    @InjectExtra("SchoolTitle")
    private String schoolTitle;
    @InjectExtra("ClassName")
    private String title;
    @InjectExtra("KeyGroup")
    private int keyGroup;
    @InjectExtra("Type")
    private int type;
    @InjectExtra("Position")
    private int position;  //班级在列表中的位置
    @Inject
    LayoutInflater mInflater;
    /**
     * Used as the request code for MemberInfoActivity and also matched against resultCode in
     * onActivityResult, where it makes this screen finish with RESULT_OK.
     */
    public static final int RESULT_OF_MODIFY_ADMIN = 0;
    /**
     * Static, so one flag is shared by every instance of this screen; set by the cache task and by
     * onResume's daily check, and consumed by onResume.
     */
    public static boolean isNeedRefresh = false;
    public Boolean flag = false;

    //字母排序
    @InjectView(R.id.lv_alpha_index)
    private AlphabeticalIndexListView letterListView;
    /**
     * Last response worth caching: the cached JSON at start, later any server reply whose respCode
     * is "1"; written from background runnables and saved to the cache file in onDestroy.
     */
    private JSONObject resp;

    //放大显示字母
    @InjectView(R.id.fm_overlay)
    FrameLayout fmOverlay;
    /**
     * Large letter shown in fmOverlay while the side index is touched; hidden again by
     * overlayThread one second after the last touch.
     */
    private TextView overlay;
    private OverlayThread overlayThread;

    /**
     * One GpItem per non-empty member group; group positions in the list are indexes into this
     * list.
     */
    private ArrayList<GpItem> items = new ArrayList<GpItem>();
    /**
     * Full cache file name is prefix_userId_classId, e.g. clsmembers_42_7, so each user and class
     * gets a separate file.
     */
    private final String Cache_File_Name = "clsmembers";

    /**
     * Both are rebuilt on a background thread and published by plain assignment; volatile lets the
     * main thread see the new objects when the side index or message 1 reads them.
     */
    private volatile ArrayList<String> alphaIndexList = new ArrayList<String>();
    private volatile HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the overlay and adapter exist before initData starts loading, so message
        // 1 can notify the adapter. initListener runs after the task has started, but its messages
        // are handled on the main thread only after onCreate returns, so the listeners are in
        // place by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        initTitleHeader();
        initView();
        initListView();
        setAdapter();
        initData();
        initListener();
    }

    /**
     * The overlay is inflated without a parent and then added to fmOverlay, starting INVISIBLE
     * until a letter is touched.
     */
    private void initView() {
        //add overlay to FrameLayout
        overlay = (TextView) mInflater.inflate(R.layout.letter_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        fmOverlay.addView(overlay);
    }

    private void initData() {
        // Initial text for the empty view; showOrHideEmptyView later replaces it with member_null.
        setEmptyViewDesc(R.string.empty_class_list);
        isCreator = getIntent().getBooleanExtra("IsCreator", false);
        // Type 3 picks from getTeachClass, 4 from getAdminClass and 1 from getClasses, each at
        // Position; for any other type mClassInfo stays null.
        if (type == 3) {
            mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
        } else if (type == 4) {
            mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
        } else if (type == 1) {
            mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
        }

        // A Runnable posted through handler, not a started thread.
        overlayThread = new OverlayThread();

        // Cache read and parsing run off the main thread; every UI change is sent back as a
        // message to mHandler.
        mApi.execRunnableTask(new Runnable() {
            @Override
            public void run() {
                JSONObject response = loadDataFromSdCacheDir();
                if (response != null) {
                    resp = response;
                    ClassMemberBean mBean = ResponseParser.parseJSONObjectToClassMembersList(response);
                    // This local map is only handed to the main thread inside Result; the field of
                    // the same name changes when message 1 is handled.
                    HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> mMapMembers = mBean.getClsMembers();
                    if (mMapMembers == null) {
                        mMapMembers = new HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>>();
                    }

                    // An empty cached map counts like no cache: message 2 starts a pull refresh
                    // from the server.
                    if (mMapMembers.size() < 1) {
                        isNeedRefresh = true;
                        mHandler.sendEmptyMessage(2);
                        return;
                    }

                    // Groups and the letter index are built here, off the main thread, so message
                    // 1 only has to swap them in.
                    ArrayList<GpItem> items = buildToGpItems(mMapMembers);
                    buildPinYinAndSortKeyToList(mMapMembers);
                    Result result = new Result();
                    result.mapMembersList = mMapMembers;
                    result.items = items;
                    Message msg = Message.obtain();
                    msg.obj = result;
                    // arg1 stays 0, so loading from the cache does not reset the 24-hour refresh
                    // timer.
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    isNeedRefresh = true;
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Any exception while locating, reading or parsing the file is printed and swallowed, so the
     * caller gets null and falls back to a server refresh.
     */
    private JSONObject loadDataFromSdCacheDir() {

        JSONObject object = null;
        try {
            File file = mContext.getExternalCacheDir();
            File cacheFile = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + classId);
            String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
            object = new JSONObject(lastResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Sets pinyin and sort key on every teacher and parent in place and sorts the parents list in
     * place, then publishes a new letter index. Teachers get a single index entry, the teacher
     * label mapped to -1. Example: parents with pinyin chen, li, liu, wang get keys C, L, L, W,
     * giving indexer C→0, L→1, W→3 and list [teacher, C, L, W]. Synchronized so two builds, say
     * cache and refresh, do not interleave their in-place edits.
     */
    private synchronized void buildPinYinAndSortKeyToList(final HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> mMapList) {

        HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        ArrayList<String> alphaIndexList = new ArrayList<String>();
        ArrayList<ClassMemberBean.ClassMember> mTeachers = mMapList.get(1);
        if (mTeachers != null && mTeachers.size() > 0) {
            String teacher = getString(R.string.teacher);
            alphaIndexList.add(teacher);
            alphaIndexer.put(teacher, -1);
            // Teachers keep the server's order; only their keys are set here.
            for (int i = 0; i < mTeachers.size(); i++) {
                String displayName = mTeachers.get(i).getDisplayName();
                String pinyin = PinYin.getPinYin(displayName);
                String currentStr = getAlpha(pinyin);
                mTeachers.get(i).setPinYin(pinyin);
                mTeachers.get(i).setSortKey(currentStr);
            }
        }

        ArrayList<ClassMemberBean.ClassMember> mParents = mMapList.get(2);
        if (mParents != null && mParents.size() > 0) {


            for (int i = 0; i < mParents.size(); i++) {
                String displayName = mParents.get(i).getDisplayName();
                String pinyin = PinYin.getPinYin(displayName);
                String currentStr = getAlpha(pinyin);
                mParents.get(i).setPinYin(pinyin);
                mParents.get(i).setSortKey(currentStr);
            }

            // 将List中的数据排序，首先按拼音的AZ顺序排序
            Collections.sort(mParents, new Comparator<ClassMemberBean.ClassMember>() {
                @Override
                public int compare(ClassMemberBean.ClassMember lhs, ClassMemberBean.ClassMember rhs) {
                    return lhs.getPinYin().compareTo(rhs.getPinYin());
                }
            });

            for (int i = 0; i < mParents.size(); i++) {
                String currentStr = mParents.get(i).getSortKey();
                // Row 0 is compared with " ", which getAlpha never returns, so the first parent
                // always starts a section; getAlpha on a one-letter sort key returns it unchanged.
                String previewStr = (i - 1) >= 0 ? getAlpha(mParents.get(i - 1).getSortKey()) : " ";
                if (!previewStr.equals(currentStr)) {
                    alphaIndexer.put(currentStr, i);
                    alphaIndexList.add(currentStr);
                }
            }
        }
        // Locals are filled first and assigned at the end, so readers see either the old or the
        // new complete index.
        this.alphaIndexer = alphaIndexer;
        this.alphaIndexList = alphaIndexList;
    }

    /**
     * Returns the upper-cased first character after trimming when it is an ASCII letter, else "#".
     * Examples: "wang" gives "W", " li" gives "L", "1abc" gives "#", and null or blank gives "#".
     */
    private String getAlpha(String str) {
        String s = "#";
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式匹配
        Pattern pattern = Pattern.compile("^[A-Za-z]");
        if (pattern.matcher(c + "").matches()) {
            s = (c + "").toUpperCase();
        } else {
            s = "#".toUpperCase();
        }
        return s;
    }


    //检查数据是否为空，显示对应的layout
    private void showOrHideEmptyView() {


        // Called after a successful load; an empty items list means neither group has members, and
        // the description is switched to member_null.
        if (items.size() <= 0) {
            tvEmptyDesc.setText(R.string.member_null);
            llEmptyView.setVisibility(View.VISIBLE);

        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    //若数据为空由于请求失败，显示重新加载页面
    private void showOrHideEmptyViewRetry() {
        // Called on the error paths, after the plain empty view is hidden, so a failed load with
        // no data offers a retry.
        if (items.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }


    private void initTitleHeader() {
        onBack(this);
        // The title shows only when the ClassName extra is non-empty.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow leaves with RESULT_OK through setResultFinish, the same way onKeyDown
        // handles the back key.
        switch (v.getId()) {
            case R.id.title_left_back:
                setResultFinish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void initListener() {
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SearchClassActivity.class);
                it.putExtra("IsCreator", isCreator);
                // The member map goes as a Serializable extra, so the HashMap and its member lists
                // are written into the intent's bundle.
                it.putExtra("Members", mMapMembers);
                it.putExtra("ClassName", title);
                it.putExtra("ClassID", classId);
                it.putExtra("SchoolTitle", schoolTitle);
                startActivity(it);
            }
        });

        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through mListView.onRefreshing(), the same entry point onResume and
                // message 2 use to reload.
                mListView.onRefreshing();
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so a tap never collapses a group and both
                // groups stay expanded.
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // A PersonBean is built from the tapped member; any nonzero isAdmin becomes true.
                // GroupPosition and Position go along so the returned result can locate the same
                // member in mMapMembers.
                ClassMemberBean.ClassMember sMember = mClassLVAdapter.getChild(groupPosition, childPosition);
                PersonBean mPersonBean = new PersonBean(sMember.getUid(), sMember.getName(),
                        sMember.getHeadPortrait(), sMember.getDisplayName(), sMember.getCourse(),
                        classId, title, schoolTitle, sMember.getStudentid(), sMember.getCellular(), sMember.getIsAdmin() != 0);
                mPersonBean.setCellularDisplay(sMember.getCellularDisplay());
                mPersonBean.setChatOn(sMember.getChatOn());
                mPersonBean.setType(sMember.getType());
                mPersonBean.setInstall(sMember.getInstall());
                Intent it = new Intent(mContext, MemberInfoActivity.class);
                it.putExtra("PersonBean", mPersonBean);
                it.putExtra("IsCreator", isCreator);
                it.putExtra("GroupPosition", groupPosition);
                it.putExtra("Position", childPosition);
                startActivityForResult(it, RESULT_OF_MODIFY_ADMIN);
                return false;
            }
        });



        // Pull-to-refresh drives refresh(); load more has nothing to do because initListView turns
        // pulling for more off.
        mListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.onRefreshing();
            }
        });

        // Touches on the side index are resolved through alphaIndexer by
        // AlphabeticalIndexListViewListener.
        letterListView.setOnTouchingLetterChangedListener(new AlphabeticalIndexListViewListener());
    }

    /**
     * Receives the touched entry, either a letter or the teacher label, and scrolls the list to
     * it. Entries missing from alphaIndexer do nothing, not even showing the overlay.
     */
    private class AlphabeticalIndexListViewListener implements AlphabeticalIndexListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            Integer index = alphaIndexer.get(s);
            if (index != null) {
                int position = index;
                // -1 is the marker stored for the teacher label, so it jumps to the first group.
                if (position == -1) {
                    mListView.setSelectedGroup(0);
                } else {
                    // The parents group is the last group built, at index number of groups minus
                    // one, and position is the row where that letter's parents start.
                    mListView.setSelectedChild(items.size() - 1, position, true);
                }
                if (!TextUtils.isEmpty(s)) {
                    overlay.setText(s);
                }
                overlay.setVisibility(View.VISIBLE);
                // Removing and re-posting restarts the one-second hide timer, so the overlay stays
                // up while the finger keeps moving over letters.
                handler.removeCallbacks(overlayThread);
                //延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bl = false;

        // Back is consumed here and always returns RESULT_OK to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultFinish();
            bl = true;
        } else {
            bl = super.onKeyDown(keyCode, event);
        }
        return bl;
    }

    private void initListView() {
        // Only pull-to-refresh is enabled. Divider height 0 is set because child rows draw their
        // own divider line, shown or hidden per row in getChildView.
        mListView.setPullLoadEnable(false, "");
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDividerHeight(0);
    }

    private void setResultFinish() {
        Intent it = new Intent();
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is the class name plus classId, so each class has its own timer; after more than
        // 86,400,000 ms (24 hours) the list reloads. Math.abs also treats a clock moved back by
        // more than a day as expired.
        if (Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(ClassListActivity.class.getName() + "_" + classId)) > 24 * 60 * 60 * 1000) {
            isNeedRefresh = true;
        }
        if (isNeedRefresh) {
            mListView.onRefreshing();
            // Cleared after starting, so later resumes reload only if the flag is set again.
            isNeedRefresh = false;
        }
    }

    private void setAdapter() {
        mClassLVAdapter = new ClassLVAdapter();
        mListView.setAdapter(mClassLVAdapter);
        // items is still empty here, so this loop expands nothing; the adapter's
        // notifyDataSetChanged expands groups once data arrives.
        for (int i = 0; i < mClassLVAdapter.getGroupCount(); i++)
            mListView.expandGroup(i);

    }


    private void refresh() {
        // Request 33 is sent with the session id and classId. The reply is parsed on a background
        // task and reported to mHandler as message 1 with arg1 1, or as message -1 carrying the
        // error text.
        mApi.execRequest(33, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                mApi.execRunnableTask(new Runnable() {
                    @Override
                    public void run() {
                        ClassMemberBean memberBean = ResponseParser.parseJSONObjectToClassMembersList(response);
                        // resp is set only when respCode is "1", and onDestroy writes resp to the
                        // cache, so an error response does not replace the good cache.
                        if ("1".equals(memberBean.getRespCode())) {
                            resp = response;
                            HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> mapMemberList = memberBean.getClsMembers();
                            ArrayList<GpItem> items = buildToGpItems(mapMemberList);

                            buildPinYinAndSortKeyToList(mapMemberList);
                            Result result = new Result();
                            result.items = items;
                            result.mapMembersList = mapMemberList;

                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = 1;
                            // arg1 1 marks a server load, which message 1 uses to save the refresh
                            // time.
                            msg.arg1 = 1;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = memberBean.getError();
                            msg.what = -1;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley delivers this error on the main thread, so the UI is updated directly,
                // matching the -1 message path.
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                mListView.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, new Object[]{userManager.getSessionid(), classId});
    }

    /**
     * Makes a type-1 group for a non-empty key 1 and a type-2 group for a non-empty key 2; other
     * keys and empty lists are skipped, and null data gives an empty list. Example: {1: [a], 2:
     * []} yields one teacher group.
     */
    private ArrayList<GpItem> buildToGpItems(HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> data) {

        ArrayList<GpItem> items = new ArrayList<GpItem>();

        if (data != null) {
            for (Integer key : data.keySet()) {
                ArrayList<ClassMemberBean.ClassMember> ls = data.get(key);
                if (ls != null && ls.size() > 0) {
                    GpItem mItem = new GpItem();
                    if (1 == key) {
                        mItem.type = 1;  //如果是教师
                        items.add(mItem);
                    } else if (2 == key) {
                        mItem.type = 2;  //如果是家长
                        items.add(mItem);
                    }
                }
            }
        }

        return items;
    }

    // 一个类对应一个listview的一组
    private class GpItem {
        int type;
    }

    /**
     * Reads the activity's items and mMapMembers directly, so both must be replaced on the main
     * thread and followed by notifyDataSetChanged.
     */
    class ClassLVAdapter extends BaseExpandableListAdapter {

        /**
         * 45dp converted to pixels once, when the adapter is built.
         */
        private int imgSideLength = DensityUtils.dp2px(mContext, 45);

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public GpItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose key has no list reports zero children.
            ArrayList<ClassMemberBean.ClassMember> mList = mMapMembers.get(items.get(groupPosition).type);
            return mList == null ? 0 : mList.size();
        }

        @Override
        public ClassMemberBean.ClassMember getChild(int groupPosition, int childPosition) {
            // Looks up the group's key in items, then the row in that key's list.
            return mMapMembers.get(items.get(groupPosition).type).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which hasStableIds declares stable.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ViewGroupHolder mGroupHolder;
            if (convertView == null) {
                // Row views are inflated once and reused; the holder cached in the tag avoids
                // repeated findViewById calls.
                convertView = mInflater.inflate(R.layout.listview_item_select_class_member_gp, null);
                mGroupHolder = new ViewGroupHolder();
                mGroupHolder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
                mGroupHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(mGroupHolder);
            } else {
                mGroupHolder = (ViewGroupHolder) convertView.getTag();
            }

            if (getGroup(groupPosition).type == 1) {
                mGroupHolder.tvGroup.setText(R.string.teacher_member);
            } else {
                mGroupHolder.tvGroup.setText(R.string.parent_member);
            }
            // The header shows the member count, e.g. "(12)".
            mGroupHolder.tvNumber.setText("(" + getChildrenCount(groupPosition) + ")");

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-expands every group after each data change, so groups that were absent when
            // setAdapter ran also show expanded.
            super.notifyDataSetChanged();
            for (int i = 0; i < mClassLVAdapter.getGroupCount(); i++)
                mListView.expandGroup(i);
        }

        class ViewGroupHolder {
            TextView tvGroup;
            TextView tvNumber;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewChildHolder mChildHolder;
            ClassMemberBean.ClassMember member = getChild(groupPosition, childPosition);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_school_teacher, null);
                mChildHolder = new ViewChildHolder();
                mChildHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                mChildHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                mChildHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                mChildHolder.ivAdmin = (ImageView) convertView.findViewById(R.id.iv_admin);
                mChildHolder.llInstall = (LinearLayout) convertView.findViewById(R.id.ll_install);
                mChildHolder.dividerLine = convertView.findViewById(R.id.divider_line);
                convertView.setTag(mChildHolder);
            } else {
                mChildHolder = (ViewChildHolder) convertView.getTag();
            }



            // Same member as above, read again through getChild.
            int isAdmin = getChild(groupPosition, childPosition).getIsAdmin();
            String head = member.getHeadPortrait();

            if (!TextUtils.isEmpty(head)) {

                // Avatar is loaded and cropped to a circle; the default avatar shows while loading
                // and on error.
                Glide.with(mContext).

                        load(head).
                        placeholder(R.drawable.icon_defaultavatar_circle).
                        error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(mChildHolder.ivIcon);

            } else {
                // Clearing cancels any pending load on a reused view, so an earlier member's
                // avatar cannot arrive later over the default image.
                Glide.clear(mChildHolder.ivIcon);
                mChildHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
            }

            mChildHolder.tvName.setText(member.getDisplayName());


            if (isAdmin == 1) {
                mChildHolder.ivAdmin.setVisibility(View.VISIBLE);
            } else {
                mChildHolder.ivAdmin.setVisibility(View.GONE);
            }

            // Parent rows get a letter header when their first letter differs from the previous
            // row's, the same rule the index uses, which relies on the parents being sorted.
            // Example: keys C, L, L give header C on row 0, header L on row 1 and a divider on row
            // 2.
            if (items.get(groupPosition).type == 2)
            // 如果是按字母排序,设置该TextView可见，并显示正确的字母
            {
                String currentStr = getAlpha(member.getSortKey());
                String previewStr = (childPosition - 1) >= 0 ? getAlpha(
                        getChild(groupPosition, (childPosition - 1)).getSortKey()) : " ";
                if (!previewStr.equals(currentStr)) {
                    mChildHolder.alpha.setVisibility(View.VISIBLE);
                    mChildHolder.alpha.setText(currentStr);
                    mChildHolder.dividerLine.setVisibility(View.GONE);
                } else {
                    mChildHolder.alpha.setVisibility(View.GONE);
                    mChildHolder.dividerLine.setVisibility(View.VISIBLE);
                }
            } else
            // 不是按字母排序，设置该TextView不可见
            {
                // Teacher rows never show a letter; every row but the first shows a divider.
                mChildHolder.alpha.setVisibility(View.GONE);
                if (childPosition == 0) {
                    mChildHolder.dividerLine.setVisibility(View.GONE);
                } else {
                    mChildHolder.dividerLine.setVisibility(View.VISIBLE);
                }
            }
            //0没有APP 1有APP
            if (member.getInstall() == 1) {
                // llInstall shows for any install value other than 1.
                mChildHolder.llInstall.setVisibility(View.GONE);
            } else {
                mChildHolder.llInstall.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewChildHolder {
            TextView alpha;
            ImageView ivIcon;
            TextView tvName;
            ImageView ivAdmin;
            LinearLayout llInstall;
            View dividerLine;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true for child taps to reach the child click listener.
            return true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Asks the runtime for a garbage collection after the screen finishes.
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 removes the member at the returned position, then rebuilds groups and the index
        // and redraws the list and side index. Example: removing the only parent empties list 2,
        // so buildToGpItems drops the parents group.
        if (resultCode == 1) {
            int pos = data.getIntExtra("Position", -1);
            int groupPosition = data.getIntExtra("GroupPosition", -1);

            if (pos != -1 && groupPosition != -1) {
                // items still holds the groups the user tapped in, so groupPosition is looked up
                // before the groups are rebuilt below.
                ArrayList<ClassMemberBean.ClassMember> members = mMapMembers.get(items.get(groupPosition).type);
                if (members != null && members.size() > 0) {
                    members.remove(pos);
                }

                ArrayList<GpItem> items = buildToGpItems(mMapMembers);
                this.items = items;
                this.buildPinYinAndSortKeyToList(mMapMembers);
                mClassLVAdapter.notifyDataSetChanged();
                letterListView.setList(alphaIndexList);
                letterListView.setCanDrayAlpha(true);
                letterListView.invalidate();
            }
        } else if (resultCode == 2) {

            // Result 2 hands admin to the returned member: that member is flagged admin, this user
            // stops being creator, the class is marked non-admin for this user and the screen
            // finishes.
            int pos = data.getIntExtra("Position", -1);
            int groupPosition = data.getIntExtra("GroupPosition", -1);

            if (pos != -1 && groupPosition != -1) {

                isCreator = false;
                ArrayList<ClassMemberBean.ClassMember> members = mMapMembers.get(items.get(groupPosition).type);
                if (members != null && members.size() > 0) {
                    members.get(pos).setIsAdmin(1);
                }
                // Taught and admin launches use the class picked in initData; others read getClasses().
                ClassDetailBean.ClassInfo mInfo = (type == 3 || type == 4) ? mClassInfo : ClassFragment.mClassDetail.getClasses().get(position);
                if (mInfo != null) {
                    mInfo.setIsAdmin(0);
                }

                mClassLVAdapter.notifyDataSetChanged();
                finish();
            }
        } else if (resultCode == RESULT_OF_MODIFY_ADMIN) {

            // Leaves this screen with RESULT_OK, the same as pressing back.
            setResultFinish();

        } else if (resultCode == 3) {
            // Only the visible title changes; this local title hides the field, which keeps its
            // earlier value.
            String title = data.getStringExtra("ModifyTitle");
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Carries the member map and its groups together from the background task, so message 1 swaps
     * both in one step.
     */
    private class Result {
        private HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> mapMembersList;
        private ArrayList<GpItem> items;
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    String error = (String) msg.obj;
                    llEmptyView.setVisibility(View.INVISIBLE);
                    showOrHideEmptyViewRetry();
                    mListView.onRefreshComplete();
                    AppManager.toast_Short(mContext, error);
                    break;
                case 1:
                    Result mResult = (Result) msg.obj;
                    // The new map and groups are swapped in before notifying the adapter, which
                    // reads both fields.
                    mMapMembers = mResult.mapMembersList;
                    items = mResult.items;
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    mClassLVAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Both the cache load and a server load arrive here; only a server load (arg1 1)
                    // resets this class's 24-hour refresh timer.
                    if (msg.arg1 == 1) {
                        pfAccountManager.saveRefreshTime(System.currentTimeMillis(), ClassListActivity.class.getName() + "_" + classId);
                    }

                    // The side index shows only with more than five entries; e.g. the teacher
                    // label plus four letters keeps it hidden.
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
                    // Sent by the cache task when there is no usable cache, so the list reloads
                    // from the server.
                    mListView.onRefreshing();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posted through handler after a delay, so it runs on the main thread and may touch the
     * overlay view.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Serves only to post and cancel overlayThread; no messages are sent to it.
     */
    private Handler handler = new Handler() {
        // 什么都不做
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Writes only a response that was loaded or accepted in this session, under the same
            // file name loadDataFromSdCacheDir reads; a write failure is printed and ignored.
            if (resp != null) {
                File file = getExternalCacheDir();
                File filePath = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + classId);
                FileUtil.saveTextInCacheFile(filePath, resp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
