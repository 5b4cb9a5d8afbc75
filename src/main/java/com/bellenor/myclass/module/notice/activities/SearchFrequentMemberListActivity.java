/*
 * Filters a member list passed in through the intent as the user types, and shows the matches in a
 * list where tapping a row opens a member detail screen. Each text change is trimmed. Empty input
 * hides the list; otherwise queryContact records the key as current and starts a background scan,
 * whose result comes back through mUiHandler. The handler applies a result only if its key still
 * equals currentQueryKey, so late results for older keystrokes are dropped. The adapter reads
 * mQueryList directly, so replacing that field and calling notifyDataSetChanged refreshes the
 * list.
 */
package com.bellenor.myclass.module.notice.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.model.FrequentMember;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class SearchFrequentMemberListActivity extends BaseActivity{
	@InjectView(R.id.ib_back)
	ImageButton ibBack;
	@InjectView(R.id.et_input_query)
	EditText etQuery;
	@InjectView(R.id.lv_query)
    ListView lvQuery;
	private String groupName;
	@Inject
	private LayoutInflater mInflater;
	private String currentQueryKey;
	private QueryListViewAdapter mAdapter;
	/**
	 * Replaced only inside mUiHandler on the main thread; the adapter and the item click listener
	 * both index into it, so they always see the same list.
	 */
	private ArrayList<FrequentMember> mQueryList = new ArrayList<FrequentMember>();
	/**
	 * Overwritten in initData with the intent's "Members" extra, which may be null if the extra is
	 * absent; the background scan checks for null and for an empty list.
	 */
	private ArrayList<FrequentMember> mFrequentMebList= new ArrayList<FrequentMember>();

	/**
	 * Pairs a result list with the key that produced it, so the handler can recognise and drop
	 * stale results.
	 */
	private class QueryResult {
        private ArrayList<FrequentMember> mList;
        private String queryKey;
    }
	/**
	 * Created without a Looper argument while the activity is built, so it runs on the main thread
	 * and can safely touch mQueryList and the adapter.
	 */
	private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QueryResult mQueryResult = (QueryResult) msg.obj;
            String queryKey = mQueryResult.queryKey;
            // currentQueryKey is set before any task is posted, so it is non-null whenever a
            // message arrives. Example: typing "li" then "lin" posts two scans; if the "li" result
            // arrives after the key became "lin", the keys differ and that result is ignored.
            if (currentQueryKey.equals(queryKey)) {
                mQueryList = mQueryResult.mList;
                mAdapter.notifyDataSetChanged();
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_frequent_member_list);
		initData();
		initListener();
		setAdapter();
	}
	private void setAdapter() {
		mAdapter = new QueryListViewAdapter();
        lvQuery.setAdapter(mAdapter);
	}
	private void initData() {
		groupName = getIntent().getStringExtra("GroupName");
		mFrequentMebList = (ArrayList<FrequentMember>)getIntent().getSerializableExtra("Members");
	}

	private void initListener() {
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                String queryKey = s.toString().trim();
                // Clearing the input only hides the list; mQueryList and currentQueryKey keep
                // their last values, so a scan still running for the last key is applied when it
                // finishes.
                if (TextUtils.isEmpty(queryKey)) {
                    lvQuery.setVisibility(View.INVISIBLE);
                } else {
                    lvQuery.setVisibility(View.VISIBLE);
                    queryContact(queryKey);
                }
			}
		});
		
		lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mQueryList, the same list the adapter renders, so the tapped
				// row and the chosen member match.
				FrequentMember sMember = mQueryList.get(position);
				Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
				it.putExtra("HeadPortrait", sMember.getHeadPortrait());
				it.putExtra("TeacherName", sMember.getDisplay());
				it.putExtra("UserId", sMember.getUid());
				startActivity(it);
			}
		});
		lvQuery.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					InputMethodManager imm = (InputMethodManager) getSystemService(
	                        Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard once the list is dragged; returning false still lets the
					// ListView handle scrolling and clicks.
					imm.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);
					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	private void queryContact(final String queryKey) {
        currentQueryKey = queryKey;
        // An empty key posts no task and sends no message.
        if (!TextUtils.isEmpty(queryKey)) {
            //获取搜索结果列表
            mApi.execRunnableTask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<FrequentMember> queryList = new ArrayList<FrequentMember>();
                    // Sort key and pinyin are compared against the upper-cased key, while the
                    // display name uses the key as typed. Example: "zh" becomes "ZH" when matching
                    // sort key and pinyin, but the raw "zh" is searched for in the display name.
                    String upQueryKey = queryKey.toUpperCase();
                    if(mFrequentMebList != null && mFrequentMebList.size() > 0){
                    	// Runs on the api's worker thread and reads mFrequentMebList without
                    	// locking; in the shown code that list is only assigned in initData.
                    	for (int i =0; i < mFrequentMebList.size(); i ++) {
                        	FrequentMember member = mFrequentMebList.get(i);
                            if (member.getSortKey().contains(upQueryKey) || member.getPinYin().contains(upQueryKey)
                                    || member.getDisplay().contains(queryKey)) {
                                queryList.add(member);
                            }
                        }
                    }
                    QueryResult mQueryResult = new QueryResult();
                    mQueryResult.mList = queryList;
                    mQueryResult.queryKey = queryKey;
                    // Message.obtain takes a message from the shared pool; the result travels in
                    // obj to mUiHandler.
                    Message msg = Message.obtain();
                    msg.obj = mQueryResult;
                    mUiHandler.sendMessage(msg);
                }
            });

        }
    }
	/**
     * 搜索结果列表的适配器
     */
    class QueryListViewAdapter extends BaseAdapter{
    	private int iconSideLength = DensityUtils.dp2px(mContext,45);
    	public QueryListViewAdapter(){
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
    		// Uses the member uid as the row id.
    		return mQueryList.get(position).getUid();
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    	    ViewHolder mHolder;
    		// Rows are recycled. A new row has its views looked up once and stored as its tag, and
    		// a recycled row reads the holder back instead of searching again.
    		if(convertView == null){
    			convertView = mInflater.inflate(R.layout.listview_item_frequent_query, null);
    			mHolder = new ViewHolder();
    		    buildDataToView(convertView,mHolder);
    		    convertView.setTag(mHolder);
    	    }else {
    	    	mHolder = (ViewHolder) convertView.getTag();
    	    }
    		FrequentMember mBean = mQueryList.get(position);
    		mHolder.tvName.setText(mBean.getDisplay());
    		String headPortrait = mBean.getHeadPortrait();
            // Loads the avatar cropped to a circle, showing the default avatar while loading and
            // if the load fails.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with((Context)mContext)
                        .load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(mHolder.ivIcon);
            } else {
                // Cancels any pending load left on a recycled row, so it cannot overwrite the
                // default avatar set next.
                Glide.clear(mHolder.ivIcon);
                mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
    		return convertView;
    	}

    	/**
    	 * Fills the holder with the icon and name views of a newly inflated row.
    	 */
    	private void buildDataToView(View convertView, ViewHolder mHolder) {
    		mHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
    		mHolder.tvName = (TextView)convertView.findViewById(R.id.name);
        }
    	class ViewHolder{
    		ImageView ivIcon;
    		TextView tvName;
    	}
    }
}
