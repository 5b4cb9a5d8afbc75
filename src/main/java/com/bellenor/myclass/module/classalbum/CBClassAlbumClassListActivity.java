package com.bellenor.myclass.module.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.db.ClassAlbumDao;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.classalbum.ClassAlbumContent;
import com.bellenor.myclass.module.classalbum.classalbum.adapter.CBClassAlbumClassListAdapter;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class CBClassAlbumClassListActivity extends BaseActivity {

	@InjectView(R.id.sx_lv_class_album)
	SXListView lvAlbumClassList;

	@InjectView(R.id.ll_empty_view)
	View emptyView;

	@Inject
	LayoutInflater mInflater;

	@InjectExtra("ClassAlbumList")
	List<ClassAlbum> mContent;

	private CBClassAlbumClassListAdapter mAdapter;
	private MessageDao msgDao;
	private ClassAlbumDao classAlbumDao;

	private boolean isCreate;

	{
		isCreate = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_album_class_list);
		onBack();
		initDbDao();
		initView();
		initListener();
	}
	
	private void initDbDao() {
		msgDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageDao();
		classAlbumDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumDao();
	}

	private void initView() {
		setHeadTitle(R.string.class_album);
		setEmptyViewDesc(R.string.class_album_empty_msg);
		initSXListView();
	}

	private void initSXListView() {
		lvAlbumClassList.setDivider(R.color.listview_divider);
		lvAlbumClassList.setDividerHeight(0.5f);
		lvAlbumClassList.setPullLoadEnable(false, null);
		lvAlbumClassList.setPullRefreshEnable(true);
		lvAlbumClassList.setIsAnimation(false);
		mAdapter = new CBClassAlbumClassListAdapter(mContent, mInflater, mContext);
		lvAlbumClassList.setAdapter(mAdapter);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isCreate){
			List<ClassAlbum> classAlbumList = 
					classAlbumDao.queryBuilder()
					.orderDesc(ClassAlbumDao.Properties.IsTeacher)
					.orderDesc(ClassAlbumDao.Properties.SendTime)
					.build().list();
			
			mAdapter.setData(classAlbumList);
			mAdapter.notifyDataSetChanged();
		}else{
			isCreate = isCreate ? false : true;
		}
	}

	private void initListener() {

		lvAlbumClassList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		lvAlbumClassList.setXListViewListener(new SXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getClassAlbumClassList();
			}

			@Override
			public void onLoadMore() {
			}
		});

		lvAlbumClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassAlbum classAlbum = (ClassAlbum) mAdapter.getItem(position);

				// 1.更新未读消息状况
				updateUnReadNum(classAlbum, view);

				// 2.转入班级相册列表
				Intent it = new Intent(mContext, CBClassAlbumListActivity.class);
				it.putExtra("ClassAlbum", classAlbum);
				startActivity(it);
			}
		});
	}

	private void updateUnReadNum(ClassAlbum classAlbum, View convertView) {
		if (classAlbum.getUnread() == -1) {
			classAlbum.setUnread(0);
			classAlbumDao.update(classAlbum);

			int msgUnReadNum = mAdapter.getMessageFragmentUnReadNum();
			Query<Message> msgQuery = msgDao
					.queryBuilder()
					.orderDesc(MessageDao.Properties.Date)
					.where(MessageDao.Properties.Type
							.eq(Integer.valueOf(14))).build();

			@SuppressWarnings("unchecked")
			ArrayList<Message> sqlMsgs = (ArrayList<Message>) msgQuery.list();

			if (sqlMsgs.size() > 0) {
				Message localMsg = sqlMsgs.get(0);
				localMsg.setUnRead(msgUnReadNum);
				msgDao.update(localMsg);
			}

			// 设置圆点消息计数
			mAdapter.updateRedUi(convertView, classAlbum.getUnread());
		}
	}

	private void getClassAlbumClassList() {
		mApi.execRequest(107,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ClassAlbumContent<ClassAlbum> classAlbumContent = ResponseParserClassAlbum.parseJSONObjectToClassAlbumContent(response);
						if (TextUtils.equals("1",classAlbumContent.getRespCode())) {
							List<ClassAlbum> classAlbumList = classAlbumContent.getData();
							if (classAlbumList != null) {
								
								showEmptyView(classAlbumList.size());
								classAlbumDao.insertOrReplaceInTx(classAlbumList);
								
								mAdapter.setData(classAlbumList);
								mAdapter.notifyDataSetInvalidated();
							}
						} else {
							AppManager.toast_Short(mContext,classAlbumContent.getError());
						}

						lvAlbumClassList.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						lvAlbumClassList.onRefreshComplete();
						AppManager.toast_Short(mContext, error.getMessage());

					}
				},userManager.getSessionid());
	}

	private void showEmptyView(int size) {
		if (size > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateUnReadNum(long classid) {
		mAdapter.updateReadNumByClassid(classid,msgDao,classAlbumDao);
	}
}
