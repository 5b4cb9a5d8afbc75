/*
 * Shows the current user's system messages as a pull-to-refresh list, with the oldest at the top
 * and the newest at the bottom, backed by a per-user greenDAO cache. onCreate fills systemMsgList
 * with the newest cached rows. A pull then either reloads the first page from the server
 * (getSystemMessageList) or, through loadMore, puts older messages in front of the list, taken
 * from the cache or the server. Each batch arrives newest first and is inserted with addFirst, so
 * the list stays in ascending Id order. The adapter reads systemMsgList directly, and onStop
 * writes the list back to the cache.
 */
package com.bellenor.myclass.module.message.activities;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sx.view.ListView.ImgTextListView.SXImgTextListView;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.SystemMessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.SystemMessage;
import com.bellenor.myclass.model.SystemMessageBean;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.CopyMsgDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SystemMessageActivity extends BaseActivity {

	public static final String Intent_Web_Page_Url_Key = "WebPageUrl"; // 网页url
	public static final String Intent_Web_Page_Title_Key = "WebpageTitle"; // 标题

	/**
	 * Serves as both the cache query limit and the server page size. A server batch shorter than
	 * this is taken to mean no older messages remain, and pull-to-refresh is switched off.
	 */
	private final static int page_size = 3;// 默认加载个数,每次加载的消息条数

	/**
	 * Shared by the adapter, the click listeners and all loading code. Index 0 is the oldest
	 * message shown, which loadMore uses as its lower bound.
	 */
	private LinkedList<SystemMessage> systemMsgList = new LinkedList<SystemMessage>();
	private ClipboardManager mClipManager;
	private CopyMsgDialog mSelectedDialog;
	String systemName;
	@InjectExtra("Message")
	Message msg;

	@InjectView(R.id.title_right)
	Button titleRight;
	@InjectView(R.id.lv_system_msg)
	SXImgTextListView lvSystemMsg;
	@Inject
    LayoutInflater mInflater;
	@InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
	@InjectView(R.id.ll_empty_view)
    LinearLayout llEmtpyView;

	private ProgressDialog mcDialog;

	private SystemMsgAdapter mSystemMsgAdapter;
	private int screenWidth;
	/**
	 * When true, the next pull reloads the first page instead of loading older messages. It is
	 * cleared as soon as that reload starts.
	 */
	private boolean isNeedRefresh = false;
	private SystemMessageDao mSystemMessageDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		setEmptyViewDesc(R.string.system_error);
		onBack();
		systemName = getIntent().getStringExtra("SystemName");
		setHeadTitle(systemName);

		// Order matters here. The DAO must exist before the cache is read, and the cache must be
		// read before initData, which forces a reload when nothing was cached.
		initDbDao();
		loadDataFromDb();
		initSXImgTextListView();
		initData();
		initListener();
		setAdapter();

		showEmptyView();

		if (isNeedRefresh) {
			lvSystemMsg.onRefreshing();
		}

	}

	private void initSXImgTextListView() {
		lvSystemMsg.setDividerHeight(0);
		lvSystemMsg.setPullLoadEnable(false, null);
		lvSystemMsg.setPullRefreshEnable(true);
		lvSystemMsg.setIsAnimation(false);
	}

	private void initDbDao() {
		// The database is opened for the current user ID, so each user gets a separate cache.
		mSystemMessageDao = DbManager
				.getInstance(mContext, userManager.getUserID())
				.getSystemMessageDao();
	}

	/**
	 * Reads the newest page_size cached rows, which the query returns highest Id first, so
	 * addFirst leaves the list ascending. Example: with Ids 1 to 10 cached, the query gives 10, 9,
	 * 8 and the list becomes 8, 9, 10.
	 */
	private void loadDataFromDb() {
		// 从数据库读取缓存数据
		Query<SystemMessage> mSmQuery = mSystemMessageDao.queryBuilder().limit(page_size)
				.orderDesc(SystemMessageDao.Properties.Id).build();
		ArrayList<SystemMessage> mSmList = (ArrayList<SystemMessage>) mSmQuery
				.list();
		for (int i = 0; i < mSmList.size(); i++) {
			SystemMessage msg = mSmList.get(i);
			systemMsgList.addFirst(msg);
		}
	}

	private void showEmptyView() {
		// 本地数据
		if (systemMsgList.size() > 0) {
			llEmtpyView.setVisibility(View.INVISIBLE);
		} else {
			llEmtpyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used by the failure paths: the retry view shows only when there is nothing at all to
	 * display.
	 */
	private void showOrHideEmptyViewRetry() {
		if (systemMsgList.size() <= 0) {
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// 获取ClipboardManager
		mClipManager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// A caller can request a server reload with the NeedRefresh extra. An empty cache forces
		// one either way.
		isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
		screenWidth = DeviceUtils.getDeviceWidth(mContext);

		if (systemMsgList.size() <= 0) {
			isNeedRefresh = true;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 必须要调用这句
		setIntent(intent);
		// Without the setIntent call above, getIntent would still return the first intent, and
		// this would read a stale NeedRefresh value.
		isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
		if (systemMsgList.size() <= 0) {
			isNeedRefresh = true;
		}
		lvSystemMsg.onRefreshing();
	}

	/**
	 * Replaces the whole list with the first page from the server, sent with zero where loadMore
	 * sends the oldest shown Id. The progress dialog is created once and reused by later requests.
	 * Success requires respCode "1". Any other code, or a Volley error, ends the pull with zero
	 * rows, keeps the current list, and shows the retry view only if that list is empty.
	 */
	private void getSystemMessageList() {
		if (mcDialog == null) {
			mcDialog = MCProgressDialog.show(mContext, "", R.string.loading);
		}
		mApi.execRequest(61, mcDialog,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						SystemMessageBean mBean = ResponseParser2
								.parseJSONToMyClassNoticeList(response);
						@SuppressWarnings("unused")
						long dateCode = System.currentTimeMillis();
						if ("1".equals(mBean.getRespCode())) {
							LinkedList<SystemMessage> mSmList = mBean.getSystemMsgList();
							// The list is cleared only after a successful response, so a failed
							// reload keeps the messages already shown.
							systemMsgList.clear();
							if (mSmList != null && mSmList.size() > 0) {
								for (int i = 0; i < mSmList.size(); i++) {
									SystemMessage msg = mSmList.get(i);
									// 服务器返回的数据是倒叙的，故将取出的数据倒叙添加到集合前
									systemMsgList.addFirst(msg);
								}

								lvSystemMsg.onPullComplete(mSmList.size());
							} else {
								lvSystemMsg.onPullComplete(0);
							}

							// A page shorter than page_size turns pulling off, because nothing
							// older is expected. A full page of 3 keeps it on.
							if (mSmList == null || mSmList.size() < page_size) {
								lvSystemMsg.setPullRefreshEnable(false);
							} else {
								lvSystemMsg.setPullRefreshEnable(true);
							}
							llEmptyViewRetry.setVisibility(View.GONE);
							showEmptyView();
						} else {
							lvSystemMsg.onPullComplete(0);
							llEmtpyView.setVisibility(View.INVISIBLE);
							showOrHideEmptyViewRetry();
							setEmptyViewDesc(R.string.system_error);
							AppManager.toast_Short(mContext, mBean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lvSystemMsg.onPullComplete(0);
						llEmtpyView.setVisibility(View.INVISIBLE);
						showOrHideEmptyViewRetry();
						setEmptyViewDesc(R.string.system_error);
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid(), 0, 0, page_size);
	}

	private void initListener() {
		lvSystemMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SystemMessage msg = systemMsgList.get(position);
				// Only messages with a URL open a page; the message title goes along as the page
				// title.
				if (!TextUtils.isEmpty(msg.getUrl())) {
					Intent it = new Intent(mContext, WebPageActivity.class);
					it.putExtra(Intent_Web_Page_Url_Key, msg.getUrl());
					it.putExtra(Intent_Web_Page_Title_Key, msg.getTitle());
					it.putExtra("out", true);
					startActivity(it);
				}
			}
		});

		lvSystemMsg.setOnItemLongClick(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final SystemMessage msg = systemMsgList.get(position);
				// Only type 1 messages, which use the plain text row, offer copying. Any copy
				// dialog already open is dismissed first, so two dialogs never stack.
				if (msg.getType() == 1) {
					if(mSelectedDialog !=null && mSelectedDialog.isShowing()){
						mSelectedDialog.dismiss();
					}
					mSelectedDialog = new CopyMsgDialog(mContext,
							R.style.Dialog);
					mSelectedDialog.setCancelable(true);
					mSelectedDialog
							.setCopyListener(new CopyMsgDialog.OnCopyListener() {
								@SuppressWarnings("deprecation")
								@Override
								public void onCopyListener() {
									// Copies the summary, which is the same text the type 1 row
									// displays.
									mClipManager.setText(msg.getSummary());
								}
							});
					mSelectedDialog.show();
				}

				// Returning true consumes the long press only for type 1 rows; for other rows the
				// event is not consumed.
				return msg.getType() == 1;
			}
		});
		lvSystemMsg
				.setXListViewListener(new SXImgTextListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// A pull reloads the first page when a reload was requested or nothing is
						// shown. Otherwise it loads messages older than the first one shown.
						if (isNeedRefresh || systemMsgList.size() <= 0) {
							isNeedRefresh = false;
							getSystemMessageList();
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
				// This handler runs when the retry view is tapped, which is visible only when the
				// list is empty. In that state onRefresh chooses a full reload.
				lvSystemMsg.onRefreshing();
			}
		});
	}

	/**
	 * 获取本地最大sysmsg
	 */
	private SystemMessage getMaxNativeSystemMessage() {
		// 从缓存数据中读取最大的消息ID
		SystemMessage mMaxScMsg = null;
		// Only the first row of this descending query is used, which is the highest cached Id.
		// With an empty cache, a new message with Id -1 is returned, so any shown Id above -1
		// compares greater and loadMore goes to the server.
		Query<SystemMessage> mSmQuery = mSystemMessageDao.queryBuilder()
				.limit(page_size).orderDesc(SystemMessageDao.Properties.Id)
				.build();
		ArrayList<SystemMessage> mSmList = (ArrayList<SystemMessage>) mSmQuery
				.list();
		if (mSmList.size() > 0) {
			mMaxScMsg = mSmList.get(0);
		} else {
			mMaxScMsg = new SystemMessage();
			mMaxScMsg.setId(-1L);
		}
		return mMaxScMsg;
	}

	/**
	 * Loads messages older than the one at index 0 and puts them in front of the list. If the
	 * oldest shown Id is above every cached Id, the server is asked directly. Otherwise the cache
	 * is read first, and the server is used only when fewer than page_size older rows are found.
	 * Example: with 7, 8, 9 shown and a cached maximum of 5, the server is asked with 7. With a
	 * cached maximum of 9, the cache is searched for Ids below 7.
	 */
	private void loadMore() {
		// With nothing shown there is no lower bound, so the pull is simply ended.
		if (systemMsgList.size() <= 0) {
			lvSystemMsg.onPullComplete(0);
			return;
		}

		// 拿到当前显示的最小消息
		SystemMessage minScMsg = systemMsgList.get(0);

		// 拿到本地最大的消息
		final SystemMessage maxScmsg = getMaxNativeSystemMessage();

		if (minScMsg.getId() > maxScmsg.getId()) {
			mApi.execRequest(61,
					mcDialog, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							SystemMessageBean mBean = ResponseParser2
									.parseJSONToMyClassNoticeList(response);
							if ("1".equals(mBean.getRespCode())) {
								LinkedList<SystemMessage> mSmList = mBean.getSystemMsgList();
								if (mSmList != null && mSmList.size() > 0) {
									for (int i = 0; i < mSmList.size(); i++) {
										SystemMessage msg = mSmList.get(i);
										systemMsgList.addFirst(msg);
									}
									lvSystemMsg.onPullComplete(mSmList.size());
								} else {
									lvSystemMsg.onPullComplete(0);
								}

								if (mSmList == null || mSmList.size() < page_size) {
									lvSystemMsg.setPullRefreshEnable(false);
								} else {
									lvSystemMsg.setPullRefreshEnable(true);
								}
							} else {
								AppManager
										.toast_Short(mContext, mBean.getError());
								lvSystemMsg.onPullComplete(0);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AppManager.toast_Short(mContext, error.getMessage());
							lvSystemMsg.onPullComplete(0);
						}
					}, userManager.getSessionid(), minScMsg.getId(), 0,
					page_size);
		} else {

			ArrayList<SystemMessage> moreData = loadNativeListMore(minScMsg);

			// If fewer than page_size cached rows lie below the bound, those rows are dropped and
			// the server is queried with the same Id instead.
			if (moreData == null || moreData.size() < page_size) {
				AppManager.Log_e("数据量较少");
				mApi.execRequest(
						61, mcDialog,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								SystemMessageBean mBean = ResponseParser2
										.parseJSONToMyClassNoticeList(response);
								if ("1".equals(mBean.getRespCode())) {
									
									LinkedList<SystemMessage> mSmList = mBean.getSystemMsgList();
									if (mSmList != null && mSmList.size() > 0) {
										for (int i = 0; i < mSmList.size(); i++) {
											SystemMessage msg = mSmList.get(i);
											systemMsgList.addFirst(msg);
										}
										lvSystemMsg.onPullComplete(mSmList
												.size());
									} else {
										lvSystemMsg.onPullComplete(0);
									}

									if (mSmList != null && mSmList.size() >= page_size) {
										lvSystemMsg.setPullRefreshEnable(true);
									} else {
										lvSystemMsg.setPullRefreshEnable(false);
									}
								} else {
									AppManager.toast_Short(mContext,
											mBean.getError());
									lvSystemMsg.onPullComplete(0);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								AppManager.toast_Short(mContext,
										error.getMessage());
								lvSystemMsg.onPullComplete(0);
							}
						}, userManager.getSessionid(), minScMsg
								.getId(), 0, page_size);
			} else {
				AppManager.Log_e("本地读取");
				// Rows come highest Id first, so addFirst keeps the order ascending. Example:
				// cached 6, 5, 4 placed in front of 7, 8, 9 gives 4 through 9.
				for (int i = 0; i < moreData.size(); i++) {
					SystemMessage msg = moreData.get(i);
					systemMsgList.addFirst(msg);
				}
				lvSystemMsg.onPullComplete(moreData.size());
			}
		}
	}

	/**
	 * 加载本地系统消息列表
	 */
	private ArrayList<SystemMessage> loadNativeListMore(SystemMessage msg) {
		// Returns up to page_size rows whose Id is strictly below the given message's Id, newest
		// first.
		Query<SystemMessage> mSmQuery = mSystemMessageDao.queryBuilder()
				.where(SystemMessageDao.Properties.Id.lt(msg.getId()))
				.limit(page_size).orderDesc(SystemMessageDao.Properties.Id)
				.build();
		ArrayList<SystemMessage> mSmList = (ArrayList<SystemMessage>) mSmQuery
				.list();
		return mSmList;
	}

	/**
	 * If even the oldest shown message is newer than every cached row, all cached rows are deleted
	 * before writing. Example: with 1 to 5 cached and 20 to 22 shown, only 20, 21 and 22 remain
	 * stored. Otherwise rows are inserted or replaced by key, so Ids already cached are
	 * overwritten rather than duplicated.
	 */
	public void saveDataToSql() {
		SystemMessage mMaxScMsg = getMaxNativeSystemMessage();
		if (systemMsgList.size() > 0) {
			SystemMessage mMinScMsg = systemMsgList.get(0);

			if (mMinScMsg.getId() > mMaxScMsg.getId()) {
				mSystemMessageDao.deleteAll();
			}
		}

		addsystemMsgList(systemMsgList);
	}

	/**
	 * 增加系统消息列表到sql中
	 * 
	 * @param systemMsgList
	 */
	private void addsystemMsgList(LinkedList<SystemMessage> systemMsgList) {
		mSystemMessageDao.insertOrReplaceInTx(systemMsgList);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The list is saved on every stop, so the cache holds whatever was loaded before the
		// activity left the screen.
		saveDataToSql();
	}

	private void setAdapter() {
		mSystemMsgAdapter = new SystemMsgAdapter();
		lvSystemMsg.setAdapter(mSystemMsgAdapter);
		// Scrolls to the last index, which holds the newest message.
		lvSystemMsg.setSelection(systemMsgList.size() - 1);
	}

	class SystemMsgAdapter extends BaseAdapter {
		private int imgExpireWidth = AppConfig.UPLOAD_WIDTH;

		public SystemMsgAdapter() {

		}

		@Override
		public int getCount() {

			return systemMsgList.size();
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the item id; it is not the message's Id.
			return position;
		}

		@Override
		public SystemMessage getItem(int position) {

			return systemMsgList.get(position);
		}

		/**
		 * convertView is never reused: a fresh layout is inflated for every row. Type 1 messages
		 * get the text layout. Other messages get one of two image-and-text layouts, chosen by
		 * whether a URL exists, and the row without a URL is disabled. Each optional field is
		 * hidden when its value is empty.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SystemMessage msg = getItem(position);
			String nextPageUrl = msg.getUrl();
			if (msg.getType() == 1) {
				convertView = mInflater.inflate(
						R.layout.listview_item_system_msg_left_text_message,
						null);
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.tv_message_content);
				TextView tvTime = (TextView) convertView
						.findViewById(R.id.tv_aa_time);
				tvContent.setText(msg.getSummary());
				tvTime.setText(DateTimeUtils.getTime(msg.getCreateTime(),
						mContext));
			} else {
				if (TextUtils.isEmpty(nextPageUrl)) {
					convertView = mInflater
							.inflate(
									R.layout.listview_item_img_text_message2,
									null);
					convertView.setEnabled(false);
				} else {
					convertView = mInflater.inflate(
							R.layout.listview_item_img_text_message, null);
					convertView.setEnabled(true);
				}

				TextView tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				TextView tvMsgDate = (TextView) convertView
						.findViewById(R.id.tv_msg_date);
				TextView tvTime = (TextView) convertView
						.findViewById(R.id.tv_aa_time);
				TextView tvTail = (TextView) convertView
						.findViewById(R.id.tv_content);
				ImageView ivImg = (ImageView) convertView
						.findViewById(R.id.iv_image);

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
					tvMsgDate.setText(DateTimeUtils
							.getByDateLc(msg.getCreateTime(), mContext));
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
					// Glide crops the image square and fades it in.
					Glide.with(mContext).load(msg.getImageUrl())
					.bitmapTransform(new CropSquareTransformation(mContext))
							.crossFade()
							.into(ivImg);
				}
			}
			return convertView;
		}
	}

	/**
	 * Returns the part before the first space, or the whole string when it has no space. For "X Y"
	 * it gives "X". On any exception, such as a null input, the input is returned unchanged.
	 */
	private String getDay(String date) {
		try {
			date = date.split(" ")[0];
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Returns the second space-separated part. When there is no space, the index is out of range
	 * and the input is returned unchanged.
	 */
	private String getTime(String date) {
		try {
			date = date.split(" ")[1];
		} catch (Exception e) {
		}
		return date;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed if still showing and then released, so no dialog window
		// outlives the activity.
		if (mcDialog != null && mcDialog.isShowing()) {
			mcDialog.dismiss();
		}
		mcDialog = null;
		if(mSelectedDialog != null && mSelectedDialog.isShowing()){
			mSelectedDialog.dismiss();
		}
		mSelectedDialog = null;
	}
}
