/*
 * Shows the school's classrooms in a pull-to-refresh list for the attendance-management screen.
 * The list opens with the classrooms cached in the local database, and a refresh replaces both the
 * list and the cache with the server's answer. The fragment keeps one inflated root view for its
 * whole life, so its setup runs only on the first creation. Tapping a row opens that classroom's
 * attendance, and the search bar opens a classroom query screen. csList is the single source the
 * adapter reads, so a refresh reassigns it and then notifies the adapter.
 */
package com.bellenor.myclass.module.rongbo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.ClassroomDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.rongbo.ClassroomBean;
import com.bellenor.myclass.module.rongbo.activities.RBAttendanceManagementActivity;
import com.bellenor.myclass.module.rongbo.activities.RBClassroomAttendanceActivity;
import com.bellenor.myclass.module.rongbo.activities.RBClassroomQueryActivity;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * The root view outlives the view lifecycle, and isFirstInited tells onActivityCreated whether the
 * setup steps below still have to run.
 */
public class AMByClassFragment extends BaseFragment {

    @InjectView(R.id.lv_class_list)
    SXListView lvClassList;
    @InjectView(R.id.ll_search)
    LinearLayout llSearch;
    private AMbClassAdapter mAdapter;
    @Inject
    LayoutInflater mInflater;

    private View rootView;
    private RBAttendanceManagementActivity mActivity;
    private boolean isFirstInited = true;
    private ClassroomDao classroomDao;
    /**
     * Starts empty so the adapter's getCount returns 0 if it is asked before initData has run.
     */
    private ArrayList<ClassroomBean.Classroom> csList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is inflated only once and returned again on later creations, so any list
        // state and listeners already on it are kept.
        if (rootView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.mActivity = (RBAttendanceManagementActivity) getActivity();
            isFirstInited = true;
            rootView = mInflater.inflate(R.layout.fragment_am_by_class, null);
        }
        else {
            isFirstInited = false;
        }
        // A view can have only one parent, so the reused root is detached from its old container
        // before it is returned for re-attachment.
        ViewGroup gp = (ViewGroup) rootView.getParent();
        if (gp != null) {
            gp.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The steps run in a fixed order. The DAO must exist before initData reads the cache, and
        // the listeners are registered before onRefreshing(), so a refresh callback that it raises
        // reaches getClassroomListBySchoolID.
        if (isFirstInited) {
            initSXListView();
            initDbDao();
            initData();
            initListener();
            setAdapter();
            lvClassList.onRefreshing();
        }
    }

    private void initDbDao() {
        classroomDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassroomDao();
    }

    /**
     * Reads every cached classroom row, so the list can show the previous result before the
     * network answer arrives.
     */
    private void initData() {
        Query<ClassroomBean.Classroom> mQuery = classroomDao.queryBuilder().build();
        csList = (ArrayList<ClassroomBean.Classroom>) mQuery.list();
    }

    private void initSXListView() {
        // Only pull-to-refresh is used: load-more is switched off, and the matching onLoadMore
        // callback is left empty.
        lvClassList.setPullLoadEnable(false, null);
        lvClassList.setPullRefreshEnable(true);
        lvClassList.setIsAnimation(false);
        lvClassList.setScroller(false);
    }

    private void setAdapter() {
        mAdapter = new AMbClassAdapter();
        lvClassList.setAdapter(mAdapter);
    }

    private void initListener() {
        lvClassList.setXListViewListener(new SXListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getClassroomListBySchoolID();
            }

            @Override
            public void onLoadMore() {
            }

        });

        lvClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The tapped position indexes csList directly, and the Classroom is passed as a
                // Serializable extra under the key "Classroom".
                Intent it = new Intent(mContext, RBClassroomAttendanceActivity.class);
                it.putExtra("Classroom", (Serializable) csList.get(position));
                startActivity(it);
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBClassroomQueryActivity.class);
                startActivity(it);
            }
        });
    }

    /**
     * Request 102 is sent with the session id and the school id. A result counts as success only
     * when respCode equals "1" and errno is 0. In any other case the server's error text is shown
     * and the list is left unchanged.
     */
    private void getClassroomListBySchoolID() {
        mApi.execRequest(102, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ClassroomBean mBean = ResponseParser3.parseJSONObjectToClassroomBean(response);
                if (TextUtils.equals(mBean.getRespCode(), "1")) {
                    if (mBean.getErrno() == 0) {
                        // The cache is wiped and then refilled in one transaction, so the database
                        // mirrors exactly the latest server list rather than adding to older rows.
                        csList = mBean.getClassList();
                        classroomDao.deleteAll();
                        classroomDao.insertInTx(csList);
                        mAdapter.notifyDataSetChanged();
                    }
                    else {
                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                }
                else {
                    AppManager.toast_Short(mContext, mBean.getError());
                }
                // Runs on every parsed response, success or not, so the pull header is always
                // reset. The error listener below does the same for a network failure.
                lvClassList.onRefreshComplete();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lvClassList.onRefreshComplete();
            }
        }, userManager.getSessionid(), userManager.getSchoolID());
    }

    /**
     * Holds no data of its own and always reads the outer csList, so reassigning that field and
     * then calling notifyDataSetChanged is enough to show new content.
     */
    class AMbClassAdapter extends BaseAdapter {

        public AMbClassAdapter() {
        }

        @Override
        public int getCount() {
            return csList.size();
        }

        @Override
        public ClassroomBean.Classroom getItem(int position) {
            return csList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index is used as the id, so the ids change whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder groupHolder;
            // Rows are inflated only when no recycled view is offered. The ViewHolder stored in
            // the tag avoids a findViewById call on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.listview_item_am_by_class_item, null);

                groupHolder = new ViewHolder();
                groupHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);

                convertView.setTag(groupHolder);
            }
            else {
                groupHolder = (ViewHolder) convertView.getTag();
            }

            ClassroomBean.Classroom mCs = csList.get(position);

            groupHolder.tvName.setText(mCs.getTitle());

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }

}
