/*
 * Lists attendance groups by class in an expandable, pull-to-refresh list. Each group's students
 * are fetched only when that group is first opened. A refresh (getClassList) replaces `list` with
 * the server's groups. Tapping a group with no loaded children calls getAttendanceItem, which
 * shows a progress dialog, requests that group's entries and then expands it. Only one group is
 * open at a time. Tapping a student opens their attendance record, and the search bar opens a
 * student query screen. The adapter reads `list` directly, and the progress dialog is shared
 * between requests and dismissed in onDestroy.
 */
package com.bellenor.myclass.module.rongbo.fragment;

import android.app.ProgressDialog;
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
import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.rongbo.AttendanceBean;
import com.bellenor.myclass.model.rongbo.AttendanceItem;
import com.bellenor.myclass.module.rongbo.activities.RBAttendanceActivity;
import com.bellenor.myclass.module.rongbo.activities.RBAttendanceManagementActivity;
import com.bellenor.myclass.module.rongbo.activities.RBStudentQueryActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class AMByStudentFragment extends BaseFragment {
    /**
     * At most one progress dialog is kept. Any earlier one is dismissed before a new one is shown,
     * and onDestroy releases it.
     */
    private ProgressDialog mDialog;

    @InjectView(R.id.ll_search)
    LinearLayout llSearch;
    @InjectView(R.id.ex_lv_class_list)
    XExpandableListView exLvClassList;
    private AMByStudentAdapter mAdapter;
    @Inject
    LayoutInflater mInflater;

    private View rootView;
    private RBAttendanceManagementActivity mActivity;
    private boolean isFirstInited = true;
    /**
     * The adapter reads this field on every call, so a refresh that reassigns it must be followed
     * by notifyDataSetChanged.
     */
    private ArrayList<Attendance> list = new ArrayList<>();;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the class fragment, the root view is cached and detached from its old parent, and
        // isFirstInited limits the setup steps to the first creation.
        if (rootView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.mActivity = (RBAttendanceManagementActivity) getActivity();
            isFirstInited = true;
            rootView = mInflater.inflate(R.layout.fragment_am_by_student, null);
        }
        else {
            isFirstInited = false;
        }
        ViewGroup gp = (ViewGroup) rootView.getParent();
        if (gp != null) {
            gp.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are registered before onRefreshing(), so a refresh it raises reaches
        // getClassList.
        if (isFirstInited) {
            initSXListView();
            setAdapter();
            initListener();
            exLvClassList.onRefreshing();
        }
    }

    private void initSXListView() {
        exLvClassList.setPullLoadEnable(false, null);
        exLvClassList.setPullRefreshEnable(true);
    }

    private void setAdapter() {
        mAdapter = new AMByStudentAdapter();
        exLvClassList.setAdapter(mAdapter);
    }

    private void initListener() {

        exLvClassList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so the list never expands or collapses a group by
            // itself. Every change is made here or in getAttendanceItem. Clicks are ignored while
            // a pull refresh is in progress, because `list` may be replaced during that time.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                if (!exLvClassList.mPullRefreshing) {
                    if (!exLvClassList.isGroupExpanded(groupPosition)) {
                        Attendance attendance = list.get(groupPosition);
                        // Children that are already loaded are reused without a request. For
                        // example, with groups 0, 1 and 2 and a tap on group 1 whose entries are
                        // loaded, group 1 expands and groups 0 and 2 collapse, so only one group
                        // stays open. A null or empty child list triggers a fetch instead.
                        if (attendance.getAcses() != null && attendance.getAcses().size() > 0) {
                            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                if (i == groupPosition) {
                                    exLvClassList.expandGroup(i);
                                }
                                else {
                                    exLvClassList.collapseGroup(i);
                                }
                                exLvClassList.smoothScrollToPosition(groupPosition);
                            }
                        }
                        else {
                            getAttendanceItem(attendance, groupPosition);
                        }

                    }
                    else {//已经展开，则直接关闭
                        exLvClassList.collapseGroup(groupPosition);
                    }
                }

                return true;
            }
        });

        exLvClassList.setXListViewListener(new XExpandableListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getClassList();
            }

            @Override
            public void onLoadMore() {
            }
        });

        exLvClassList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // getChild returns null when the group has no child list, so the null check keeps
                // the activity from starting without an entry.
                Attendance.Acs mAcs = mAdapter.getChild(groupPosition, childPosition);
                if (mAcs != null) {
                    Intent it = new Intent(mContext, RBAttendanceActivity.class);
                    it.putExtra("Acs", mAcs);
                    startActivity(it);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs after the activity is started.
                return false;
            }

        });

        llSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBStudentQueryActivity.class);
                startActivity(it);
            }
        });

    }

    /**
     * Loads the entries of one attendance group with request 97, which is sent with the session
     * id, the school id and the group's attendance id. The parser is given mAttendance itself. On
     * success the adapter is refreshed, so getChildrenCount and getChild read that object's
     * getAcses() again.
     */
    private void getAttendanceItem(final Attendance mAttendance, final int groupPosition) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = MCProgressDialog.show(mContext, "", R.string.get_student_list);
        mApi.execRequest(97, mDialog, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AttendanceItem mItem = ResponseParser3.parseJSONObjectToAttendanceItem(response,
                        mAttendance);
                if (TextUtils.equals(mItem.getRespCode(), "1")) {
                    if (mItem.getErrno() == 0) {
                        // The group is found by equality with mAttendance rather than by
                        // groupPosition. The matching group is expanded and every other group is
                        // collapsed, which keeps a single group open.
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            if ((mAdapter.getGroup(i)).equals(mAttendance)) {
                                exLvClassList.expandGroup(i);
                            }
                            else {
                                exLvClassList.collapseGroup(i);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        exLvClassList.smoothScrollToPosition(groupPosition);
                    }
                    else {
                        AppManager.toast_Short(mContext, mItem.getError());
                    }
                }
                else {
                    AppManager.toast_Short(mContext, mItem.getError());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, userManager.getSessionid(), userManager.getSchoolID(), mAttendance.getAttendanceId());
    }

    /**
     * Request 96 fetches the attendance groups. A result counts as success only when respCode
     * equals "1" and errno is 0, and only then is `list` replaced. onRefreshComplete runs after
     * both a parsed response and a network error, so the pull header never stays in the refreshing
     * state. A network error also shows its message in a toast.
     */
    private void getClassList() {
        mApi.execRequest(96, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AttendanceBean mBean = ResponseParser3.parseJSONObjectToAttendanceBean(response);
                if (TextUtils.equals(mBean.getRespCode(), "1")) {
                    if (mBean.getErrno() == 0) {
                        list = mBean.getAttendaces();
                        mAdapter.notifyDataSetChanged();
                    }
                    else {
                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                }
                else {
                    AppManager.toast_Short(mContext, mBean.getError());
                }
                exLvClassList.onRefreshComplete();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                exLvClassList.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, userManager.getSessionid(), userManager.getSchoolID());
    }

    class AMByStudentAdapter extends BaseExpandableListAdapter {

        int iconSideLength = DensityUtils.dp2px(mContext, 45.0F);

        public AMByStudentAdapter() {
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public Attendance getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * A group whose entries have not been fetched has a null child list, so it reports 0
         * children and shows nothing when expanded.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            ArrayList<Attendance.Acs> elcs = list.get(groupPosition).getAcses();
            if (elcs != null) {
                count = elcs.size();
            }
            return count;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Attendance.Acs getChild(int groupPosition, int childPosition) {
            // Returns null instead of throwing when the group's entries are not loaded yet. Both
            // getChildView and onChildClick check for that null.
            Attendance.Acs child = null;
            ArrayList<Attendance.Acs> elcs = list.get(groupPosition).getAcses();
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
        public View getGroupView(final int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            ASGroupViewHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.expandable_listview_item_am_by_student_group, null);
                mHolder = new ASGroupViewHolder();

                mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_class_name);
                mHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(mHolder);
            }
            else {
                mHolder = (ASGroupViewHolder) convertView.getTag();
            }

            // The arrow follows the expanded state passed in by the list, so it flips whenever the
            // click handlers expand or collapse a group.
            mHolder.tvName.setText(list.get(groupPosition).getClassName());

            if (isExpanded) {
                mHolder.ivArrow.setImageResource(R.drawable.arrow_up);
            }
            else {
                mHolder.ivArrow.setImageResource(R.drawable.arrow_down);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.expandable_listview_item_am_by_student_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_student_name);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            Attendance.Acs mBean = getChild(groupPosition, childPosition);
            if (mBean != null) {
                holder.tvName.setText(mBean.getStudentName());
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ASGroupViewHolder {
            TextView tvName;
            ImageView ivArrow;
        }

        class ViewHolder {
            TextView tvName;
        }
    }

    /**
     * A dialog left showing would outlive the fragment, so it is dismissed here and the reference
     * is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

}
