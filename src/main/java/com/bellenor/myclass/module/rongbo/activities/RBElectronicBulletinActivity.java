/*
 * Shows the teacher's list of electronic bulletins, which is fetched from the server by
 * pull-to-refresh. Each row shows the title, name, publish status, a shortened time and the
 * classroom names, resolved through a room map built from the local RoomDao. onCreate loads the
 * room map and sets up the list, and onResume starts a refresh while the static isNeedRefresh flag
 * is set; that refresh reaches getElectronicBulletins through the list's onRefresh callback.
 * Tapping a row opens the detail screen with request code 1. A RESULT_OK that carries "EbId"
 * removes that bulletin from the list locally, with no refetch. The title-right button opens the
 * create screen.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.RoomDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ElectronicBulletin;
import com.bellenor.myclass.model.rongbo.ElectronicBulletinBean;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo.Room;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RBElectronicBulletinActivity extends BaseActivity {

    @InjectView(R.id.lv_electronic_bulletin)
    SXListView lvElectronicBulletin;
    @InjectView(R.id.title_right)
    Button btnTitleRight;
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @Inject
    LayoutInflater mInflater;

    private ElectronicBulletinAdapter mAdapter;
    /**
     * Static so that other screens can set it. It starts true, so the first onResume after launch
     * loads data, and onResume clears it each time it starts a refresh.
     */
    public static boolean isNeedRefresh = true;

    private RoomDao mRmDao;
    /**
     * Backs the adapter, which reads this field directly; a successful fetch replaces the whole
     * list rather than appending to it.
     */
    private ArrayList<ElectronicBulletin> mEbs = new ArrayList<ElectronicBulletin>();
    /**
     * Maps a room id string to its Room. It is filled once in initData and used both to name
     * classrooms and by ElectronicBulletin.parseToClassroomList.
     */
    private HashMap<String, Room> roomMaps = new HashMap<String, Room>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_bulletin);
        onBack();
        setHeadTitle(R.string.electronic_bulletin);
        setEmptyViewDesc(R.string.empty_electronic_bulletin);
        initTitleRight();
        // Order matters: initData needs the DAO, and the room map must be filled before any row is
        // bound. The adapter is also set here, before onResume can trigger a fetch, so mAdapter is
        // not null when onResponse calls notifyDataSetChanged.
        initDbDao();
        initData();
        initSXListView();
        initListener();
        setAdapter();
        // mEbs is still empty at this point, so the empty view shows until the first successful
        // fetch.
        showEmptyView();
    }

    void initDbDao() {
        mRmDao = DbManager.getInstance(mContext, userManager.getUserID()).getRoomDao();
    }

    void initData() {
        // Loads every room with no filter; if two rows share an id, the later one overwrites the
        // earlier in the map.
        ArrayList<Room> rooms = (ArrayList<Room>) mRmDao.queryBuilder().build().list();
        for (Room room : rooms) {
            roomMaps.put(room.getRmId(), room);
        }
    }
    void showEmptyView() {
        if(mEbs != null && mEbs.size() > 0) {
            llEmptyView.setVisibility(View.INVISIBLE);
        } else {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

    void getElectronicBulletins() {
        // Request code 90 goes to the shared API with the session id last. Both the success and
        // error listeners end the pull-refresh state, so the header does not stay in its
        // refreshing state after either outcome.
        mApi.execRequest(90,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ElectronicBulletinBean mBean = ResponseParser3.parseJSONObjectToENews(response);
                        // Only respCode "1" counts as success. Any other code shows the server's
                        // error text and keeps the current list.
                        if (TextUtils.equals(mBean.getRespCode(), "1")) {
                            mEbs = mBean.getEbs();
                            showEmptyView();
                            // Sorts with ElectronicBulletin's own Comparable ordering. Calling
                            // showEmptyView before the sort is harmless because it only checks the
                            // size.
                            Collections.sort(mEbs);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                        // Runs after both branches, so the refresh indicator also stops when the
                        // server reports a failure.
                        lvElectronicBulletin.onRefreshComplete();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                        lvElectronicBulletin.onRefreshComplete();

                    }
                }, userManager.getSessionid());
    }

    void initTitleRight() {
        btnTitleRight.setBackgroundResource(R.drawable.selector_add_notice);
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBCreateElectronicBulletinActivity.class);
                startActivity(it);
            }
        });
    }

    void initSXListView() {
        lvElectronicBulletin.setDividerHeight(0);
        // Only pull-down refresh is used. Load-more is turned off, and onLoadMore is left empty to
        // match.
        lvElectronicBulletin.setPullLoadEnable(false, null);
        lvElectronicBulletin.setPullRefreshEnable(true);
        lvElectronicBulletin.setIsAnimation(false);
    }

    void initListener() {
        lvElectronicBulletin.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getElectronicBulletins();
            }
            @Override
            public void onLoadMore() {}
        });
    }


    void setAdapter() {
        mAdapter = new ElectronicBulletinAdapter();
        lvElectronicBulletin.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the flag before refreshing: one true value gives exactly one refresh, and later
        // resumes do nothing until something sets the flag to true again.
        if(isNeedRefresh) {
            isNeedRefresh = false;
            // Starting the refresh through the list view fires onRefresh, which calls
            // getElectronicBulletins.
            lvElectronicBulletin.onRefreshing();
        }
    }

    private void showClassRooms(WrapView wrapView, ArrayList<String> classroomList) {
        // Rows are recycled, so any old labels are cleared first; otherwise a reused WrapView
        // would keep the previous bulletin's classrooms.
        wrapView.removeAllViews();
        for (int i = 0; i < classroomList.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setText(classroomList.get(i));
            textView.setTextColor(getResources().getColor(R.color.solid_black));
            wrapView.addView(textView);
        }
    }


    /**
     * 根据教室ID拼接教室名称显示
     */
    String getCurrentRoomName(String classroomList) {
        // Splits comma-separated room ids and appends the name of each known room, with two spaces
        // after every known room except the last id. Unknown ids add nothing. For example, "a,b,c"
        // with only a and c known gives "A  C".
        String[] ids = classroomList.split(",");
        StringBuffer mBuffer = new StringBuffer();
        for(int i = 0; i < ids.length; i ++) {

            Room room = roomMaps.get(ids[i]);
            if(room != null) {
                mBuffer.append(room.getName());
            }
            if(i != ids.length - 1) {
                if(room != null) {
                    mBuffer.append("  ");
                }
            }
        }
        return mBuffer.toString();
    }

    /**
     * Reads the activity's mEbs on every call, so reassigning that field in onResponse and calling
     * notifyDataSetChanged is enough to show the new data.
     */
    class ElectronicBulletinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEbs.size();
        }

        @Override
        public ElectronicBulletin getItem(int position) {
            return mEbs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after removeDeleteEb takes an item out.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Uses the ViewHolder pattern: a new row is inflated and its views are looked up once,
            // then stored in the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_electronic_bulletin, null);
                holder = new ViewHolder();
                holder.llElectronicBulletin = (LinearLayout)convertView.findViewById(R.id.ll_electronic_bulletin);
                holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
                holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
                holder.wrapView = (WrapView)convertView.findViewById(R.id.wrap_view);
                holder.tvIsPublish = (TextView) convertView.findViewById(R.id.tv_is_publish);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final ElectronicBulletin eb = getItem(position);
            String ebTitle = eb.getEbTitle();
            // An empty or null title clears the text, so a recycled row never shows the previous
            // bulletin's title.
            if(!TextUtils.isEmpty(ebTitle)) {
                holder.tvTitle.setText(ebTitle.trim());
            } else {
                holder.tvTitle.setText("");
            }
            holder.tvName.setText(eb.getEbName());

            // Both the selected state and the status label follow isPublish, and both are set in
            // each branch because rows are reused.
            if(eb.isPublish()) {
                holder.tvIsPublish.setSelected(true);
                holder.tvIsPublish.setText("已发布");
            } else {
                holder.tvIsPublish.setSelected(false);
                holder.tvIsPublish.setText("未发布");
            }

            String time = eb.getEbTime();
            if(!TextUtils.isEmpty(time)) {
                // Keeps only the first ten characters of the time string.
                holder.tvTime.setText(eb.getEbTime().substring(0, 10));
            } else {
                holder.tvTime.setText(eb.getEbTime());
            }

            // Classroom names are parsed only while the bulletin's own list is empty, so each
            // bulletin is parsed at most until its list holds entries, not on every bind.
            int size = eb.getClassroomList().size();
            if(size <= 0) {
                eb.parseToClassroomList(roomMaps);
            }
            showClassRooms(holder.wrapView, eb.getClassroomList());

            // The listener is set again on every bind so that it captures this position's final eb
            // rather than the bulletin the recycled row showed before.
            holder.llElectronicBulletin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, RBElectronicBulletinDetailActivity.class);
                    it.putExtra("ElectronicBulletin", eb);
                    // Request code 1 is the code that onActivityResult checks before removing a
                    // deleted bulletin.
                    startActivityForResult(it, 1);
                }
            });



            return convertView;
        }

        class ViewHolder {
            LinearLayout llElectronicBulletin;
            TextView tvTitle;
            TextView tvName;
            TextView tvTime;
            WrapView wrapView;
            TextView tvIsPublish;
        }
    }

    void removeDeleteEb(long id) {
        // A linear search by id that removes only the first match and redraws. It locks on
        // whatever list object mEbs refers to at that moment.
        synchronized (mEbs) {
            for(int i = 0; i < mEbs.size(); i ++) {
                if(mEbs.get(i).getId() == id) {
                    mEbs.remove(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The id defaults to 0 when the extra is missing, so a bulletin is removed then
                // only if one has id 0.
                long nid = data.getLongExtra("EbId", 0l);
                removeDeleteEb(nid);
            }
        }
    }


}
