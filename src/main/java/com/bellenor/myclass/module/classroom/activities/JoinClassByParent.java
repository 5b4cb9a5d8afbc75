/*
 * Screen where a parent picks one or more of their children and asks to join the class passed in
 * through the intent. onCreate loads the class and the user's kids, fills the header, wires
 * listeners and attaches a grid adapter whose last cell opens a screen for adding a child.
 * Children returned from that screen are appended to the shared mkids list. Taps on grid cells
 * toggle entries in mSelectedMaps, which decides whether the confirm button is enabled and which
 * avatars appear in the llChild row. The confirm button sends the session id, the class id and a
 * comma-joined id string in one request; a "1" response code shows a dialog that leads to
 * MainTabActivity.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.bean.QueryClassBean;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.AddClassBean;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ChildBean.Child;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.FocusAlertDialog;
import com.bellenor.myclass.view.FocusAlertDialog.OnOKListener;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class JoinClassByParent extends BaseActivity {


	@InjectView(R.id.tv_name)
	TextView tvName;
	@InjectView(R.id.tv_class_des)
	TextView tvClassDes;
	@InjectView(R.id.btn_sure)
	Button btnSure;
	@InjectView(R.id.tv_cld)
	TextView tvChild;
	@InjectView(R.id.gv_child)
	GridView gvChild;
	@InjectView(R.id.iv_child)
	ImageView ivChild;
	@InjectView(R.id.ll_child)
	LinearLayout llChild;
	@InjectView(R.id.rl_child)
	RelativeLayout rlSelectChild;
	@InjectView(R.id.view_divider)
	View vDividerLine;
	@Inject
	LayoutInflater mInflater;
	
	private ProgressDialog mProgressDialog;
	private QueryClassBean mClass;
	private ChildGridViewAdapter mChildGVAdapter;
	/**
	 * Kids shown in the grid, in display order: grid position i maps to mkids.get(i), and position
	 * mkids.size() is the add-child cell. initData replaces this list and onActivityResult grows
	 * it.
	 */
	private ArrayList<ChildBean.Child> mkids = new ArrayList<ChildBean.Child>();
	/**
	 * Selection state keyed by student id; deselecting stores false instead of removing the key,
	 * so a null value and a false value both mean not selected.
	 */
	private HashMap<Long, Boolean> mSelectedMaps = new HashMap<Long, Boolean>();
	private FocusAlertDialog mDialog;
	/**
	 * Whether the child grid is expanded; setAdapter and the header click listener both read it to
	 * pick the arrow icon and the visibility of the grid and divider.
	 */
	private boolean isVisible = false;

	/**
	 * Width budget in pixels for the selected-children row, computed once in initData and passed
	 * to layoutChild on every selection change.
	 */
	private float layoutWidth;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class_parent);
		onBack();
		setHeadTitle(R.string.cls_entry);
		// initData runs first because initView reads mClass and the adapter created in setAdapter
		// reads mkids.
		initData();
		initView();
		initListener();
		setAdapter();
	}

	private void setAdapter() {
		mChildGVAdapter = new ChildGridViewAdapter();
		gvChild.setAdapter(mChildGVAdapter);
		if(isVisible) {
			ivChild.setImageResource(R.drawable.arrow_up);
			vDividerLine.setVisibility(View.VISIBLE);
			gvChild.setVisibility(View.VISIBLE);
		} else  {
			ivChild.setImageResource(R.drawable.arrow_down);
			vDividerLine.setVisibility(View.GONE);
			gvChild.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// A missing extra falls back to an empty bean so initView can call its getters without a
		// null check.
		mClass = (QueryClassBean) getIntent().getSerializableExtra("QueryClass");
		if(null == mClass) {
			mClass = new QueryClassBean();
		}
		mkids = userManager.getKids();
		layoutWidth = calculateLinearWidth();
	}
	
	private void initView() {
		// Starts disabled because nothing is selected yet; the grid click listener enables it once
		// at least one child is selected.
		btnSure.setEnabled(false);
		tvName.setText(mClass.getTitle());
		tvClassDes.setText("班主任 "+mClass.getAdminName()+" 编号 "+
		mClass.getClassid());
		SpannableStringBuilder mSelectChildSSb;
		String selectChildHint = getString(R.string.select_child_hint);
		mSelectChildSSb = new SpannableStringBuilder(selectChildHint);
		mSelectChildSSb.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.notice_entry_red_nor)), 7,
				mSelectChildSSb.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

	}
	private void initListener() {
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.join_class));
				// The progress dialog is passed in with the listener; the trailing arguments are
				// the session id, the class id as a Long and the id string from getKidIds.
				mApi.execRequest(7, mProgressDialog, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject resp) {
						AddClassBean mBean = ResponseParser.parseJSONObjectToAddClass(resp);
						// Only the response code "1" takes the success path; any other code,
						// including a null one, shows the response's error text as a toast.
						if("1".equals(mBean.getRespCode())) {
							ClassFragment.isNeedRefresh = true;
							// A previous dialog is dismissed before the reference is replaced, so
							// it is not left on screen with no handle to close it.
							if(null != mDialog && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							mDialog = new FocusAlertDialog(mContext, R.style.Dialog);
							mDialog.setDes(mBean.getError());
							mDialog.setOKListener(new OnOKListener() {

								@Override
								public void onOKListener() {
									Intent it = new Intent(mContext, MainTabActivity.class);
									startActivity(it);
								}
							});
							mDialog.show();
						}
						else
							AppManager.toast_Short(mContext, mBean.getError());
					}
				}, userManager.getSessionid(), Long.valueOf(mClass.getClassid()),getKidIds());
			}
		});
		rlSelectChild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isVisible) {
					isVisible = true;
					ivChild.setImageResource(R.drawable.arrow_up);
					vDividerLine.setVisibility(View.VISIBLE);
					gvChild.setVisibility(View.VISIBLE);
				} else {
					isVisible = false;
					ivChild.setImageResource(R.drawable.arrow_down);
					vDividerLine.setVisibility(View.GONE);
					gvChild.setVisibility(View.GONE);
				}
			}
		});
		gvChild.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The last position is always the add-child cell because getCount is
				// mkids.size()+1; request code 2 is the one onActivityResult handles.
				if(position == mChildGVAdapter.getCount()-1) {
					Intent it = new Intent(mContext, AddNewChildActivity.class);
					startActivityForResult(it, 2);
				} else {
					ImageView ivSelector = (ImageView)view.findViewById(R.id.iv_select);
					Long studentId = mkids.get(position).getStudentId();
					Boolean isSelected = mSelectedMaps.get(studentId);
					ivSelector.setVisibility(View.VISIBLE);
					// A missing entry counts as unselected, so the first tap on a child selects
					// it. The cell's tick icon is updated directly here rather than through
					// notifyDataSetChanged.
					if(null != isSelected && isSelected) {
						mSelectedMaps.put(studentId, false);
						ivSelector.setImageResource(R.drawable.zt_bf);
					} else {
						mSelectedMaps.put(studentId, true);
						ivSelector.setImageResource(R.drawable.zt_qx);
					}
					// Recomputed from the map after each toggle; for example, selecting two kids
					// and then deselecting both leaves the list empty and disables the button
					// again.
					ArrayList<ChildBean.Child> mSelectedKids = getSelectedKids();
					if(mSelectedKids.size() <= 0) {
						btnSure.setEnabled(false);
					} else {
						btnSure.setEnabled(true);
					}
					layoutChild(mSelectedKids, layoutWidth);
				}
			}
		});
	}
	
	/**
	 * @return 计算动态布局的宽度
	 */
	private float calculateLinearWidth() {
		int screenWidth = DeviceUtils.getDeviceWidth(mContext);
		float textLength = tvChild.getPaint().measureText(getString(R.string.children));
		float pl = tvChild.getPaddingLeft();
		float pr = tvChild.getPaddingRight();
		// Screen width minus a 50dp allowance, the measured "children" label and tvChild's
		// horizontal padding. For example, a 1080 px screen at 3x density with a 120 px label and
		// 30 px padding on each side gives 1080-150-120-60 = 750 px.
		float linearMaxWidth = screenWidth - DensityUtils.dp2px(mContext, 50) - textLength - pl - pr;
		return linearMaxWidth;
	}
	/**
	 * 动态加载已选择的孩子名字以及头像
	 * @param mSelectedKids 已经选择的孩子
	 */
	private void layoutChild(ArrayList<Child> mSelectedKids,float maxLayoutWidth) {
		// The row is rebuilt from scratch on each call, so it always matches the current
		// selection.
		llChild.removeAllViews();
		for(int i = 0; i < mSelectedKids.size() ; i++) {
			Child mKid = mSelectedKids.get(i);
			View childView = mInflater.inflate(R.layout.layout_child, null);
			ImageView ivIcon = (ImageView)childView.findViewById(R.id.iv_icon);
			TextView tvChildName = (TextView)childView.findViewById(R.id.tv_child_name);
			String headPortrait = mKid.getHeadPortrait();
			if(!TextUtils.isEmpty(headPortrait)) {
				Glide.with(mContext)
				.load(headPortrait)
				.placeholder(R.drawable.icon_defaultavatar_circle)
				.error(R.drawable.icon_defaultavatar_circle)
				.bitmapTransform(new CropCircleTransformation(mContext))
				.crossFade()
				.into(ivIcon);
			} else {
				ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
			}
			tvChildName.setText(mKid.getName());
			float childViewWidth = calculateChildWidth(mKid.getName(),tvChildName);
			// A child is added only if it fits in the remaining width; one that doesn't fit is
			// skipped, but a later, narrower one can still be added. For example, a budget of 300
			// with widths 120, 200 and 90 adds the first (180 left), skips the second and adds the
			// third (90 left).
			if(maxLayoutWidth > childViewWidth)  {
				llChild.addView(childView);
				maxLayoutWidth = maxLayoutWidth - childViewWidth;
			} 
			
		}
	}

	private float calculateChildWidth(String text, TextView tvChildName) {
		float textLength = tvChildName.getPaint().measureText(text);
		// Estimated rather than taken from layout: text width plus the name view's padding, plus a
		// fixed 25dp for the avatar and 16dp of spacing.
		float tvWidth = tvChildName.getPaddingLeft() + tvChildName.getPaddingRight() + textLength;
		float imageWidth = DensityUtils.dp2px(mContext, 25);
		float paddingWidth = DensityUtils.dp2px(mContext, 16);
		return tvWidth + imageWidth + paddingWidth;
	}

	private ArrayList<Child> getSelectedKids() {
		ArrayList<Child> mSelectedKids = new ArrayList<ChildBean.Child>();
		// Walks mkids rather than the map, so the result follows grid order and ignores ids in the
		// map that have no matching kid.
		for(int i = 0 ;i < mkids.size(); i++) {
			Long studentId = mkids.get(i).getStudentId();
			Boolean isSelected = mSelectedMaps.get(studentId);
			if(null != isSelected && isSelected) {
				mSelectedKids.add(mkids.get(i));
			} 
		}
		return mSelectedKids;
	}

	/**
	 * Joins the selected student ids in grid order; for example, ids 12 and 34 give "12,34". With
	 * nothing selected it returns an empty string.
	 */
	private String getKidIds() {
		StringBuffer buffer = new StringBuffer();
		for(int i = 0 ;i < mkids.size(); i++) {
			ChildBean.Child mKid = mkids.get(i);
			Boolean isSelected = mSelectedMaps.get(mKid.getStudentId());
			if(null != isSelected && isSelected) {
				long id = mKid.getStudentId();
				buffer.append(id+",");
			} 
		}
		if(buffer.length() > 0) {
			// Removes the single trailing comma left by the loop.
			buffer.deleteCharAt(buffer.lastIndexOf(","));
		}
		return buffer.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		if(null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		if(null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled and other results are ignored.
		if(-1 == resultCode) {
		switch (requestCode) {
		case 2:{
			Child mChild = (Child)data.getSerializableExtra("Child");
			// Only a child with a positive student id is kept; the adapter refresh then shows it
			// just before the add cell.
			if(mChild.getStudentId()>0)
			{
				// Added to mkids, the list the grid reads (getKids() builds a new list on every call).
				mkids.add(mChild);
				mChildGVAdapter.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
		}
	}
	
	/**
	 * Grid adapter over mkids with one extra trailing add-child cell; selection ticks are read
	 * from mSelectedMaps each time a cell is bound.
	 */
	class ChildGridViewAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			
			return mkids.size()+1;
		}
		
		@Override
		public long getItemId(int position) {
			// The add cell has no child, so its position is used as its id.
			return position >= mkids.size() ? 
					position : getItem(position).getStudentId();
		}
		
		@Override
		public ChildBean.Child getItem(int position) {
			// Returns null for the add cell, so callers must check the position before using the
			// result.
			return position >= mkids.size() ? 
					null : mkids.get(position) ;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup paramViewGroup) {
			ViewHolder mHolder;
			if(null == convertView) {
				convertView = mInflater.inflate(R.layout.gridview_item_select_child, null);
				mHolder = new ViewHolder();
				buildDataToView(convertView,mHolder);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// bind every cell, since the grid may recycle views in any order
			{
				// The add cell gets a fixed icon and label and no selection tick.
				if(position == getCount() -1) {
					mHolder.ivIcon.setImageResource(R.drawable.selector_add_photo);
					mHolder.tvName.setText("新增孩子");
					mHolder.ivSelected.setVisibility(View.GONE);
				} else {
					ChildBean.Child mKid = mkids.get(position);
					String headPortrait = mKid.getHeadPortrait();
					if(!TextUtils.isEmpty(headPortrait)) {
						Glide.with(mContext)
						.load(headPortrait)
						.placeholder(R.drawable.icon_defaultavatar_square)
						.error(R.drawable.icon_defaultavatar_square)
						.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
						.crossFade()
						.into(mHolder.ivIcon);
					} else {
						mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_square);
					}
					mHolder.tvName.setText(mKid.getName());
					Boolean bl = mSelectedMaps.get(mKid.getStudentId());
					mHolder.ivSelected.setVisibility(View.VISIBLE);
					if(null != bl && bl) {
						mHolder.ivSelected.setImageResource(R.drawable.zt_qx);
					} else {
						mHolder.ivSelected.setImageResource(R.drawable.zt_bf);
					}
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView ivIcon;
			TextView tvName;
			ImageView ivSelected;
		}
		
		/**
		 * Caches the three child views in the holder so recycled cells skip findViewById.
		 */
		void buildDataToView(View convertView,ViewHolder mHolder) {
			mHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_child_icon);
			mHolder.ivSelected = (ImageView)convertView.findViewById(R.id.iv_select);
			mHolder.tvName = (TextView)convertView.findViewById(R.id.tv_child_name);
		}
	}

	

}
