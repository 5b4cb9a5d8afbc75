/*
 * Shows one school's groups so the user can pick who receives a notice, and tracks each group's
 * choice in mStatus under the key "schoolId_0_groupId" as 0 (none), 1 (part) or 2 (all). The group
 * list is read from a cache file for this user and school. When that file is missing or holds no
 * groups, onResume fetches it with request 62 instead. getSchoolStatus folds the group states into
 * one school state. That state is returned to the caller on back and written to the shared
 * ContactsProvider on every pause, and on destroy partial group states are kept there so a later
 * visit can restore them. Tapping a row opens SelectSchoolMemberActivity, whose result updates one
 * group; the confirm button opens the notice screen chosen by the Type extra.
 */
package com.bellenor.myclass.module.notice.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ContactBean;
import com.bellenor.myclass.model.ContactGroupBean;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.module.notice.contact.SchoolGroupItem;
import com.bellenor.myclass.module.notice.contact.SchoolMebItem;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * @description_cn 群发选择通知 - 选择群列表
 * @description_en School Group List
 */
public class SelectSchoolGroupActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	@InjectView(R.id.lv_select_contacts)
	SXListView mlvScs;
	@Inject
	LayoutInflater mInflater;
	@InjectExtra("SchoolId")
	private long schoolid;
	@InjectExtra("SchoolName")
	private String schoolName;

	/**
	 * Backs the adapter and is replaced whole on each load; initData and a successful refresh swap
	 * a null parse result for an empty list, so later size checks never see null.
	 */
	private ArrayList<ContactGroupBean> mCgs = new ArrayList<ContactGroupBean>();
	private SelectContactGpAdapter mAdapter;
	private String portrait;
	/**
	 * School state passed in by the caller; it is read only by the first initStatusList call, to
	 * seed mStatus.
	 */
	@InjectExtra("Status")
	private int status;

	// group key -> 0 unselected, 1 partly selected, 2 all selected
	private HashMap<String, Integer> mStatus = new HashMap<String, Integer>();
	private ContactsProvider mContactProvider;
	/**
	 * Makes initStatusList seed mStatus once, so later resumes or refreshes do not overwrite
	 * choices the user made or that the member screen returned.
	 */
	private boolean isFirstInit = true;
	/**
	 * Last parsed response, from the cache or from a successful refresh; onDestroy writes it back
	 * to the cache file.
	 */
	private JSONObject rsp = new JSONObject();
	/**
	 * Set by initData when no usable cache exists, and consumed once in onResume to start a pull
	 * refresh.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * Base of the cache file name; user and school ids are appended, e.g. user 7 and school 12
	 * give "contact_list_7_12".
	 */
	private final String Cache_File_Name = "contact_list";
	@InjectExtra("Type")
	int type;// 群发通知, 原有通知, 转发通知, 重新编辑
	public static final int TYPE_Create_Notice = 1;
	public static final int TYPE_Modify_Notice = 0;
	public static final int TYPE_Redirect_Notice = 3;
	public static final int TYPE_Resend_Notice = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_school_gp);
		setEmptyViewDesc(R.string.empty_school);
		setHeadTitle(schoolName);
		onBack(this);
		// initData must fill mCgs before setAdapter and showOrHideEmptyView read its size.
		initData();
		initSXListView();
		initListener();
		setAdapter();
		showOrHideEmptyView();
	}

	private void initData() {
		portrait = getIntent().getStringExtra("Portrait");
		btnTitleRight.setText(getString(R.string.select_contacts_sure));
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		btnTitleRight.setEnabled(true);
		mContactProvider = ContactsProviderFactory.getInstacne().getContactsProvider();
		// A null result means no file, an unreadable file or invalid JSON, and leads to a server
		// refresh.
		JSONObject response = loadDataFromSdCacheDir();
		if (response != null) {
			rsp = response;
			ContactBean mBean = ResponseParser2.parseJSONToContactGroupList(response);
			mCgs = mBean.getContacts();
			if (mCgs == null) {
				mCgs = new ArrayList<ContactGroupBean>();
			}
			// A cache that parses but holds no groups is treated like a missing one.
			if (mCgs.size() < 1) {
				isNeedRefresh = true;
			}
		} else {
			isNeedRefresh = true;
		}
	}

	/**
	 * Builds the same path onDestroy writes to; any exception is printed and turned into a null
	 * return.
	 */
	private JSONObject loadDataFromSdCacheDir() {
		JSONObject object = null;
		try {
			File file = mContext.getExternalCacheDir();
			File cacheFile = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + schoolid);
			String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
			object = new JSONObject(lastResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the combined school state with the school id so the caller can update that
		// school; this matches the back-key path in onKeyDown.
		case R.id.title_left_back:
			int status = getSchoolStatus();
			Intent it = new Intent();
			it.putExtra("SchoolId", schoolid);
			it.putExtra("Status", status);
			this.setResult(Activity.RESULT_OK, it);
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
	 * Picks the target screen from type and closes this one, so the selection the user goes on
	 * with is the one already saved by onPause.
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
		// Runs on every pause, including when a member screen or the notice screen opens, so the
		// provider always holds the latest choices.
		saveSelectedData();
	}

	/**
	 * For a partly selected school, each fully selected group is added to the provider and each
	 * unselected group removed, while partly selected groups are not written here. Full or empty
	 * schools are stored as one school entry instead, e.g. school 12 group 5 uses key "12_0_5",
	 * while the whole school uses "12". A state of -1 (no groups) takes the removal branch.
	 */
	private void saveSelectedData() {
		Contact mContact;
		int gpStatus = getSchoolStatus();
		if (gpStatus == 1) {
			for (ContactGroupBean mContactBean : mCgs) {
				String key = schoolid + "_0" + "_" + mContactBean.getGroupId();
				Integer statusValue = mStatus.get(key);
				int status = (statusValue == null) ? 0 : statusValue;

				if (status == 2) {
					mContact = new Contact();
					mContact.setIds(key);
					mContact.setTitle(mContactBean.getGroupTitle());
					mContact.setHeadPortrait("");
					mContactProvider.putSelectedGpData(key, mContact, true);
				} else if (status == 0) {
					mContact = new Contact();
					mContact.setIds(key);
					mContact.setTitle(mContactBean.getGroupTitle());
					mContact.setHeadPortrait("");
					mContactProvider.putSelectedGpData(key, mContact, false);
				}
			}
		} else if (gpStatus == 2) {
			mContact = new Contact();
			String key = "" + schoolid;
			mContact.setIds(key);
			mContact.setTitle(schoolName);
			mContact.setHeadPortrait(portrait);
			mContactProvider.putSelectedData(key, mContact, true);
		} else {
			mContact = new Contact();
			String key = "" + schoolid;
			mContact.setIds(key);
			mContact.setTitle(schoolName);
			mContact.setHeadPortrait(portrait);
			mContactProvider.putSelectedData(key, mContact, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn;
		// The back key finishes with a result, like the title back button, and consumes the event.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			int status = getSchoolStatus();
			Intent it = new Intent();
			it.putExtra("SchoolId", schoolid);
			it.putExtra("Status", status);
			this.setResult(Activity.RESULT_OK, it);
			finish();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}

		return bReturn;
	}

	/**
	 * Seeds every group with the incoming school state. For a partial school, a group counts as 1
	 * if the provider holds member picks under its key, else 0. The group list saved by an earlier
	 * onDestroy is then applied, and because it runs second its values win.
	 */
	private void initStatusList() {
		if (isFirstInit) {
			isFirstInit = false;
			if (this.status == 2) {
				for (ContactGroupBean contactGp : mCgs) {
					mStatus.put(schoolid + "_0" + "_" + contactGp.getGroupId(), 2);
				}
			} else if (this.status == 0) {
				for (ContactGroupBean contactGp : mCgs) {
					mStatus.put(schoolid + "_0" + "_" + contactGp.getGroupId(), 0);
				}
			} else if (this.status == 1) {
				for (ContactGroupBean mGpBean : mCgs) {
					String key = schoolid + "_0" + "_" + mGpBean.getGroupId();
					ArrayList<SchoolMebItem> mMebItems = mContactProvider.getScMebItems().get(key);
					if (mMebItems != null && mMebItems.size() > 0) {
						mStatus.put(key, 1);
					} else {
						mStatus.put(key, 0);
					}
				}
				ArrayList<SchoolGroupItem> gpItems = mContactProvider.getScGpItems().get(schoolid + "_0");
				if (gpItems != null) {
					for (SchoolGroupItem schoolGroupItem : gpItems) {
						String key = schoolGroupItem.getKey();
						int status = schoolGroupItem.getStatus();
						mStatus.put(key, status);
					}
				}
			}
		}
	}

	/**
	 * Counts groups whose state is 2; groups with no mStatus entry are not counted.
	 */
	private int caculateAllStatus() {
		int sum = 0;
		for (ContactGroupBean mContactBean : mCgs) {
			String key = schoolid + "_0" + "_" + mContactBean.getGroupId();
			Integer status = mStatus.get(key);
			if (status != null) {
				int value = status.intValue();
				if (value == 2) {
					sum++;
				}
			}
		}
		return sum;
	}

	/**
	 * Counts groups whose state is 0; like caculateAllStatus, groups with no entry are skipped.
	 */
	private int caculateNoneStatus() {
		int sum = 0;
		for (ContactGroupBean mContactBean : mCgs) {
			String key = schoolid + "_0" + "_" + mContactBean.getGroupId();
			Integer status = mStatus.get(key);
			if (status != null) {
				int value = status.intValue();
				if (value == 0) {
					sum++;
				}
			}
		}
		return sum;
	}

	/**
	 * Returns -1 when there are no groups, or when duplicate group ids push the two counts past
	 * the list size. With 3 groups: three at 2 give 2, three at 0 give 0, and one at 2 with two at
	 * 0 gives 1. Groups lacking an entry count as neither, so 3 unrecorded groups also give 1.
	 */
	private int getSchoolStatus() {
		int numAll = caculateAllStatus();
		int numNone = caculateNoneStatus();
		int allDataSize = mCgs.size();
		if (allDataSize <= 0 || (numAll + numNone) > allDataSize) {
			return -1;
		}
		return (numAll >= allDataSize) ? 2
				: ((numNone >= allDataSize) ? 0
						: 1);
	}

	private void initListener() {
		mlvScs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands the member screen the group's current state, 0 if unset, and waits for its
				// result in onActivityResult under request code 0.
				final ContactGroupBean mContact = mCgs.get(position);
				Intent it = new Intent(mContext, SelectSchoolMemberActivity.class);
				it.putExtra("SchoolId", schoolid);
				it.putExtra("GroupId", mContact.getGroupId());
				it.putExtra("GroupName", mContact.getGroupTitle() == null ? "" : mContact.getGroupTitle());
				Integer status = mStatus.get(schoolid + "_0" + "_" + mContact.getGroupId());
				it.putExtra("Status", status == null ? 0 : status);
				it.putExtra("Type", type);
				SelectSchoolGroupActivity.this.startActivityForResult(it, 0);
			}
		});
		// Pull-to-refresh reloads the groups; load-more is disabled in initSXListView, so
		// onLoadMore stays empty.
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
				// Retries through the list's refreshing path, the same call onResume uses.
				mlvScs.onRefreshing();
			}
		});
	}

	private void initSXListView() {
		mlvScs.setPullLoadEnable(false, null);
		mlvScs.setPullRefreshEnable(true);
		mlvScs.setIsAnimation(false);
	}

	private void mListRefresh() {

		// Request 62 is sent with the session id and school id; respCode "1" marks success.
		mApi.execRequest(62, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ContactBean mBean = ResponseParser2.parseJSONToContactGroupList(response);
				if ("1".equals(mBean.respCode)) {
					rsp = response;
					mCgs = mBean.getContacts();
					if (mCgs == null) {
						mCgs = new ArrayList<ContactGroupBean>();
					}
					// Has no effect after the first seeding, so a later refresh keeps existing
					// states and any new group shows unchecked until touched.
					initStatusList();
					mAdapter.notifyDataSetChanged();
					llEmptyViewRetry.setVisibility(View.INVISIBLE);
					showOrHideEmptyView();
					mlvScs.onRefreshComplete();
				} else {
					llEmptyView.setVisibility(View.INVISIBLE);
					showOrHideEmptyViewRetry();
					setEmptyViewDesc(R.string.empty_school);
					AppManager.toast_Short(mContext, mBean.getError());
					mlvScs.onRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				llEmptyView.setVisibility(View.INVISIBLE);
				showOrHideEmptyViewRetry();
				setEmptyViewDesc(R.string.empty_school);
				mlvScs.onRefreshComplete();
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), schoolid);
	}

	private void setAdapter() {
		mAdapter = new SelectContactGpAdapter();
		mlvScs.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing so that returning from a child screen does not
		// fetch again.
		if (isNeedRefresh == true) {
			isNeedRefresh = false;
			mlvScs.onRefreshing();
		} else if (mCgs.size() > 0) {
			initStatusList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		int schoolStatus = getSchoolStatus();
		// A partly selected school stores every group's state under "schoolId_0" for
		// initStatusList to restore. In any other state, member items stored under that key are
		// cleared if present.
		if (schoolStatus == 1) {
			ArrayList<SchoolGroupItem> mList = new ArrayList<SchoolGroupItem>();
			for (ContactGroupBean mGroupBean : mCgs) {
				SchoolGroupItem gpItem = new SchoolGroupItem();

				String key = schoolid + "_0" + "_" + mGroupBean.getGroupId();
				Integer statusValue = mStatus.get(key);
				int gpStatus = (statusValue == null) ? 0 : statusValue.intValue();

				gpItem.setKey(key);
				gpItem.setTitle(mGroupBean.getGroupTitle());
				gpItem.setStatus(gpStatus);

				mList.add(gpItem);
			}
			mContactProvider.getScGpItems().put(schoolid + "_0", mList);
		} else {
			ArrayList<SchoolMebItem> list = mContactProvider.getScMebItems().get(schoolid + "_0");
			boolean bCanRemove = (list == null) ? true : false;
			if (!bCanRemove) {
				mContactProvider.getScMebItems().put(schoolid + "_0", null);
			}
		}
		
		// Saves the last response for the next visit; write failures are only printed.
		try {
			File file = getExternalCacheDir();
			File filePath = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + schoolid);
			JSONObject result = rsp;
			FileUtil.saveTextInCacheFile(filePath, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The member screen returns the group id and its new state; a missing state reads as -1
		// and is ignored.
		if (resultCode == Activity.RESULT_OK) {
			long groupId = data.getLongExtra("GroupId", 0);
			int status = data.getIntExtra("Status", -1);
			if (status != -1) {
				mStatus.put(schoolid + "_0" + "_" + groupId, status);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Draws one row per entry of mCgs, with the check icon taken from mStatus.
	 */
	class SelectContactGpAdapter extends BaseAdapter {

		public SelectContactGpAdapter() {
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
			final ContactGroupBean mContactBean = mCgs.get(position);
			ContactGpHolder mHolder;
			if (convertView == null) {
				// Inflates and caches the row views only when no recycled view is given.
				convertView = mInflater.inflate(R.layout.listview_item_select_school_group, null);
				mHolder = new ContactGpHolder();
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
				mHolder.cbImg = (ImageView) convertView.findViewById(R.id.iv_cb);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ContactGpHolder) convertView.getTag();
			}
			mHolder.tvName.setText(mContactBean.getGroupTitle());
			Integer statusValue = mStatus.get(schoolid + "_0" + "_" + mContactBean.getGroupId());
			int status = statusValue == null ? 0 : statusValue;

			// States outside 0 to 2 are drawn as unchecked.
			if (status == 2) {
				mHolder.cbImg.setImageResource(R.drawable.btn_checked);
			} else if (status == 0) {
				mHolder.cbImg.setImageResource(R.drawable.btn_unchecked);
			} else if (status == 1) {
				mHolder.cbImg.setImageResource(R.drawable.xzzp_wxz);
			} else {
				mHolder.cbImg.setImageResource(R.drawable.btn_unchecked);
			}
			// A new listener is set on each bind so it captures the group now shown in a recycled
			// row. Tapping turns 2 or 1 into 0 and 0 into 2, so a partial group cannot be made
			// full in one tap.
			mHolder.cbImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = schoolid + "_0" + "_" + mContactBean.getGroupId();
					Integer statusValue = mStatus.get(key);
					int status = statusValue == null ? 0 : statusValue.intValue();
					if (status == 2) {
						mStatus.put(key, 0);
					} else if (status == 1) {
						mStatus.put(key, 0);
					} else if (status == 0) {
						mStatus.put(key, 2);
					}
					btnTitleRight.setEnabled(true);
					mAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ContactGpHolder {
			TextView tvName;
			ImageView cbImg;
		}

	}
}
