/*
 * Lists the cities of one province, read from a local SQLite address database, and passes the
 * chosen city on to district selection. onCreate reads PID and ProvinceName from the intent and
 * opens the database. It loads every tbl_city row with that PID, sorted by CID, then closes the
 * database again, so the list is built once and never reloaded. A tap forwards PID, CID, both
 * names and the injected SchoolName to DistrictActivity and closes this screen.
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

/**
 * 选择城市：列出 ProvinceActivity 传来的省份（PID）下的城市，选中后把省、市名称和 PID、CID 交给 DistrictActivity。
 */
public class CityActivity extends BaseActivity {
	private ListView mCityList;
	private int pid;
	private String provinceName;
	private BaseAdapter adapter;
	public DBManager dbHelper;
	private SQLiteDatabase database;
	private ArrayList<DistrictModel> mCityNames;
	/**
	 * Not used here except to relay it unchanged to DistrictActivity.
	 */
	@InjectExtra("SchoolName")
	String schoolName;
	@InjectView(R.id.title_text)
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_main);

		// If the intent has no PID, the query below runs with -1.
		pid = getIntent().getIntExtra("PID", -1);
		provinceName = getIntent().getStringExtra("ProvinceName");

		mCityList = (ListView) findViewById(R.id.city_list);
		onBack();
		tvTitle.setText(getString(R.string.select_city));

		// 复制（如需要）并打开地址数据库，读出该省的城市后立即关闭
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		database = dbHelper.getDatabase();
		mCityNames = getCityNames();
		// Closed right after reading; nothing later in this screen queries the database.
		dbHelper.closeDatabase();

		// getCityNames always returns a list, possibly empty, so the adapter is always set before
		// the click listener can use it.
		setAdapter(mCityNames);
		initListener();
	}

	private void initListener() {
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The row's DistrictModel supplies both ids and the city name; the province name
				// comes from this screen's own extra.
				DistrictModel city = (DistrictModel) adapter.getItem(position);
				Intent it = new Intent(CityActivity.this, DistrictActivity.class);
				it.putExtra("PID", city.getPid());
				it.putExtra("CID", city.getCid());
				it.putExtra("ProvinceName", provinceName);
				it.putExtra("CityName", city.getDistractName());
				it.putExtra("SchoolName", schoolName);
				startActivity(it);
				// 返回时跳过城市列表
				CityActivity.this.finish();
			}
		});
	}

	private void setAdapter(List<DistrictModel> list) {
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mCityList.setAdapter(adapter);
		}
	}

	/**
	 * 根据 PID 查询城市
	 */
	private ArrayList<DistrictModel> getCityNames() {
		ArrayList<DistrictModel> names = new ArrayList<DistrictModel>();
		// Without a database the screen shows an empty list instead of failing.
		if (database == null) {
			return names;
		}
		Cursor cursor = database.rawQuery("SELECT * FROM tbl_city WHERE PID=? ORDER BY CID",
				new String[] { pid + "" });
		// Rows are read by position. Column indexes are looked up by name, so the query's column
		// order does not matter.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			DistrictModel city = new DistrictModel();
			city.setDistractName(cursor.getString(cursor.getColumnIndex("NAME")));
			city.setPid(cursor.getInt(cursor.getColumnIndex("PID")));
			city.setCid(cursor.getInt(cursor.getColumnIndex("CID")));
			names.add(city);
		}
		cursor.close();
		return names;
	}

	/**
	 * Shows only the name of each city and reads the list reference it was given.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
