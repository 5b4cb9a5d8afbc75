/*
 * Shows the current user's class-join requests from a local greenDAO table and keeps that table in
 * step with the server. At startup the activity reads the table into the in-memory list msgs,
 * ordered by Auditid from highest to lowest, and the adapter draws every row straight from that
 * list. Pull-to-refresh calls the server, deletes the pending rows, writes the returned requests
 * and reloads msgs. Agree and reject buttons change a single row in memory and in the table, and a
 * long press deletes a row. A tap opens a detail screen, and its result is copied back into msgs.
 */
package com.bellenor.myclass.module.message.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.EntryNoticeMessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.EntryNoticeMessage;
import com.bellenor.myclass.model.NewEntryNoticeBean;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.NewNoticeDeleteDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * One activity and its inner adapter work on the same msgs list, so any change to that list must
 * be followed by notifyDataSetChanged.
 */
public class EntryNoticeActivity extends BaseActivity {
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.lv_entry_notice)
	private SXListView mlvEntryNotice;
	@Inject
	LayoutInflater mInflater;

	private EntryNoticeAdapter mAdapter;
	private EntryNoticeMessageDao mEntryNoticeDao;

	/**
	 * The list is replaced as a whole on refresh and changed in place by delete, agree, reject and
	 * the detail result. List positions are used directly as indexes into it.
	 */
	private ArrayList<EntryNoticeMessage> msgs;
	private ProgressDialog mProgressDialog = null;
	private ConfirmDialog confirmDialog;

	private boolean isNeedRefresh;// 是否需要让传入的Intent启动SXListview刷新事件标志位
	private NewNoticeDeleteDialog mNewNoticeDeleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_notice);
		setHeadTitle(getIntent().getStringExtra("Title"));
		setEmptyViewDesc(R.string.empty_new_entry_notice);
		onBack();
		// The order matters: loadDataFromDb needs the DAO, setAdapter needs msgs filled because
		// getCount reads its size, and onRefreshing at the end needs the listener from
		// initListener.
		initDbDao();
		initData();
		loadDataFromDb();
		initSXListView();
		initListener();
		setAdapter();
		if (isNeedRefresh) {
			mlvEntryNotice.onRefreshing();
		}
	}

	private void initData() {
		// If the extra is missing, the value is false, so the screen shows only the cached rows
		// until the user pulls to refresh.
		isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras. The refresh below runs
		// whatever the flag holds.
		setIntent(intent);
		isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
		mlvEntryNotice.onRefreshing();
	}

	private void initDbDao() {
		// The DAO comes from a database chosen by the current user's id, so each user sees a
		// separate set of requests.
		mEntryNoticeDao = DbManager.getInstance(mContext, userManager.getUserID()).getEntryNoticeMessageDao();
	}

	/**
	 * 删除/更新数据库后显示或隐藏提示语
	 */
	private void showOrHideEmptyView() {
		if (msgs.size() <= 0) {
			llEmptyView.setVisibility(View.VISIBLE);
		} else {
			llEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 异常情况后显示或隐藏提示语
	 */
	private void showOrHideEmptyViewRetry() {
		if (msgs.size() <= 0) {
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	private void loadDataFromDb() {
		// Sorting is by Auditid in descending order. For audit ids 7, 12 and 9 the list order is
		// 12, 9, 7.
		Query<EntryNoticeMessage> msgNoticeQuery = mEntryNoticeDao.queryBuilder().orderDesc(EntryNoticeMessageDao.Properties.Auditid).build();
		msgs = (ArrayList<EntryNoticeMessage>) msgNoticeQuery.list();

		showOrHideEmptyView();
	}

	/**
	 * The row is removed from the table first and then from msgs by position. The position must
	 * still match the same message in msgs.
	 */
	private void deleteItem(EntryNoticeMessage msg, int position) {
		mEntryNoticeDao.delete(msg);
		msgs.remove(position);
		mAdapter.notifyDataSetChanged();

	}

	private void initListener() {
		mlvEntryNotice.setXListViewListener(new SXListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Request 57 is sent with the session id. Only a response code of "1" takes the
				// success branch.
				mApi.execRequest(57, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						NewEntryNoticeBean bean = ResponseParser3.parseJSONObjectToNewEntryNoticeInfo(response);

						if ("1".equals(bean.getRespCode())) {
							// 删除未处理的入班通知
							Query<EntryNoticeMessage> deleteQuery = mEntryNoticeDao.queryBuilder().where(EntryNoticeMessageDao.Properties.IsAgreed.eq(1)).build();
							// Only rows with IsAgreed equal to 1 are deleted, so handled rows (0
							// or 1 after a decision, 2) stay unless the server list replaces them
							// by key. Example: local rows A (state 0) and B (state 1), server
							// returns B and C; B is deleted and written again, C is added, and A
							// is kept.
							ArrayList<EntryNoticeMessage> needDeleteMsgs = (ArrayList<EntryNoticeMessage>) deleteQuery.list();
							mEntryNoticeDao.deleteInTx(needDeleteMsgs);

							// 将服务器返回的入班通知插入或覆盖到数据库
							mEntryNoticeDao.insertOrReplaceInTx(bean.getMsgs());

							// 查询出入班通知,并显示
							Query<EntryNoticeMessage> msgNoticeQuery = mEntryNoticeDao.queryBuilder().orderDesc(EntryNoticeMessageDao.Properties.Auditid).build();
							msgs = (ArrayList<EntryNoticeMessage>) msgNoticeQuery.list();

							mlvEntryNotice.onRefreshComplete();
							mAdapter.notifyDataSetChanged();

							// 隐藏重新刷新的提示
							llEmptyViewRetry.setVisibility(View.INVISIBLE);
							showOrHideEmptyView();

						} else {
							// 隐藏无消息通知界面
							llEmptyView.setVisibility(View.INVISIBLE);
							// 显示重试界面
							showOrHideEmptyViewRetry();
							mlvEntryNotice.onRefreshComplete();
							AppManager.toast_Short(mContext, bean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 隐藏无消息通知界面
						llEmptyView.setVisibility(View.INVISIBLE);
						// 显示重试界面
						showOrHideEmptyViewRetry();
						mlvEntryNotice.onRefreshComplete();
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid());
			}

			@Override
			public void onLoadMore() {
			}

		});

		mlvEntryNotice.setOnItemLongClick(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// Any earlier dialog is closed first, so only one delete dialog is open at a time.
				if (null != mNewNoticeDeleteDialog && mNewNoticeDeleteDialog.isShowing()) {
					mNewNoticeDeleteDialog.dismiss();
				}

				mNewNoticeDeleteDialog = new NewNoticeDeleteDialog(mContext, R.style.Dialog);
				mNewNoticeDeleteDialog.setCancelable(true);
				mNewNoticeDeleteDialog.setDeleteListener(new NewNoticeDeleteDialog.OnDeleteListener() {

					@Override
					public void onDeleteListener() {
						// The position captured at long-press time is used when the user confirms
						// the delete.
						EntryNoticeMessage mEntryNotice = msgs.get(position);
						deleteItem(mEntryNotice, position);
						mAdapter.notifyDataSetChanged();
						mNewNoticeDeleteDialog.dismiss();
					}
				});
				mNewNoticeDeleteDialog.show();
				return true;
			}
		});

		mlvEntryNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The whole message is passed as a serializable extra with request code 0. The
				// edited copy comes back in onActivityResult.
				EntryNoticeMessage mEntryNotice = msgs.get(position);

				Intent it = new Intent(mContext, EntryNoticeDetailActivity.class);
				it.putExtra("EntryNotice", mEntryNotice);
				startActivityForResult(it, 0);

			}
		});

		llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry view starts the same onRefresh path as a pull gesture.
				mlvEntryNotice.onRefreshing();

			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Android passes a touch to the activity only when no view consumed it, so each such touch
		// starts a refresh.
		mlvEntryNotice.onRefreshing();
		return super.onTouchEvent(event);
	}

	private void initSXListView() {
		mlvEntryNotice.setDivider(R.color.listview_divider);
		mlvEntryNotice.setDividerHeight(0.5f);
		// Pull-to-load-more is turned off, which is why onLoadMore does nothing.
		mlvEntryNotice.setPullLoadEnable(false, null);
		mlvEntryNotice.setPullRefreshEnable(true);
		mlvEntryNotice.setIsAnimation(false);
	}

	private void setAdapter() {
		mAdapter = new EntryNoticeAdapter();
		mlvEntryNotice.setAdapter(mAdapter);
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 equals Activity.RESULT_OK. Matches are found by audit id, and only the in-memory rows
		// get the new state. The table is not written here.
		if (-1 == resultCode && null != data) {
			EntryNoticeMessage mEnotice = (EntryNoticeMessage) data.getSerializableExtra("EntryNotice");

			for (int i = 0; i < msgs.size(); i++) {
				EntryNoticeMessage mNotice = msgs.get(i);
				if (mNotice.getAuditid() == mEnotice.getAuditid()) {
					mNotice.setIsAgreed(mEnotice.getIsAgreed());
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public class EntryNoticeAdapter extends BaseAdapter {
		/**
		 * 45dp converted to pixels for the current screen density, computed once per adapter.
		 */
		private int Icon_expire_side_length = DensityUtils.dp2px(mContext, 45.0f);


		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public EntryNoticeMessage getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it changes when earlier rows are deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			getItem(position);
			ViewHolder mHolder;
			// A new row view is inflated only when no view is recycled. Recycled views reuse the
			// holder stored with setTag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_entry_notice, null);
				mHolder = new ViewHolder();
				mHolder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				mHolder.btnAgree = (Button) convertView.findViewById(R.id.btn_agree);
				mHolder.btnReject = (Button) convertView.findViewById(R.id.btn_reject);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			final EntryNoticeMessage mEntryNotice = msgs.get(position);

			mHolder.tvName.setText(mEntryNotice.getIdentify());
			mHolder.tvContent.setText("请求加入[" + mEntryNotice.getClassTitle() + "]");

			// 0: 已同意, 1: 待处理, 2: 已拒绝
			if (mEntryNotice.getIsAgreed() == 0) {
				mHolder.btnAgree.setEnabled(false);
				mHolder.btnAgree.setText(R.string.notice_has_agree);
				mHolder.btnAgree.setVisibility(View.VISIBLE);
				mHolder.btnReject.setEnabled(false);
				mHolder.btnReject.setVisibility(View.GONE);
			} else if (mEntryNotice.getIsAgreed() == 1) {
				mHolder.btnAgree.setEnabled(true);
				mHolder.btnAgree.setText(R.string.notice_btn_agree);
				mHolder.btnAgree.setVisibility(View.VISIBLE);
				// The listener is set again on every bind, so the closure always holds the message
				// for this position.
				mHolder.btnAgree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.notice_btn_check));
						mApi.execRequest(58, mProgressDialog, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject resp) {
								BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
								if ("1".equals(mBean.getRespCode())) {
									// On success the row becomes 0 in memory and in the table. The
									// rebind then shows the disabled "agreed" label.
									mEntryNotice.setIsAgreed(0);
									mEntryNoticeDao.insertOrReplace(mEntryNotice);
									mAdapter.notifyDataSetChanged();
								} else {
									AppManager.toast_Short(mContext, mBean.getError());
								}
							}
						}, userManager.getSessionid(), mEntryNotice.getAuditid());
					}
				});
				mHolder.btnReject.setEnabled(true);
				mHolder.btnReject.setText(R.string.notice_btn_reject);
				// In the pending state the reject button is set up but stays GONE, so only the
				// agree button is visible.
				mHolder.btnReject.setVisibility(View.GONE);
				mHolder.btnReject.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.notice_btn_rejecting));
						mApi.execRequest(59, mProgressDialog, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject resp) {
								BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
								if ("1".equals(mBean.getRespCode())) {
									// On success the row becomes state 2, and the rebind shows
									// only the disabled "rejected" label.
									mEntryNotice.setIsAgreed(2);
									mEntryNoticeDao.insertOrReplace(mEntryNotice);
									mAdapter.notifyDataSetChanged();
								} else {
									AppManager.toast_Short(mContext, mBean.getError());
								}
							}
						}, userManager.getSessionid(), mEntryNotice.getAuditid());
					}
				});
			} else if (mEntryNotice.getIsAgreed() == 2) {
				mHolder.btnAgree.setEnabled(false);
				mHolder.btnAgree.setVisibility(View.GONE);
				mHolder.btnReject.setEnabled(false);
				mHolder.btnReject.setText(R.string.notice_has_reject);
				mHolder.btnReject.setVisibility(View.VISIBLE);
			}

			String headPortrait = mEntryNotice.getHeadPortrait();
			// A null or empty URL uses the default avatar at once. Otherwise Glide uses the same
			// drawable as placeholder and error image and crops the loaded image to a circle.
			if (!TextUtils.isEmpty(headPortrait)) {
				Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(mHolder.ivHeadPortrait);
			} else {
				mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
			}

			return convertView;
		}
		/**
		 * Holds the row's child views so that findViewById runs only once, when the view is
		 * inflated.
		 */
		class ViewHolder {
			ImageView ivHeadPortrait;
			TextView tvName;
			TextView tvContent;
			Button btnAgree;
			Button btnReject;
		}
	}
}
