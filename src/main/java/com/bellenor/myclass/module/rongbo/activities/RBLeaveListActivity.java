/*
 * Shows leave requests as an expandable list grouped by class, where every class group lists the
 * same member rows. onCreate sets the title, configures the pull-to-refresh list, attaches the
 * adapter, and then fills the two lists with fixed sample data before notifying the adapter. The
 * adapter reads the activity's items and mClassMembers lists directly, so both must be changed
 * before it is notified. Its notifyDataSetChanged override expands every group, so class groups
 * are always shown open. Tapping a member opens the detail screen with that member and its class
 * name, and both the back key and the title back button finish with RESULT_OK.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.sx.view.ListView.XExpandableListView.IXListViewListener;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ClassMemberBean.ClassMember;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.io.Serializable;
import java.util.ArrayList;

import roboguice.inject.InjectView;

public class RBLeaveListActivity extends BaseActivity implements OnClickListener {

	public static boolean isNeedRefresh = false;

	@InjectView(R.id.title_text)
	TextView tvTitle;
	
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.tv_empty_desc)
	TextView tvEmptyDesc;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	
	@Inject
	LayoutInflater mInflater;
	@InjectView(R.id.lv_leave)
	XExpandableListView mListView;
	
	/**
	 * Built in setAdapter; initData and onActivityResult call notifyDataSetChanged on it, so it
	 * must exist before either runs.
	 */
	private LeaveLVAdapter mLeaveLVAdapter; 
	
	/**
	 * 成员集合
	 */
	private ArrayList<ClassMember> mClassMembers = new ArrayList<ClassMember>();
	/**
	 * One entry per group header, so its size is the group count; with two classes and three
	 * members the list shows six member rows.
	 */
	private ArrayList<GpItem>      items = new ArrayList<GpItem>();

	private final String Cache_File_Name = "clsmembers";

	/**
	 * setAdapter must come before initData, which notifies the adapter. The groups are actually
	 * expanded by that notify, because items is still empty when setAdapter loops over the groups.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_list);

		initTitleHeader();
		initView();
		initListView();
		setAdapter();
		initData();
		initListener();
	}

	private void initView(){

	}



	/**
	 * Adds two classes and three members whose identity and head-portrait codes choose the status
	 * and leave type drawn in getChildView. The notify then expands both groups, and
	 * onRefreshComplete tells the list that refreshing is over.
	 */
	private void initData() {
		setEmptyViewDesc("暂无请假信息");
		GpItem gpi = new GpItem();
		gpi.className = "高一(1)班";
		items.add(gpi);
		GpItem gpi1 = new GpItem();
		gpi1.className = "高一(2)班";
		items.add(gpi1);
		
		ClassMember clsm = new ClassMember();
		clsm.setDisplayName("郭嘉");
		clsm.setIdentity("1");
		clsm.setHeadPortrait("2");
		mClassMembers.add(clsm);
		
		ClassMember clsm1 = new ClassMember();
		clsm1.setDisplayName("张三");
		clsm1.setIdentity("0");
		clsm1.setHeadPortrait("1");
		mClassMembers.add(clsm1);
		
		ClassMember clsm2 = new ClassMember();
		clsm2.setDisplayName("李四");
		clsm2.setIdentity("2");
		clsm2.setHeadPortrait("2");
		mClassMembers.add(clsm2);
		
		mLeaveLVAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	/**
	 * 判断是否显示"重新加载"控件
	 */
	private void showOrHideEmptyViewRetry() {
		// The retry view is shown only when there are no class groups; with one or more groups it
		// is GONE and takes no layout space.
		if(items.size() <= 0) {
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else {
			llEmptyViewRetry.setVisibility(View.GONE);
		}

	}

	private void initTitleHeader() {
		onBack(this);
		tvTitle.setText("请假条");
		tvTitle.setVisibility(View.VISIBLE);	// 设置title
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes through setResultFinish so the calling screen receives RESULT_OK.
		case R.id.title_left_back:
			setResultFinish();
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void initListener() {
		llEmptyViewRetry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.onRefreshing();
			}
		});

		mListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so tapping a class header never collapses its
				// group.
				return true;
			}
		});
		
		mListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Intent it = new Intent(mContext, RBLeaveDetailActivity.class);
				
				// childPosition indexes mClassMembers directly because every group shares that
				// list; for example, group 1 and child 2 send the third member together with
				// items[1]'s class name. The Serializable cast picks that putExtra overload and
				// throws ClassCastException at runtime if ClassMember does not implement it.
				it.putExtra("ClassMember", (Serializable) mClassMembers.get(childPosition));
				
				it.putExtra("ClassName", items.get(groupPosition).className);
				
				// Request code 0; the detail screen's reply arrives in onActivityResult.
				startActivityForResult(it, 0);
				
				return false;
			}
		});
		
		// 下拉刷新
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				
			}
		});

		llEmptyViewRetry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.onRefreshing();
			}
		});
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it when an existing instance is
		// reused instead of recreated.
		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed and closes the screen with RESULT_OK; every other key keeps the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initListView() {
		
		// Turns the load-more footer off and pull-down refresh on. Dividers get zero height
		// because each member row draws its own divider_line.
		mListView.setPullLoadEnable(false,"");
		mListView.setPullRefreshEnable(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(0);
	}

	private void setResultFinish(){
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
	}

	private void setAdapter(){

		mLeaveLVAdapter = new LeaveLVAdapter();
		mListView.setAdapter(mLeaveLVAdapter);

		// When called from onCreate, items is still empty, so this loop expands nothing; the
		// expansion in notifyDataSetChanged covers groups added later.
		for (int i = 0; i < mLeaveLVAdapter.getGroupCount(); i++) {  
			mListView.expandGroup(i);    
		}    

	}

	private void refresh(){
		

	}
	
	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	/**
	 * 页面跳转后返回该页面时调用该方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) { //返回页面刷新列表数据
			// Both extras default to -1, so the adapter is notified only when resultCode is 1 and
			// the reply carries both positions.
			int pos = data.getIntExtra("Position", -1);
			int groupPosition = data.getIntExtra("GroupPosition", -1);
			
			if (pos != -1 && groupPosition != -1) {
				/* 从服务器获取最新的数据, 请自己定义 */
				if (mClassMembers != null && mClassMembers.size() > 0) {
					
				}

				mLeaveLVAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**************************************************** 内部类 *****************************************************/
	/**
	 * 
	 * @Description: 设置请假条适配器
	 * 
	 */
	class LeaveLVAdapter extends BaseExpandableListAdapter{
		
		/**
		 * The group row holder is kept in the view's tag so a recycled header can skip
		 * findViewById.
		 */
		class ViewGroupHolder{
			TextView tvClassName;
		}
		
		public LeaveLVAdapter(){
			
		}
		
		/**
		 * 45 dp converted to pixels for the current screen density.
		 */
		private int imgSideLength = DensityUtils.dp2px(mContext, 45);  // 头像相框边长
		
		class ViewChildHolder{
			TextView tvName;
			TextView tvTime;
			ImageView ivStatus;
			TextView tvStatus;
			TextView tvType;
			View dividerLine;
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public GpItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group reports the whole member list, whatever the groupPosition, so three
			// members give three children under each class.
			return mClassMembers == null ? 0 : mClassMembers.size();
		}

		@Override
		public ClassMember getChild(int groupPosition, int childPosition) {
			return mClassMembers.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves; group 1 has id 1 and child 2 has id 2 in every
			// group.
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewGroupHolder mGroupHolder = null;
			
			// A null convertView means a new row: it is inflated and its holder stored in the tag.
			// A recycled row gets its holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_leave_gp, null);
				mGroupHolder = new ViewGroupHolder();
				
				mGroupHolder.tvClassName = (TextView) convertView.findViewById(R.id.tv_group);
				
				convertView.setTag(mGroupHolder);
			}else{
				mGroupHolder = (ViewGroupHolder)convertView.getTag();
			}
			
			// The group's className must not be null here, since toString is called on it.
			mGroupHolder.tvClassName.setText(getGroup(groupPosition).className.toString());
			
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			for (int i = 0; i < mLeaveLVAdapter.getGroupCount(); i++) {  
				mListView.expandGroup(i);    
			}    
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Like getChildrenCount, the member is chosen by childPosition alone, so the same
			// member shows at that index in every class.
			final ClassMember member = getChild(groupPosition, childPosition);
			
			ViewChildHolder mChildHolder = null;
			if(convertView == null){
				// Member rows use the same holder-in-tag reuse as the group rows, and every field
				// is set again below because a recycled row keeps its old contents.
				convertView = mInflater.inflate(R.layout.listview_item_leave_member, null);
				mChildHolder = new ViewChildHolder();
				mChildHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mChildHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				mChildHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				mChildHolder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
				mChildHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				mChildHolder.dividerLine = convertView.findViewById(R.id.divider_line);
				convertView.setTag(mChildHolder);
			}else{
				mChildHolder = (ViewChildHolder) convertView.getTag();
			}
			
			mChildHolder.tvName.setText(member.getDisplayName());
			
			// Identity "1" shows the approved status and "2" the not-approved status. Any other
			// value clears the status icon and its text.
			if ("1".equals(member.getIdentity())) {
				mChildHolder.ivStatus.setBackgroundResource(R.drawable.leave_status_1);
				mChildHolder.tvStatus.setText("已批准");
				mChildHolder.tvStatus.setTextColor(getResources().getColorStateList(R.color.forget_password_text_color));
			} else if ("2".equals(member.getIdentity())) {
				mChildHolder.ivStatus.setBackgroundResource(R.drawable.leave_status_2);
				mChildHolder.tvStatus.setText("不批准");
				mChildHolder.tvStatus.setTextColor(getResources().getColorStateList(R.color.notice_entry_red_nor));
			} else {
				mChildHolder.ivStatus.setBackgroundResource(0);
				mChildHolder.tvStatus.setText("");
			}
			
			// Head portrait "1" marks casual leave and "2" sick leave. Any other value clears the
			// type label.
			if ("1".equals(member.getHeadPortrait())) {
				mChildHolder.tvType.setText("事假");
				mChildHolder.tvType.setBackgroundResource(R.drawable.shape_leave_casual);
			} else if ("2".equals(member.getHeadPortrait())) {
				mChildHolder.tvType.setText("病假");
				mChildHolder.tvType.setBackgroundResource(R.drawable.shape_leave_sick);
			} else {
				mChildHolder.tvType.setText("");
				mChildHolder.tvType.setBackgroundResource(0);
			}
			
			// The first child in each group hides its divider so no line sits directly under the
			// class header, while later rows show it between members.
			if (childPosition == 0) {
				mChildHolder.dividerLine.setVisibility(View.GONE);
			} else {
				mChildHolder.dividerLine.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	private class GpItem {
		String className;
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
