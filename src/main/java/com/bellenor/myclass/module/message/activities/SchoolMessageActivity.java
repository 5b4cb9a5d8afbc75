/*
 * Shows one school's announcements as a list, backed by a local greenDAO table and server request
 * 49, with the school chosen by msg.getExMsgId(). On create it reads up to page_size stored rows,
 * and each pull-down either reloads the first page from the server or prepends older items, taken
 * from the table when stored rows cover them and from the server otherwise. The adapter, listeners
 * and save step all work on the shared schoolMsgList. When the activity stops, that list is
 * written back to the table. Tapping an item that has a news URL opens WebPageActivity.
 */
package com.bellenor.myclass.module.message.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.ImgTextListView.SXImgTextListView;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.SchoolMessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.SchoolMessageBean;
import com.bellenor.myclass.model.SchoolMessageBean.SchoolMessage;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 校园消息,校园公告列表
 * 
 */
public class SchoolMessageActivity extends BaseActivity {

	/**
	 * Its getExMsgId() serves as the school id in every query, server request and delete here.
	 */
	@InjectExtra(value = "Message")
	Message msg;
	@Inject
	LayoutInflater mInflater;

	/**
	 * loadMore and saveDataToSql treat index 0 as the oldest entry. loadDataFromDb produces that
	 * order by reversing a descending query, so the newest item sits at the bottom.
	 */
	private LinkedList<SchoolMessage> schoolMsgList = new LinkedList<SchoolMessage>();
	private SchoolMessageAdapter mSchoolMsgAdapter;
	@InjectView(R.id.lv_school_msg)
	SXImgTextListView lvSchoolMsg;

	/**
	 * Read in onRefresh to choose a full server reload over loading an older page. It is cleared
	 * as soon as that reload starts.
	 */
	private boolean isNeedRefresh;
	private int screenWidth;
	private ProgressDialog mcDialog;
	private SchoolMessageDao mSchoolMsgDao;
	/**
	 * Page size for both the local queries and the server requests. A reply shorter than this is
	 * taken to mean no older items remain.
	 */
	private static final int page_size = 3;

	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmtpyView;
	/**
	 * Extra keys that the item click handler puts into the WebPageActivity intent.
	 */
	public static final String Intent_Web_Page_Url_Key = "WebPageUrl";
	public static final String Intent_Web_Page_Title_Key = "WebpageTitle";
	
	@InjectExtra(value="SchoolName")
	String schoolName;

	/**
	 * The order matters: the DAO must exist before loadDataFromDb, and initData checks the loaded
	 * list to force a refresh when it is empty. setAdapter runs after loading so its selection can
	 * point at the last row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_message);
		setEmptyViewDesc(R.string.school_error);
		onBack();
		setHeadTitle(schoolName);
		initTitleRight();
		initDbDao();
		loadDataFromDb();
		initSXImgTextListView();
		initData();
		initListener();
		setAdapter();
		registerPushMsgBroadCastReceiver();
		showEmptyView();
		if (isNeedRefresh) {
			lvSchoolMsg.onRefreshing();
		}
	}

	/**
	 * Bottom pull-to-load is off, so pull-down refresh is the only gesture, used both for reloads
	 * and for older pages.
	 */
	private void initSXImgTextListView() {
		lvSchoolMsg.setDividerHeight(0);
		lvSchoolMsg.setPullLoadEnable(false, null);
		lvSchoolMsg.setPullRefreshEnable(true);
		lvSchoolMsg.setIsAnimation(false);
	}

	/**
	 * Covers only the case where a load worked but nothing is shown. The retry view handles the
	 * case where a load failed.
	 */
	private void showEmptyView() {
		if (schoolMsgList.size() > 0) {
			llEmtpyView.setVisibility(View.INVISIBLE);
		} else {
			llEmtpyView.setVisibility(View.VISIBLE);
		}
	}

	private void showOrHideEmptyViewRetry() {
		if (schoolMsgList.size() <= 0) {
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	/**
	 * On respCode "1" it replaces the whole list. Each received item is added at the front, so the
	 * received order is reversed; for example [a,b,c] becomes [c,b,a]. The progress dialog is
	 * created once and kept for later requests.
	 */
	private void getSchoolMsgList() {
		if (mcDialog == null) {
			mcDialog = MCProgressDialog.show(mContext, "", R.string.loading);
		}
		mApi.execRequest(49, mcDialog,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						SchoolMessageBean mBean = ResponseParser
								.parseJSONObjectToSchoolMsg(response,
										msg.getExMsgId());
						if ("1".equals(mBean
								.getRespCode())) {
							LinkedList<SchoolMessageBean.SchoolMessage> mSmList = mBean
									.getMsgList();

							schoolMsgList.clear();
							if (mSmList != null && mSmList.size() > 0) {
								for (int i = 0; i < mSmList.size(); i++) {
									SchoolMessageBean.SchoolMessage msg = mSmList
											.get(i);
									schoolMsgList.addFirst(msg);
								}
								lvSchoolMsg.onPullComplete(mSmList.size());
							} else {
								lvSchoolMsg.onPullComplete(0);
							}
							// A short or missing page turns off further pull-downs, because no
							// older items are expected.
							if (mSmList == null || mSmList.size() < page_size) {
								lvSchoolMsg.setPullRefreshEnable(false);
							} else {
								lvSchoolMsg.setPullRefreshEnable(true);
							}
							llEmptyViewRetry.setVisibility(View.INVISIBLE);
							showEmptyView();
						} else {
							// On failure the empty view is hidden, and the retry view appears only
							// when nothing is shown.
							lvSchoolMsg.onPullComplete(0);
							llEmtpyView.setVisibility(View.INVISIBLE);
							showOrHideEmptyViewRetry();
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						lvSchoolMsg.onPullComplete(0);
						llEmtpyView.setVisibility(View.INVISIBLE);
						showOrHideEmptyViewRetry();
						AppManager
								.toast_Short(mContext, error.getMessage());
					}
				}, msg.getExMsgId(), 0, 0, page_size, userManager.getSessionid());
	}

	private void registerPushMsgBroadCastReceiver() {
		mPushMessageReceiver = new PushMessageReceiver();
		IntentFilter mInFilter = new IntentFilter();
		mInFilter.addAction("yuyin.android.intent.action.message");
		registerReceiver(mPushMessageReceiver, mInFilter);
	}

	/**
	 * Opens the DAO from the database instance of the current user.
	 */
	private void initDbDao() {
		mSchoolMsgDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getSchoolMessageDao();
	}

	/**
	 * The query takes the 3 highest newsids for this school in descending order, and addFirst
	 * reverses them. For example, [30,20,10] ends as [10,20,30].
	 */
	private void loadDataFromDb() {
		schoolMsgList.clear();
		Query<SchoolMessageBean.SchoolMessage> mSmQuery = mSchoolMsgDao
				.queryBuilder()
				.where(SchoolMessageDao.Properties.SchoolId.eq(msg
						.getExMsgId())).limit(page_size)
				.orderDesc(SchoolMessageDao.Properties.Newsid).build();
		ArrayList<SchoolMessageBean.SchoolMessage> mSmList = (ArrayList<SchoolMessageBean.SchoolMessage>) mSmQuery
				.list();
		for (int i = 0; i < mSmList.size(); i++) {
			schoolMsgList.addFirst(mSmList.get(i));
		}
	}

	/**
	 * An empty list always forces a full reload, whatever the "NeedRefresh" extra says.
	 */
	private void initData() {
		isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh",
				false);
		screenWidth = DeviceUtils.getDeviceWidth(mContext);
		if (schoolMsgList.size() <= 0) {
			isNeedRefresh = true;
		}
	}

	/**
	 * setIntent makes getIntent() return the new extras before "NeedRefresh" is read.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh",
				false);
		if (schoolMsgList.size() <= 0) {
			isNeedRefresh = true;
		}
		lvSchoolMsg.onRefreshing();
	}

	private void initTitleRight() {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initListener() {
		lvSchoolMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight to schoolMsgList here. Items with no news URL do nothing,
				// matching the disabled rows the adapter builds.
				SchoolMessageBean.SchoolMessage msg = schoolMsgList
						.get(position);
				String nextPageUrl = msg.getNewsUrl();
				if (!TextUtils.isEmpty(nextPageUrl)) {
					Intent it = new Intent(mContext, WebPageActivity.class);
					it.putExtra(Intent_Web_Page_Url_Key, msg.getNewsUrl());
					it.putExtra(Intent_Web_Page_Title_Key, msg.getTitle());
					it.putExtra("Content", msg.getSummary());
					it.putExtra("out", true);
					startActivity(it);
				}
			}
		});

		lvSchoolMsg.setXListViewListener(new SXImgTextListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Once a list is showing and no reload was asked for, a pull-down fetches older
				// items instead.
				if (isNeedRefresh || schoolMsgList.size() <= 0) {
					isNeedRefresh = false;
					getSchoolMsgList();
				} else {
					loadMore();
				}
			}

			@Override
			public void onLoadMore() {
			}

		});

		llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvSchoolMsg.onRefreshing();

			}
		});
	}

	/**
	 * The first row of the descending query is the newest stored message for this school. With no
	 * stored rows, a sentinel with newsid -1 is returned, so any shown newsid above -1 counts as
	 * newer.
	 */
	private SchoolMessage getMaxNativeSchoolMessage() {
		Query<SchoolMessageBean.SchoolMessage> mSmQuery = mSchoolMsgDao
				.queryBuilder()
				.where(SchoolMessageDao.Properties.SchoolId.eq(msg
						.getExMsgId())).limit(page_size)
				.orderDesc(SchoolMessageDao.Properties.Newsid).build();
		ArrayList<SchoolMessageBean.SchoolMessage> mSmList = (ArrayList<SchoolMessageBean.SchoolMessage>) mSmQuery
				.list();
		SchoolMessageBean.SchoolMessage maxMsg;
		if (mSmList.size() > 0) {
			maxMsg = mSmList.get(0);
		} else {
			maxMsg = new SchoolMessageBean.SchoolMessage();
			maxMsg.setNewsid(-1L);
		}
		return maxMsg;
	}

	/**
	 * Anchors on the oldest shown item. If even that item is newer than everything stored, the
	 * table cannot fill the gap, so the server is asked with that newsid as the anchor. For
	 * example, shown [40,50,60] with a stored maximum of 30 goes to the server.
	 */
	private void loadMore() {
		if (schoolMsgList.size() <= 0) {
			lvSchoolMsg.onPullComplete(0);
		} else {
			SchoolMessageBean.SchoolMessage minScMsg = schoolMsgList.get(0);
			SchoolMessageBean.SchoolMessage maxScmsg = getMaxNativeSchoolMessage();
			if (minScMsg.getNewsid() > maxScmsg.getNewsid()) {
				mApi.execRequest(49, mcDialog,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								SchoolMessageBean mBean = ResponseParser
										.parseJSONObjectToSchoolMsg(response,
												msg.getExMsgId());
								if ("1".equals(mBean
										.getRespCode())) {
									LinkedList<SchoolMessageBean.SchoolMessage> mSmList = mBean
											.getMsgList();
									if (mSmList != null && mSmList.size() > 0) {
										for (int i = 0; i < mSmList.size(); i++) {
											SchoolMessageBean.SchoolMessage msg = mSmList
													.get(i);
											schoolMsgList.addFirst(msg);
										}
										lvSchoolMsg
												.onPullComplete(mSmList.size());
									} else {
										lvSchoolMsg.onPullComplete(0);
									}
									if (mSmList != null && mSmList.size() >= page_size) {
										lvSchoolMsg.setPullRefreshEnable(true);
									} else {
										lvSchoolMsg.setPullRefreshEnable(false);
									}
								} else {
									AppManager.toast_Short(mContext,
											mBean.getError());
									lvSchoolMsg.onPullComplete(0);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								AppManager.toast_Short(mContext,
										error.getMessage());
								lvSchoolMsg.onPullComplete(0);
							}
						}, msg.getExMsgId(), minScMsg.getNewsid(), 0,
						page_size, userManager.getSessionid());
			} else {
				// Otherwise the stored rows below the anchor are tried first. For example, shown
				// [10,20,30] with stored 7,5,3 prepends to give [3,5,7,10,20,30] without any
				// request.
				ArrayList<SchoolMessageBean.SchoolMessage> moreData = loadNativeListMore(minScMsg);
				// Fewer than page_size local rows means the table may have run out, so the server
				// is asked with the same anchor.
				if (moreData == null || moreData.size() < page_size) {
					mApi.execRequest(49, mcDialog,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									SchoolMessageBean mBean = ResponseParser
											.parseJSONObjectToSchoolMsg(
													response, msg.getExMsgId());
									if ("1"
											.equals(mBean.getRespCode())) {
										LinkedList<SchoolMessageBean.SchoolMessage> mSmList = mBean
												.getMsgList();
										if (mSmList != null
												&& mSmList.size() > 0) {
											for (int i = 0; i < mSmList.size(); i++) {
												SchoolMessageBean.SchoolMessage msg = mSmList
														.get(i);
												schoolMsgList.addFirst(msg);
											}
											lvSchoolMsg.onPullComplete(mSmList
													.size());
										} else {
											lvSchoolMsg.onPullComplete(0);
										}
										if (mSmList != null && mSmList.size() >= page_size) {
											lvSchoolMsg
													.setPullRefreshEnable(true);
										} else {
											lvSchoolMsg
													.setPullRefreshEnable(false);
										}
									} else {
										AppManager.toast_Short(mContext,
												mBean.getError());
										lvSchoolMsg.onPullComplete(0);
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									AppManager.toast_Short(mContext,
											error.getMessage());
									lvSchoolMsg.onPullComplete(0);
								}
							}, msg.getExMsgId(), minScMsg.getNewsid(), 0,
							page_size, userManager.getSessionid());
				} else {
					// The local path leaves the pull-refresh setting unchanged and reverses the
					// descending rows through addFirst, just as loadDataFromDb does.
					for (int i = 0; i < moreData.size(); i++) {
						SchoolMessageBean.SchoolMessage msg = moreData.get(i);
						schoolMsgList.addFirst(msg);
					}
					lvSchoolMsg.onPullComplete(moreData.size());
				}
			}
		}
	}

	/**
	 * 从本地sqlite加载数据 最多三条
	 */
	private ArrayList<SchoolMessageBean.SchoolMessage> loadNativeListMore(
			SchoolMessage msg) {
		Query<SchoolMessageBean.SchoolMessage> mSmQuery = mSchoolMsgDao
				.queryBuilder()
				.where(SchoolMessageDao.Properties.Newsid.lt(msg
						.getNewsid()),
						SchoolMessageDao.Properties.SchoolId.eq(msg
								.getSchoolId())).limit(page_size)
				.orderDesc(SchoolMessageDao.Properties.Newsid).build();
		return (ArrayList<SchoolMessageBean.SchoolMessage>) mSmQuery.list();
	}

	/**
	 * If the oldest shown message is newer than the newest stored one, the two ranges do not
	 * touch, so this school's stored rows are deleted before the shown list is written. Otherwise the shown
	 * rows are merged in by insertOrReplace.
	 */
	public void saveDataToSql() {
		// The stored maximum is read before any write, so the comparison reflects the table as it
		// was. For example, with a shown oldest of 40 and a stored newest of 30, the rows up to 30
		// are deleted and only 40 and above remain.
		SchoolMessageBean.SchoolMessage mMaxScMsg = getMaxNativeSchoolMessage();
		if (schoolMsgList.size() > 0) {
			SchoolMessageBean.SchoolMessage mMinScMsg = schoolMsgList.get(0);
			if (mMinScMsg.getNewsid() > mMaxScMsg.getNewsid()) {
				mSchoolMsgDao.deleteInTx(mSchoolMsgDao.queryBuilder()
						.where(SchoolMessageDao.Properties.SchoolId.eq(msg
								.getExMsgId())).list());
			}
		}
		addSchoolMsgList(schoolMsgList);
	}

	/**
	 * 保存数据
	 * 
	 * @param schoolMsgList
	 */
	private void addSchoolMsgList(
			LinkedList<SchoolMessageBean.SchoolMessage> schoolMsgList) {
		// insertOrReplace keys on the entity's id. Rows already stored are overwritten rather than
		// duplicated.
		mSchoolMsgDao.insertOrReplaceInTx(schoolMsgList);
	}

	/**
	 * Saving runs on every stop, not only when the activity finishes, so state stays current when
	 * the app goes to the background.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		saveDataToSql();
	}

	private void setAdapter() {
		mSchoolMsgAdapter = new SchoolMessageAdapter();
		lvSchoolMsg.setAdapter(mSchoolMsgAdapter);
		// Scrolls to the newest item, which is last in the list. On an empty list this passes -1.
		lvSchoolMsg.setSelection(schoolMsgList.size() - 1);
	}

	class SchoolMessageAdapter extends BaseAdapter {
		private int imgExpireWidth = AppConfig.UPLOAD_WIDTH;

		public SchoolMessageAdapter() {
		}

		@Override
		public int getCount() {
			return schoolMsgList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public SchoolMessageBean.SchoolMessage getItem(int position) {
			return schoolMsgList.get(position);
		}

		/**
		 * A fresh view is inflated on every call and convertView is never used, because the layout
		 * depends on whether the item has a news URL. Views without a URL are disabled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SchoolMessageBean.SchoolMessage msg = schoolMsgList.get(position);
			String nextPageUrl = msg.getNewsUrl();
			View view;
			if (TextUtils.isEmpty(nextPageUrl)) {
				view = mInflater.inflate(
						R.layout.listview_item_img_text_message2, null);
				view.setEnabled(false);
			} else {
				view = mInflater.inflate(R.layout.listview_item_img_text_message,
						null);
				view.setEnabled(true);
			}
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			TextView tvMsgDate = (TextView) view.findViewById(R.id.tv_msg_date);
			TextView tvTail = (TextView) view.findViewById(R.id.tv_content);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_aa_time);
			ImageView ivImg = (ImageView) view.findViewById(R.id.iv_image);
			// Each text or image part is hidden when its source field is empty, so rows shrink to
			// what they hold.
			if (TextUtils.isEmpty(msg.getTitle())) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(msg.getTitle());
			}
			if (TextUtils.isEmpty(msg.getCreateTime())) {
				tvMsgDate.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
			} else {
				tvMsgDate.setVisibility(View.VISIBLE);
				tvTime.setVisibility(View.VISIBLE);
				tvMsgDate.setText(DateTimeUtils.getByDateLc(
						msg.getCreateTime(), mContext));
				tvTime.setText(DateTimeUtils.getTime(msg.getCreateTime(),
						mContext));
			}
			if (TextUtils.isEmpty(msg.getSummary())) {
				tvTail.setVisibility(View.GONE);
			} else {
				tvTail.setVisibility(View.VISIBLE);
				tvTail.setText(msg.getSummary());
			}
			if (TextUtils.isEmpty(msg.getImageUrl())) {
				ivImg.setVisibility(View.GONE);
			} else {
				ivImg.setVisibility(View.VISIBLE);
				// Glide loads the image asynchronously and crops it to a square before it is
				// shown.
				Glide.with(mContext).load(msg.getImageUrl())
						.bitmapTransform(new CropSquareTransformation(mContext))
						.crossFade().into(ivImg);
			}
			return view;
		}
	}

	/**
	 * The text before the first space is returned. If the input is null, the exception is caught
	 * and the input is returned unchanged.
	 */
	private String getDay(String date) {
		try {
			date = date.split(" ")[0];
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * The text after the first space is returned. If there is no space, the index error is caught
	 * and the whole input is returned unchanged.
	 */
	private String getTime(String date) {
		try {
			date = date.split(" ")[1];
		} catch (Exception e) {
		}
		return date;
	}

	private PushMessageReceiver mPushMessageReceiver;

	/**
	 * Registered in onCreate and unregistered in onDestroy for the same action. It reads "type"
	 * with a default of 0.
	 */
	class PushMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			int type = data.getIntExtra("type", 0);
			if (type == 7) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterPushMsgBroadCastReceiver();
	}

	/**
	 * The try block absorbs the IllegalArgumentException that Android throws when a receiver is
	 * not registered.
	 */
	private void unRegisterPushMsgBroadCastReceiver() {
		try {
			if (mPushMessageReceiver != null) {
				IntentFilter mInFilter = new IntentFilter();
				mInFilter.addAction("yuyin.android.intent.action.message");
				unregisterReceiver(mPushMessageReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
