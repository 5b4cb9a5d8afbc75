/*
 * Shows the user's sent notices as a paged list backed by a greenDAO cache and a remote API. On
 * first visibility, loadData reads the newest cached page and posts it to dataHandler. The handler
 * swaps in that list and starts a pull-refresh when the cache is empty, a refresh is flagged, or
 * the last refresh was more than ten minutes ago. Refresh replaces mNoticeBeans, which
 * NoticeAdapter renders directly, and load-more appends to it from the cache when a full page is
 * there, otherwise from the network. Deleted noticeids that the server did not accept are kept in
 * a pending table, sent with every list request and cleared on a successful one, and onStop writes
 * the in-memory list back to the cache.
 */
package com.bellenor.myclass.module.notice.fragment;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.NoticeSendDao;
import com.bellenor.myclass.db.NotificationSendDelete;
import com.bellenor.myclass.db.NotificationSendDeleteDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NoticeSendBean;
import com.bellenor.myclass.model.NoticeSendBean.NoticeSend;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.OriginBean;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.notice.activities.NotificationSendDetailActivity;
import com.bellenor.myclass.module.notice.activities.ReceiverInfoActivity;
import com.bellenor.myclass.module.notice.activities.ResendNoticeActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.NoticeSelectDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class NoticeSendFragment extends BaseFragment{
	@InjectView(R.id.notice_listview)
	SXListView mListView;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmtyView;
	private View rootView;
	@Inject
	LayoutInflater mInflater;
	
	private NoticeAdapter mNoticeAdapter;
	/**
	 * The list the adapter reads directly through getCount and getItem, so any reassignment or
	 * change must be followed by notifyDataSetChanged, and adapter positions index straight into
	 * it.
	 */
	public ArrayList<NoticeSendBean.NoticeSend> mNoticeBeans=new ArrayList<NoticeSendBean.NoticeSend>();
	
	/**
	 * Used for the cache queries and the load-more decision; the network requests pass a literal
	 * 10 and dataHandler checks size >= 10, so changing this value alone leaves those literals as
	 * they are.
	 */
	private static final int page_size=10;
	/**
	 * Static, so it is shared by every instance; it is set on first view creation, consumed by
	 * dataHandler when it starts a refresh, and cleared after a successful refresh.
	 */
	public static boolean isNeedRefresh=false;
	/**
	 * Static flag read only by saveDataToSql, where true makes it wipe the whole cache table
	 * before the current list is written back.
	 */
	public static boolean hasDeleted=false;
	
	private NoticeSendDao mDao;
	private NotificationSendDeleteDao mDeleteDao;
	
	private ConfirmDialog mDialog;
	private NoticeSelectDialog mSelectedDialog;
	
	/**
	 * Keeps the initial cache read to a single run; it is cleared inside loadData's delayed
	 * runnable only once the fragment is visible and initialized.
	 */
	private boolean isFirstInit=true;
	/**
	 * Keeps list setup from running twice when onActivityCreated repeats while rootView is being
	 * reused.
	 */
	private boolean hasInit=false;
	private ClipboardManager mClipManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept across onCreateView calls so the list and its state survive;
		// setting isNeedRefresh here makes the first dataHandler pass start a network refresh.
		if(rootView==null){
			super.onCreateView(inflater, container, savedInstanceState);
			rootView=inflater.inflate(R.layout.fragment_notification_send,container,false);
			setEmptyViewDesc(rootView, R.string.notice_receive_null);
			mListView=(SXListView) rootView.findViewById(R.id.notice_listview);
			isNeedRefresh=true;
		}
		
		// A reused rootView may still be attached to its previous container; it is detached first
		// because a View that already has a parent cannot be added to a new one.
		ViewGroup gp=(ViewGroup) rootView.getParent();
		if(gp!=null)
			gp.removeView(rootView);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(!hasInit){
			initSXListView();
			initDbDao();
			setAdapter();
			initListener();
			
			hasInit=true;
		}
		
		// loadData is also called from onFragmentVisible, and its own isFirstInit check lets only
		// the first call that finds the fragment visible do the work.
		if(isFirstInit)
			loadData();
	}
	
	private void loadData(){
		// After 200 ms the runnable re-checks isVisible, hasInit and isFirstInit; if the fragment
		// is not visible yet nothing happens, and a later onFragmentVisible call retries.
		dataHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isVisible && hasInit && isFirstInit){
					isFirstInit=false;
					
					// The cache query is handed to mApi.execRunnableTask, and its result comes
					// back as a Message to dataHandler, which alone replaces the field list.
					mApi.execRunnableTask(new Runnable() {
						
						@Override
						public void run() {
							// Newest page_size rows by noticeid, descending; the local variable
							// shadows the field, so the field is only replaced when dataHandler
							// receives the message.
							Query<NoticeSendBean.NoticeSend> qb = mDao.queryBuilder().limit(page_size).orderDesc(NoticeSendDao.Properties.Noticeid).build();
							ArrayList<NoticeSendBean.NoticeSend> mNoticeBeans = (ArrayList<NoticeSend>) qb.list();
							
							for (int i = 0; i < mNoticeBeans.size(); i++) {
								NoticeSendBean.NoticeSend mNotice = mNoticeBeans.get(i);
								
								mNotice.parseStrToList();
							}
							
							Message msg=Message.obtain();
							msg.obj=mNoticeBeans;
							dataHandler.sendMessage(msg);
						}
					});
					
				}
			}
		}, 200);
	}
	
	/**
	 * Each visibility change calls loadData, but after the first successful run isFirstInit is
	 * false and the call does nothing.
	 */
	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		
		loadData();
	}

	/**
	 * Starts the list's refresh state, the same call used by the retry view and by dataHandler.
	 */
	public void refreshData(){
		if(mListView!=null)
			mListView.onRefreshing();
	}
	
	private void setAdapter() {
		mNoticeAdapter=new NoticeAdapter();
		mListView.setAdapter(mNoticeAdapter);
	}

	private void initDbDao() {
		// Both DAOs come from the DbManager instance obtained for the current user ID.
		mDao=DbManager.getInstance(mContext,userManager.getUserID()).getNoticeSendDao();
		mDeleteDao=DbManager.getInstance(mContext,userManager.getUserID()).getNotificationSendDeleteDao();
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Fetches the notice's receivers first; only when that succeeds does the detail
				// activity open.
				NoticeSend noticeSend= mNoticeAdapter.getItem(position);
				getNoticeOriginReceiverAndAttaches(noticeSend,NotificationSendDetailActivity.class);
			}
		});
		mListView.setOnItemLongClick(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				if (mSelectedDialog != null && mSelectedDialog.isShowing()) {
					mSelectedDialog.dismiss();
				}
				// The copy and delete listeners below capture this row and this position; delete
				// removes from mNoticeBeans by that position.
				final NoticeSend mNotice = mNoticeBeans.get(position);
				mSelectedDialog = new NoticeSelectDialog(mContext,R.style.Dialog);
				mSelectedDialog.setCancelable(true);
				mSelectedDialog.setCopyListener(new NoticeSelectDialog.OnCopyListener() {
					
					@Override
					public void onCopyListener() {
						if(mClipManager==null)
							mClipManager=(ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						mClipManager.setText(mNotice.getContent());
					}
				});
				mSelectedDialog.setDeleteListener(new NoticeSelectDialog.OnDeleteListener() {
					
					@Override
					public void onDeleteListener() {
						// Cache row, then in-memory list, then the server call; deleteNotice
						// stores the id as pending if the server does not accept it.
						mDao.delete(mNotice);
						mNoticeBeans.remove(position);
						deleteNotice(mNotice.getNoticeid());
						mNoticeAdapter.notifyDataSetChanged();
					}
				});
				mSelectedDialog.show();
				return true;
			}

		});
		// Pull-down runs mListRefresh and pull-up runs mListLoadMore.
		mListView.setXListViewListener(new SXListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mListRefresh();
			}
			
			@Override
			public void onLoadMore() {
				mListLoadMore();
			}
		});
		llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.onRefreshing();
			}
		});
	}
	
	/**
	 * 删除通知
	 * 
	 */
	private void deleteNotice(long nrid) {

		// Only a respCode of "1" counts as success; any other code or a request error stores the
		// id in the pending-delete table, where insertOrReplace keeps one row per id.
		mApi.execRequest(70, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String respCode = ResponseParser.parseJSONObjectToBase(response).getRespCode();
				if(!"1".equals(respCode)){
					NotificationSendDelete mDelete=new NotificationSendDelete(nrid);
					mDeleteDao.insertOrReplace(mDelete);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				NotificationSendDelete mDelete=new NotificationSendDelete(nrid);
				mDeleteDao.insertOrReplace(mDelete);
			}
		}, userManager.getSessionid(),nrid);
	}
	
	/**
	 * Returns up to page_size cached rows whose Noticeid is below keyId, sorted by Noticeid
	 * descending. Each row goes through parseStrToList, the same step loadData applies to cached
	 * rows before display.
	 */
	private ArrayList<NoticeSend> loadNativeListMoreById(long keyId) {
		// lt(keyId) excludes the key itself, so paging from the smallest shown noticeid does not
		// repeat that row.
		Query<NoticeSendBean.NoticeSend> qb = mDao.queryBuilder().limit(page_size).where(NoticeSendDao.Properties.Noticeid.lt(keyId)).orderDesc(NoticeSendDao.Properties.Noticeid).build();
		ArrayList<NoticeSendBean.NoticeSend> mNotices = (ArrayList<NoticeSend>) qb.list();
		
		for (int i = 0; i < mNotices.size(); i++) {
			NoticeSend mNotice=mNotices.get(i);
			mNotice.parseStrToList();
		}
		
		return mNotices;
	}
	
	private void addNotiSendList(ArrayList<NoticeSendBean.NoticeSend> mNotices) {
		// Writes every row in one transaction; rows whose keys already exist are overwritten.
		mDao.insertOrReplaceInTx(mNotices);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Asks for the first page with the arguments 1, 10, 0 and the pending-delete id list; on
	 * failure the current list stays as it is.
	 */
	private void mListRefresh() {
		mApi.execRequest(14, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				NoticeSendBean mBean = ResponseParser.parseJSONObjectToNoticeSendInfo(response);
				if("1".equals(mBean.respCode)){
					// The server has now received the pending deletes, so the local record of them
					// is cleared, and only on a "1" response.
					mDeleteDao.deleteAll();
					isNeedRefresh=false;
					// The field is reassigned rather than refilled; the adapter picks up the new
					// list because it reads mNoticeBeans on every call.
					mNoticeBeans = mBean.getmBeans();
					mNoticeAdapter.notifyDataSetChanged();
					IsloadMoreEnabled(mBean.getmBeans());
					llEmptyViewRetry.setVisibility(View.INVISIBLE);
					showOrHideEmptyView();
					mListView.onRefreshComplete();
					
					//记录刷新时间
                    pfAccountManager.saveRefreshTime(System.currentTimeMillis(),NoticeSendFragment.class.getName());
				}else{
					// The empty view is hidden and the retry view is shown only if the adapter has
					// no rows; the description is reset to the same text set in onCreateView.
					llEmtyView.setVisibility(View.INVISIBLE);
					showOrHideEmptyViewRetry();
					setEmptyViewDesc(rootView,R.string.notice_receive_null);
					mListView.onRefreshComplete();
					AppManager.toast_Short(mContext, mBean.getError());
				}
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				llEmtyView.setVisibility(View.INVISIBLE);
				showOrHideEmptyViewRetry();
				setEmptyViewDesc(rootView,R.string.notice_receive_null);
				mListView.onRefreshComplete();
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), 1, 10, 0,getDeleteListFromSql());
	}
	
	/**
	 * Visible when the adapter holds no rows, gone otherwise.
	 */
	private void showOrHideEmptyView() {
		if(mNoticeAdapter.getCount()<=0)
			llEmtyView.setVisibility(View.VISIBLE);
		else
			llEmtyView.setVisibility(View.GONE);
	}

	/**
	 * Same rule as showOrHideEmptyView, applied to the retry view.
	 */
	private void showOrHideEmptyViewRetry() {
		if(mNoticeAdapter.getCount()<=0)
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		else
			llEmptyViewRetry.setVisibility(View.GONE);
	}
	
	/**
	 * A full page suggests more rows may exist: with page_size 10, 10 rows start load-more, and 0
	 * to 9 rows stop it.
	 */
	private void IsloadMoreEnabled(ArrayList<NoticeSendBean.NoticeSend> curBeans) {
		if(curBeans.size()<page_size)
			mListView.stopLoadMore();
		else
			mListView.startLoadMore();
	}
	
	/**
	 * 
	 * 获取当前Adapter最小的noticeId
	 * 
	 */
	private NoticeSend getAdapterMinNotice() {
		// Relies on mNoticeBeans being ordered by descending noticeid, so the last row is the
		// oldest shown; an empty list yields a placeholder with id 0 and noticeid 0.
		NoticeSend m;
		if(mNoticeBeans!=null && mNoticeBeans.size()>0)
			m=mNoticeBeans.get(mNoticeBeans.size()-1);
		else{
			m=new NoticeSend();
			m.setId(0L);
			m.setNoticeid(0);
		}
		return m;
	}
	
	private void mListLoadMore() {
		// Compares the local row id of the oldest shown notice with that of the cache row having
		// the highest noticeid; for example, an empty cache gives -1, so any shown row with id 0
		// or above goes to the network.
		final NoticeSend minN=getAdapterMinNotice();
		final NoticeSend maxNative=getMaxNativeNotice();
		
		if(minN.getId()>maxNative.getId()){
			// Requests rows after minN's noticeid with arguments 0 and 10; on success pending
			// deletes are cleared and the page is appended.
			mApi.execRequest(14, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					NoticeSendBean mBean = ResponseParser.parseJSONObjectToNoticeSendInfo(response);
					if("1".equals(mBean.respCode)){
						mDeleteDao.deleteAll();
						mNoticeBeans.addAll(mBean.getmBeans());
						IsloadMoreEnabled(mBean.getmBeans());
						mNoticeAdapter.notifyDataSetChanged();
					}else{
						AppManager.toast_Short(mContext, mBean.getError());
					}
					mListView.onLoadMoreComplete();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onLoadMoreComplete();
					AppManager.toast_Short(mContext, error.getMessage());
				}
			}, userManager.getSessionid(), 0, 10, minN.getNoticeid(),getDeleteListFromSql());
		}else{
			// Tries the cache first; fewer than 10 cached rows below minN's noticeid sends the
			// same network request as the branch above, discarding the cached rows.
			ArrayList<NoticeSendBean.NoticeSend> moreData = loadNativeListMoreById(minN.getNoticeid());
			if(moreData==null || moreData.size()<10){
				//本地数据不足一页,从网络加载
				mApi.execRequest(14, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						NoticeSendBean mBean = ResponseParser.parseJSONObjectToNoticeSendInfo(response);
						if("1".equals(mBean.respCode)){
							mDeleteDao.deleteAll();
							mNoticeBeans.addAll(mBean.getmBeans());
							IsloadMoreEnabled(mBean.getmBeans());
							mNoticeAdapter.notifyDataSetChanged();
						}else{
							AppManager.toast_Short(mContext, mBean.getError());
						}
						mListView.onLoadMoreComplete();
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onLoadMoreComplete();
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid(), 0, 10, minN.getNoticeid(),getDeleteListFromSql());
			}else{
				// A full cached page is appended without calling IsloadMoreEnabled, so load-more
				// keeps its current state.
				mNoticeBeans.addAll(moreData);
				mListView.onLoadMoreComplete();
				mNoticeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Joins the pending noticeids with commas: rows 5, 8, 9 give "5,8,9", and an empty table gives
	 * an empty string.
	 */
	private String getDeleteListFromSql () {
		Query<NotificationSendDelete> mBuilder = mDeleteDao.queryBuilder().build();
		ArrayList<NotificationSendDelete> reads = (ArrayList<NotificationSendDelete>) mBuilder.list();
				
		StringBuffer buffer=new StringBuffer();
		
		if(reads!=null && reads.size()>0){
			
			for (int i = 0; i < reads.size(); i++) {
				if(i==reads.size()-1){
					buffer.append(reads.get(i).getNoticeid());
				}else{
					buffer.append(reads.get(i).getNoticeid()).append(",");
				}
			}
		}
		
		return buffer.toString();
	}
	
	/**
	 * Pull-to-refresh is on from the start, while load-more is switched later by startLoadMore and
	 * stopLoadMore according to page size.
	 */
	private void initSXListView() {
		mListView.setDivider(R.color.transparent);
		mListView.setDividerHeight(15);
		mListView.setPullLoadEnable(false,null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
	}
	
	/**
	 * Shows a progress dialog passed to execRequest, fetches the notice's receivers, then builds
	 * the extras the target activity reads; only a success listener is given here.
	 */
	private void getNoticeOriginReceiverAndAttaches(final NoticeSend mNotice,final Class<? extends BaseActivity> toActivityClass){
		final ProgressDialog mDialog=MCProgressDialog.show(mContext,"", getString(R.string.loading));
		mApi.execRequest(73, mDialog, new Response.Listener<JSONObject>(){

	        @Override
	        public void onResponse(JSONObject response) {
	            OriginBean mOriginBean=ResponseParser3.parseJSONObjectToOriginBean(response,mNotice.getNoticeid());
	            if("1".equals(mOriginBean.respCode)){
	            	String receiver=mOriginBean.getReceivers();
	            	mNotice.setReceiver_list(receiver);
	            	
	            	ArrayList<ImgAttach> attachs = mNotice.getImgAttaches();
	            	ArrayList<PhotoBean> mDraftBeans = new ArrayList<PhotoBean>();
	            	
	            	for (int i = 0; i < attachs.size(); i++) {
	            		PhotoBean dBean = new PhotoBean();
	            		// The numeric attachId is turned into a string by concatenation.
	            		dBean.setInfoid(attachs.get(i).getAttachId()+"");
	            		dBean.setPath(attachs.get(i).getAttachUrl());
	            		// Gives the i-th of n attachments the value -(n-i); with 3 attachments
	            		// they get -3, -2, -1, so the values rise in attachment order.
	            		dBean.setCheckTime(-(attachs.size()-i));
	            		dBean.setThumbnail(attachs.get(i).getThumbnail());
	            		dBean.setFromNet(true);
	            		
	            		mDraftBeans.add(dBean);
	            	}
	            	
	            	Intent it=new Intent(mContext,toActivityClass);
	            	// The draft copies content and attachments from the notice and takes the
	            	// freshly fetched receiver list.
	            	NoticeDraftBean.NoticeDraft mNoticeDraft=new NoticeDraftBean.NoticeDraft();
	            	mNoticeDraft.setNoticeid(mNotice.getNoticeid());
	            	mNoticeDraft.setContent(mNotice.getContent());
	            	mNoticeDraft.setVoiceAttaches(mNotice.getVoiceAttaches());
	            	mNoticeDraft.setImgAttaches(mNotice.getImgAttaches());
	            	mNoticeDraft.setOfficeAttaches(mNotice.getOfficeAttaches());
	            	mNoticeDraft.setReceiver_list(receiver);
	            	
	            	it.putExtra("NoticeSend", mNotice);
	            	it.putExtra("NoticeDraft", mNoticeDraft);
	            	it.putExtra("DraftBeans", mDraftBeans);
	            	it.putExtra("Attachs", attachs);
	            	// Request code 1 is used for both the detail and resend activities;
	            	// onActivityResult only acts on this code.
	            	startActivityForResult(it, 1);
	            }else{
	            	AppManager.toast_Short(mContext, mOriginBean.error);
	            }
	        }
		},userManager.getSessionid(),mNotice.getNoticeid());
	}
	
	/**
	 * Returns the cache row with the highest noticeid, or a placeholder with id -1 and noticeid -1
	 * when the cache is empty, which is below the 0 placeholder of getAdapterMinNotice.
	 */
	private NoticeSend getMaxNativeNotice() {
		Query<NoticeSend> qb = mDao.queryBuilder().limit(1).orderDesc(NoticeSendDao.Properties.Noticeid).build();
		ArrayList<NoticeSendBean.NoticeSend> notices = (ArrayList<NoticeSend>) qb.list();
		NoticeSend m;
		if(notices!=null && notices.size()>=1){
			m=notices.get(0);
		}else{
			m=new NoticeSend();
			m.setId(-1L);
			m.setNoticeid(-1);
		}
		return m;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a delete result from request 1 is handled; the returned notice is removed with
		// List.remove(Object), which matches by equals.
		if(requestCode==1 && resultCode==NotificationSendDetailActivity.RESULT_DELETE ){
			NoticeSend mNotice=(NoticeSend) data.getSerializableExtra("Notice");
			if(mNotice!=null){
				mNoticeBeans.remove(mNotice);
				mNoticeAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Every stop writes the in-memory list to the cache, so the next cold start shows it
		// first.
		saveDataToSql();
	}
	
	/**
	 * If the oldest shown noticeid is above the newest cached one, the two ranges do not overlap
	 * and the cache is wiped; for example, cache 1–10 and list 30–21 give 21 > 10, so only 30–21
	 * is kept, while list 15–6 gives 6 < 10 and is upserted beside the old rows.
	 */
	private void saveDataToSql(){
		if(hasDeleted){
			mDao.deleteAll();
		}else{
			NoticeSend mMaxNotice=getMaxNativeNotice();
			
			if(mNoticeAdapter.getCount()>0){
				NoticeSend mMinNotice=mNoticeAdapter.getItem(mNoticeAdapter.getCount()-1);
				if(mMinNotice.getNoticeid() > mMaxNotice.getNoticeid()){
					mDao.deleteAll();
				}
			}
		}
		
		addNotiSendList(mNoticeBeans);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Dialogs still showing are dismissed so they do not outlive the fragment.
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
		if(mSelectedDialog!=null && mSelectedDialog.isShowing()){
			mSelectedDialog.dismiss();
			mSelectedDialog=null;
		}
	}

	/**
	 * Renders mNoticeBeans rows, precomputing the text width and thumbnail size from the screen
	 * width once in the constructor.
	 */
	class NoticeAdapter extends BaseAdapter{
		private Point mTvPoint=null;
		private Paint paint=null;
		/**
		 * Line count above which notice text is cut and given "...".
		 */
		private float rate=3.5f;
	    private int Icon_slide_length=DensityUtils.dp2px(mContext, 45);
	    private int gvImgSlide,gvImgLen;
		
		public NoticeAdapter(){
			int screenWidth=DeviceUtils.getDeviceWidth(mContext);
			// Only x is used: the width available for text, screen width minus 20dp.
			mTvPoint=new Point(screenWidth-DensityUtils.dp2px(mContext, 20),0);
			// Side of each square thumbnail: a third of screen width minus 90dp; for example, a
			// 1080px screen at density 3 gives (1080-270)/3 = 270px.
			gvImgSlide=(screenWidth-DensityUtils.dp2px(mContext, 90))/3;
			gvImgLen=(int) (0.33*screenWidth);
		}
		
		@Override
		public int getCount() {
			return mNoticeBeans.size();
		}

		@Override
		public NoticeSend getItem(int position) {
			return mNoticeBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			NoticeViewHolder noticeHolder=null;
			
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.listview_item_notice_send,null);
				noticeHolder=getNoticeViewHolder(convertView);
	
				convertView.setTag(noticeHolder);
			}else{
				noticeHolder=(NoticeViewHolder) convertView.getTag();
			}
			
			final NoticeSendBean.NoticeSend mNoticeBean=mNoticeBeans.get(position);
			
			String content=mNoticeBean.getContent();
			// Estimated line count is the measured text width divided by the available width; for
			// example, 200 characters measuring 7 lines are cut to 200*3.5/7 = 100 characters
			// before "...".
			float lines=getOverFlowRate(noticeHolder.tvContent, content);
			boolean isOverFlow=isOverFlow(lines,rate);
			if(isOverFlow){
				int length=content.length();
				int end=(int) (length * rate/lines);
				noticeHolder.tvContent.setText(content.substring(0,end));
				noticeHolder.tvContent.append("...");
			}else{
				noticeHolder.tvContent.setText(content);
			}
			// The icon only reflects voice and office attachments; images appear in the grid
			// instead.
			if(mNoticeBean.getVoiceAttaches().size()+mNoticeBean.getOfficeAttaches().size()>0)
				noticeHolder.ibAttach.setVisibility(View.VISIBLE);
			else
				noticeHolder.ibAttach.setVisibility(View.GONE);
			
			ArrayList<ImgAttach> attaches = mNoticeBean.getImgAttaches();
            if(attaches!=null && attaches.size()>0){
                noticeHolder.gvContent.setVisibility(View.VISIBLE);
                // A recycled row may already carry a grid adapter, which is then refilled instead
                // of being replaced.
                GridViewPicAdapter mGvPicAdapter=(GridViewPicAdapter) noticeHolder.gvContent.getAdapter();
                // With more than three images, only the first three become thumbnails, while the
                // total count is kept so the last cell can show it.
                if(attaches.size()>3){
                	ArrayList<ImgAttach> mAttaches = new ArrayList<ImgAttach>();
                	for (int k = 0; k < 3; k++) {
                		mAttaches.add(attaches.get(k));
					}
                	if(mGvPicAdapter==null){
                        GridViewPicAdapter mGvPicAdapter1 = new GridViewPicAdapter(attaches.size());
                		mGvPicAdapter1.setThumbnails(mAttaches);
                		noticeHolder.gvContent.setAdapter(mGvPicAdapter1);
                		noticeHolder.gvContent.setClickable(false);
                		noticeHolder.gvContent.setPressed(false);
                		noticeHolder.gvContent.setEnabled(false);
                	}else{
                		mGvPicAdapter.setThumbnails(mAttaches);
                		mGvPicAdapter.setAllImgNum(attaches.size());
                        mGvPicAdapter.notifyDataSetChanged();
                	}
                }else{
                	if(mGvPicAdapter==null){
                		mGvPicAdapter=new GridViewPicAdapter(attaches.size());
                		mGvPicAdapter.setThumbnails(attaches);
                		noticeHolder.gvContent.setAdapter(mGvPicAdapter);
                		noticeHolder.gvContent.setClickable(false);
                		noticeHolder.gvContent.setPressed(false);
                		noticeHolder.gvContent.setEnabled(false);
                	}else{
                		mGvPicAdapter.setThumbnails(attaches);
                		mGvPicAdapter.setAllImgNum(attaches.size());
                        mGvPicAdapter.notifyDataSetChanged();
                	}
                }
            }else{
                noticeHolder.gvContent.setVisibility(View.GONE);
            }
			
			// Sender name and avatar come from userManager, not from the notice.
			noticeHolder.tvSender.setText(userManager.getName());
			noticeHolder.llReSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getNoticeOriginReceiverAndAttaches(mNoticeBean,ResendNoticeActivity.class);
				}

			});
			// The click listener captures this row's notice and position; the deletion runs only
			// after the confirm dialog's OK.
			noticeHolder.llDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mDialog = new ConfirmDialog(mContext,R.style.Dialog);
					mDialog.setCancelable(false);
					mDialog.setDes(getString(R.string.dialog_delete_notice_msg));
					mDialog.setOKListener(new ConfirmDialog.OnOKListener() {
						
						@Override
						public void onOKListener() {
							// Same order as the long-click delete; an exception in any step skips
							// the remaining steps and is only printed.
							try {
								mDao.delete(mNoticeBean);
								mNoticeBeans.remove(position);
								deleteNotice(mNoticeBean.getNoticeid());
								notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					mDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
						
						@Override
						public void onCancelListener() {
						}
					});
					mDialog.show();
				}
			});
			
			int receiverNum = mNoticeBean.getReceiverNum();
			int readNum = mNoticeBean.getReadNum();
			// The read-all label needs at least one receiver and all of them read: 5/5 shows it,
			// while 3/5 or 0/0 shows the counts; both open ReceiverInfoActivity with the noticeid.
			if(receiverNum!=0 && receiverNum==readNum){
	    		noticeHolder.tvReadAll.setVisibility(View.VISIBLE);
	    		noticeHolder.llConfirmNums.setVisibility(View.GONE);
	    		noticeHolder.tvReadAll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it=new Intent(mContext,ReceiverInfoActivity.class);
						it.putExtra("NoticeId", mNoticeBean.getNoticeid());
						startActivity(it);
					}
				});
	    	}else{
	    		noticeHolder.tvReadAll.setVisibility(View.GONE);
	    		noticeHolder.llConfirmNums.setVisibility(View.VISIBLE);
	    		noticeHolder.llConfirmNums.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it=new Intent(mContext,ReceiverInfoActivity.class);
						it.putExtra("NoticeId", mNoticeBean.getNoticeid());
						startActivity(it);
					}

				});
	    	}
			
			String sendTime=mNoticeBean.getSendTime();
			// The stored send time is turned into display text by DateTimeUtils.getByDate.
			sendTime=DateTimeUtils.getByDate(sendTime, mContext);
			noticeHolder.tvTime.setText(sendTime);
			noticeHolder.tvConfirmNums.setText(mNoticeBean.getReadNum()+"");
			
			String headPortrait=userManager.getHeadPortrait();
			if(!TextUtils.isEmpty(headPortrait)){
				Glide.with(mContext)
				.load(headPortrait)
				.placeholder(R.drawable.icon_defaultavatar_square)
				.error(R.drawable.icon_defaultavatar_square)
				.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
				.crossFade()
				.into(noticeHolder.ivHead);
			}else{
				noticeHolder.ivHead.setImageResource(R.drawable.icon_defaultavatar_square);
			}
			
			return convertView;
		}
		
		private NoticeViewHolder getNoticeViewHolder(View convertView) {
			NoticeViewHolder noticeHolder;
			noticeHolder=new NoticeViewHolder();
			noticeHolder.tvSender=(TextView) convertView.findViewById(R.id.tv_sender);
			noticeHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_content);
			noticeHolder.tvTime=(TextView) convertView.findViewById(R.id.tv_time);
			noticeHolder.tvConfirmNums=(TextView) convertView.findViewById(R.id.tv_confirm_nums);
			noticeHolder.tvReadAll=(TextView) convertView.findViewById(R.id.tv_read_all);
			noticeHolder.ivHead=(ImageView) convertView.findViewById(R.id.iv_head);
			noticeHolder.gvContent=(GridView) convertView.findViewById(R.id.gv_pics);
			noticeHolder.llDelete=(LinearLayout) convertView.findViewById(R.id.ll_delete_notice);
			noticeHolder.llReSend=(LinearLayout) convertView.findViewById(R.id.ll_resend_notice);
			noticeHolder.llConfirmNums=(LinearLayout) convertView.findViewById(R.id.ll_confirm_nums);
			noticeHolder.ibAttach=(ImageButton) convertView.findViewById(R.id.ib_attach);
			return noticeHolder;
		}
		
		private boolean isOverFlow(float lines,float expireLines){
			return lines>expireLines;
		}
		
		private float getOverFlowRate(TextView tv,String content){
			// Truncated text width plus 0.5 and horizontal padding, divided by mTvPoint.x; for
			// example, 3960px of text, 40px padding and 1000px width give 4.0005 lines, which is
			// above 3.5.
			return ((int)measureTextLength(tv, content)+0.5f+tv.getPaddingLeft()+tv.getPaddingRight())/(mTvPoint.x);
		}
		class NoticeViewHolder{
			TextView tvSender;
			TextView tvContent;
			TextView tvTime;
			TextView tvConfirmNums;
			TextView tvReadAll;
			ImageView ivHead;
			GridView gvContent;
			LinearLayout llDelete,llReSend,llConfirmNums;
			ImageButton ibAttach;
		}
		
		/**
		 * Shows up to the thumbnails it is given and keeps the notice's full image count for the
		 * label on the last cell.
		 */
		class GridViewPicAdapter extends BaseAdapter{

	        ArrayList<ImgAttach> mThumbnails=new ArrayList<ImgAttach>();
	        private int allImgNum;
	        
	        GridViewPicAdapter(int allImgNum){
	        	this.allImgNum=allImgNum;
	        }
	        
	        public int getAllImgNum() {
				return allImgNum;
			}

			public void setAllImgNum(int allImgNum) {
				this.allImgNum = allImgNum;
			}

			public ArrayList<ImgAttach> getThumbnails() {
	            return mThumbnails;
	        }

	        public void setThumbnails(ArrayList<ImgAttach> mThumbnails) {
	            this.mThumbnails = mThumbnails;
	        }
	        
	        @Override
	        public int getCount() {
	            return mThumbnails.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return mThumbnails.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // The attachment's own id serves as the item id.
	            return mThumbnails.get(position).getAttachId();
	        }

	        @Override
	        public View getView(int position,View convertView,ViewGroup parent) {
	        	GridViewHolder mHolder=null;
	        	
	        	if(convertView==null){
	        		convertView=mInflater.inflate(R.layout.gridview_item_notify_pic, null);
	        		mHolder=new GridViewHolder();
	        		mHolder.ivContent=(ImageView) convertView.findViewById(R.id.iv_content);
					// Each cell's image is forced to a gvImgSlide-by-gvImgSlide square.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gvImgSlide,gvImgSlide);
					mHolder.ivContent.setLayoutParams(lp);
                    mHolder.tvNum = (TextView)convertView.findViewById(R.id.tv_num);
	        		convertView.setTag(mHolder);
	        	}else{
	        		mHolder=(GridViewHolder) convertView.getTag();
	        	}
	        	
	        	NotificationAttach.Attach mAttach = mThumbnails.get(position);
	        	
            	// Only the last shown cell gets the total label, and only when the total exceeds
            	// three: 5 images show three cells, and the third carries the count 5.
            	if(position==getCount()-1 && allImgNum>3){
            		mHolder.tvNum.setVisibility(View.VISIBLE);
            		mHolder.tvNum.setText("共"+allImgNum+"张");
            	}else{
            		// INVISIBLE rather than GONE keeps the label's space in recycled cells.
            		mHolder.tvNum.setVisibility(View.INVISIBLE);
            	}
            	
	        	String headPortrait=mAttach.getThumbnail();
	        	if(!TextUtils.isEmpty(headPortrait)){
	        		Glide.with(mContext)
	        			.load(headPortrait)
	        			.placeholder(R.drawable.icon_photo)
	            		.error(R.drawable.icon_photo)
	        			.crossFade()
	        			.into(mHolder.ivContent);
	        	}else{
	        		mHolder.ivContent.setImageResource(R.drawable.icon_photo);
	        	}
	            return convertView;    
	        }
	        
	        class GridViewHolder{
	        	ImageView ivContent;
	        	TextView tvNum;
	        }
	    }
	    
	    /**
	     * Reuses one Paint and copies only the TextView's text size, so the width in pixels
	     * ignores typeface and other text styling.
	     */
	    public float measureTextLength(TextView tv,String content) {
	        if(paint==null)
	            paint = new Paint();
	        paint.setTextSize(tv.getTextSize()); 
	        return paint.measureText(content); 
	    }
	}
	

	
	/**
	 * Receives the cached page from loadData and replaces the list: no rows forces a refresh, 10
	 * or more enables load-more, and 1 to 9 leaves load-more alone.
	 */
	private Handler dataHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			mNoticeBeans=(ArrayList<NoticeSend>) msg.obj;
			mNoticeAdapter.notifyDataSetChanged();
			if(mNoticeBeans.size()<1)
				isNeedRefresh=true;
			else if(mNoticeBeans.size()>=10)
				mListView.startLoadMore();
			
			showOrHideEmptyView();
			// A refresh is also forced when the saved refresh time is more than 10*60*1000 ms from
			// now; Math.abs covers a saved time that is later than the clock.
			if(Math.abs(System.currentTimeMillis()-pfAccountManager.getRefreshTime(NoticeSendFragment.class.getName()))>10*60*1000){
				isNeedRefresh=true;
			}
			// The flag is cleared once the refresh starts, so the next message does not start
			// another one unless a rule sets it again.
			if(isNeedRefresh){
				if(mListView!=null)
					mListView.onRefreshing();
				isNeedRefresh=false;
			}
		}
	};	
	
}
