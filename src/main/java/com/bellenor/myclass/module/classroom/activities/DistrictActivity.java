/*
 * Lets the user pick a district within a city chosen earlier in the flow. onCreate reads the city
 * id and the province and city names from the launching intent, opens the local SQLite file
 * tbl1.db, loads the tbl_district rows whose CID matches, closes the file and hands the rows to a
 * list adapter. Tapping a row passes that row's ids and name, with the carried province, city and
 * school names, to ApplyFeedBackSchoolActivity and finishes this screen.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.DistrictModel;
import com.bellenor.myclass.module.classroom.district.manager.DBManager;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class DistrictActivity extends BaseActivity {
	private ListView mDistrictList;
	private int pid;
	private int cid;
	private String provinceName;
	private String cityName;
	private BaseAdapter adapter;
	public DBManager dbHelper;
	/**
	 * Open only between the openOrCreateDatabase call and the close in onCreate; getDistrictNames
	 * must run inside that window.
	 */
	private SQLiteDatabase database;
	private ArrayList<DistrictModel> mDistrictNames;
	@InjectExtra("SchoolName")
	String schoolName;
	@InjectView(R.id.title_text)
	TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_main);
		
		// Both ids default to -1 when the extra is missing; cid alone filters the query, so a
		// missing CID is bound as the string "-1".
		pid = getIntent().getIntExtra("PID", -1);
		cid = getIntent().getIntExtra("CID", -1);
		
		provinceName = getIntent().getStringExtra("ProvinceName");
		cityName = getIntent().getStringExtra("CityName");
		
		mDistrictList = (ListView) findViewById(R.id.district_list);
		onBack();
		initViews();
		
		/*
		 * 摘要：  以下方法是创建数据库，初始化数据库，获取数据库的数据
		 */
		dbHelper = new DBManager(this);
		// The manager is opened and closed once before a file under DBManager.DB_PATH is opened
		// directly below; the list is read through that direct handle, not through dbHelper.
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/" + "tbl1.db", null);
		mDistrictNames = getDistrictNames();
		// The handle is closed as soon as the rows are copied into models, so nothing after this
		// line may query database.
		database.close();
		
		setAdapter(mDistrictNames);
		
		for (int i = 0; i < mDistrictNames.size(); i++) {
			System.out.println("mCityName=====>" + mDistrictNames.get(i).getDistractName()
					+ "mCityCid===>"
					+ mDistrictNames.get(i).getCid());
		}
		
		initListener();
	}
	
	private void initViews() {
		tvTitle.setText(getString(R.string.select_district));
	}
	
	private void initListener() {
		mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Items are in query order, so position 0 is the first returned row; the row's own
				// pid, cid and did are sent, shadowing the fields of the same names.
				DistrictModel district = (DistrictModel) adapter.getItem(position);
				int pid = district.getPid();
				int cid = district.getCid();
				int did = district.getDid();
				String districtName = district.getDistractName();
				Intent it = new Intent(DistrictActivity.this,
						ApplyFeedBackSchoolActivity.class);
				it.putExtra("ProvinceName", provinceName);
				it.putExtra("CityName", cityName);
				it.putExtra("DistrictName", districtName);
				it.putExtra("Pid", pid);
				it.putExtra("Cid", cid);
				it.putExtra("Did", did);
				it.putExtra("SchoolName", schoolName);
				startActivity(it);
				// Finishing here drops the picker from the back stack once a choice is made.
				DistrictActivity.this.finish();
			}
		});
	}
	
	/**
	 * 给listView设置数据适配器
	 */
	private void setAdapter(List<DistrictModel> list) {
		if (list != null) {
			adapter = new ListAdapter(DistrictActivity.this, list);
			mDistrictList.setAdapter(adapter);
		}
	}
	
	/**
	 * 此方法是根据CID查询地区的集合
	 * @return
	 */
	private ArrayList<DistrictModel> getDistrictNames() {
		ArrayList<DistrictModel> mTempDistrict = new ArrayList<DistrictModel>();
		// cid is bound as a text parameter, e.g. 12 becomes "12", so each returned row carries
		// that CID.
		Cursor cursor = database.rawQuery("SELECT * FROM tbl_district WHERE CID=? ORDER BY CID",
				new String[] { cid + "" });
		// Each row is copied into a model, with columns looked up by name (NAME, PID, CID, DID).
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			DistrictModel districtModel = new DistrictModel();
			String s = cursor.getString(cursor.getColumnIndex("NAME"));
			districtModel.setDistractName(s);
			districtModel.setPid(cursor.getInt(cursor.getColumnIndex("PID")));
			districtModel.setCid(cursor.getInt(cursor.getColumnIndex("CID")));
			districtModel.setDid(cursor.getInt(cursor.getColumnIndex("DID")));
			mTempDistrict.add(districtModel);
		}
		cursor.close();
		return mTempDistrict;
	}
	
	/**
	 * Shows only each district's name, reusing row views through a ViewHolder kept in the view's
	 * tag.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DistrictModel> list;
		
		public ListAdapter(Context context, List<DistrictModel> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The id is simply the position; the click handler ignores it and fetches the model
			// through getItem.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; a recycled view already
			// carries its holder, so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.contactitem_nick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getDistractName());
			return convertView;
		}
		
		private class ViewHolder {
			TextView name;
		}
		
	}
}
