/*
 * Searches classes by a number, either typed in or passed in, and lists the results. Tapping a
 * result opens the teacher or parent join screen according to Type. Each search shows a progress
 * dialog and runs request 80 through mApi with the session id and the number. The response handler
 * refills mClasses, which the inner adapter and the click handler read directly, and shows the
 * empty message when there is nothing to list. When the intent carries Number, the search runs at
 * once, and Name, if present, replaces the title.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.bean.QueryClassBean;
import com.bellenor.myclass.bean.QueryResult;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 查找班级：按班号或班主任手机号（从通讯录选择时带入 Number、Name）查询班级，选中后按 Type
 * 进入老师入班（0）或家长入班（1）页面。请求编号 80。
 */
public class QueryClassActivity extends BaseActivity {

	@InjectView(R.id.et_input_query)
	EditText etInputQuery;
	@InjectView(R.id.btn_sure)
	Button btnQuery;
	@InjectView(R.id.lv_query)
	ListView lvQuery;
	@InjectView(R.id.tv_empty_desc)
	TextView tvEmpty;

	/**
	 * 0 老师入班，1 家长入班
	 */
	private int type;

	/**
	 * Shared by the adapter and the item click handler, so a row's position is its index here.
	 */
	private ArrayList<QueryClassBean> mClasses = new ArrayList<QueryClassBean>();

	private QueryClassAdapter mAdapter;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_class);
		onBack();
		setHeadTitle(R.string.search_class);
		Intent it = getIntent();
		type = it.getIntExtra("Type", 0);
		String number = it.getStringExtra("Number");
		String name = it.getStringExtra("Name");
		if (!TextUtils.isEmpty(name)) {
			setHeadTitle(name);
		}
		mAdapter = new QueryClassAdapter();
		lvQuery.setAdapter(mAdapter);
		// Hidden until a response arrives, so no "nothing found" message shows before any search.
		tvEmpty.setVisibility(View.GONE);
		initListener();
		if (!TextUtils.isEmpty(number)) {
			etInputQuery.setText(number);
			// A passed-in number is shown in the field and searched right away, without a tap.
			query(number);
		}
	}

	private void initListener() {
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are removed, and a blank entry shows a prompt instead of
				// sending a request.
				String number = etInputQuery.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					AppManager.toast_Short(mContext, R.string.cls_input_class_number);
					return;
				}
				query(number);
			}
		});

		lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QueryClassBean mClass = mClasses.get(position);
				// Type 1 opens the parent join screen; 0 or any other value opens the teacher one.
				Intent it = new Intent(mContext, type == 1 ? JoinClassByParent.class : JoinClassByTeacher.class);
				it.putExtra("QueryClass", mClass);
				startActivity(it);
			}
		});
	}

	private void query(String number) {
		// A dialog left from an earlier search is closed first, so repeated taps do not stack
		// dialogs.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.searching));
		mApi.execRequest(80, mProgressDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				QueryResult<QueryClassBean> mBean = ResponseParser3.parseJSONObjectToQueryClassList(response);
				// Cleared before the result is checked, so a failed search shows an empty list
				// rather than the previous results. A respCode of "1" with a null list also ends
				// empty, and the empty message shows.
				mClasses.clear();
				if (mBean != null && "1".equals(mBean.getRespCode())) {
					if (mBean.getQueryResultList() != null) {
						mClasses.addAll(mBean.getQueryResultList());
					}
				} else if (mBean != null) {
					// A parsed response whose code is not "1" shows the server's error text.
					AppManager.toast_Short(mContext, mBean.getError());
				}
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mClasses.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list and the empty message keep their previous state.
				AppManager.toast_Short(mContext, R.string.server_connect_failed);
			}
		}, userManager.getSessionid(), number);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a still-showing dialog so it does not outlive the screen.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	class QueryClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mClasses.size();
		}

		@Override
		public QueryClassBean getItem(int position) {
			return mClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_query_class, null);
				mHolder = new ViewHolder();
				mHolder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
				mHolder.tvClassNo = (TextView) convertView.findViewById(R.id.tv_class_id);
				mHolder.tvSchool = (TextView) convertView.findViewById(R.id.tv_school_name);
				mHolder.tvAdmin = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			QueryClassBean mClass = getItem(position);
			mHolder.tvClassName.setText(mClass.getTitle());
			// String.valueOf is used because classno is not necessarily text.
			mHolder.tvClassNo.setText(String.valueOf(mClass.getClassno()));
			mHolder.tvSchool.setText(mClass.getSchoolTitle());
			mHolder.tvAdmin.setText(mClass.getAdminName());
			return convertView;
		}

		class ViewHolder {
			TextView tvClassName;
			TextView tvClassNo;
			TextView tvSchool;
			TextView tvAdmin;
		}
	}
}
