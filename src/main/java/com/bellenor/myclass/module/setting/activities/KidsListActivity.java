/*
 * Shows the user's children in a pull-to-refresh list, starting from the kids cached in
 * userManager and refreshing through request 19. A successful refresh replaces the list, stores it
 * back into userManager and rewrites the ChildDao table. Tapping a row opens AddNewChildActivity
 * with that child for editing (request 0), and the title button opens it empty to add one (request
 * 1); each result is merged into mChildren and the adapter redrawn. The public static
 * isNeedRefresh flag decides whether onResume starts a refresh; it starts true, is set again when
 * the cache is empty, and can be set from any other class.
 */
package com.bellenor.myclass.module.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ChildBean.Child;
import com.bellenor.myclass.module.classroom.activities.AddNewChildActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class KidsListActivity extends BaseActivity {

    @InjectView(R.id.lv_kids)private SXListView lvKids;

    @InjectView(R.id.title_right)Button btnTitleRight;

    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;

    @InjectView(R.id.ll_empty_view_retry) LinearLayout llEmptyViewRetry;

    /**
     * ChildAdapter reads this field on every call, so when onRefresh or initData assigns a new
     * list, the next notifyDataSetChanged shows it.
     */
    private ArrayList<Child> mChildren = new ArrayList<Child>();
    private ChildAdapter mChildAdapter;
    @Inject LayoutInflater mInflater;
    private ChildDao mChildDao;

    /**
     * Static, so it is shared by every instance of this screen; starting at true makes the first
     * onResume refresh.
     */
    public static boolean isNeedRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_list);

        onBack();
        setHeadTitle(R.string.setting_my_kids);
        showTitleRight();

        initDbDao();

        initData();

        initSXListView();

        initListener();

        // The adapter must exist before a refresh response calls notifyDataSetChanged; onResume,
        // which starts the first refresh, runs only after onCreate finishes.
        setAdapter();
    }

    private void initDbDao() {
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
    }

    private void showTitleRight() {
        btnTitleRight.setText(R.string.setting_add_kid);
        btnTitleRight.setVisibility(View.VISIBLE);
    }

    private void showOrHideEmptyView() {
        // The empty view is visible only while there are no children.
        if (mChildren.size() <= 0)
            llEmptyView.setVisibility(View.VISIBLE);
        else
            llEmptyView.setVisibility(View.GONE);
    }

    private void showOrHideEmptyViewRetry() {
        // The retry view uses the same rule; the refresh callbacks choose which of the two views
        // to use.
        if (mChildren.size() <= 0)
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        else
            llEmptyViewRetry.setVisibility(View.GONE);
    }

    private void initData() {
        mChildren = userManager.getKids();
        // A null cache becomes an empty list so the size checks and the adapter can read it.
        if (mChildren == null) {
            mChildren = new ArrayList<Child>();
        }
        setEmptyViewDesc(R.string.empty_kids);
        showOrHideEmptyView();
        // An empty cache forces a refresh on the next onResume even if the flag had been cleared.
        if (mChildren == null || mChildren.size() <= 0) {
            isNeedRefresh = true;
        }
    }

    private void initListener() {
        lvKids.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the index into mChildren.
                Child mChild = mChildren.get(position);
                Intent it = new Intent(mContext, AddNewChildActivity.class);
                it.putExtra("Child", mChild);
                // Request 0 means edit; the edited child comes back under the "Child" extra.
                startActivityForResult(it, 0);
            }

        });
        btnTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AddNewChildActivity.class);
                // Request 1 means add; the new child comes back under the "Child" extra.
                startActivityForResult(it, 1);
            }
        });
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the list to refresh again, as onResume does.
                lvKids.onRefreshing();
            }
        });
    }

    public void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            // Cleared before the refresh so later resumes do not fetch again unless the flag is
            // set.
            isNeedRefresh = false;
            lvKids.onRefreshing();
        }
    }

    private void initSXListView() {
        // Load-more is off and onLoadMore is empty, so the whole list comes from the single
        // request in onRefresh.
        lvKids.setPullLoadEnable(false, null);
        lvKids.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Request 19 sends only the session id and returns all of the user's children.
                mApi.execRequest(19, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        ChildBean bean = ResponseParser.parseJSONObjectToChildrenInfo(response);
                        if ("1".equals(bean.getRespCode())) {
                            // The server list replaces mChildren and is written to userManager and
                            // to the database, so the next start of this screen shows it from
                            // cache.
                            mChildren = bean.getmChildren();
                            userManager.setKids(mChildren);
                            saveDataToSql(mChildren);
                            lvKids.onRefreshComplete();
                            mChildAdapter.notifyDataSetChanged();
                            // The retry view is hidden, then the empty view is shown only if the
                            // new list is empty.
                            llEmptyViewRetry.setVisibility(View.INVISIBLE);
                            showOrHideEmptyView();
                        } else {
                            // On failure the current list is kept; the empty view is hidden and
                            // the retry view appears only if no children are shown.
                            llEmptyView.setVisibility(View.INVISIBLE);
                            showOrHideEmptyViewRetry();
                            lvKids.onRefreshComplete();
                            AppManager.toast_Short(mContext, bean.getError());
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is handled like a failed response code.
                        llEmptyView.setVisibility(View.INVISIBLE);
                        showOrHideEmptyViewRetry();
                        lvKids.onRefreshComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }

                }, userManager.getSessionid());

            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void saveDataToSql(ArrayList<Child> kids) {
        // A null list leaves the table as it is; otherwise the table is emptied and the whole list
        // inserted, so children the server no longer returns do not remain.
        if (kids != null) {
            mChildDao.deleteAll();
            mChildDao.insertOrReplaceInTx(kids);
        }
    }

    private void setAdapter() {
        mChildAdapter = new ChildAdapter();
        lvKids.setAdapter(mChildAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 0:
                    // Matches by studentId and copies the fields into the existing object, keeping
                    // its place in the list. For example, a returned id of 7 updates the item
                    // whose id is 7; an id of 0 or less matches nothing.
                    Child mChild = (Child) data.getSerializableExtra("Child");
                    for (int i = 0; i < mChildren.size(); i++) {
                        Child mkid = mChildren.get(i);
                        if (mChild.getStudentId() > 0 && mChild.getStudentId() == mkid.getStudentId()) {
                            mkid.setBirthday(mChild.getBirthday());
                            mkid.setSex(mChild.getSex());
                            mkid.setName(mChild.getName());
                            mkid.setRelation(mChild.getRelation());
                            mkid.setHeadPortrait(mChild.getHeadPortrait());
                            mkid.setStudentId(mChild.getStudentId());
                            mkid.setIdnumber(mChild.getIdnumber());
                            mChildAdapter.notifyDataSetChanged();
                            // Stops at the first match, so at most one item is updated.
                            break;
                        }
                    }
                    break;
                case 1:
                    Child mChildTemp = (Child) data.getSerializableExtra("Child");
                    // Only a child with a positive studentId is kept. It goes into mChildren, the
                    // list the adapter shows, and into the database through insertOrReplace.
                    if (mChildTemp.getStudentId() > 0) {
                        mChildren.add(mChildTemp);
                        mChildDao.insertOrReplace(mChildTemp);
                        mChildAdapter.notifyDataSetChanged();
                        // Hides the empty view now that the list has at least one child.
                        showOrHideEmptyView();
                    }
                    break;
            }
    }

    class ChildAdapter extends BaseAdapter {
        private int Icon_expire_side_length = DensityUtils.dp2px(
            KidsListActivity.this.mContext, 45f);

        public ChildAdapter() {
        }

        public int getCount() {
            // Counts whatever list mChildren holds at the time of the call.
            return mChildren.size();
        }

        public Child getItem(int position) {
            return mChildren.get(position);
        }

        public long getItemId(int position) {
            // The id is just the position, so it is not stable when items are added.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A row is inflated only when no recycled view is passed in; its views are looked up
            // once and kept in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_child, null);
                mHolder = new ViewHolder();

                mHolder.ivChildHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);

                mHolder.tvChildName = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
                mHolder.tvBirthday = (TextView) convertView.findViewById(R.id.tv_birthday);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            Child mChild = mChildren.get(position);

            mHolder.tvChildName.setText(mChild.getName());
            // The birthday is formatted for display by DateTimeUtils.getByDate2Lc.
            mHolder.tvBirthday.setText(DateTimeUtils.getByDate2Lc(mChild.getBirthday(), mContext));

            // Sex "1" shows the male label, "2" the female label, and any other value an empty
            // text.
            String sex = mChild.getSex();
            if (sex.equals("1"))
                sex = getString(R.string.setting_male);
            else if (sex.equals("2")) {
                sex = getString(R.string.setting_female);
            } else {
                sex = "";
            }

            mHolder.tvSex.setText(sex);

            String imgUrl = mChild.getHeadPortrait();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Shows the default avatar while loading and on error, and rounds the loaded
                // image's corners.
                Glide.with(mContext)
                    .load(imgUrl)
                    .placeholder(R.drawable.icon_defaultavatar_square)
                    .error(R.drawable.icon_defaultavatar_square)
                    .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                    .into(mHolder.ivChildHeadPortrait);
            } else {
                // Cancels any load still pending on a recycled view, so an earlier row's picture
                // cannot replace the default avatar.
                Glide.clear(mHolder.ivChildHeadPortrait);
                mHolder.ivChildHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
            }
            return convertView;
        }

        /**
         * Holds the row's views so getView can reuse them without looking them up again.
         */
        class ViewHolder {
            ImageView ivChildHeadPortrait;
            TextView tvChildName;
            TextView tvBirthday;
            TextView tvSex;
        }
    }
}
