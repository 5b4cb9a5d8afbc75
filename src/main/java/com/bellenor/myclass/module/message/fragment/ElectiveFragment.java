/*
 * Shows one child's elective courses as an expandable list, with elective periods as groups and
 * their courses as children. onCreateView inflates the layout once and hands back the same view on
 * later calls, and isFirstInited tells onActivityCreated whether to wire views, listeners and a
 * new adapter. onResume and the retry button ask the list to start refreshing, and the list's
 * refresh callback calls refresh(). refresh() sends request 85 with the session id and the child's
 * student id, replaces mEls, picks an empty-state message from errno and redraws with every group
 * expanded. Returning from the student-number editor swaps in the edited child, refreshes and
 * saves it to the database.
 */
package com.bellenor.myclass.module.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.bean.ElectiveBean;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.classroom.activities.EditStdNumberActivity;
import com.bellenor.myclass.module.message.activities.ElectiveActivity;
import com.bellenor.myclass.module.message.activities.ElectiveDetailInfoActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 选课信息，请求编号 85
 */
public class ElectiveFragment extends BaseFragment {

	/**
	 * Inflated only while null and then kept, so the same view tree and injected widgets are
	 * reused when the fragment's view is created again.
	 */
	private View rootView;
	
	public  XExpandableListView mLvElective;
	
	/**
	 * Child whose electives are requested: read from the "Child" argument, replaced by an empty
	 * Child if absent, and swapped in onActivityResult.
	 */
	private ChildBean.Child mChild;
	
	private ElectiveActivity mActivity;
	@InjectView(R.id.ll_edit_std_number)
	LinearLayout llEditStdNum;
	@InjectView(R.id.ll_empty)
	LinearLayout llEmpty;
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.iv_icon)
	ImageView ivIcon;
	@InjectView(R.id.tv_std_info)
	TextView tvStdInfo;
	
	@InjectView(R.id.tv_input_std_num)
	TextView tvInputNumber;
	
	@Inject
	LayoutInflater mInflater;
	
	
	private ChildDao mChildDao;
	
	private ElectiveAdapter mAdapter;
	
	/**
	 * 为true时初始化视图、数据并绑定新的Adapter
	 */
	private boolean isFirstInited = true;
	
	
	
	
	/**
	 * Backing data for the adapter; refresh() replaces the reference instead of filling it, and
	 * the adapter reads mEls on every call, so it sees the new list.
	 */
	private ArrayList<ElectiveBean.Elective> mEls = new ArrayList<ElectiveBean.Elective>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (rootView == null) {
			super.onCreateView(inflater, container, savedInstanceState);
			mActivity = (ElectiveActivity) getActivity();
			isFirstInited = true;
			// getArguments() must be non-null here, so the fragment has to be created with an
			// arguments Bundle.
			mChild = (ChildBean.Child) getArguments().getSerializable("Child");
			if (mChild == null) {
				mChild = new ChildBean.Child();
			}
			rootView = mInflater.inflate(R.layout.fragment_elective, null);
		} else {
			// The view already exists, so onActivityCreated skips setup and listeners and the
			// adapter are not bound a second time.
			isFirstInited = false;
		}
		
		// A cached view can still be attached to its old parent; Android throws
		// IllegalStateException when a view with a parent is added again, so it is detached first.
		ViewGroup gp = (ViewGroup) rootView.getParent();
		if (gp != null) {
			gp.removeView(rootView);
		}
		return rootView;
	}
	
	private void initSXListView() {
		mLvElective = (XExpandableListView) rootView.findViewById(R.id.ep_lv);
		
		// Load-more is off; onLoadMore below is empty and all data comes from refresh().
		mLvElective.setPullLoadEnable(false, null);
		mLvElective.setPullRefreshEnable(true);
		
	}
	
	private void setAdapter() {
		mAdapter = new ElectiveAdapter();
		
		mLvElective.setAdapter(mAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// Order matters: initSXListView sets mLvElective, which initListener and setAdapter use,
		// and initDbDao must run before onActivityResult saves a child.
		if (isFirstInited) {
			initSXListView();
			
			initDbDao();
			
			initData();
			
			initListener();
			
			setAdapter();
			setEmptyViewDesc(rootView, R.string.empty_elective);
			// Start with the empty placeholder shown and the retry view hidden until a request
			// fails.
			llEmptyView.setVisibility(View.VISIBLE);
			llEmptyViewRetry.setVisibility(View.GONE);
			
		}
		
	}
	
	private void initDbDao() {
		// The DAO is opened per user id, so saved children go into the current user's database.
		mChildDao = DbManager.getInstance(mContext,userManager.getUserID())
				.getChildDao();
	}
	
	private void initData() {
		String headPortrait = mChild.getHeadPortrait();
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext).load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_square)
					.error(R.drawable.icon_defaultavatar_square)
					.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
					.crossFade()
					.into(ivIcon);
		} else {
			ivIcon.setImageResource(R.drawable.icon_defaultavatar_square);
		}
	}
	
	private void initListener() {
		llEditStdNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onActivityResult does not check request code 1; it relies only on RESULT_OK and
				// a "Child" extra.
				Intent it = new Intent(mContext, EditStdNumberActivity.class);
				it.putExtra("Child", mChild);
				startActivityForResult(it, 1);
			}
		});
		mLvElective.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Consuming group clicks stops taps from collapsing groups, so the groups expanded
				// in notifyDataSetChanged stay open.
				return true;
			}
		});
		
		mLvElective.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// getChild returns null when the group's course list is null, and then nothing is
				// opened.
				ElectiveBean.ElectiveCourse mElectiveCourse = mAdapter.getChild(groupPosition, childPosition);
				if (mElectiveCourse != null) {
					Intent it = new Intent(mContext, ElectiveDetailInfoActivity.class);
					it.putExtra("ElectiveCourse", mElectiveCourse);
					startActivity(it);
				}
				return false;
			}
		});
		
		mLvElective.setXListViewListener(new XExpandableListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry goes through the list's refreshing state, the same route as
				// pull-to-refresh, rather than calling refresh() directly.
				mLvElective.onRefreshing();
			}
		});
		
		
	}
	
	class ElectiveAdapter extends BaseExpandableListAdapter {

		int iconSideLength = DensityUtils.dp2px(mContext, 45.0F);
		
		public ElectiveAdapter() {
		}
		
		@Override
		public int getGroupCount() {
			return mEls.size();
		}

		@Override
		public ElectiveBean.Elective getGroup(int groupPosition) {
			return mEls.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			// A null course list counts as zero children.
			ArrayList<ElectiveBean.ElectiveCourse> elcs = mEls.get(groupPosition).getCourseList();
			if (elcs != null) {
				count = elcs.size();
			}
			return count;
		}
		
		/**
		 * 刷新后展开所有分组
		 */
		@Override
		public void notifyDataSetChanged() {
			// After the data change every group is expanded again; mAdapter is this same instance
			// once setAdapter has run.
			super.notifyDataSetChanged();
			for (int i = 0; i < mAdapter.getGroupCount(); i++){  
				mLvElective.expandGroup(i);  
			}
		}

		@Override
		public ElectiveBean.ElectiveCourse getChild(int groupPosition, int childPosition) {
			ElectiveBean.ElectiveCourse child = null;
			ArrayList<ElectiveBean.ElectiveCourse> elcs = mEls.get(groupPosition).getCourseList();
			if (elcs != null) {
				child = elcs.get(childPosition);
			}
			return child;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			
			ElectiveGroupViewHolder mHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.expandable_listview_item_elective_info_group, null);
				mHolder = new ElectiveGroupViewHolder();
				
				mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				mHolder.tvStartTime =  (TextView) convertView.findViewById(R.id.tv_start_time);
				mHolder.tvEndTime =  (TextView) convertView.findViewById(R.id.tv_end_time);
				mHolder.tvEndDayNum =  (TextView) convertView.findViewById(R.id.tv_end_day_num);
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (ElectiveGroupViewHolder) convertView.getTag();
			}
			
			mHolder.tvTitle.setText(mEls.get(groupPosition).getTitle());
			// The period is split on "至"; only exactly two parts fill the dates. A string without
			// "至" gives one part, so the dates are blanked and the day count shows 0.
			String[] se = parseTime(mEls.get(groupPosition).getTimePeriod());
			if (se.length == 2) {
				mHolder.tvStartTime.setText(parseToFormatNor(se[0]));
				mHolder.tvEndTime.setText(parseToFormatNor(se[1]));
				
				// Remaining days are computed from the end half of the period.
				mHolder.tvEndDayNum.setText("" + getDayNum(se[1]));
			} else {
				mHolder.tvStartTime.setText("");
				mHolder.tvEndTime.setText("");
				mHolder.tvEndDayNum.setText("0");
			}

			return convertView;
		}
		
		public String parseToFormatNor(String time) {
			String formatTime = "";
			try {
				// Parses with mFormat and prints date only; any parse failure leaves the empty
				// string.
				formatTime = mFormatNor.format(mFormat.parse(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return formatTime;
		}
		
		/**
		 * 距结束时间的剩余天数，已结束时为0
		 */
		public int getDayNum(String endTime) {
			int dayNumber = 0;
			try {
				Date date1 = mFormat.parse(endTime);
				Date date2 = new Date();
				// Integer division truncates to whole days: an end 36 hours away gives 1, one 20
				// hours away gives 0, and a past end gives a value that is clamped to 0 below. An
				// unparsable end also stays 0.
				dayNumber = (int) ( (date1.getTime() - date2.getTime()) / 1000 / 60 / 60 / 24);
				if (dayNumber <= 0) {
					dayNumber = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dayNumber;
		}
		
		public String[] parseTime(String timePeriod) {
			String[] ss;
			try {
				// A null timePeriod throws inside split and yields two empty strings. Both then
				// fail to parse, giving "" dates and 0 days.
				ss = timePeriod.split("至");
			} catch (Exception e) {
				e.printStackTrace();
				ss = new String[]{"","",};
			}
			return ss;
		}
		
		/**
		 * Both halves of the period must match "yyyy-MM-dd HH:mm"; otherwise parseToFormatNor and
		 * getDayNum fall back to "" and 0.
		 */
		private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		private SimpleDateFormat mFormatNor = new SimpleDateFormat("yyyy-MM-dd");
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.expandable_listview_item_elective_info_item, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvCredit = (TextView) convertView.findViewById(R.id.tv_credit);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			ElectiveBean.ElectiveCourse mBean = getChild(groupPosition, childPosition);
			
			if (mBean != null) {
				
				holder.tvTitle.setText(mBean.getTitle());
				// The credit is shown after the fixed label "学分".
				holder.tvCredit.setText("学分 " + mBean.getCredit());
				
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		class ViewHolder {
			TextView tvTitle;
			TextView tvCredit;
		}
		class ElectiveGroupViewHolder {
			TextView tvTitle;
			TextView tvStartTime;
			TextView tvEndTime;
			TextView tvEndDayNum;
		}
		
		
	}
	
	
	
	/**
	 * 根据返回的errno显示对应的空数据提示
	 */
	public void judgeShowElectiveInfo(ElectiveBean mBean) {
		
		// Both placeholders are hidden first, and the errno branches then decide what is shown.
		llEmptyView.setVisibility(View.GONE);
		llEmptyViewRetry.setVisibility(View.GONE);
		int errno = mBean.getErrno();
		// Errno 0 with data hides the empty area. Errno 0 with an empty list matches no branch, so
		// llEmpty keeps its previous visibility. Errno 2 and 6 offer editing the student number, 3
		// to 5 hide the edit button, and 6 leaves the button's visibility unchanged.
		if ( errno == 0 && mEls.size() > 0) {
			llEmpty.setVisibility(View.GONE);
		} else if (errno == 2) {
			llEmpty.setVisibility(View.VISIBLE);
			llEditStdNum.setVisibility(View.VISIBLE);
			tvInputNumber.setText(R.string.message_modify_std_number);
			tvStdInfo.setText(mContext.getString(R.string.message_std_number_info_per1) + 
					mChild.getName() + mContext.getString(R.string.message_std_number_info_end1));
		} else if (errno == 3) {
			llEmpty.setVisibility(View.VISIBLE);
			llEditStdNum.setVisibility(View.GONE);
			tvStdInfo.setText(mContext.getString(R.string.message_std_number_no_elective_info_pre) + 
					mChild.getName() + mContext.getString(R.string.message_std_number_no_elective_info_end));
		} else if (errno == 4) {
			llEmpty.setVisibility(View.VISIBLE);
			llEditStdNum.setVisibility(View.GONE);
			tvStdInfo.setText(mContext.getString(R.string.message_elective_no_pre) + 
					mChild.getName() + mContext.getString(R.string.message_elective_no_end1));
		} else if (errno == 5) {
			llEmpty.setVisibility(View.VISIBLE);
			llEditStdNum.setVisibility(View.GONE);
			tvStdInfo.setText(mContext.getString(R.string.message_elective_no_pre) + 
					mChild.getName() + mContext.getString(R.string.message_elective_no_end2));
		} else if (errno == 6) {
			llEmpty.setVisibility(View.VISIBLE);
			tvInputNumber.setText(R.string.message_modify_std_number);
			tvStdInfo.setText(mContext.getString(R.string.message_std_number_info_per) + 
					mChild.getName() + mContext.getString(R.string.message_std_number_info_end));
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 为true时在下次onResume时刷新一次
	 */
	public boolean isNeedRefresh = true;
	
	private void refresh() {
		// Request 85 carries the session id and the current child's student id, so a child
		// replaced in onActivityResult is used on the next call.
		mApi.execRequest(85, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				ElectiveBean mBean = ResponseParser3.parseJSONObjectToElectiveBean(response);
				// A respCode of "1" means success; any other value shows retry and toasts the
				// server's error. In both cases onRefreshComplete ends the refresh.
				if ("1".equals(mBean.respCode)) {
					// Assigned before judgeShowElectiveInfo, which checks mEls.size(), and before
					// the adapter redraw.
					mEls = mBean.getElectives();
					judgeShowElectiveInfo(mBean);
					mAdapter.notifyDataSetChanged();
				} else {
					llEmptyView.setVisibility(View.GONE);
					llEmptyViewRetry.setVisibility(View.VISIBLE);
					AppManager.toast_Short(mContext, mBean.getError());
				}
				mLvElective.onRefreshComplete();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or Volley failure the retry view replaces the placeholder and the
				// error message is toasted.
				mLvElective.onRefreshComplete();
				llEmptyView.setVisibility(View.GONE);
				llEmptyViewRetry.setVisibility(View.VISIBLE);
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), mChild.getStudentId());
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts true, so the first resume loads data, then it is cleared. Being public, it can be
		// set again to force one reload on the next resume.
		if (isNeedRefresh) {
			mLvElective.onRefreshing();
			isNeedRefresh = false;
		}
	}
	
	/**
	 * 接收EditStdNumberActivity返回的Child，刷新数据并存入DB
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a missing Intent changes nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			
			// This local shadows the field; the field is set before refreshing so that the request
			// uses the new student id.
			ChildBean.Child mChild = (ChildBean.Child) data.getSerializableExtra("Child");
			if (mChild != null) {
				llEmpty.setVisibility(View.GONE);
				this.mChild = mChild;
				mLvElective.onRefreshing();
				// The edited child is stored after the refresh has been started.
				mChildDao.insertOrReplace(mChild);
			}
		}
	}
	
	
	
}
