/*
 * Shows the members of one frequent-contact group as a checkable list and hands the resulting
 * selection back to the caller and to a shared ContactsProvider. Member data comes first from a
 * cache file in external storage, or from a server request when that file is missing or lists
 * nobody, and each successful response is written back to the same file on destroy. Checked state
 * lives in mStatus under keys of the form schoolId_0_groupId_uid, and getGroupStatus condenses it
 * into -1, 0, 1 or 2. That code drives what onPause stores in the provider, what onDestroy keeps
 * for a later partial restore, and the Status extra returned on back.
 */
package com.bellenor.myclass.module.notice.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.bellenor.myclass.model.FrequentMember;
import com.bellenor.myclass.model.FrequentMemberBean;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.module.notice.contact.FrequentMebItem;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SelectFrequentMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in setAdapter after initData, so the refresh callbacks that use it always find it set.
     */
    private SelectContactGpAdapter mAdapter;
    /**
     * Replaced as a whole by each parse, never left null; the adapter, the key loops and
     * getGroupStatus all read it directly.
     */
    private ArrayList<FrequentMember> mCgs = new ArrayList<FrequentMember>();
    /**
     * Maps member keys such as "12_0_7_u3" (school 12, group 7, uid u3) to checked state; a
     * missing key counts as unchecked everywhere it is read.
     */
    private HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();
    /**
     * Lets initStatusList apply the incoming Status extra only once, so later refreshes keep the
     * user's toggles.
     */
    private boolean isFirstInit = true;
    /**
     * Last usable response, from the cache or a successful refresh; onDestroy writes it back to
     * the cache file.
     */
    private JSONObject rsp = new JSONObject();
    /**
     * Set by initData when nothing usable was cached, and consumed once in onResume to trigger a
     * server refresh.
     */
    private boolean isNeedRefresh = false;

    private ContactsProvider mContactProvider;
    @InjectView(R.id.lv_select_contacts)
    SXListView mlvScs;

    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;

    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;

    @Inject
    LayoutInflater mInflater;

    //缓存联系人列表的文件名前缀
    private final String Cache_File_Name = "contact_list";

    @InjectView(R.id.title_right)
    Button btnTitleRight;


    @InjectExtra("GroupId")
    private long groupId;

    @InjectExtra("Type")
    private int type;

    @InjectExtra("FrequentName")
    private String groupName;

    @InjectExtra("SchoolId")
    private long schoolId;

    //0:未选中  1：部分选中  2：全选中
    @InjectExtra("Status")
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school_member);
        setEmptyViewDesc(R.string.empty_school_contacts);
        setHeadTitle(groupName);
        onBack(this);
        initData();
        initSXListView();
        initListener();
        setAdapter();
        showOrHideEmptyView();
    }

    /**
     * The title button is enabled up front, and the click handlers enable it again after every
     * toggle.
     */
    private void initData() {
        btnTitleRight.setText(getString(R.string.select_contacts_sure));
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(this);
        btnTitleRight.setEnabled(true);
        mContactProvider = ContactsProviderFactory.getInstacne().getContactsProvider();
        //首先加载本地文件 如果本地没有则加载服务器数据
        JSONObject response = loadDataFromSdCacheDir();
        // A parseable cache that lists no members still counts as a miss and forces a refresh.
        if (response != null) {
            rsp = response;
            FrequentMemberBean mBean = ResponseParser2.parseJSONToFrequentMemberList(response);
            mCgs = mBean.getFrequentMembers();
            if (mCgs == null) {
                mCgs = new ArrayList<FrequentMember>();
            }
            if (mCgs.size() < 1) {
                isNeedRefresh = true;
            }
        } else {
            isNeedRefresh = true;
        }
    }

    /**
     * 加载上一次缓存的联系人数据
     */
    private JSONObject loadDataFromSdCacheDir() {
        // Any failure, such as a missing external cache dir, an unreadable file or invalid JSON,
        // is caught and turned into null, which initData treats as a cache miss.
        JSONObject object;
        try {
            File sdCache = mContext.getExternalCacheDir();
            // The name must match the one onDestroy writes, e.g. contact_list_<userId>_12_0_7 for
            // school 12 and group 7.
            File cacheFile = new File(sdCache, Cache_File_Name + "_" + userManager.getUserID() + "_" + schoolId + "_" + "0" + "_" + groupId);
            String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
            object = new JSONObject(lastResponse);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Both empty-view helpers look only at the member count, not at whether anything is selected.
     */
    private void showOrHideEmptyView() {
        if (mCgs.size() <= 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    private void showOrHideEmptyViewRetry() {
        if (mCgs.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    /**
     * Closing through the title back button returns the same FrequentId and Status result as the
     * hardware back key in onKeyDown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_back:
                int status = getGroupStatus();
                Intent it = new Intent();
                it.putExtra("FrequentId", groupId);
                it.putExtra("Status", status);
                setResult(RESULT_OK, it);
                finish();
                break;
            case R.id.title_right:
                forwardActivity();
                break;
            default:
                break;
        }
    }

    public static final int TYPE_Modify_Notice = 0;
    public static final int TYPE_Create_Notice = 1;
    public static final int TYPE_Redirect_Notice = 3;
    public static final int TYPE_Resend_Notice = 4;

    /**
     * Picks the next notice screen by the Type extra and closes this screen; the selection itself
     * reaches that screen only through what onPause stores in the provider.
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

    /**
     * Saving on every pause keeps the provider current before forwardActivity or a back press
     * finishes this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSelectedData();
    }

    /**
     * A full group is stored as one group-level contact, while a partial group stores every
     * member, checked or not, under its member key. Status 0 and the empty case -1 both fall into
     * the last branch, which stores the group key with false.
     */
    public void saveSelectedData() {
        int gpStatus = getGroupStatus();
        if (gpStatus == 2) {   //全部选中
            Contact mContact = new Contact();
            String key = schoolId + "_" + "0" + "_" + groupId;
            mContact.setIds(key);
            mContact.setTitle(groupName);
            mContactProvider.putSelectedData(key, mContact, true);
        } else if (gpStatus == 1) {//部分选中
            // Unchecked members are written too, with false, so that earlier true entries for them
            // can be replaced.
            for (FrequentMember gpContact : mCgs) {
                String key = schoolId + "_" + "0" + "_" + groupId + "_" + gpContact.getUid();
                Boolean isChecked = mStatus.get(key);
                Contact mContact = new Contact();
                mContact.setIds(key);
                mContact.setTitle(gpContact.getDisplay());
                mContact.setHeadPortrait(gpContact.getHeadPortrait());
                if (isChecked != null && isChecked) {
                    mContactProvider.putSelectedMembers(key, mContact, true);
                } else {
                    mContactProvider.putSelectedMembers(key, mContact, false);
                }
            }
        } else {//不选中
            Contact mContact = new Contact();
            String key = schoolId + "_" + "0" + "_" + groupId;
            mContact.setIds(key);
            mContact.setTitle("");
            mContactProvider.putSelectedGpData(key, mContact, false);
        }
    }

    /**
     * 获取选择的数据
     */
    public ArrayList<Contact> getSelectContacts() {
        // With every member checked the result is a single group contact; otherwise it holds one
        // contact per checked member, titled with getName rather than getDisplay.
        ArrayList<Contact> mContacts = new ArrayList<Contact>();
        if (getGroupStatus() == 2) {
            Contact mContact = new Contact();
            mContact.setIds(schoolId + "_" + "0" + "_" + groupId);
            mContact.setTitle(groupName);
            mContacts.add(mContact);
        } else {
            for (FrequentMember gpContact : mCgs) {
                String key = schoolId + "_" + "0" + "_" + groupId + "_" + gpContact.getUid();
                Boolean isChecked = mStatus.get(key);
                if (isChecked != null && isChecked) {
                    Contact mContact = new Contact();
                    mContact.setIds(key);
                    mContact.setTitle(gpContact.getName());
                    mContacts.add(mContact);
                }
            }
        }
        return mContacts;
    }

    /**
     * Seeds mStatus from the Status extra: 2 checks every member, 0 clears every member, and 1
     * restores the per-member items that onDestroy saved earlier under the group key. Any other
     * value, and a partial state with no saved items, leaves mStatus unchanged.
     */
    private void initStatusList() {
        if (isFirstInit) {
            isFirstInit = false;
            if (status == 2) {//设置为选中
                for (FrequentMember gpContact : mCgs) {
                    mStatus.put(schoolId + "_" + "0" + "_" + groupId + "_" + gpContact.getUid(), true);
                }
            } else if (status == 0) {//设置为未选中
                for (FrequentMember gpContact : mCgs) {
                    mStatus.put(schoolId + "_" + "0" + "_" + groupId + "_" + gpContact.getUid(), false);
                }
            } else if (status == 1) {
                // The saved items carry full member keys, so they line up with the keys built from
                // mCgs only while the uids are the same.
                ArrayList<FrequentMebItem> mebItems = (ArrayList<FrequentMebItem>) mContactProvider.getFmMebItems().get(schoolId + "_" + "0" + "_" + groupId);
                if (mebItems != null) {
                    for (FrequentMebItem schoolMebItem : mebItems) {
                        mStatus.put(schoolMebItem.getKey(), schoolMebItem.isChecked());
                    }
                }
            }
        }
    }

    /**
     * The back key is consumed here so the screen always finishes with RESULT_OK and the current
     * group status; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            int status = getGroupStatus();
            Intent it = new Intent();
            it.putExtra("FrequentId", groupId);
            it.putExtra("Status", status);
            setResult(RESULT_OK, it);
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void initListener() {
        // A tap on a row flips that member's entry, treating a missing one as false, then redraws
        // the whole list.
        mlvScs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is used directly as an index into mCgs.
                FrequentMember mContactBean = mCgs.get(position);
                String key = schoolId + "_" + "0" + "_" + groupId + "_" + mContactBean.getUid();
                Boolean selectStatus = mStatus.get(key);
                boolean status = selectStatus == null ? false : selectStatus;
                mStatus.put(key, !status);
                btnTitleRight.setEnabled(true);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Pull to refresh re-requests the member list; load-more is disabled in initSXListView, so
        // onLoadMore does nothing.
        mlvScs.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mListRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The retry view starts the same refresh as pulling the list down.
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlvScs.onRefreshing();
            }
        });

    }

    private void initSXListView() {
        mlvScs.setPullLoadEnable(false, null);
        mlvScs.setPullRefreshEnable(true);
        mlvScs.setIsAnimation(false);
    }

    /**
     * With a pending refresh the status seeding waits for the response; with cached members it
     * happens here on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            mlvScs.onRefreshing();
        } else if (mCgs.size() > 0) {
            initStatusList();
        }
    }

    /**
     * Requests the group's members with the session id and group id. A respCode of "1" replaces
     * the list and the response kept for caching. Any other code, or a network error, keeps the
     * old list, swaps the empty view for the retry view when the list is empty, and shows a toast.
     */
    private void mListRefresh() {
        mApi.execRequest(82, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        FrequentMemberBean mBean = ResponseParser2.parseJSONToFrequentMemberList(response);
                        if ("1".equals(mBean.respCode)) {
                            rsp = response;
                            mCgs = mBean.getFrequentMembers();
                            if (mCgs == null) {
                                mCgs = new ArrayList<FrequentMember>();
                            }
                            // Does nothing after the first call, so a later refresh keeps the
                            // user's toggles, and toggled keys of members no longer present stay
                            // in mStatus.
                            initStatusList();
                            mAdapter.notifyDataSetChanged();
                            llEmptyViewRetry.setVisibility(View.INVISIBLE);
                            showOrHideEmptyView();
                            mlvScs.onRefreshComplete();
                        } else {
                            // The plain empty view is hidden first, so that only the retry view
                            // can show.
                            llEmptyView.setVisibility(View.INVISIBLE);
                            showOrHideEmptyViewRetry();
                            setEmptyViewDesc(R.string.empty_school_contacts);
                            AppManager.toast_Short(mContext, mBean.getError());
                            mlvScs.onRefreshComplete();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        llEmptyView.setVisibility(View.INVISIBLE);
                        showOrHideEmptyViewRetry();
                        setEmptyViewDesc(R.string.empty_school_contacts);
                        mlvScs.onRefreshComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, new Object[]{userManager.getSessionid(), groupId}

        );
    }

    /**
     * Counts the true entries in mStatus that belong to members now in mCgs.
     */
    private int caculateSelectNum() {
        int sum = 0;
        for (FrequentMember member : mCgs) {
            String key = schoolId + "_" + "0" + "_" + groupId + "_" + member.getUid();
            Boolean isSelected = mStatus.get(key);
            if (isSelected != null && isSelected) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Saving happens after super.onDestroy, using the fields still held by this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //先去拿选则的数据
        if (getGroupStatus() == 1) {
            // Only a partial selection is worth keeping per member, because statuses 0 and 2 can
            // be rebuilt from the Status extra alone.
            ArrayList<FrequentMebItem> mList = new ArrayList<FrequentMebItem>();
            for (FrequentMember mGpContact : mCgs) {
                FrequentMebItem mebItem = new FrequentMebItem();
                String key = schoolId + "_" + "0" + "_" + groupId + "_" + mGpContact.getUid();
                mebItem.setKey(key);
                mebItem.setTitle(mGpContact.getName());
                mebItem.setChecked(mStatus.get(key) == null ? false : mStatus.get(key));
                mList.add(mebItem);
            }
            mContactProvider.getFmMebItems().put(schoolId + "_" + "0" + "_" + groupId, mList);
        } else {
            // For any other status an existing saved entry is overwritten with null, so a later
            // partial restore finds nothing.
            boolean isNull = (mContactProvider.getFmMebItems().get(schoolId + "_" + "0" + "_" + groupId) == null);
            if (!isNull) {
                mContactProvider.getFmMebItems().put(schoolId + "_" + "0" + "_" + groupId, null);
            }
        }

        //储存到外部文件
        try {
            // Writes whatever rsp holds, which is still the initial empty object when neither the
            // cache nor a refresh gave data; failures are only logged.
            File sdCache = getExternalCacheDir();
            File filePath = new File(sdCache, Cache_File_Name + "_" + userManager.getUserID() + "_" + schoolId + "_" + "0" + "_" + groupId);
            JSONObject result = rsp;
            FileUtil.saveTextInCacheFile(filePath, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Condenses the selection into a code: -1 for no members, 0 for none checked, 1 for some and 2
     * for all. For example 5 members with 3 checked give 1, and 5 of 5 give 2.
     */
    private int getGroupStatus() {
        //先去拿选则的数据
        int nums = caculateSelectNum();
        int allDataSize = mCgs.size();
        int status;
        if (allDataSize <= 0) {  //数据是空的设为 -1
            status = -1;
        } else if (nums <= 0) {  //显示没选中
            status = 0;
        } else if (nums < allDataSize) {  //显示部分选中
            status = 1;
        } else {  //显示选中
            status = 2;
        }
        return status;
    }


    private void setAdapter() {
        mAdapter = new SelectContactGpAdapter();
        mlvScs.setAdapter(mAdapter);
    }

    /**
     * Reads mCgs and mStatus straight from the activity, so every change to them must be followed
     * by notifyDataSetChanged.
     */
    class SelectContactGpAdapter extends BaseAdapter {
        private int Icon_expire_side_length = 0;

        public SelectContactGpAdapter() {
            // 45 dp converted to pixels for this device's screen density.
            Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
        }

        @Override
        public int getCount() {
            return mCgs.size();
        }

        @Override
        public Object getItem(int position) {
            return mCgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FrequentMember mContactBean = mCgs.get(position);
            ContactGpHolder mHolder;
            // Rows are recycled through the ViewHolder kept in the view's tag, so every field
            // below is reset on each call instead of only when the row is created.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_school_member, null);
                mHolder = new ContactGpHolder();
                mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.cbImg = (ImageView) convertView.findViewById(R.id.iv_cb);
                mHolder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ContactGpHolder) convertView.getTag();
            }

            mHolder.tvName.setText(mContactBean.getDisplay());
            // The same key format as the click handlers, so the icon reflects the toggles made by
            // either the row or the checkbox.
            Boolean selectStatus = mStatus.get(schoolId + "_" + "0" + "_" + groupId + "_" + mContactBean.getUid());
            boolean status = (selectStatus == null ? false : selectStatus);
            if (status) {
                mHolder.cbImg.setImageResource(R.drawable.btn_checked);
            } else {
                mHolder.cbImg.setImageResource(R.drawable.btn_unchecked);
            }
            // A new listener is set on every bind, so a recycled row always toggles the member it
            // now shows and not the one it showed before.
            mHolder.cbImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = schoolId + "_" + "0" + "_" + groupId + "_" + mContactBean.getUid();
                    Boolean selectStatus = mStatus.get(key);
                    boolean status = (selectStatus == null ? false : selectStatus);
                    mStatus.put(key, !status);
                    btnTitleRight.setEnabled(true);
                    mAdapter.notifyDataSetChanged();
                }
            });

            String headPortrait = mContactBean.getHeadPortrait();
            // An empty URL cancels any earlier Glide load and shows the default avatar. The same
            // image is used as the placeholder and on load errors.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext)
                        .load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(mHolder.ivHeadPortrait);
            } else {
                Glide.clear(mHolder.ivHeadPortrait);
                mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
            return convertView;
        }

        /**
         * Caches the three child views looked up once per inflated row.
         */
        class ContactGpHolder {
            TextView tvName;
            ImageView cbImg;
            ImageView ivHeadPortrait;
        }

    }

}
