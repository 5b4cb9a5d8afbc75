/*
 * Shows the list of provinces read from a local database and passes the chosen one on to the next
 * selection step. initData hands a Runnable to mApi.execRunnableTask. That Runnable opens the
 * DBManager database, builds mProvinceNames, closes the database and only then sends a message to
 * mHandler. The handler attaches the adapter and the item listener, so taps are handled only after
 * the list is loaded. A tap forwards SchoolName and the province name either to CityActivity with
 * the PID, or, for four fixed PIDs, straight to DistrictActivity with a fixed CID. Either way this
 * screen then finishes.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ProvinceModel;
import com.bellenor.myclass.module.classroom.district.manager.DBManager;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ProvinceActivity extends BaseActivity {

    private ListView mProvinceList;
    /**
     * Written inside the Runnable and read by the handler. The message is sent only after this
     * list is assigned.
     */
    private ArrayList<ProvinceModel> mProvinceNames;
    private BaseAdapter adapter;
    /**
     * Both are set inside the Runnable. database is only valid for getProvinceNames, between
     * openDatabase and closeDatabase.
     */
    public DBManager dbHelper;
    private SQLiteDatabase database;
    @InjectView(R.id.title_text) TextView tvTitle;
    
    @InjectExtra("SchoolName") String schoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.province_main);
        mProvinceList = (ListView) findViewById(R.id.provice_list);
        onBack();
        initViews();
        initData();

    }

    /**
     * Created with no Looper argument, so it is bound to the thread that built the activity. Any
     * message runs the same code: first the adapter, then the listener, because onItemClick reads
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setAdapter(mProvinceNames);
            initListener();
        };
    };

    private void initData() {
       mApi.execRunnableTask(new Runnable() {
        @Override
        public void run() {
            dbHelper = new DBManager(mContext);
            dbHelper.openDatabase(); // 打开地址数据库
            database = dbHelper.getDatabase();
            // Must run after getDatabase and before closeDatabase, since getProvinceNames queries
            // the open database.
            mProvinceNames = getProvinceNames();
            dbHelper.closeDatabase();
            // The message is what wires up the list. If this point is not reached, the ListView
            // gets no adapter and no click listener.
            mHandler.sendEmptyMessage(0);
        }
    });
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.select_province));
    }

    private void initListener() {
        mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                ProvinceModel provice = (ProvinceModel) adapter.getItem(position);
                int pid = provice.getPid();
                String provinceName = provice.getProvinceName();
                Intent it = new Intent(ProvinceActivity.this, CityActivity.class);
                it.putExtra("PID", pid);
                it.putExtra("ProvinceName", provinceName);
                it.putExtra("SchoolName", schoolName);
                // Both intents are built on every tap, but only one of them is started.
                Intent it1 = new Intent(ProvinceActivity.this, DistrictActivity.class);
                it1.putExtra("ProvinceName", provinceName);
                it1.putExtra("SchoolName", schoolName);
                // 部分省份跳过市级，直接选区县
                if (pid == 11) {
                    it1.putExtra("CID", 1101);
                    startActivity(it1);
                    ProvinceActivity.this.finish();
                } else if (pid == 12) {
                    it1.putExtra("CID", 1201);
                    startActivity(it1);
                    ProvinceActivity.this.finish();
                } else if (pid == 19) {
                    it1.putExtra("CID", 1901);
                    startActivity(it1);
                    ProvinceActivity.this.finish();
                } else if (pid == 32) {
                    it1.putExtra("CID", 3203);
                    startActivity(it1);
                    ProvinceActivity.this.finish();
                } else {
                    startActivity(it);
                    ProvinceActivity.this.finish();
                }
            }
        });
    }

    private ArrayList<ProvinceModel> getProvinceNames() {
        ArrayList<ProvinceModel> names = new ArrayList<ProvinceModel>();
        // Sorted by PID ascending, so the list order follows PID. An empty table gives an empty
        // list and an empty ListView.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_province ORDER BY PID", null);
        for (int i = 0; i < cursor.getCount(); i++) {

            // Each row gives one ProvinceModel, built from its NAME and PID columns.
            cursor.moveToPosition(i);
            ProvinceModel provinceModel = new ProvinceModel();
            String s = cursor.getString(cursor.getColumnIndex("NAME"));
            provinceModel.setProvinceName(s);
            provinceModel.setPid(cursor.getInt(cursor.getColumnIndex("PID")));
            names.add(provinceModel);
        }
        cursor.close();
        return names;
    }

    private void setAdapter(List<ProvinceModel> list) {

        // A null list leaves the ListView without an adapter.
        if (list != null) {
            adapter = new ListAdapter(this, list);
            mProvinceList.setAdapter(adapter);

        }

    }

    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ProvinceModel> list;

        /**
         * Keeps the same list reference it is given, so getCount and getItem reflect that list
         * directly.
         */
        public ListAdapter(Context context, List<ProvinceModel> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows: a new view is inflated and its TextView stored as a tag only when
            // convertView is null. Later calls fetch the holder from the tag instead of searching
            // the view again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.contactitem_nick);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getProvinceName());
            return convertView;
        }

        private class ViewHolder {
            TextView name;
        }
    }

}
