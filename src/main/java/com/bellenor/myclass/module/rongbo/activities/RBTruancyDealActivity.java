/*
 * Shows a list of Truancy records in an SXListView, each with a confirmed or unconfirmed status.
 * onCreate fills mTruancies through initTest before setAdapter attaches a TruancyAdapter. The
 * adapter then sees both records on its first count and needs no notifyDataSetChanged. getView
 * binds each record's fields. isConfirm picks the status text, its color and whether the cancel
 * button shows.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.Truancy;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class RBTruancyDealActivity extends BaseActivity {

	@InjectView(R.id.lv_truancy)
	SXListView lvTruancy;
	
	@Inject
	LayoutInflater mInflater;
	
	/**
	 * Backing list read directly by TruancyAdapter. It must be filled before the adapter is
	 * attached, or changes need notifyDataSetChanged.
	 */
	private ArrayList<Truancy> mTruancies = new ArrayList<Truancy>();
	private TruancyAdapter mAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truancy_deal);
		onBack();
		setHeadTitle("逃课处理");
		// initTest runs before setAdapter, so the first layout already shows the two records.
		initTest();
		setAdapter();
	}
	
	// Fills the list with sample records
	void initTest(){
		Truancy mTruancy = new Truancy();
		mTruancy.setStudentName("张三");
		mTruancy.setGradeName("高一（1）班");
		mTruancy.setConfirm(true);
		mTruancy.setContent("张三逃课打LOL游戏");
		mTruancy.setRecordTeacher("赵六");
		mTruancy.setTime("2015-10-20 （周四）14:09");
		mTruancies.add(mTruancy);
		
		Truancy mTruancy1 = new Truancy();
		mTruancy1.setStudentName("李四");
		mTruancy1.setGradeName("高二（1）班");
		// This record is unconfirmed, so the list renders the other getView branch too.
		mTruancy1.setConfirm(false);
		mTruancy1.setContent("李四逃课打架");
		mTruancy1.setRecordTeacher("王五");
		mTruancy1.setTime("2015-10-21 （周五）14:09");
		mTruancies.add(mTruancy1);
	}

	void setAdapter(){
		mAdapter = new TruancyAdapter();
		lvTruancy.setAdapter(mAdapter);
	}
	
	class TruancyAdapter extends BaseAdapter{

		public TruancyAdapter() {
		}
		
		@Override
		public int getCount() {
			return mTruancies.size();
		}

		@Override
		public Truancy getItem(int position) {
			return mTruancies.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, with no stable id taken from the record.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Each new row looks up all eight child views once and caches them in a ViewHolder tag
			// for reuse.
			if (convertView==null) {
				convertView = mInflater.inflate(R.layout.listview_item_truancy_deail, null);
				mHolder = new ViewHolder();
				mHolder.tvStudentName = (TextView) convertView.findViewById(R.id.tv_student_name);
				mHolder.tvGrade = (TextView) convertView.findViewById(R.id.tv_grade_name);
				mHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				mHolder.tvRecorder = (TextView) convertView.findViewById(R.id.tv_recorder_name);
				mHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				mHolder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
				mHolder.btnOk = (Button) convertView.findViewById(R.id.btn_ok);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			Truancy mTruancy = mTruancies.get(position);
			mHolder.tvStudentName.setText(mTruancy.getStudentName());
			mHolder.tvGrade.setText(mTruancy.getGradeName());
			mHolder.tvContent.setText(mTruancy.getContent());
			mHolder.tvRecorder.setText(mTruancy.getRecordTeacher());
			mHolder.tvTime.setText(mTruancy.getTime());
			// Both branches set btnCancel visibility and the status color. Recycled rows keep the
			// previous record's settings, so a row reused from a confirmed record would otherwise
			// keep its cancel button hidden.
			if (mTruancy.isConfirm()) {
				mHolder.tvStatus.setText("已确认");
				mHolder.tvStatus.setTextColor(getResources().getColor(R.color.green_focused_color));
				mHolder.btnCancel.setVisibility(View.INVISIBLE);
				mHolder.btnOk.setTextColor(getResources().getColor(R.color.text_color_read_all));
			}else {
				mHolder.tvStatus.setText("未确认");
				mHolder.tvStatus.setTextColor(getResources().getColor(R.color.cir_al_red_color));
				mHolder.btnCancel.setVisibility(View.VISIBLE);
				mHolder.btnCancel.setTextColor(getResources().getColor(R.color.text_black));
				mHolder.btnOk.setTextColor(getResources().getColor(R.color.text_black));
			}

			return convertView;
		}
		
		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder{
			TextView tvStudentName;
			TextView tvGrade;
			TextView tvStatus;
			TextView tvContent;
			TextView tvRecorder;
			TextView tvTime;
			Button btnCancel;
			Button btnOk;
		}
		
	}
}
