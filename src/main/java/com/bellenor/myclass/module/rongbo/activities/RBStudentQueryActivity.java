/*
 * Searches students by a typed key, lists the matches, and opens RBAttendanceActivity for the
 * tapped match before closing. The text watcher shows the search button only for non-blank input,
 * and the button calls queryStudent. queryStudent records currentQueryKey, shows a progress dialog
 * and issues request 99 with the session id and key. A successful response is wrapped with its key
 * in a QueryStudentResult and posted to mUiHandler. The handler swaps in the new list only if its
 * key is still current. The adapter and the item-click listener both read the shared mQueryList
 * field.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.rongbo.StudentAcsBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RBStudentQueryActivity extends BaseActivity {

	@InjectView(R.id.et_input_query)
	EditText etInputQuery;

	@InjectView(R.id.lv_query)
	ListView listView;

	@InjectView(R.id.seek_Btn)
	Button btnSeek;
	
	@Inject
	LayoutInflater mInflater;

	private QueryListViewAdapter mAdapter;

	/**
	 * Starts empty, so the list shows no rows until a result arrives. The list is replaced as a
	 * whole rather than changed in place.
	 */
	private ArrayList<Attendance.Acs> mQueryList = new ArrayList<Attendance.Acs>();

	private String currentQueryKey;

	private ProgressDialog mDialog;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so list
	 * updates and notifyDataSetChanged run on the UI thread.
	 */
	private Handler mUiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			QueryStudentResult mQueryResult = (QueryStudentResult) msg.obj;
			String queryKey = mQueryResult.queryKey;
			// Only apply results that belong to the most recent query
			if (currentQueryKey.equals(queryKey)) {
				// Swapping the reference is enough, because the adapter reads the mQueryList field
				// on every call.
				mQueryList = mQueryResult.mList;
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_query);
		onBack();
		setAdapter();
		initListener();
	}

	private void initListener() {
		etInputQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only input count as empty, which hides the button.
				String queryKey = s.toString().trim();
				if (TextUtils.isEmpty(queryKey)) {
					btnSeek.setVisibility(View.INVISIBLE);
				} else {
					btnSeek.setVisibility(View.VISIBLE);
				}
			}
		});

		btnSeek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryStudent(etInputQuery.getText().toString().trim());
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map directly to mQueryList indexes, since the adapter's rows come from
				// that same list.
				Attendance.Acs mQueryAcs = mQueryList.get(position);
				Intent it = new Intent(mContext, RBAttendanceActivity.class);
				it.putExtra("Acs", mQueryAcs);
				startActivity(it);
				finish();
			}
		});
	}

	private void setAdapter() {
		mAdapter = new QueryListViewAdapter();
		listView.setAdapter(mAdapter);
	}

	private void queryStudent(String queryKey) {
		// The key is recorded even when it is empty. Any response still pending then carries a
		// non-matching key and is ignored.
		currentQueryKey = queryKey;
		if (!TextUtils.isEmpty(queryKey)) {
			// A previous dialog is dismissed first, so the field never loses track of a dialog
			// that is still showing.
			if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
			mDialog = MCProgressDialog.show(mContext, "", R.string.get_attendance_list);
			mApi.execRequest(
					99, mDialog,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							StudentAcsBean mBean = ResponseParser3
									.parseJSONObjectToStudentAcsBean(response);
							// Only respCode "1" with errno 0 produces an update; any other
							// response leaves the current list unchanged.
							if (TextUtils.equals(mBean.getRespCode(), "1")&&mBean.getErrno()==0) {
								QueryStudentResult mQueryResult = new QueryStudentResult();
								// The key the request was sent with travels with its results, so
								// the handler can compare it to the latest search.
								mQueryResult.queryKey = queryKey;
								mQueryResult.mList = mBean.getAcsList();
								Message msg = Message.obtain();
								msg.obj = mQueryResult;
								mUiHandler.sendMessage(msg);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						
						}
					}, new Object[]{userManager.getSessionid(), queryKey});
		}
	}

	class QueryListViewAdapter extends BaseAdapter {

		public QueryListViewAdapter() {
		}

		@Override
		public int getCount() {
			return mQueryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mQueryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// New rows are inflated and their views looked up once. Recycled rows reuse the
			// ViewHolder kept in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_student_query, null);
				mHolder = new ViewHolder();
				buildDataToView(convertView, mHolder);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			Attendance.Acs mBean = mQueryList.get(position);
			mHolder.tvName.setText(mBean.getStudentName());
			mHolder.tvClassTitle.setText(mBean.getClassTitle());
			return convertView;
		}

		private void buildDataToView(View convertView, ViewHolder mHolder) {
			mHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			mHolder.tvClassTitle = (TextView) convertView
					.findViewById(R.id.tv_class_title);
		}

		class ViewHolder {
			TextView tvName;
			TextView tvClassTitle;
		}
	}

	/**
	 * Pairs a result list with the key that produced it, passed from the network callback to
	 * mUiHandler through Message.obj.
	 */
	private class QueryStudentResult {
		private String queryKey;
		private ArrayList<Attendance.Acs> mList;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing, so it does not outlive the activity.
		if (mDialog != null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
