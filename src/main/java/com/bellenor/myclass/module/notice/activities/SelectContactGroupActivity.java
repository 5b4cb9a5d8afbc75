/*
 * Shows a list of recipient groups (schools, classes and frequent-contact groups) and records how
 * fully each one is selected for a notice. The list comes from a per-user JSON cache file or, when
 * that is missing or empty, from a server request, and the last good response is written back to
 * the cache on destroy. Selection is kept in a string-keyed status map: school "id", class
 * "schoolId_classId", frequent group "0_0_id", with value 0 for none, 1 for partly and 2 for fully
 * selected. Row taps open a child picker whose result updates the map. onPause copies the map into
 * the shared contacts provider, and back or confirm both forward to the notice screen chosen by
 * the "Type" extra.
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
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.RecipientsBean;
import com.bellenor.myclass.model.RecipientsBean.Recipient;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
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

/**
 * 选择班级activity
 * 
 */
public class SelectContactGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "Type" extra; forwardActivity maps each one to the notice activity it returns
	 * to.
	 */
	public static final int TYPE_Modify_Notice = 0;
	public static final int TYPE_Create_Notice = 1;
	public static final int TYPE_Redirect_Notice = 3;
	public static final int TYPE_Resend_Notice = 4;
	public static final int TYPE_CLASS = 0;
	public static final int TYPE_SCHOOL = 1;
	public static final int TYPE_FREQUENT = 2;

	/**
	 * Frequent groups have no real school or class, so their status keys use these zeros as the
	 * first two segments, e.g. group 5 becomes "0_0_5".
	 */
	public static final long DEFAULT_CLASS_ID = 0l;
	public static final long DEFAULT_SCHOOL_ID = 0l;

	/**
	 * Rows shown by the adapter, replaced wholesale by a cache load or a successful refresh.
	 */
	private ArrayList<Recipient> mCgs = new ArrayList<Recipient>();

	/**
	 * Selection status per group key: 0 none, 1 partly, 2 fully. A missing key is read as 0
	 * everywhere.
	 */
	private HashMap<String, Integer> mStatus = new HashMap<String, Integer>();
	@InjectExtra("Type")
	int type;
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	@InjectView(R.id.tv_head_hint_msg)
	TextView tvHintMsg;
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.lv_select_contacts)
	SXListView mlvScs;
	@Inject
	LayoutInflater mInflater;

	private SelectContactGpAdapter mAdapter;

	private ContactsProvider mContactProvider;

	/**
	 * Lets initStatusList derive statuses only once per activity instance; later calls do nothing.
	 */
	private boolean isFirstInit = true;

	private final String Cache_File_Name = "contact_list";

	/**
	 * Last response that filled the list; onDestroy saves it as the cache for the next visit.
	 */
	private JSONObject rsp = new JSONObject();

	/**
	 * Set when the cache gives no rows, so onResume starts a network refresh instead of deriving
	 * statuses.
	 */
	private boolean isNeedRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts_list);
		setEmptyViewDesc(R.string.empty_contacts);

		setHeadTitle(R.string.select_contacts);
		onBack();

		// initData must run first because it fills the provider that initDefaultStatusList reads,
		// and it loads mCgs before the adapter and empty view read it.
		initData();
		initDefaultStatusList();

		initSXListView();
		initListener();
		setAdapter();
		showOrHideEmptyView();
	}

	private void initData() {

		@SuppressWarnings("unchecked")
		ArrayList<Contact> contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("Contacts");

		btnTitleRight.setText(getString(R.string.select_contacts_sure));
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		btnTitleRight.setEnabled(true);
		// The provider is reset and refilled from the "Contacts" extra, so receivers chosen on the
		// calling screen are the starting selection.
		mContactProvider = ContactsProviderFactory.getInstacne().getContactsProvider();
		mContactProvider.reset();
		mContactProvider.setReceiverList(contacts);
		mContactProvider.parseReceiverToList();

        // A null result or an empty group list both mark the screen for a refresh in onResume.
        JSONObject response = loadDataFromSdCacheDir();
        if (response != null) {
            rsp = response;
            RecipientsBean contactBean = ResponseParser2.getNoticeContactGroupList(response);
            mCgs = contactBean.getRecipinets();
            if (mCgs == null) {
                mCgs = new ArrayList<Recipient>();
            }
            if (mCgs.size() < 1) {
                this.isNeedRefresh = true;
            }
        } else {
            this.isNeedRefresh = true;
        }
	}

    /**
     * Reads "contact_list_<userId>" from the external cache dir, so each user keeps a separate
     * cache. Any exception while reading or parsing is swallowed and gives null.
     */
    private JSONObject loadDataFromSdCacheDir() {
        JSONObject object = null;
        try {
            File file = mContext.getExternalCacheDir();
            File cacheFile = new File(file, Cache_File_Name + "_" + userManager.getUserID());

            String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
            object = new JSONObject(lastResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

	/**
	 * Shows the hint header only when there are rows, otherwise the plain empty view.
	 */
	private void showOrHideEmptyView() {
		if (mCgs.size() <= 0) {
			tvHintMsg.setVisibility(View.GONE);
			llEmptyView.setVisibility(View.VISIBLE);

		} else {
			tvHintMsg.setVisibility(View.VISIBLE);
			llEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as showOrHideEmptyView, but for the retry view used after a failed refresh.
	 */
	private void showOrHideEmptyViewRetry() {
		if (mCgs.size() <= 0) {
			tvHintMsg.setVisibility(View.GONE);
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			tvHintMsg.setVisibility(View.VISIBLE);
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_back:
			forwardActivity();
			break;
		case R.id.title_right:
			forwardActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Both back and confirm end here, so leaving this screen always goes through the notice
	 * activity for the current type.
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
		// finish removes this screen from the back stack. Selections do not travel in the intent;
		// onPause, which runs as this screen leaves, writes them into the provider.
		startActivity(it);
		finish();
	}

	/**
	 * Back is consumed and routed through forwardActivity rather than just closing the screen;
	 * other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPass = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			forwardActivity();
			isPass = true;
		} else {
			isPass = super.onKeyDown(keyCode, event);
		}
		return isPass;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveSelectedData();
	}

	/**
	 * Only groups with status 2 (added as selected) or 0 (added as not selected) are written to
	 * the provider; partial (1) and unknown groups are left as the provider has them.
	 */
	private void saveSelectedData() {
		for (int i = 0; i < mCgs.size(); i++) {
			RecipientsBean.Recipient mRecipient = mCgs.get(i);

			// Key format must match the one used in initStatusList, getView and onActivityResult,
			// or a group's status is lost between them.
			String key = "";
			if (mRecipient.getIsSchool() == 1) {
				key = "" + mRecipient.getId();
			} else if (mRecipient.getIsSchool() == 0) {
				key = mRecipient.getSchoolid() + "_" + mRecipient.getId();
			} else if (mRecipient.getIsSchool() == 2) {
				key = DEFAULT_SCHOOL_ID + "_" + DEFAULT_CLASS_ID + "_" + mRecipient.getId();
			}
			Integer s = mStatus.get(key);
			Contact mContact = new Contact();
			mContact.setIds(key);
			mContact.setTitle(mRecipient.getTitle());
			mContact.setHeadPortrait(mRecipient.getIcon());
			if (s != null && s == 2) {
				mContactProvider.putSelectedData(key, mContact, true);
			} else if (s != null && s == 0) {
				mContactProvider.putSelectedData(key, mContact, false);
			}
		}
	}

	/**
	 * Turns the raw selections into one status per listed group: 2 if its own key holds 2, else 1
	 * if any longer key starts with its key plus "_", else 0. Groups are handled in list order.
	 */
	private void initStatusList() {

		if (isFirstInit) {
			isFirstInit = false;

			// Live view of the map's keys, so keys put for earlier groups in this loop are seen
			// when later groups are checked.
			Set<String> set = mStatus.keySet();
			for (Recipient contactGp : mCgs) {

				if (contactGp.getIsSchool() == 1) {// 根据学校id判断
					String key = contactGp.getId() + "";
					int status = 0;// 默认未选中
					// Example for school 7: an exact key "7" with value 2 gives 2 and stops the
					// scan. A longer key starting with "7_" gives 1, and the scan goes on because
					// an exact full selection later in the set still wins.
					for (String s : set) {
						// For schools, keys with two or more segments count only when the second
						// segment is "0": for school 7, "7_0_15" makes it partial, while "7_12" is
						// ignored here.
						String[] strAry = s.split("_");
						if (strAry.length > 1) {
							if (TextUtils.equals(strAry[1], "0")) {// 该条数据为学校id
								if (s.equals(key) && mStatus.get(key) == 2) {// 学校id：2
																				// 表示全选
									status = 2;
									break;
								} else if (s.startsWith(key + "_") && !s.equals(key)) {
									status = 1;// key前缀相同，表示有选中
									continue;
								}
							}
						} else {
							if (s.equals(key) && mStatus.get(key) == 2) {// 学校id：2
																			// 表示全选
								status = 2;
								break;
							} else if (s.startsWith(key + "_") && !s.equals(key)) {
								status = 1;// key前缀相同，表示有选中
								continue;
							}
						}
					}
					// 当且仅当该学校下班级或者老师至少有一个被选中被选中，而且该学校没被全选，状态才为1，即半选中
					mStatus.put(key, status);
				} else if (contactGp.getIsSchool() == 0) {// 根据班级id判断
					// Example: school 3, class 8 gives key "3_8"; a stored "3_8_21" makes it 1
					// unless "3_8" itself holds 2.
					String key = contactGp.getSchoolid() + "_" + contactGp.getId();
					int status = 0;

					// Same rule as for schools: an exact key with value 2 means fully selected,
					// and any longer key with this "schoolId_classId_" prefix means partly
					// selected.
					for (String s : set) {
						if (s.equals(key) && mStatus.get(key) == 2) {// 班级id：2 表示全选
							status = 2;
							break;
						} else if (s.startsWith(key + "_") && !s.equals(key)) {
							status = 1;// key前缀相同，表示有选中
							continue;
						}
					}
					// 当且仅当该班级下老师至少有一个被选中被选中，而且该班级没被全选，状态才为1，即半选中
					mStatus.put(key, status);
				} else if (contactGp.getIsSchool() == 2) {// 根据标签id判断
					// 默认学校id以及班级id均为0
					String key = DEFAULT_SCHOOL_ID + "_" + DEFAULT_CLASS_ID + "_" + contactGp.getId();
					int status = 0;

					for (String s : set) {
						if (s.equals(key) && mStatus.get(key) == 2) {// 2 表示全选
							status = 2;
							break;
						} else if (s.startsWith(key + "_") && !s.equals(key)) {
							status = 1;// key前缀相同，表示有选中
							continue;
						}
					}
					// 当且仅当该分组下至少有一个成员被选中，而且该分组没被全选，状态才为1，即半选中
					mStatus.put(key, status);
				}
			}
		}
	}

	/**
	 * Marks every incoming receiver as fully selected under its ids string, so a receiver whose
	 * ids equal a group key shows that group as checked.
	 */
	private void initDefaultStatusList() {
		ArrayList<Contact> receiver = mContactProvider.getReceiverList();
		for (Contact contact : receiver) {
			mStatus.put(contact.getIds(), 2);
		}
	}

	private void initSXListView() {
		mlvScs.setPullLoadEnable(false, null);
		mlvScs.setPullRefreshEnable(true);
		mlvScs.setIsAnimation(false);
	}

	private void initListener() {
		// Row taps open the child picker for that kind of group, passing its current status (0 if
		// unknown); the request code 0, 1 or 2 tells onActivityResult which key format to rebuild.
		mlvScs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Recipient mContact = mCgs.get(position);
				if (mContact.getIsSchool() == 1) {
					Intent it = new Intent(mContext, SelectSchoolGroupActivity.class);
					it.putExtra("SchoolId", mContact.getId());
					it.putExtra("SchoolName", mContact.getTitle());
					Integer status = mStatus.get("" + mContact.getId());
					it.putExtra("Status", status == null ? 0 : status);
					it.putExtra("Type", type);
					it.putExtra("Portrait", mContact.getIcon());

					// Request code 0 is for schools, 1 for classes and 2 for frequent groups.
					startActivityForResult(it, 0);
				} else if (mContact.getIsSchool() == 0) {
					Intent it = new Intent(mContext, SelectClassMemberActivity.class);
					it.putExtra("ClassId", mContact.getId());
					it.putExtra("ClassName", mContact.getTitle());
					Integer status = mStatus.get(mContact.getSchoolid() + "_" + mContact.getId());
					it.putExtra("Status", status == null ? 0 : status);
					it.putExtra("SchoolId", mContact.getSchoolid());
					it.putExtra("Type", type);
					it.putExtra("Portrait", mContact.getIcon());

					startActivityForResult(it, 1);
				} else if (mContact.getIsSchool() == 2) {
					Intent it = new Intent(mContext, SelectFrequentMemberActivity.class);
					it.putExtra("ClassId", DEFAULT_CLASS_ID);
					it.putExtra("GroupId", mContact.getId());
					it.putExtra("FrequentName", mContact.getTitle());
					Integer status = mStatus.get(DEFAULT_SCHOOL_ID + "_" + DEFAULT_CLASS_ID + "_" + mContact.getId());
					it.putExtra("Status", status == null ? 0 : status);
					it.putExtra("SchoolId", DEFAULT_SCHOOL_ID);
					it.putExtra("Type", type);
					it.putExtra("Portrait", mContact.getIcon());

					startActivityForResult(it, 2);
				}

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
			public void onClick(View view) {
				// Retry starts the same refresh as a pull on the list.
				mlvScs.onRefreshing();
			}
		});
	}

	/**
	 * Request 64 with the session id fetches the group list; respCode "1" is the only value
	 * treated as success. Every outcome calls onRefreshComplete so the list's refresh indicator
	 * stops.
	 */
	private void mListRefresh() {

		mApi.execRequest(64, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				RecipientsBean mBean = ResponseParser2.getNoticeContactGroupList(response);
				if ("1".equals(mBean.respCode)) {
					rsp = response;
					mCgs = mBean.getRecipinets();

					// Takes effect only if statuses were not yet derived in this activity;
					// otherwise the existing map is kept for the new rows.
					initStatusList();
					mAdapter.notifyDataSetChanged();
					llEmptyViewRetry.setVisibility(View.INVISIBLE);
					showOrHideEmptyView();
					mlvScs.onRefreshComplete();
				} else {
					// Failure hides the plain empty view and, if no rows are present, shows the
					// retry view instead; rows already shown stay visible.
					llEmptyView.setVisibility(View.INVISIBLE);
					showOrHideEmptyViewRetry();
					setEmptyViewDesc(R.string.empty_contacts);

					AppManager.toast_Short(mContext, mBean.getError());
					mlvScs.onRefreshComplete();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				llEmptyView.setVisibility(View.INVISIBLE);
				showOrHideEmptyViewRetry();
				setEmptyViewDesc(R.string.empty_contacts);
				mlvScs.onRefreshComplete();
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid());
	}

	private void setAdapter() {
		mAdapter = new SelectContactGpAdapter();
		mlvScs.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared so the refresh starts only once, not on each return from a child
		// picker.
		if (isNeedRefresh) {
			mlvScs.onRefreshing();
			isNeedRefresh = false;
		} else {
			initStatusList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Written to the same per-user file that loadDataFromSdCacheDir reads; write errors
			// are only logged.
			File file = getExternalCacheDir();
			File filePath = new File(file, Cache_File_Name + "_" + userManager.getUserID());

			FileUtil.saveTextInCacheFile(filePath, rsp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case rebuilds the key of the group the child picker was opened for and stores its
		// returned status. A status of -1, the default when none came back, leaves the map
		// unchanged.
		switch (requestCode) {

		case 1:
			if (resultCode == Activity.RESULT_OK) {
				long classid = data.getLongExtra("ClassId", 0l);
				long schoolid = data.getLongExtra("Schoolid", 0l);
				int status = data.getIntExtra("Status", -1);
				if (status != -1) {
					mStatus.put(schoolid + "_" + classid, status);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				long schoolid = data.getLongExtra("SchoolId", 0l);
				int status = data.getIntExtra("Status", -1);
				if (status != -1) {
					mStatus.put("" + schoolid, status);
					mAdapter.notifyDataSetChanged();
				}

			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				long id = data.getLongExtra("FrequentId", 0l);
				int status = data.getIntExtra("Status", -1);
				if (status != -1) {
					mStatus.put(DEFAULT_SCHOOL_ID + "_" + DEFAULT_CLASS_ID + "_" + id, status);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	class SelectContactGpAdapter extends BaseAdapter {

		private int Icon_expire_side_length = 0;// 图标处理大小

		public SelectContactGpAdapter() {
			// Holds 45dp converted to pixels for this screen's density.
			Icon_expire_side_length = DensityUtils.dp2px(mContext, 45f);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Recipient mContactBean = mCgs.get(position);
			ContactGpHolder mHolder;
			// Recycled rows reuse the holder stored in the view tag, so all fields below must be
			// set on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_select_school, null);
				mHolder = new ContactGpHolder();

				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_cls_name);
				mHolder.cbImg = (ImageView) convertView.findViewById(R.id.iv_cb);
				mHolder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ContactGpHolder) convertView.getTag();
			}

			mHolder.tvName.setText(mContactBean.getTitle());
			String key = null;
			if (mContactBean.getIsSchool() == 1) {
				key = "" + mContactBean.getId();
			} else if (mContactBean.getIsSchool() == 0) {
				key = mContactBean.getSchoolid() + "_" + mContactBean.getId();
			} else if (mContactBean.getIsSchool() == 2) {
				key = DEFAULT_SCHOOL_ID + "_" + DEFAULT_CLASS_ID + "_" + mContactBean.getId();
			}
			// Icons: 2 checked, 1 partial, 0, missing or any other value unchecked.
			Integer s = mStatus.get(key);
			int status = s == null ? 0 : s;
			if (status == 2) {
				mHolder.cbImg.setImageResource(R.drawable.btn_checked);
			} else if (status == 0) {
				mHolder.cbImg.setImageResource(R.drawable.btn_unchecked);
			} else if (status == 1) {
				mHolder.cbImg.setImageResource(R.drawable.xzzp_wxz);
			} else {
				mHolder.cbImg.setImageResource(R.drawable.btn_unchecked);
			}

			// A new listener is bound on every bind, so it always acts on this row's group even
			// when the view is recycled.
			mHolder.cbImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					String key = null;
					if (mContactBean.getIsSchool() == 1) {
						key = "" + mContactBean.getId();
					} else if (mContactBean.getIsSchool() == 0) {
						key = mContactBean.getSchoolid() + "_" + mContactBean.getId();
					} else if (mContactBean.getIsSchool() == 2) {
						key = DEFAULT_SCHOOL_ID + "_" + DEFAULT_CLASS_ID + "_" + mContactBean.getId();
					}
					Integer s = mStatus.get(key);
					int status = s == null ? 0 : s;
					// Checkbox cycles: full or partial becomes none, none becomes full; any other
					// value is left unchanged.
					if (status == 2) {
						mStatus.put(key, 0);
					} else if (status == 1) {
						mStatus.put(key, 0);
					} else if (status == 0) {
						mStatus.put(key, 2);
					}

					// Redraws every row so the changed checkbox updates at once.
					btnTitleRight.setEnabled(true);

					mAdapter.notifyDataSetChanged();
				}
			});
			if (mContactBean.getIsSchool() == 1) { // 学校
				String headPortrait = mContactBean.getIcon();
				if (!TextUtils.isEmpty(headPortrait)) {
					Glide.with((Context) SelectContactGroupActivity.this.mContext).load(headPortrait).placeholder(R.drawable.icon_default_avatar_school)
							.error(R.drawable.icon_default_avatar_school)
							.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(SelectContactGroupActivity.this.mContext))
							.crossFade().into(mHolder.ivHeadPortrait);
				} else {
					// Clearing Glide first stops an earlier load for this recycled view from
					// replacing the default icon.
					Glide.clear(mHolder.ivHeadPortrait);
					mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_default_avatar_school);
				}
			} else if (mContactBean.getIsSchool() == 0) { // 班级
				String headPortrait = mContactBean.getIcon();
				if (!TextUtils.isEmpty(headPortrait)) {
					Glide.with((Context) SelectContactGroupActivity.this.mContext).load(headPortrait).placeholder(R.drawable.icon_default_avatar_class)
							.error(R.drawable.icon_default_avatar_class)
							.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(SelectContactGroupActivity.this.mContext))
							.crossFade().into(mHolder.ivHeadPortrait);
				} else {
					Glide.clear(mHolder.ivHeadPortrait);
					mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_default_avatar_class);
				}
			} else if (mContactBean.getIsSchool() == 2) { // 常用

				// Frequent groups always use the fixed icon, so any pending load for the recycled
				// view is cleared.
				Glide.clear(mHolder.ivHeadPortrait);
				mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_default_frequent);
			}
			return convertView;
		}

		class ContactGpHolder {
			ImageView cbImg, ivHeadPortrait;
			TextView tvName;
		}
	}
}
