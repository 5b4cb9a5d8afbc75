/*
 * Lets the user pick notice recipients from one class, shown as an expandable list with a teacher
 * group and a parent group, where every member and every group has a checkbox. Members come from a
 * per-user cache file in external cache storage, or from a network request, and
 * generateClassDetailToSCData turns them into groups. initStatusList then sets the first checked
 * states once, from the Status extra or from state the shared ContactsProvider kept from an
 * earlier visit. Taps update two linked maps: per-member booleans in mStatus and per-group states
 * 0/1/2 in mGroupStatus. On pause the choice is written into the provider as the whole class,
 * whole groups or single members; on destroy partial group state is kept there for the next visit
 * and the last response is written back to the cache file.
 */
package com.bellenor.myclass.module.notice.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.sx.view.ListView.XExpandableListView.IXListViewListener;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ClassMemberBean.ClassMember;
import com.bellenor.myclass.model.ClassMemberListBean;
import com.bellenor.myclass.module.classroom.activities.ClassListActivity;
import com.bellenor.myclass.module.notice.contact.ClassGroupItem;
import com.bellenor.myclass.module.notice.contact.ClassMebItem;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Serves as the click listener for the confirm button, registered in initData, and is also handed
 * to the base class through onBack(this).
 */
public class SelectClassMemberActivity extends BaseActivity implements OnClickListener {
    @InjectView(R.id.lv_select_contacts)
    XExpandableListView mlvScs; // 班级列表
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    @InjectView(R.id.title_right)
    Button btnTitleRight;
    @Inject
    LayoutInflater mInflater;
    /**
     * Reads mSCData, members, mStatus and mGroupStatus directly, so those must be updated before
     * notifyDataSetChanged is called.
     */
    private ClassLVAdapter mAdapter;
    @InjectExtra("ClassId")
    private long classid;
    @InjectExtra("SchoolId")
    private long schoolid;
    @InjectExtra("ClassName")
    private String className;
    /**
     * Read in initData from the optional "Portrait" extra and used as the picture of class-level
     * and group-level contacts.
     */
    private String classIcon;
    @InjectExtra("Status")
    private int status;
    @InjectExtra("Type")
    int type;
    /**
     * Shared store taken from the factory singleton. It holds the selected contacts and the
     * per-group and per-member state across visits to this screen.
     */
    private ContactsProvider mContactsProvider;
    /** 主要的班级数据 */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<ClassMember>> members = new HashMap<Integer, ArrayList<ClassMember>>();

    /** 分组数据 */
    public ArrayList<GroupItem> mSCData = new ArrayList<SelectClassMemberActivity.GroupItem>();

    /** 班级全体成员选择状态 true:选中 */
    private HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();

    /** 标示是初次进入此界面则初始化状态为true,否则为false */
    private boolean isFirstInit = true;

    /**
     * 家长或老师的分组的选择状态<br>
     * 0: 标示全部不选中<br>
     * 1: 标示手动勾选<br>
     * 2: 标示全部勾选
     */
    private HashMap<String, Integer> mGroupStatus = new HashMap<String, Integer>();

    /**
     * Prefix of the cache file name. User id, school id and class id are appended, so each user
     * and class gets its own file, for example contact_list_<user>_7_12.
     */
    private final String Cache_File_Name = "contact_list";

    /**
     * Last member-list response, taken from the cache file or from a successful refresh; onDestroy
     * writes it back to the cache. It stays an empty object when nothing was loaded.
     */
    private JSONObject rsp = new JSONObject();

    /**
     * Set by initData when there is no cache or the cache holds no teachers and no parents;
     * onResume then starts a refresh instead of initialising states.
     */
    private boolean isNeedRefresh = false;

    // 代表创建通知
    public static final int TYPE_Create_Notice = 1;
    // 代表修改通知
    public static final int TYPE_Modify_Notice = 0;
    // 代表转发通知
    public static final int TYPE_Redirect_Notice = 3;
    // 代表重发通知
    public static final int TYPE_Resend_Notice = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_member);
        setEmptyViewDesc(R.string.empty_contacts);
        setHeadTitle(className);
        onBack(this);
        // initData must come before setAdapter, because the adapter reads mSCData, filled from the
        // cache, to know how many groups to expand.
        initData();
        initSXListView();
        initListener();
        setAdapter();
        // Shows the empty view when the cache gave no members; a refresh started in onResume may
        // hide it later.
        showOrHideEmptyView();
    }

    /**
     * Sets up the confirm button and loads the cached members. Groups are built here, but checked
     * states are left to initStatusList, which onResume calls.
     */
    private void initData() {
        classIcon = getIntent().getStringExtra("Portrait");
        btnTitleRight.setText(getString(R.string.select_contacts_sure));
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(this);
        btnTitleRight.setEnabled(true);
        mContactsProvider = ContactsProviderFactory.getInstacne().getContactsProvider();

        // A missing or unparsable cache file gives null and forces a refresh.
        JSONObject response = loadDataFromSdCacheDir();
        if (response != null) {
            rsp = response;
            ClassMemberListBean memberBean = ResponseParser2.parseJSONObjectToClassMembersList(response);
            members = memberBean.getMap();
            // Guards the later members.get calls against a parse that produced no map.
            if (members == null) {
                members = new HashMap<Integer, ArrayList<ClassMember>>();
            }
            generateClassDetailToSCData();
            // Key 1 holds teachers and key 2 parents. Cached lists with 0 teachers and 0 parents
            // count as no data and set isNeedRefresh.
            int teachSize = members.get(1) == null ? 0 : members.get(1).size();
            int parentSize = members.get(2) == null ? 0 : members.get(2).size();
            if (teachSize + parentSize < 1) {
                isNeedRefresh = true;
            }
        } else {
            isNeedRefresh = true;
        }
    }

    /** 从本地缓存中获取上次缓存的结果，加载到sc列表中 */
    private JSONObject loadDataFromSdCacheDir() {
        JSONObject object;
        // Any failure is caught and turned into null: no external cache directory, unreadable text
        // or invalid JSON.
        try {
            File file = mContext.getExternalCacheDir();
            File cacheFile = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + schoolid + "_"
                    + classid);
            String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
            object = new JSONObject(lastResponse);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Called from onPause to translate the on-screen state into provider entries. Each branch
     * writes its entries with an explicit selected flag, so unselecting reaches the provider as
     * well as selecting.
     */
    private void saveSelectedData() {
        // -1 (no groups) falls through to the final else and is stored as class not selected.
        int gpStatus = getGroupStatus();
        // 全班选中
        if (gpStatus == 2) {
            // Whole class selected: one contact keyed school_class stands for everyone in it.
            String key = schoolid + "_" + classid;
            Contact mContact = new Contact();
            mContact.setIds(key);
            mContact.setTitle(className);
            mContact.setHeadPortrait(classIcon);
            mContactsProvider.putSelectedData(key, mContact, true);
        } else if (gpStatus == 1) {// 分组选中,将老师分组数据和学生分组数据放进来
            // Mixed state: each group is handled alone. A fully checked or fully unchecked group
            // becomes one group contact, and a partly checked group lists each of its members.
            for (GroupItem mItem : mSCData) {
                int type = mItem.getType();
                String key = schoolid + "_" + classid + "_" + type;
                Integer s = mGroupStatus.get(key);
                int status = s == null ? 0 : s;
                switch (status) {
                    case 0:// 全部不选中,则插入老师或家长分组数据
                        Contact mContact = new Contact();
                        mContact.setIds(key);
                        mContact.setHeadPortrait(classIcon);
                        if (type == 1) {
                            mContact.setTitle(className + "的" + getString(R.string.teacher));
                        } else {
                            mContact.setTitle(className + "的" + getString(R.string.parent));
                        }
                        mContactsProvider.putSelectedClsGpData(key, mContact, false);
                        break;
                    case 1:// 手动选择,挨个将选中项放进来
                        // Not null here, because mSCData only holds types whose member list is
                        // non-empty.
                        ArrayList<ClassMember> clsMebList = members.get(type);
                        for (ClassMember classMember : clsMebList) {
                            String clsKey;
                            if (type == 1) {
                                // Teacher keys end with the uid. Parent keys add the student id,
                                // so one uid with two students gives two distinct keys, for
                                // example uid 305 with student 88 gives 7_12_2_305_88.
                                clsKey = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid();
                            } else {
                                clsKey = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid() + "_"
                                        + classMember.getStudentid();
                            }
                            Boolean selectStatus = mStatus.get(clsKey);
                            if (selectStatus != null && selectStatus) {
                                // Checked members are stored under their display name and
                                // unchecked ones under getName.
                                Contact mMebContact = new Contact();
                                mMebContact.setIds(clsKey);
                                mMebContact.setTitle(classMember.getDisplayName());
                                mMebContact.setHeadPortrait(classMember.getHeadPortrait());
                                mContactsProvider.putSelectedMembers(clsKey, mMebContact, true);
                            } else {
                                Contact mMebContact = new Contact();
                                mMebContact.setIds(clsKey);
                                mMebContact.setTitle(classMember.getName());
                                mMebContact.setHeadPortrait(classMember.getHeadPortrait());
                                mContactsProvider.putSelectedMembers(clsKey, mMebContact, false);
                            }
                        }
                        break;
                    case 2:// 全部选中,则插入老师或家长分组数据
                        Contact mContact2 = new Contact();
                        mContact2.setIds(key);
                        mContact2.setHeadPortrait(classIcon);
                        if (type == 1) {
                            mContact2.setTitle(className + "的" + getString(R.string.teacher));
                        } else {
                            mContact2.setTitle(className + "的" + getString(R.string.parent));
                        }
                        mContactsProvider.putSelectedClsGpData(key, mContact2, true);
                        break;
                }
            }
        } else {
            String nKey = schoolid + "_" + classid;
            Contact bean = new Contact();
            bean.setIds(nKey);
            bean.setTitle(className);
            bean.setHeadPortrait(classIcon);
            mContactsProvider.putSelectedData(nKey, bean, false);
        }
    }

    /**
     * Sets the first mStatus and mGroupStatus values once per activity instance. Later onResume
     * calls, after returning from another screen, keep the user's edits because isFirstInit is
     * already false.
     */
    private void initStatusList() {
        if (isFirstInit) {
            isFirstInit = false;
            // For each present group, the group state and every member flag are set to the same
            // value.
            if (this.status == 2) {// 全班都选中
                for (int i = 0; i < mSCData.size(); i++) {// 两个分组
                    GroupItem item = mSCData.get(i);
                    int m = item.getType();
                    String key = schoolid + "_" + classid + "_" + m;// 教师分组或家长分组
                    mGroupStatus.put(key, 2);
                    // 初始化此分组下的成员状态为true
                    ArrayList<ClassMember> memberList = members.get(m);
                    for (ClassMember classMember : memberList) {
                        if (item.getType() == 1) {// 教师分组
                            mStatus.put(schoolid + "_" + classid + "_1" + "_" + classMember.getUid(), true);
                        } else {// 家长分组
                            mStatus.put(schoolid + "_" + classid + "_2" + "_" + classMember.getUid() + "_"
                                    + classMember.getStudentid(), true);
                        }
                    }
                }
            } else if (this.status == 0) {// 全班都不选中
                for (int i = 0; i < mSCData.size(); i++) {
                    GroupItem item = mSCData.get(i);
                    int m = item.getType();
                    String key = schoolid + "_" + classid + "_" + m;
                    mGroupStatus.put(key, 0);
                    // 初始化此分组下的成员状态为false
                    ArrayList<ClassMember> memberList = members.get(m);
                    for (ClassMember classMember : memberList) {
                        if (item.getType() == 1) {
                            mStatus.put(schoolid + "_" + classid + "_1" + "_" + classMember.getUid(), false);
                        } else {
                            mStatus.put(schoolid + "_" + classid + "_2" + "_" + classMember.getUid() + "_"
                                    + classMember.getStudentid(), false);
                        }
                    }
                }
            } else if (this.status == 1) {
                // Restores from the provider. A saved group state wins: 2 and 0 spread to every
                // member, and 1 copies the saved per-member flags. A Status value other than 0, 1
                // or 2 sets nothing, and missing entries then read as unchecked.
                for (int i = 0; i < mSCData.size(); i++) {
                    GroupItem item = mSCData.get(i);
                    int m = item.getType();
                    String key = schoolid + "_" + classid + "_" + m;
                    ClassGroupItem csGpItem = mContactsProvider.getCsGpItems().get(key);
                    ArrayList<ClassMember> memberList = members.get(m);
                    if (csGpItem != null) {// 已保存该分组的状态
                        int status = csGpItem.getStatus();
                        mGroupStatus.put(key, status);
                        if (status == 2) {
                            updateClassMemberListStatus(memberList, m, true);
                        } else if (status == 0) {
                            updateClassMemberListStatus(memberList, m, false);
                        } else if (status == 1) {// 分组手动勾选
                            ArrayList<ClassMebItem> csMebItems = mContactsProvider.getCsMebItems().get(key);
                            if (csMebItems != null) {
                                for (ClassMebItem classMebItem : csMebItems) {
                                    mStatus.put(classMebItem.getKey(), classMebItem.isChecked());
                                }
                            }
                        }
                    } else {// 没有保存的分组状态
                        // There is no saved group state. Saved member flags make the group
                        // partial; without them the group starts unchecked.
                        ArrayList<ClassMebItem> csMebItems = mContactsProvider.getCsMebItems().get(key);
                        if (csMebItems != null && csMebItems.size() > 0) {
                            mGroupStatus.put(key, 1);
                            for (ClassMebItem classMebItem : csMebItems) {
                                mStatus.put(classMebItem.getKey(), classMebItem.isChecked());
                            }
                        } else {
                            // 选中的人数据里没有该分组数据则初始化为不选中的状态
                            mGroupStatus.put(key, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回: -1:表示该班级还没有班级分组数据无法判断，数据添加不完整。<br>
     * 0:表示该班级全部不选中<br>
     * 1:表示该手动选中<br>
     * 2:表示该班级全班选中<br>
     */
    private int getGroupStatus() {
        // Counts fully checked and fully unchecked groups. A partly checked group counts in
        // neither, so any partial group rules out 0 and 2. For example, teachers at 2 and parents
        // at 0 give one of each out of 2 and return 1; both at 2 return 2.
        int checkNums = 0;// 该班级被选中的分组个数
        int unCheckNums = 0;// 该班级该未被选中的分组个数
        int allDataSize = mSCData.size();
        for (GroupItem item : mSCData) {
            String key = schoolid + "_" + classid + "_" + item.getType();
            Integer s = mGroupStatus.get(key);
            // A group with no entry counts as unchecked.
            int status = s == null ? 0 : s;
            switch (status) {
                case 0:
                    unCheckNums++;
                    break;
                case 2:
                    checkNums++;
                    break;
            }
        }
        // With no groups allDataSize is 0, so -1 is returned before the other checks.
        if (allDataSize <= 0 || checkNums + unCheckNums > allDataSize) {
            // 表示该班级还没有班级分组数据无法判断ClassDetail，数据添加不完整
            return -1;
        } else if (checkNums >= allDataSize) {// 全班都选中
            return 2;
        } else if (unCheckNums >= allDataSize) {// 全班都不选中
            return 0;
        } else {// 表示每个分组里有选中状态
            return 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A partial class stores its group items and all member flags in the provider, so a later
        // visit with Status 1 can restore them in initStatusList. Otherwise those entries are
        // cleared, leaving only the class or group contact that onPause saved.
        int status = getGroupStatus();
        if (status == 1) {
            for (GroupItem gpItem : mSCData) {
                String key = schoolid + "_" + classid + "_" + gpItem.getType();
                Integer s = mGroupStatus.get(key);
                int gpStatus = s == null ? 0 : s;
                int type = gpItem.getType();
                // One ClassGroupItem per group, keyed school_class_type and holding that group's
                // 0/1/2 state.
                ClassGroupItem mCsGpItem = new ClassGroupItem();
                mCsGpItem.setKey(key);
                if (type == 1) {
                    mCsGpItem.setTitle(className + "的" + getString(R.string.teacher));
                } else {
                    mCsGpItem.setTitle(className + "的" + getString(R.string.parent));
                }
                mCsGpItem.setStatus(gpStatus);
                mContactsProvider.getCsGpItems().put(key, mCsGpItem);

                ArrayList<ClassMember> memberList = members.get(type);
                // Every member is stored with its flag, checked or not, so a restore can set each
                // key.
                ArrayList<ClassMebItem> clsMebList = new ArrayList<ClassMebItem>();
                for (ClassMember classMember : memberList) {
                    if (type == 1) {
                        ClassMebItem item = new ClassMebItem();
                        String cmKey = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid();
                        item.setKey(cmKey);
                        item.setTitle(classMember.getName());
                        Boolean ic = mStatus.get(cmKey);
                        boolean isChecked = ic == null ? false : ic;
                        item.setChecked(isChecked);
                        clsMebList.add(item);
                    } else {
                        ClassMebItem item = new ClassMebItem();
                        String cmKey = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid() + "_"
                                + classMember.getStudentid();
                        item.setKey(cmKey);
                        item.setTitle(classMember.getName());
                        Boolean ic = mStatus.get(cmKey);
                        item.setChecked(ic == null ? false : ic);
                        clsMebList.add(item);
                    }
                }
                mContactsProvider.getCsMebItems().put(key, clsMebList);
            }
        } else {
            for (GroupItem gpItem : mSCData) {
                String key = schoolid + "_" + classid + "_" + gpItem.getType();
                ClassGroupItem clsGpItem = mContactsProvider.getCsGpItems().get(key);
                if (clsGpItem != null) {
                    // The key is kept with a null value instead of being removed; initStatusList
                    // treats null the same as absent.
                    mContactsProvider.getCsGpItems().put(key, null);
                }
                ArrayList<ClassMebItem> clsMebItems = mContactsProvider.getCsMebItems().get(key);
                if (clsMebItems != null) {
                    mContactsProvider.getCsMebItems().put(key, null);
                }
            }
        }
        // Writes the latest response back, even one that came from the cache, under the same name
        // loadDataFromSdCacheDir reads. A write failure is only printed.
        try {
            File file = mContext.getExternalCacheDir();
            File filePath = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + schoolid + "_"
                    + classid);
            JSONObject result = rsp;
            FileUtil.saveTextInCacheFile(filePath, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every member of one group to the same flag, using the same key scheme as the adapter
     * and the click handler.
     */
    private void updateClassMemberListStatus(ArrayList<ClassMember> memberList, int type, boolean isChecked) {
        for (ClassMember classMember : memberList) {
            if (type == 1) {
                mStatus.put(schoolid + "_" + classid + "_" + type + "_" + classMember.getUid(), isChecked);
            } else {
                mStatus.put(schoolid + "_" + classid + "_" + type + "_" + classMember.getUid() + "_"
                        + classMember.getStudentid(), isChecked);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_back:
                // The whole-class state (-1, 0, 1 or 2) goes back to the caller together with the
                // school and class ids.
                int status = getGroupStatus();
                Intent it = new Intent();
                it.putExtra("Schoolid", schoolid);
                it.putExtra("ClassId", classid);
                it.putExtra("Status", status);
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, it);
                finish();
                break;
            case R.id.title_right:// 确定
                forwardActivity();
                break;
        }
    }

    /**
     * Opens the notice screen that matches the Type extra and closes this one. The selection
     * reaches the provider through onPause, which runs as this screen leaves the foreground.
     */
    private void forwardActivity() {
        Intent it = null;
        if (type == TYPE_Create_Notice) {
            it = new Intent(mContext, CreateNoticeActivity.class);
        } else if (type == TYPE_Modify_Notice) {
            it = new Intent(mContext, ModifyNoticeActivity.class);
        } else if (type == TYPE_Redirect_Notice) {
            it = new Intent(mContext, RedirectNoticeActivity.class);
        } else if (type == TYPE_Resend_Notice) {
            it = new Intent(mContext, ResendNoticeActivity.class);
        }
        startActivity(it);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the provider in step whether the user confirms, goes back or
        // leaves the app.
        saveSelectedData();
    }

    /**
     * Builds the chosen recipients without touching the provider. When all groups are checked it
     * returns one class contact; otherwise it adds one group contact per full group and one
     * contact per checked member of a partial group. Unchecked groups add nothing, and -1 with no
     * groups gives an empty list.
     */
    public ArrayList<Contact> getSelectContacts() {
        ArrayList<Contact> mContacts = new ArrayList<Contact>();
        if (getGroupStatus() == 2) {
            Contact mContact = new Contact();
            mContact.setIds(schoolid + "_" + classid);
            mContact.setTitle(className);
            mContacts.add(mContact);
        } else {
            for (GroupItem mItem : mSCData) {
                int type = mItem.getType();
                String key = schoolid + "_" + classid + "_" + type;
                Integer s = mGroupStatus.get(key);
                int status = s == null ? 0 : s;
                switch (status) {
                    case 0:// 不选择
                        break;
                    case 1:// 部分选择
                        ArrayList<ClassMember> clsMebList = members.get(type);
                        for (ClassMember classMember : clsMebList) {
                            String clsKey = null;
                            if (type == 1) {
                                clsKey = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid();
                            } else {
                                clsKey = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid() + "_"
                                        + classMember.getStudentid();
                            }
                            Boolean selectStatus = mStatus.get(clsKey);
                            if (selectStatus != null && selectStatus) {
                                Contact mMebContact = new Contact();
                                mMebContact.setIds(clsKey);
                                mMebContact.setTitle(classMember.getName());
                                mContacts.add(mMebContact);
                            }
                        }
                        break;
                    case 2:// 全部选择
                        Contact mContact = new Contact();
                        mContact.setIds(key);
                        if (type == 1) {
                            mContact.setTitle(className + "的" + getString(R.string.teacher));
                        } else {
                            mContact.setTitle(className + "的" + getString(R.string.parent));
                        }
                        mContacts.add(mContact);
                        break;
                }
            }
        }
        return mContacts;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the title back button: it returns the state and ids, then
        // finishes.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            int status = getGroupStatus();
            Intent it = new Intent();
            it.putExtra("Schoolid", schoolid);
            it.putExtra("ClassId", classid);
            it.putExtra("Status", status);
            setResult(-1, it);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initSXListView() {
        // Only pull-to-refresh is used, because the whole member list arrives in one response.
        mlvScs.setPullLoadEnable(false, null);
        mlvScs.setPullRefreshEnable(true);
    }

    private void initListener() {
        mlvScs.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Toggles one member. A missing flag counts as unchecked, so the first tap checks
                // it; the group state is then recomputed before the redraw.
                ClassMember member = mAdapter.getChild(groupPosition, childPosition);
                int type = mAdapter.getGroupItemType(groupPosition);
                if (type == 1) {// 老师列表
                    String key = schoolid + "_" + classid + "_1" + "_" + member.getUid();
                    Boolean s = mStatus.get(key);
                    boolean status = s == null ? false : s;
                    mStatus.put(key, !status);
                } else {// 家长列表
                    String key = schoolid + "_" + classid + "_2" + "_" + member.getUid() + "_" + member.getStudentid();
                    Boolean s = mStatus.get(key);
                    boolean status = s == null ? false : s;
                    mStatus.put(key, !status);
                }
                updateGroupItemStatus(mAdapter.getGroup(groupPosition), type);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        mlvScs.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Consuming group clicks stops groups from collapsing; a whole group is selected
                // through its checkbox icon instead.
                return true;
            }
        });

        mlvScs.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                mListRefresh();
            }

            @Override
            public void onLoadMore() {
                // 不提供分页加载
            }
        });

        /** 失败重新进入 */
        llEmptyViewRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the list back into its refreshing state, as onResume does when there is no
                // usable cache.
                mlvScs.onRefreshing();
            }
        });

    }

    /**
     * 用户每次做完勾选或取消勾选操作后调用，更新该分组的状态：<br>
     * 0：标示全部不选中<br>
     * 1：标示手动勾选<br>
     * 2：标示全部勾选<br>
     */
    private void updateGroupItemStatus(GroupItem gpItem, int type) {
        // Recounts the group's checked members after each toggle. For example, 3 parents with 2
        // checked give sum 2, which is neither 0 nor 3, so the state is 1.
        int sum = 0;// 记录被选中成员数
        ArrayList<ClassMember> typeList = members.get(type);
        for (ClassMember classMember : typeList) {
            if (type == 1) {// 老师列表
                String key = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid();
                Boolean selectStatus = mStatus.get(key);
                if (selectStatus != null && selectStatus) {
                    sum++;
                }
            } else {
                String key = schoolid + "_" + classid + "_" + type + "_" + classMember.getUid() + "_"
                        + classMember.getStudentid();
                Boolean selectStatus = mStatus.get(key);
                if (selectStatus != null && selectStatus) {
                    sum++;
                }
            }
        }
        int size = members.get(type).size();// 总人数
        String key = schoolid + "_" + classid + "_" + type;
        if (sum <= 0) {
            mGroupStatus.put(key, 0);// 全部不选中
        } else if (sum == size) {
            mGroupStatus.put(key, 2);
        } else {
            mGroupStatus.put(key, 1);
        }
    }

    private void mListRefresh() {
        // Request 33 is sent with the session id and the class id. On success the response
        // replaces members and rsp, and the groups and first states are rebuilt.
        mApi.execRequest(33, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ClassMemberListBean memberBean = ResponseParser2.parseJSONObjectToClassMembersList(response);
                // Only the code "1" counts as success. Anything else keeps the old data and shows
                // the retry view when there is nothing to list.
                if ("1".equals(memberBean.getRespCode())) {
                    rsp = response;
                    members.clear();
                    members = memberBean.getMap();
                    generateClassDetailToSCData();
                    // Has an effect only on the first load. A later pull refresh keeps the user's
                    // flags, which are keyed by ids, so members still present keep their state.
                    initStatusList();
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    mlvScs.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    showOrHideEmptyView();
                    // Stores the refresh time under ClassListActivity's class name.
                    pfAccountManager.saveRefreshTime(System.currentTimeMillis(),ClassListActivity.class.getName());
                } else {
                    llEmptyView.setVisibility(View.INVISIBLE);
                    showOrHideEmptyViewRetry();
                    setEmptyViewDesc(R.string.empty_contacts);
                    mlvScs.onRefreshComplete();
                    AppManager.toast_Short(mContext, memberBean.getError());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors take the same path as a failed response code.
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(R.string.empty_contacts);
                mlvScs.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, userManager.getSessionid(), classid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A first visit without usable cache loads from the server, and initStatusList then runs
        // when the response arrives. Otherwise states are initialised here from the cached data.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            mlvScs.onRefreshing();
        } else {
            initStatusList();
        }
    }

    /** 根据集合中长度判断的时候，如果没有数据则显示无数据界面 */
    private void showOrHideEmptyView() {
        // A null map counts as empty and shows the empty view.
        if (members != null) {
            int teachSize = members.get(1) == null ? 0 : members.get(1).size();
            int parentSize = members.get(2) == null ? 0 : members.get(2).size();
            if (teachSize + parentSize > 0) {
                llEmptyView.setVisibility(View.GONE);
                return;
            }
        }
        llEmptyView.setVisibility(View.VISIBLE);
    }

    /** 根据集合中长度判断的时候，如果没有数据则显示无数据重读按钮 */
    private void showOrHideEmptyViewRetry() {
        if (members != null) {
            int teachSize = members.get(1) == null ? 0 : members.get(1).size();
            int parentSize = members.get(2) == null ? 0 : members.get(2).size();
            if (teachSize + parentSize > 0) {
                llEmptyViewRetry.setVisibility(View.GONE);
                return;
            }
        }
        llEmptyViewRetry.setVisibility(View.VISIBLE);
    }

    /** 根据成员数据生成老师和家长分组 */
    private void generateClassDetailToSCData() {
        // Only non-empty lists get a group, and teachers are added first, so group position 0 is
        // teachers whenever any teachers exist.
        if (members != null) {
            mSCData.clear();
            ArrayList<ClassMember> teacherList = members.get(1);
            if (teacherList != null && teacherList.size() > 0) {
                mSCData.add(new GroupItem(1, R.string.teacher));
            }
            ArrayList<ClassMember> parentList = members.get(2);
            if (parentList != null && parentList.size() > 0) {
                mSCData.add(new GroupItem(2, R.string.parent));
            }
        }
    }

    /** 设定Adapter 初始状态为展开 */
    private void setAdapter() {
        // Groups are expanded at creation, and notifyDataSetChanged expands them again after every
        // change.
        mAdapter = new ClassLVAdapter();
        mlvScs.setAdapter(mAdapter);
        // 展开全部的班级
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mlvScs.expandGroup(i);
        }
    }

    class ClassLVAdapter extends BaseExpandableListAdapter {
        /**
         * Avatar side length: 45 dp converted to pixels when the adapter is created.
         */
        private int Icon_expire_side_length = 0;

        public ClassLVAdapter() {
            Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
        }

        @Override
        public int getGroupCount() {
            return mSCData.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return mSCData.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Types other than 1 and 2 have no children.
            int count = 0;
            int type = mSCData.get(groupPosition).getType();
            switch (type) {
                case 1:
                    count = members.get(1).size();
                    break;
                case 2:
                    count = members.get(2).size();
                    break;
            }
            return count;
        }

        public int getGroupItemType(int groupPosition) {
            return mSCData.get(groupPosition).getType();
        }

        @Override
        public ClassMember getChild(int groupPosition, int childPosition) {
            ClassMember member;
            switch (getGroupItemType(groupPosition)) {
                case 1:
                    member = members.get(1).get(childPosition);
                    break;
                case 2:
                    member = members.get(2).get(childPosition);
                    break;
                // An unknown type yields an empty ClassMember instead of null.
                default:
                    member = new ClassMember();
                    break;
            }
            return member;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder mHolder;
            if (convertView == null) {
                // Rows are recycled; the holder keeps the views found here so each lookup happens
                // once per row.
                convertView = mInflater.inflate(R.layout.listview_item_select_class_group, null);
                mHolder = new GroupViewHolder();
                mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
                mHolder.ivCb = (ImageView) convertView.findViewById(R.id.iv_cb);
                convertView.setTag(mHolder);
            } else {
                mHolder = (GroupViewHolder) convertView.getTag();
            }
            final GroupItem mItem = mSCData.get(groupPosition);
            mHolder.tvName.setText(mItem.getTitleId());
            String key = schoolid + "_" + classid + "_" + mItem.getType();
            Integer s = mGroupStatus.get(key);
            int status = s == null ? 0 : s;
            // Three icons: checked for 2, unchecked for 0 and for unknown values, and a partial
            // icon for 1.
            if (status == 2) {// 全部勾选
                mHolder.ivCb.setImageResource(R.drawable.btn_checked);
            } else if (status == 0) {// 全部不勾选
                mHolder.ivCb.setImageResource(R.drawable.btn_unchecked);
            } else if (status == 1) {
                mHolder.ivCb.setImageResource(R.drawable.xzzp_wxz);
            } else {
                mHolder.ivCb.setImageResource(R.drawable.btn_unchecked);
            }
            // A new listener is made on each bind and captures the row's current GroupItem, so a
            // recycled row acts on the group it now shows.
            mHolder.ivCb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = schoolid + "_" + classid + "_" + mItem.getType();
                    Integer s = mGroupStatus.get(key);
                    int status = s == null ? 0 : s;
                    // Tapping cycles the state: full or partial goes to none, and none goes to
                    // full. The members follow the group.
                    if (status == 2) {// 全部勾选
                        mGroupStatus.put(key, 0);
                        updateChildItemStatusByGroup(mItem.getType(), false);
                    } else if (status == 1) {
                        mGroupStatus.put(key, 0);
                        updateChildItemStatusByGroup(mItem.getType(), false);
                    } else if (status == 0) {// 全部不勾选
                        mGroupStatus.put(key, 2);
                        updateChildItemStatusByGroup(mItem.getType(), true);
                    }
                    btnTitleRight.setEnabled(true);
                    mAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * 根据班级分组状态来决定所包容的人员状态<br>
         * 
         * @param type
         *            班级分组类型，即教师或家长.
         * @param isChecked
         *            勾选状态,true:勾选, false:不勾选.
         */
        private void updateChildItemStatusByGroup(int type, boolean isChecked) {
            // Not null, because this is only reached from a group row, and mSCData only holds
            // types with members.
            ArrayList<ClassMember> clsMebs = members.get(type);
            for (ClassMember classMember : clsMebs) {
                if (type == 1) {
                    mStatus.put(schoolid + "_" + classid + "_1" + "_" + classMember.getUid(), isChecked);
                } else {
                    mStatus.put(schoolid + "_" + classid + "_2" + "_" + classMember.getUid() + "_"
                            + classMember.getStudentid(), isChecked);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Expands every group again after each data change, because a reload may add groups
            // that start collapsed.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mlvScs.expandGroup(i);
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildViewHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_class_member, null);
                mHolder = new ChildViewHolder();
                mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.ivCb = (ImageView) convertView.findViewById(R.id.iv_cb);
                mHolder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ChildViewHolder) convertView.getTag();
            }
            final ClassMember member = getChild(groupPosition, childPosition);
            mHolder.tvName.setText(member.getDisplayName());

            int type = getGroupItemType(groupPosition);
            if (type == 1) {
                // Uses the same key scheme as the click handler, so the icon shows what the tap
                // toggled.
                String key = schoolid + "_" + classid + "_" + type + "_" + member.getUid();
                Boolean selectStatus = mStatus.get(key);
                if (selectStatus != null && selectStatus) {
                    mHolder.ivCb.setImageResource(R.drawable.btn_checked);
                } else {
                    mHolder.ivCb.setImageResource(R.drawable.btn_unchecked);
                }
            } else {
                String key = schoolid + "_" + classid + "_" + type + "_" + member.getUid() + "_"
                        + member.getStudentid();
                Boolean selectStatus = mStatus.get(key);
                if (selectStatus != null && selectStatus) {
                    mHolder.ivCb.setImageResource(R.drawable.btn_checked);
                } else {
                    mHolder.ivCb.setImageResource(R.drawable.btn_unchecked);
                }
            }
            // Loaded as a circle with the default avatar as placeholder and error image.
            String headPortrait = member.getHeadPortrait();
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with((Context) SelectClassMemberActivity.this.mContext).load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext)).crossFade()
                        .into(mHolder.ivHeadPortrait);
            } else {
                // The pending load is cleared and the default avatar set explicitly so a recycled
                // row does not keep, or later receive, the previous member's picture.
                Glide.clear(mHolder.ivHeadPortrait);
                mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
            return convertView;
        }

        class GroupViewHolder {
            TextView tvName;
            ImageView ivCb;
        }

        class ChildViewHolder {
            TextView tvName;
            ImageView ivCb;
            ImageView ivHeadPortrait;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The int is boxed to an Integer and removes the members entry with that key.
         */
        public void remove(int position) {
            members.remove(position);
        }
    }

    /**
     * One header row: the member type that picks the list in members, and the string resource used
     * as its title.
     */
    public class GroupItem {
        /** 班级成员分组类型，1:老师， 2:家长 */
        private int type;
        /** 分组组名id */
        private int titleId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        /**
         * Called only by generateClassDetailToSCData; being private still lets the enclosing
         * activity call it.
         */
        private GroupItem(int type, int titleId) {
            this.type = type;
            this.titleId = titleId;
        }
    }

}
