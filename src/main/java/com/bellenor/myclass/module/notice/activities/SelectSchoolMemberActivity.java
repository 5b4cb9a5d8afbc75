/*
 * Lets the user tick members of one school group for a notice, then hands the choice to a shared
 * contacts provider. The member list is read first from a per-user, per-group JSON cache file.
 * When that cache is missing or empty, the first resume starts a network refresh, and each later
 * pull-to-refresh fetches again. Checked state lives in mStatus and is seeded once, either from
 * the Status extra or from items the provider kept for a partial selection. On pause the selection
 * is pushed to the provider, on destroy partial state and the last response are saved, and back
 * returns GroupId with the group status.
 */
package com.bellenor.myclass.module.notice.activities;

import android.app.Activity;
import android.content.Context;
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
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ContactGroupBean;
import com.bellenor.myclass.model.GpContact;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.module.notice.contact.SchoolMebItem;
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

public class SelectSchoolMemberActivity extends BaseActivity implements View.OnClickListener {

	public static final int TYPE_Modify_Notice = 0;//	修改通知
	public static final int TYPE_Create_Notice = 1;//	新建通知
	public static final int TYPE_Redirect_Notice = 3;//	转发通知
	public static final int TYPE_Resend_Notice = 4;//	重发通知

	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	@InjectView(R.id.lv_select_contacts)
	SXListView mlvScs;
	@InjectExtra("GroupId")
	private long groupId;
	@InjectExtra("GroupName")
	private String groupName;
	@InjectExtra("SchoolId")
	private long schoolId;
	@InjectExtra("Type")
	private int type;
	/**
	 * Initial selection of the whole group: 2 checks every member, 0 checks none, and 1 restores
	 * the per-member state the provider kept under the group key. Any other value leaves every row
	 * unchecked.
	 */
	@InjectExtra("Status")
	private int status;
    @Inject
	LayoutInflater mInflater;
	private SelectContactGpAdapter mAdapter;
	private ArrayList<GpContact> mCgs = new ArrayList<>();
	/**
	 * Checked state per member, keyed schoolId_0_groupId_uid; for schoolId 12, groupId 5 and uid 7
	 * the key is "12_0_5_7". A missing key counts as unchecked everywhere it is read.
	 */
	private HashMap<String, Boolean> mStatus = new HashMap<>();
	private ContactsProvider mContactProvider;
	/**
	 * Lets initStatusList seed mStatus only once, so a later refresh or resume keeps the user's
	 * toggles.
	 */
	private boolean isFirstInit = true;
	/**
	 * Last good server response, or the cached one, written back to the cache file in onDestroy.
	 * It starts as an empty object, so "{}" is written when nothing was ever loaded.
	 */
	private  JSONObject rsp = new JSONObject();
	/**
	 * Set when the cache gave no members, so onResume starts a network refresh instead of seeding
	 * from the cache.
	 */
	private boolean isNeedRefresh = false;
	private final String Cache_File_Name = "contact_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_school_member);
		setEmptyViewDesc(R.string.empty_school_contacts);
		setHeadTitle(groupName);
		onBack(this);
		// initData must run before setAdapter and showOrHideEmptyView, because it fills mCgs from
		// the cache that both of them read.
		initData();
		initSXListView();
		initListener();
		setAdapter();
		showOrHideEmptyView();
	}

	private void initData() {
		btnTitleRight.setText(getString(R.string.select_contacts_sure));
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		btnTitleRight.setEnabled(true);
		mContactProvider = ContactsProviderFactory.getInstacne().getContactsProvider();
		JSONObject response = loadDataFromSdCacheDir();
		if(response != null){
			rsp = response;
			ContactGroupBean mBean = ResponseParser2.parseJSONToGpContactList(response);
			mCgs = mBean.getGpContacts();
			if(mCgs == null){
				mCgs = new ArrayList<>();
			}
			if(mCgs.size()<1){
				isNeedRefresh = true;
			}
		}else{
			isNeedRefresh = true;
		}
	}
	/**
	 * Reads the file contact_list_userId_schoolId_0_groupId from the external cache directory and
	 * parses it. Any failure, such as a missing file or invalid JSON, is caught and gives null.
	 */
	private JSONObject loadDataFromSdCacheDir() {
		JSONObject object = null;
		try {
			File file = mContext.getExternalCacheDir();
			File cacheFile = new File(file , Cache_File_Name
					+ "_" + userManager.getUserID() + "_" + schoolId
					+ "_" + 0 + "_" + groupId);
			String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
			object = new JSONObject(lastResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 显示或隐藏空提示
	 */
	private void showOrHideEmptyView() {
		// 空提示
		if (mCgs.size() <= 0) {
			llEmptyView.setVisibility(View.VISIBLE);
		} else {
			llEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Used only after a failed refresh; the retry view shows only while there are still no members
	 * to list.
	 */
	private void showOrHideEmptyViewRetry() {
		// 空提示
		if (mCgs.size() <= 0) {
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			// Same result as the back key in onKeyDown: the caller gets GroupId and the value of
			// getGroupStatus.
			int status = getGroupStatus();
			Intent it = new Intent();
			it.putExtra("GroupId" , groupId);
			it.putExtra("Status",status);
			setResult(Activity.RESULT_OK, it);
			finish();
			break;
		case R.id.title_right:
			forwardActivity();
			break;
		default:
            break;
		}
	}

	/**
	 * Opens the notice screen that matches the Type extra and closes this one. The Android
	 * lifecycle runs this screen's onPause before the new screen is created, so the selection is
	 * already in the provider.
	 */
	private void forwardActivity() {
		Intent it = null;
		if(type == TYPE_Create_Notice){
			it = new Intent(mContext,CreateNoticeActivity.class);
		}else if(type == TYPE_Modify_Notice){
			it = new Intent(mContext,ModifyNoticeActivity.class);
		}else if(type == TYPE_Redirect_Notice){
			it = new Intent(mContext,RedirectNoticeActivity.class);
		}else if(type == TYPE_Resend_Notice){
			it = new Intent(mContext,ResendNoticeActivity.class);
		}
		startActivity(it);
		finish();
	}


	@Override
	protected void onPause() {
		super.onPause();
		saveSelectedData();
	}

	/**
	 * A full selection goes in as one group contact. A partial one goes in as one entry per
	 * member, flagged true or false. No selection, or an empty list with status -1, marks the
	 * group unselected.
	 */
	public void saveSelectedData() {
		int gpStatus = getGroupStatus();
		if(gpStatus == 2){
			Contact mContact = new Contact();
			String key = schoolId + "_" + 0 + "_" + groupId;
			mContact.setIds(key);
			mContact.setTitle(groupName);
			mContactProvider.putSelectedData(key, mContact, true);//全选班级
		}else if(gpStatus == 1){
			for (GpContact gpContact : mCgs) {
				String key = schoolId + "_" + 0 + "_" + groupId + "_" +   gpContact.getUid();
				Boolean isChecked = mStatus.get(key);
				Contact mContact = new Contact();
				mContact.setIds(key);
				mContact.setTitle(gpContact.getDisplay());
				mContact.setHeadPortrait(gpContact.getHeadPortrait());
				if(isChecked!=null && isChecked){
				   mContactProvider.putSelectedMembers(key, mContact, true);
				}else{
					mContactProvider.putSelectedMembers(key, mContact, false);
				}
			}
		}else{
			Contact mContact = new Contact();
			String key = schoolId + "_" + 0 + "_" + groupId;
			mContact.setIds(key);
			mContact.setTitle("");
			mContactProvider.putSelectedGpData(key, mContact, false);
		}
	}

	/**
	 * Gives the group alone when all members are checked, otherwise only the checked members.
	 * Members are titled by getName, not by the display name that saveSelectedData uses.
	 */
	public ArrayList<Contact> getSelectContacts() {
		ArrayList<Contact> mContacts = new ArrayList<>();
		int gpStatus = getGroupStatus();
		if(gpStatus == 2){
			Contact mContact = new Contact();
			mContact.setIds(schoolId + "_" + 0 + "_" + groupId);
			mContact.setTitle(groupName);
			mContacts.add(mContact);
		}else {
			for (GpContact gpContact : mCgs) {
				String key = schoolId + "_" + 0 + "_" + groupId + "_" + gpContact.getUid();
				Boolean isChecked = mStatus.get(key);
				if(isChecked != null && isChecked){
					Contact mContact = new Contact();
					mContact.setIds(key);
					mContact.setTitle(gpContact.getName());
					mContacts.add(mContact);
				}
			}
		}
		return mContacts;
	}

	private void initStatusList(){
		if(isFirstInit){
			isFirstInit = false;
			if(status == 2){
				for (GpContact gpContact : mCgs) {
					mStatus.put(schoolId + "_" + 0 + "_" + groupId + "_" + gpContact.getUid(), true);
				}
			}else if(status == 0){
				for (GpContact gpContact : mCgs) {
					mStatus.put(schoolId + "_" + 0 + "_" + groupId + "_" + gpContact.getUid(), false);
				}
			}else if(status == 1){
				// Reads partial state from the provider's map, which onDestroy filled on an
				// earlier visit for the same group key.
				ArrayList<SchoolMebItem> mebItems = mContactProvider.getScMebItems().get(schoolId + "_" + 0 + "_" + groupId);
				if(mebItems!=null){
					for (SchoolMebItem schoolMebItem : mebItems) {
						mStatus.put(schoolMebItem.getKey(), schoolMebItem.isChecked());
					}
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		if (KeyEvent.KEYCODE_BACK == _keyCode) {
			int status = getGroupStatus();
			Intent it = new Intent();
			it.putExtra("GroupId" , groupId);
			it.putExtra("Status",status);
			setResult(Activity.RESULT_OK, it);
			finish();
			return true;
		}else {
			return super.onKeyDown(_keyCode, _event);
		}
	}

	private void initListener() {
		mlvScs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GpContact mContactBean = mCgs.get(position);
				String key = schoolId + "_" + 0 + "_" + groupId + "_" + mContactBean.getUid();
				Boolean selectStatus = mStatus.get(key);
				// Toggling and then redrawing the whole list updates the check icon; clicking the
				// icon in getView does the same toggle.
				boolean status = selectStatus == null ? false : selectStatus;
				mStatus.put(key, !status);
				btnTitleRight.setEnabled(true);
				mAdapter.notifyDataSetChanged();
			}
		});
		mlvScs.setXListViewListener(new SXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mListRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
		llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry starts the same refresh the user can trigger by pulling the list.
				mlvScs.onRefreshing();
			}
		});
	}

	private void initSXListView() {
		mlvScs.setPullLoadEnable(false, null);
		mlvScs.setPullRefreshEnable(true);
		mlvScs.setIsAnimation(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isNeedRefresh){
			isNeedRefresh = false;
			mlvScs.onRefreshing();
		}else if(mCgs.size() > 0){
			initStatusList();
		}
	}

	private void mListRefresh() {
		// Fetches the group's members with the session id and groupId; respCode "1" counts as
		// success.
		mApi.execRequest(63, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ContactGroupBean mBean = ResponseParser2.parseJSONToGpContactList(response);
				if ("1".equals(mBean.respCode)) {
					rsp = response;
					// Replacing mCgs keeps mStatus, so toggles survive a refresh for uids still
					// listed, because initStatusList seeds only on its first call.
					mCgs = mBean.getGpContacts();
					initStatusList();
					mAdapter.notifyDataSetChanged();
					llEmptyViewRetry.setVisibility(View.INVISIBLE);
					showOrHideEmptyView();
					mlvScs.onRefreshComplete();
				} else {
					// On failure the plain empty view is hidden and the retry view shows only if
					// no members were ever loaded. The previous list stays on screen.
					llEmptyView.setVisibility(View.INVISIBLE);
					showOrHideEmptyViewRetry();
					setEmptyViewDesc(R.string.empty_school_contacts);
					AppManager.toast_Short(mContext,mBean.getError());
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
				AppManager.toast_Short(mContext,error.getMessage());
			}
		}, userManager.getSessionid(),groupId);
	}

	private int caculateSelectNum() {
		int sum = 0;
		for (GpContact gpContact : mCgs) {
			Boolean isSelected = mStatus.get(schoolId + "_" + 0 + "_" + groupId + "_" + gpContact.getUid());
			if(isSelected!=null && isSelected){
				sum++;
			}
		}
		return sum;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a partial selection in the provider's map under the group key, so a later visit
		// with Status 1 can restore it. For any other state, an existing entry is overwritten with
		// null.
		if(getGroupStatus() == 1){
			ArrayList<SchoolMebItem> mList = new ArrayList<>();
			for (GpContact mGpContact : mCgs) {
				SchoolMebItem mebItem = new SchoolMebItem();
				String key = schoolId + "_" + 0 + "_" + groupId + "_" + mGpContact.getUid();
				mebItem.setKey(key);
				mebItem.setTitle(mGpContact.getName());
				mebItem.setChecked(mStatus.get(key)==null?false:mStatus.get(key));
				mList.add(mebItem);
			}
			mContactProvider.getScMebItems().put(schoolId + "_" + 0 + "_" + groupId ,mList);
		}else{
			boolean isNeedClear = mContactProvider.getScMebItems().get(schoolId + "_" + 0 + "_" + groupId) == null;
			if(!isNeedClear){
				mContactProvider.getScMebItems().put(schoolId + "_" + 0 + "_" + groupId ,null);
			}
		}

		// Saves rsp under the same file name that loadDataFromSdCacheDir reads, so the next visit
		// can show the list without waiting for the network. Write errors are only printed.
		try {
			File file = getExternalCacheDir();
			File filePath = new File(file , Cache_File_Name+ "_" + userManager.getUserID() + "_" + schoolId
					+ "_" + 0 + "_" + groupId);
			JSONObject result = rsp;
			FileUtil.saveTextInCacheFile(filePath,result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回筛选结果
	 * 全选：2
	 * 部分：1
	 */
	private int getGroupStatus() {
		int nums = caculateSelectNum();
		int allDataSize = mCgs.size();
		// Returns -1 when the list is empty, 0 when nothing is checked, 1 for a partial selection
		// and 2 when every member is checked. For example, 3 checked of 5 gives 1, and 5 of 5
		// gives 2. The count is taken only from keys of the current list.
		return allDataSize <= 0 ? -1 : (nums <= 0 ? 0 : (nums < allDataSize ? 1 : 2));
	}


	private void setAdapter() {
		mAdapter = new SelectContactGpAdapter();
		mlvScs.setAdapter(mAdapter);
	}

	/**
	 * Binds the rows of mCgs and reads each row's check state from mStatus. A change to mStatus
	 * shows only after notifyDataSetChanged.
	 */
	class SelectContactGpAdapter extends BaseAdapter {

		private int avatarSize = 0;
		public SelectContactGpAdapter() {
			// 45 dp converted to pixels for the screen density.
			avatarSize = DensityUtils.dp2px(mContext,45);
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

		class ContactGpHolder {
			TextView tvName;
			ImageView cbImg;
			ImageView ivHeadPortrait;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GpContact mContactBean = mCgs.get(position);
			ContactGpHolder mHolder ;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (null == convertView) {
				convertView  = mInflater.inflate(R.layout.listview_item_select_school_member,null);
				mHolder = new ContactGpHolder();
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.cbImg = (ImageView) convertView.findViewById(R.id.iv_cb);
				mHolder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ContactGpHolder) convertView.getTag();
			}
			mHolder.tvName.setText(mContactBean.getDisplay());
			Boolean selectStatus = mStatus.get(schoolId + "_" + 0 + "_" + groupId + "_" + mContactBean.getUid());
			boolean status = selectStatus == null ? false : selectStatus;
			if (status) {
				mHolder.cbImg.setImageResource(R.drawable.btn_checked);
			} else {
				mHolder.cbImg.setImageResource(R.drawable.btn_unchecked);
			}
			// The listener is set on every bind because a recycled icon would otherwise still
			// toggle the contact it was first bound to.
			mHolder.cbImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = schoolId + "_" + 0 + "_" + groupId + "_" + mContactBean.getUid();
					Boolean selectStatus = mStatus.get(key);
					boolean status = selectStatus == null ? false : selectStatus;
					mStatus.put(key, !status);
					btnTitleRight.setEnabled(true);
					mAdapter.notifyDataSetChanged();
				}
			});

			String headPortrait = mContactBean.getHeadPortrait();
			if(!TextUtils.isEmpty(headPortrait)){
				Glide
						.with((Context) mContext)
						.load(headPortrait)
						.placeholder(R.drawable.icon_defaultavatar_circle)
						.error(R.drawable.icon_defaultavatar_circle)
						.crossFade()
						.into(mHolder.ivHeadPortrait);
			}else{
				// Setting the default explicitly clears an avatar that an earlier contact left in
				// a recycled row.
				mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
			}

			return convertView;
		}
	}

}
