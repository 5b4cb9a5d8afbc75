/*
 * Shows one school's contact groups as a pull-to-refresh list. The data comes first from a JSON
 * cache file named by user and school ID, then from server request 62. A refresh runs when the
 * cache is missing or empty, when the last good refresh is over 24 hours old, on pull-down, and on
 * retry or touch. A successful response replaces rsp and mBeans, rebuilds the adapter and stores
 * the refresh time. onDestroy writes rsp back to the cache. Tapping a row opens GroupListActivity
 * with that group.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 学校列表
 */
public class SchoolListActivity extends BaseActivity implements View.OnClickListener {
	private static final int MSG_KEY = 0x1234;
	/**
	 * Static, so it is shared by every instance of this screen. initData sets it when there is no
	 * usable cache, and onResume sets it after 24 hours. onResume reads it and resets it.
	 */
	public static boolean isNeedRefresh = false;

	@InjectView(R.id.title_text)
	TextView tvTitle;
	
	@InjectView(R.id.title_right_image)
	ImageButton btnRight;
	
	@InjectView(R.id.lv_group)
	SXListView mListView;
	
	@Inject
	LayoutInflater mInflater;
	
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	
	@InjectView(R.id.tv_empty_desc)
	TextView tvEmptyDesc;
	
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	
	/**
	 * Read from the launching intent. It forms part of the cache file name and is the second
	 * parameter of request 62.
	 */
	@InjectExtra("SchoolID")
	private String schoolID;
	
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	
	@InjectExtra("SchoolName")
	private String title;
	
	private SchoolAdapter mSchoolAdapter;
	
	private Handler handler;
	
	/**
	 * When this list has entries, row clicks index into it instead of mBeans. Each successful
	 * refresh empties it.
	 */
	private ArrayList<ContactGroupBean> tmpBeans = new ArrayList<ContactGroupBean>();
	
	/**
	 * The last accepted response. It starts as an empty object, so onDestroy caches "{}" if
	 * neither the cache nor a refresh supplied data.
	 */
	private JSONObject rsp = new JSONObject();
	private ContactBean contactBean = new ContactBean();
	/**
	 * The list behind the adapter. A refresh swaps the reference, so the adapter must be rebuilt
	 * rather than just notified.
	 */
	private ArrayList<ContactGroupBean> mBeans = new ArrayList<ContactGroupBean> ();
	/**
	 * Prefix of the cache file name. With user ID 42 and school ID 7 the file is
	 * schoolmembers_42_7.
	 */
	private final String Cache_File_Name = "schoolmembers";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list);
		
		initTitleHeader();
		initData();
		initSXListView();
		initListener();
	}

	private void initData() {
		setEmptyViewDesc(R.string.empty_school);
		// Null when the cache file can't be read or parsed. In that case a refresh is forced.
		JSONObject response = loadDataFromSdCacheDir();
		if (response != null) {
			rsp = response;
			contactBean = ResponseParser2.parseJSONToContactGroupList(response);
			mBeans = contactBean.getContacts();
			if (mBeans == null) {
				mBeans = new ArrayList<ContactGroupBean>();
			}
			// length() counts JSON keys. A cached "{}" gives 0 and so still forces a refresh.
			if (response.length() < 1) {
				isNeedRefresh = true;
			}
		}else {
			isNeedRefresh = true;
		}
		
		showOrHideEmptyView();
	}
	
	/**
	 * Any exception from the cache directory, the file read or JSON parsing is printed and turns
	 * into a null return.
	 */
	private JSONObject loadDataFromSdCacheDir() {
		JSONObject object = null;
		try {
			File file = mContext.getExternalCacheDir();
			File cacheFile = new File(file, Cache_File_Name+"_"+userManager.getUserID()+"_"+schoolID);
			String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
			object = new JSONObject(lastResponse);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 当本地有联系人列表时，隐藏空视图，无联系人显示为空视图，并显示空视图描述
	 */
	private void showOrHideEmptyView() {
		// Also replaces the description set in initData with the member_null text whenever the
		// list is empty.
		if (mBeans.size() <= 0) {
			tvEmptyDesc.setText(R.string.member_null);
			llEmptyView.setVisibility(View.VISIBLE);
		} else {
			llEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Used only after a failed refresh. The retry view appears just when no groups are on screen.
	 */
	private void showOrHideEmptyViewRetry() {
		if (mBeans.size() <= 0) {
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	private void initTitleHeader() {
		onBack(this);
		
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
		
		btnRight.setImageResource(R.drawable.selector_info);
		// The info button is given an image but stays invisible, and its click listener is empty.
		btnRight.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			setResultFinish();
			break;

		default:
			break;
		}
	}

	private void initListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the chosen list. The rows themselves come
				// from the adapter over mBeans.
				if(tmpBeans.size()>0){
					ContactGroupBean cgBean = tmpBeans.get(position);
					Intent it = new Intent(mContext, GroupListActivity.class);
					it.putExtra("Group", cgBean);
					it.putExtra("SchoolName", title);
					startActivity(it);
				}else{
					ContactGroupBean cgBean = mBeans.get(position);
					Intent it = new Intent(mContext, GroupListActivity.class);
					it.putExtra("Group", cgBean);
					it.putExtra("SchoolName", title);
					startActivity(it);
				}
			}
		});

		// Load-more is disabled in initSXListView, so only onRefresh does work.
		mListView.setXListViewListener(new SXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Puts the list into its refreshing state, the same call that onResume uses.
				mListView.onRefreshing();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches that no child view consumed, and still passes the event on to the
		// default handling.
		mListView.onRefreshing();
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back ends the screen with RESULT_OK rather than the default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultFinish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void initSXListView() {
		// Pull-to-refresh is on and pull-to-load-more is off, which matches the list having no
		// paging.
		mListView.setDividerHeight(0.5F);
		mListView.setPullLoadEnable(false, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mSchoolAdapter = new SchoolAdapter(mBeans);
		mListView.setAdapter(mSchoolAdapter);
	}
	
	private void setResultFinish() {
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		long refreshTime = pfAccountManager.getRefreshTime(SchoolListActivity.class.getName());
		long timeSpan = System.currentTimeMillis() - refreshTime;
		//超过二十四小时，重新获取一次数据
		if (Math.abs(timeSpan) > 1000 * 60 * 60 * 24) {
			isNeedRefresh = true;
		}
		
		if (isNeedRefresh) {
			mListView.onRefreshing();
			// Reset right away, so later resumes reload only if the flag is set again.
			isNeedRefresh = false;
		}
	}
	
	private void refresh(){
		// The parameters go in order: session ID, then school ID.
		mApi.execRequest(62, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				contactBean = ResponseParser2.parseJSONToContactGroupList(response);
				String respCode = contactBean.getRespCode();
				// Only code "1" counts as success. Any other code keeps the current list and shows
				// the parsed error.
				if ("1".equals(respCode)) {
					rsp = response;
					if (mBeans != null) {
						// The old adapter holds this same list object, so clearing it also empties
						// what that adapter shows.
						mBeans.clear();
					}
					tmpBeans.clear();

					mBeans = contactBean.getContacts();
					if (mBeans == null) {
						mBeans = new ArrayList<ContactGroupBean>();
					}
					llEmptyViewRetry.setVisibility(View.INVISIBLE);
					showOrHideEmptyView();
					mSchoolAdapter = new SchoolAdapter(mBeans);
					// Passes the list the constructor already stored. The new adapter shows the
					// fresh list either way.
					mSchoolAdapter.setmBeans(mBeans);
					mListView.setAdapter(mSchoolAdapter);
					mSchoolAdapter.notifyDataSetChanged();
					
//					保存最新刷新时间
					mListView.onRefreshComplete();
					// Only a success stores the time, so after a failed refresh the 24-hour check
					// stays based on the last success.
					pfAccountManager.saveRefreshTime(System.currentTimeMillis(), SchoolListActivity.class.getName());
				}else {
					// The empty view is hidden so the retry view can take its place when nothing
					// is listed. Groups already shown stay visible.
					llEmptyView.setVisibility(View.INVISIBLE);
					showOrHideEmptyViewRetry();
					mListView.onRefreshComplete();
					AppManager.toast_Short(mContext, contactBean.getError());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or parse failure is handled the same way as a bad response code.
				llEmptyView.setVisibility(View.INVISIBLE);
				showOrHideEmptyViewRetry();
				mListView.onRefreshComplete();
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, new Object[]{userManager.getSessionid(), schoolID});
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Writes the last accepted response to the same file initData reads. When nothing new
			// arrived, this rewrites the loaded cache or "{}".
			File file = getExternalCacheDir();
			File filePath = new File(file, Cache_File_Name+"_"+userManager.getUserID()+"_"+schoolID);
			FileUtil.saveTextInCacheFile(filePath, rsp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 联系人适配器
	 */
	class SchoolAdapter extends BaseAdapter {

		/**
		 * The adapter keeps its own reference to the list. It changes only through the constructor
		 * or setmBeans.
		 */
		private ArrayList<ContactGroupBean> mBeans;

		public SchoolAdapter(ArrayList<ContactGroupBean> mBeans) {
			this.mBeans = mBeans;
		}

		public ArrayList<ContactGroupBean> getmBeans() {
			return mBeans;
		}

		public void setmBeans(ArrayList<ContactGroupBean> mBeans) {
			this.mBeans = mBeans;
		}

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public ContactGroupBean getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions, so they are not stable when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupViewHolder groupHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_select_group, null);
				groupHolder = new GroupViewHolder();
				groupHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				groupHolder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_member_num);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			
			ContactGroupBean mGroupBean = mBeans.get(position);
			groupHolder.tvTitle.setText(mGroupBean.getGroupTitle());
			// The member count gets the 人 suffix, so 12 becomes "12人".
			groupHolder.tvMemberNum.setText(mGroupBean.getMemberNum() + "人");
			return convertView;
		}

		class GroupViewHolder{
			TextView tvTitle;
			TextView tvMemberNum;
		}
	}
}
