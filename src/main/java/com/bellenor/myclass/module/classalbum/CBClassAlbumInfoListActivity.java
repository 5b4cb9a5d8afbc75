/*
 * Shows recent album activity for one class, which arrives as the ClassAlbum extra together with
 * an initial list of ClassAlbumNewInfo items that seeds the adapter. A pull-down refresh calls
 * getNewInfoList, which replaces the adapter data with the server's items and upserts them into
 * the local new-info table. The footer then pages older items out of that same table by acid, so
 * paging only sees rows that earlier refreshes stored. Tapping an item opens the album detail
 * screen, from the local album table when it has the album and after a server request otherwise.
 * The clear button empties both the list and this class's stored new-info rows.
 */
package com.bellenor.myclass.module.classalbum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.db.ClassAlbumInfoDao;
import com.bellenor.myclass.db.ClassAlbumNewInfoDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.ClassAlbumNewInfo;
import com.bellenor.myclass.model.classalbum.ClassAlbumInfoContent;
import com.bellenor.myclass.model.classalbum.ClassAlbumNewInfoContent;
import com.bellenor.myclass.module.classalbum.biz.ClassAlbumCacheHolder;
import com.bellenor.myclass.module.classalbum.classalbum.adapter.CBClassAlbumInfoListAdapter;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class CBClassAlbumInfoListActivity extends BaseActivity {
	
	@InjectView(R.id.title_right)
	Button btnTitleRight;

	@Inject 
	LayoutInflater mInflater;
	@InjectView(R.id.lv_class_album_info) 
	SXListView lvClassAlbumInfo;
	@InjectExtra("ClassAlbum")
	ClassAlbum mClassAlbum;
	@InjectExtra("ClassAlbumNewInfo")
	List<ClassAlbumNewInfo> albumNewInfos;
	
	private CBClassAlbumInfoListAdapter mAdapter;

	private ClassAlbumNewInfoDao classAlbumNewInfoDao ;
	private ClassAlbumInfoDao classAlbumInfoDao;
	
	private ProgressDialog mProgressDialog;
	
	/** 底部加载更多 **/
	private View footerView;
	/**
	 * Upper bound on rows per footer page in loadMoreData; a page shorter than this is read as
	 * meaning no older rows remain in the table.
	 */
	private int pageSize = 20;//默认分页大小
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_album_info_list);
		onBack();
		setHeadTitle(R.string.class_album_info);
		initDbDao();
		initView();
		initListener();
		// The DAOs and the adapter are set up before this call, since the refresh response handler
		// uses both.
		lvClassAlbumInfo.onRefreshing();
	}

	void initDbDao(){
		// The DbManager instance is looked up by the current user id, and both DAOs are taken from
		// it.
		classAlbumNewInfoDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumNewInfoDao();
		classAlbumInfoDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumInfoDao();
	}
	
	void initView(){
		initTitleRight();
		initSXListView();
		
	}
	
	private void initSXListView(){
		// 设置分割线
		lvClassAlbumInfo.setDivider(R.color.listview_divider);
		lvClassAlbumInfo.setDividerHeight(0.5f);
		/** 关闭上拉加载 */
		lvClassAlbumInfo.setPullLoadEnable(false,null);
		/** 开启下拉刷新 */
		lvClassAlbumInfo.setPullRefreshEnable(true);
		/** 关闭滑动动画效果 */
		lvClassAlbumInfo.setIsAnimation(false);

		/** 创建底部加载更多 */
		footerView = initFooterView();
		// The footer starts visible, so older stored rows can be requested as soon as the first
		// items are shown.
		footerView.setVisibility(View.VISIBLE);
		/** 加载底部加载更多view到listView */
		lvClassAlbumInfo.addFooterView(footerView);
		
		// The adapter starts from the albumNewInfos extra; a non-empty server response later swaps
		// this list out through setData.
		mAdapter = new CBClassAlbumInfoListAdapter(albumNewInfos, mInflater, mContext);
		lvClassAlbumInfo.setAdapter(mAdapter);
		
	}
	
	/**
	 * 显示清除
	 */
	private void initTitleRight() {
		btnTitleRight.setText(R.string.clear);	
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter's own list is emptied in place, and the footer is only made
				// invisible, so it stays attached to the list.
				List<ClassAlbumNewInfo> mInfos = mAdapter.getData();
				if(mInfos != null){
					mInfos.clear();
					mAdapter.notifyDataSetChanged();
				}
				footerView.setVisibility(View.INVISIBLE);
				// Deletes this class's rows in the new-info table, so footer paging finds nothing
				// afterwards.
				classAlbumNewInfoDao.deleteInTx(classAlbumNewInfoDao.queryBuilder()
						.where(ClassAlbumNewInfoDao.Properties.Classid.eq(mClassAlbum.getClassid()))
						.list());
			}
		});
	}
	
	private void initListener(){
		lvClassAlbumInfo.setXListViewListener(new SXListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-up loading is switched off in initSXListView, so onLoadMore stays empty and
				// older items come only through the footer.
				getNewInfoList();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		
		lvClassAlbumInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClassAlbumNewInfo newInfo = (ClassAlbumNewInfo) mAdapter.getItem(position);
				// Looks the album up locally by the tapped item's albumid; when there are several
				// matches, only the first is handed on.
				List<ClassAlbumInfo> data = classAlbumInfoDao.queryBuilder()
						.where(ClassAlbumInfoDao.Properties.Albumid.eq(newInfo.getAlbumid()))
						.build()
						.list();
				if(data.size()>0){//已经在本地有数据，直接跳转
					Intent it = new Intent(mContext, CBClassAlbumDetailActivity.class);
					// The album object goes through ClassAlbumCacheHolder instead of the Intent,
					// and it is set before startActivity.
					ClassAlbumCacheHolder.getInstance().setClassAlbumInfo(data.get(0));
					it.putExtra("ClassAlbum", mClassAlbum);
					it.putExtra("IsFromNewInfo", true);
					it.putExtra("Senderid", newInfo.getSenderid());
					it.putExtra("DisplayName", newInfo.getSenderDisplayName());
					startActivity(it);
				}else{
					// The server path opens the same detail screen but without the IsFromNewInfo,
					// Senderid and DisplayName extras.
					getSingleClassAlbum(newInfo.getAlbumid());
				}
				
			}
		});
		
	}
	
	@SuppressWarnings("unchecked")
	private void getSingleClassAlbum(int albumid){
		mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.loading));
		mApi.execRequest(
				109, 
				mProgressDialog, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ClassAlbumInfoContent<ClassAlbumInfo> mResult = 
								ResponseParserClassAlbum.parseJSONObjectToClassAlbumInfoContent(response, (int)mClassAlbum.getClassid());
						// Only response code "1" with a non-empty list opens the detail screen;
						// other codes and empty lists show no message, unlike getNewInfoList,
						// which toasts the server error.
						if(TextUtils.equals(mResult.getRespCode(), "1")){
							List<ClassAlbumInfo> mInfos = mResult.getData();
							if(mInfos != null && mInfos.size() > 0){
								// Storing the albums means a later tap on an item of this album
								// finds it locally and skips the request.
								classAlbumInfoDao.insertOrReplaceInTx(mInfos);
								Intent it = new Intent(mContext, CBClassAlbumDetailActivity.class);
								it.putExtra("ClassAlbum", mClassAlbum);
								ClassAlbumCacheHolder.getInstance().setClassAlbumInfo(mInfos.get(0));
								startActivity(it);
							}
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppManager.toast_Short(mContext, error.getMessage());
					}
				},
				new Object[]{
					userManager.getSessionid(),
					mClassAlbum.getClassid(),
					albumid,
					0,
					1,
					""
				});
	}
	
	private void getNewInfoList(){
		mApi.execRequest(112, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ClassAlbumNewInfoContent<ClassAlbumNewInfo> result = 
								ResponseParserClassAlbum.parseJSONObjectToClassAlbumNewInfoContent(response, (int)mClassAlbum.getClassid());
						if(TextUtils.equals(result.getRespCode(), "1")){
							List<ClassAlbumNewInfo> mInfos = result.getData();
							if(mInfos != null && mInfos.size() > 0){
								// A non-empty result replaces the shown list entirely and is
								// upserted into the table that loadMoreData pages from; an empty
								// result leaves the current list as it is.
								mAdapter.setData(mInfos);
								mAdapter.notifyDataSetInvalidated();
								classAlbumNewInfoDao.insertOrReplaceInTx(mInfos);
							}
						}else{
							AppManager.toast_Short(mContext, result.getError());
						}
						// onRefreshComplete is called on the success path and again in the error
						// listener, so the refresh state ends either way.
						lvClassAlbumInfo.onRefreshComplete();
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						lvClassAlbumInfo.onRefreshComplete();
						AppManager.toast_Short(mContext, error.getMessage());
					}
				},
				new Object[]{
					userManager.getSessionid(),
					mClassAlbum.getClassid(),
					1
				});
		
	}
	
	/** 创建底部加载更多布局 */
	private View initFooterView() {
		View rtView = mInflater.inflate(R.layout.footer_cb_album_info,
				null);
		RelativeLayout rlFooter = (RelativeLayout) rtView
				.findViewById(R.id.rl_footer);
		rlFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从本地数据库获取更早的消息
				if (mAdapter.getCount() > 0) {
					// The last adapter item supplies the acid cursor for the next page.
					ClassAlbumNewInfo classAlbumNewInfo = (ClassAlbumNewInfo) mAdapter.getItem(mAdapter.getCount()-1);
					loadMoreData(classAlbumNewInfo);
				}
			}
		});
		return rtView;
	}
	
	private void loadMoreData(ClassAlbumNewInfo classAlbumNewInfo) {
		// 获取更多数据
		long acid = classAlbumNewInfo.getAcid();
		// Example: if the last shown acid is 500 and pageSize is 20, this returns up to 20 rows of
		// the same class with acid below 500 in descending order, such as 499 down to 480 when
		// every acid is present.
		Query<ClassAlbumNewInfo> query = classAlbumNewInfoDao.queryBuilder()
				.where(ClassAlbumNewInfoDao.Properties.Classid.eq(classAlbumNewInfo.getClassid()))
				.where(ClassAlbumNewInfoDao.Properties.Acid.lt(acid))
				.orderDesc(ClassAlbumNewInfoDao.Properties.Acid)
				.limit(pageSize)
				.build();

		List<ClassAlbumNewInfo> classAlbumNewInfos = query.list();

		// Exactly 20 rows keeps the footer visible, even if the next click then finds nothing; 0
		// to 19 rows hides it.
		if (classAlbumNewInfos.size() < pageSize) {//数据库已空
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
		// New rows go on the end of the adapter's existing list, after the items already shown.
		mAdapter.getData().addAll(classAlbumNewInfos);
		mAdapter.notifyDataSetChanged();
	}
	
}
