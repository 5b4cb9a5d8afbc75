/*
 * Searches the locally stored classrooms by title as the user types, and opens the attendance
 * screen for the one picked. Each text change runs queryClassroom, which records the key as
 * current and hands a LIKE query to mApi's task runner. The result comes back as a message to
 * mUiHandler, which swaps it into mQueryList only if its key is still current. The adapter reads
 * mQueryList directly, so replacing the field and notifying the adapter is enough to redraw.
 */
package com.bellenor.myclass.module.rongbo.activities;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.bean.Contact;
import com.bellenor.myclass.db.ClassroomDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.rongbo.ClassroomBean;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class RBClassroomQueryActivity extends BaseActivity {
	
	@InjectView(R.id.et_input_query)
    EditText etInputQuery;
	
	@InjectView(R.id.lv_query)
    ListView listView;
	
	@Inject
	LayoutInflater mInflater;
	
	private QueryListViewAdapter mAdapter;
	
	/**
	 * Backing list for the adapter. mUiHandler replaces it wholesale, and an empty query clears it
	 * in place.
	 */
	private ArrayList<ClassroomBean.Classroom> mQueryList = new ArrayList<ClassroomBean.Classroom>();
	
	/**
	 * Key of the latest query, compared with each result's key so a slower earlier query cannot
	 * overwrite a newer one. For example, after typing "ma" then "mat", only the "mat" rows are
	 * kept, even if the "ma" query finishes last.
	 */
	private String currentQueryKey;
	
	 private ClassroomDao classroomDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_query);
		onBack();
		// The DAO must exist before any query runs, and the adapter before the text listener is
		// attached, because queryClassroom uses both.
		initDbDao();
		initData();
	    setAdapter();
	    initListener();
	}

	private void initData() {
		
	}
	
	/**
	 * Created with the no-argument constructor, so it delivers messages on the thread that
	 * constructs the activity, which is where the list and adapter are touched.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			QueryClassroomResult mQueryResult = (QueryClassroomResult) msg.obj;
			final String queryKey = mQueryResult.queryKey;
			// ignore results of queries that have been superseded
			if (!currentQueryKey.equals(queryKey)) {
				return;
			}
			
			mQueryList = mQueryResult.mList;
			mAdapter.notifyDataSetChanged();
		}
		
	};
	
	private class QueryContactResult {
		private String queryKey;
		private ArrayList<Contact> mList;
	}
	
private class QueryClassroomResult {
		private String queryKey;
		private ArrayList<ClassroomBean.Classroom> mList;
	}
	
	private void queryClassroom(final String queryKey) {
		currentQueryKey = queryKey;
		// An empty key skips the database and just empties the list. currentQueryKey is updated
		// first, so any pending result for an older key is dropped.
		if (TextUtils.isEmpty(queryKey)) {
			mQueryList.clear();
			mAdapter.notifyDataSetChanged();
			return;
		}
		
		mApi.execRunnableTask(new Runnable() {
			@Override
			public void run() {
				// Substring match on Title, run off the UI thread: the key "bio" becomes the
				// pattern "%bio%".
				ArrayList<ClassroomBean.Classroom> queryClassroomList = (ArrayList<ClassroomBean.Classroom>) classroomDao.queryBuilder().where(ClassroomDao.Properties.Title.like("%" + queryKey + "%")).build().list();
				QueryClassroomResult mQueryResult = new QueryClassroomResult();
				mQueryResult.queryKey = queryKey;
				mQueryResult.mList = queryClassroomList;
				Message msg = Message.obtain();
				msg.obj = mQueryResult;
				mUiHandler.sendMessage(msg);
			}
		});
	}
	
	

	 private void initDbDao() {
		 classroomDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassroomDao();
	 }
	 
	 private void initListener() {
	        etInputQuery.addTextChangedListener(new TextWatcher() {
	            public void afterTextChanged(Editable s) {
	                // Input is trimmed, so text made only of spaces counts as an empty query.
	                final String s1 = s.toString() == null ? "" : s.toString().trim();
	                queryClassroom(s1);
	            }

	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	        });
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes mQueryList, the same list that getCount and getView read.
					ClassroomBean.Classroom mQueryClassroom = mQueryList.get(position);
					Intent it = new Intent(mContext,RBClassroomAttendanceActivity.class);
					it.putExtra("Classroom", mQueryClassroom);
					startActivity(it);
					// Closes the search screen, so going back from attendance does not return
					// here.
					finish();
				}
	        	
	        });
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
            ViewHolder mHolder = null;

            // Rows are inflated once and then reused. The ViewHolder kept in the tag saves a
            // findViewById call on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_classroom_query, null);
                mHolder = new ViewHolder();
                buildDataToView(convertView, mHolder);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            ClassroomBean.Classroom mBean = mQueryList.get(position);
            mHolder.tvName.setText(mBean.getTitle());

            return convertView;
        }

        private void buildDataToView(View convertView, ViewHolder mHolder) {
           mHolder.tvName = (TextView) convertView.findViewById(R.id.name);
        }

        class ViewHolder {
            TextView tvName;
        }
    }
	
	private void setAdapter() {
	        mAdapter = new QueryListViewAdapter();
			listView.setAdapter(mAdapter);
    }

}
