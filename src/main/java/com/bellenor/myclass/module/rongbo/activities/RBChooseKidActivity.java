/*
 * Shows the signed-in user's children in a pull-to-refresh list and opens the parent identity
 * verification screen for the tapped child. The list is first filled from the kids cached in
 * userManager; no request is sent until the user pulls to refresh or taps retry. A successful
 * refresh (request 19, response code "1") replaces the list, stores it back in userManager and in
 * the per-user child table, then redraws. A failure keeps the current list, toasts the error and
 * shows the retry panel instead of the empty panel when nothing is listed.
 */
package com.bellenor.myclass.module.rongbo.activities;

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
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RBChooseKidActivity extends BaseActivity {
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    @InjectView(R.id.lv_kids)
    private SXListView lvKids;
    /**
     * Backing list shared by the adapter and the click listener. initData and each successful
     * refresh assign a new list rather than filling this one, which works because every adapter
     * method reads the field afresh; any new assignment must be followed by notifyDataSetChanged.
     */
    private ArrayList<Child> mChildren = new ArrayList<Child>();
    private ChildAdapter mChildAdapter;
    @InjectView(R.id.title_right)
    Button btnTitleRight;

    @Inject
    LayoutInflater mInflater;

    /**
     * Child table of the current user's database, set in initDbDao before anything can trigger a
     * refresh, because saveDataToSql writes through it.
     */
    private ChildDao mChildDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_list);
        onBack();
        setHeadTitle(R.string.setting_my_kids);
        // Order matters: the DAO and the cached kids must exist before the adapter is attached, so
        // the first getCount already sees the cached list and a later refresh can save to the
        // database.
        initDbDao();
        initData();
        initSXListView();
        initListener();
        setAdapter();
    }

    private void initDbDao() {
        // The database is opened per user ID, so each account keeps its own stored children.
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID())
                .getChildDao();
    }

    private void showOrHideEmptyView() {
        if (mChildren.size() <= 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    private void showOrHideEmptyViewRetry() {
        if (mChildren.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Starts from the cached kids so the screen is populated without a network call.
        mChildren = userManager.getKids();
        setEmptyViewDesc(R.string.empty_kids);
        showOrHideEmptyView();
    }

    private void initListener() {

        lvKids.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes mChildren directly; the whole Child goes to the
                // verification screen as the "Child" extra.
                Child mChild = mChildren.get(position);
                Intent it = new Intent(mContext,
                        RBIdentityVerificationByParentActivity.class);
                it.putExtra("Child", mChild);
                startActivity(it);

            }

        });

        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvKids.onRefreshing();
            }
        });


    }

    /**
     * Nothing is reloaded here, so the list is not refreshed when returning from the verification
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    private void initSXListView() {
        // Load-more is turned off because one response carries the whole list, which is why
        // onLoadMore is empty.
        lvKids.setPullLoadEnable(false, null);
        lvKids.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 19: request for the user's children list
                mApi.execRequest(
                        19,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                ChildBean bean = ResponseParser
                                        .parseJSONObjectToChildrenInfo(response);
                                // On success the new list is cached and saved before the indicator
                                // stops and the list redraws; the retry panel is hidden and the
                                // empty panel then shown only if the server returned no children.
                                if ("1".equals(bean.getRespCode())) {
                                    mChildren = bean.getmChildren();
                                    userManager.setKids(mChildren);
                                    saveDataToSql(mChildren);
                                    lvKids.onRefreshComplete();
                                    mChildAdapter.notifyDataSetChanged();
                                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                                    showOrHideEmptyView();
                                } else {
                                    // On a rejected response the old list stays as it was: the
                                    // empty panel is hidden and the retry panel is shown only when
                                    // the list is empty, e.g. a cached list of 2 kids stays
                                    // visible with just the toast.
                                    llEmptyView.setVisibility(View.INVISIBLE);
                                    showOrHideEmptyViewRetry();
                                    lvKids.onRefreshComplete();
                                    AppManager.toast_Short(mContext,
                                            bean.getError());
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network error is handled the same way as a rejected response.
                                llEmptyView.setVisibility(View.INVISIBLE);
                                showOrHideEmptyViewRetry();
                                lvKids.onRefreshComplete();
                                AppManager.toast_Short(mContext,
                                        error.getMessage());

                            }
                        }, userManager.getSessionid()

                );
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    private void saveDataToSql(ArrayList<Child> kids) {
        // A null list leaves the stored rows untouched; otherwise all rows are deleted first so
        // the table ends up holding exactly the server's children, dropping any that were removed.
        if (kids != null) {
            mChildDao.deleteAll();
            mChildDao.insertOrReplaceInTx(kids);
        }
    }

    private void setAdapter() {
        mChildAdapter = new ChildAdapter();
        lvKids.setAdapter(mChildAdapter);
    }

    class ChildAdapter extends BaseAdapter {
        public ChildAdapter() {
        }

        private int Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);

        @Override
        public int getCount() {
            return mChildren.size();
        }

        @Override
        public Child getItem(int position) {
            return mChildren.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder mHolder;

            // Rows are recycled: a new row is inflated once and its child views cached in a
            // ViewHolder on the tag, so a reused row skips the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_child,
                        null);
                mHolder = new ViewHolder();
                mHolder.ivChildHeadPortrait = (ImageView) convertView
                        .findViewById(R.id.iv_head_portrait);
                mHolder.tvChildName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                mHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
                mHolder.tvBirthday = (TextView) convertView
                        .findViewById(R.id.tv_birthday);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            final Child mChild = mChildren.get(position);

            mHolder.tvChildName.setText(mChild.getName());
            mHolder.tvBirthday.setText(DateTimeUtils.getByDate2Lc(
                    mChild.getBirthday(), mContext));
            // Sex code "1" shows the male label, "2" the female label and any other value a blank.
            String sex = mChild.getSex();
            if (sex.equals("1")) {
                sex = getString(R.string.setting_male);
            } else if (sex.equals("2")) {
                sex = getString(R.string.setting_female);
            } else {
                sex = "";
            }
            mHolder.tvSex.setText(sex);

            String imgUrl = mChild.getHeadPortrait();
            // A missing or empty URL sets the default avatar directly; this also replaces the
            // picture a recycled row showed for an earlier child.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(mContext)
                        .load(imgUrl)
                        .placeholder(R.drawable.icon_defaultavatar_square)
                        .error(R.drawable.icon_defaultavatar_square)
                        .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                        .into(mHolder.ivChildHeadPortrait);
            } else {
                mHolder.ivChildHeadPortrait
                        .setImageResource(R.drawable.icon_defaultavatar_square);
            }


            return convertView;
        }

        class ViewHolder {
            ImageView ivChildHeadPortrait;
            TextView tvChildName;
            TextView tvSex;
            TextView tvBirthday;
        }

    }

}
