/*
 * Lets the user tick which of their children belong to a class, then either saves the change on
 * the server or hands the chosen list back to the caller. The intent extras pick a class from the
 * shared ClassFragment.mClassDetail and seed mSaSelections with the ids from the "Kids" extra. The
 * adapter draws mChildren, the user's full child list, and flips entries in mSaSelections when a
 * row is tapped. Pull-to-refresh reloads the children from the server into userManager and the
 * local child table. The footer confirm button turns the ticked and unticked children into
 * comma-separated id strings and either calls modifyClassKids or returns the selection directly.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SelectChildActivity extends BaseActivity {

    /**
     * Not injected: it lives in the list footer, so it stays null until initView has inflated that
     * footer.
     */
    Button btnConfirmSelected;
    @InjectView(R.id.lv_select_child)
    private SXListView lvSelectChild;

    private ArrayList<ChildBean.Child> mChildren;
    /**
     * Keyed by student id, with three states. True means selected; false means unticked by a tap
     * on this screen; a missing key means the child was never selected or touched.
     * getSelectDeleteKids reports only false entries, so a child that was never selected is not
     * sent for removal.
     */
    private HashMap<Long, Boolean> mSaSelections = new HashMap<Long, Boolean>();

    private ChildAdapter mChildAdapter;

    @InjectView(R.id.title_right)
    Button btnTitleRight;

    @Inject
    LayoutInflater mInflater;

    private ProgressDialog mProgressDialog = null;

    private Boolean modify;
    private Boolean isNotAdmin;
    private int position;
    private int type;
    /**
     * Stays this empty default when Position is negative or Type is not 1, 3 or 4. Otherwise
     * initData replaces it with the instance held in ClassFragment.mClassDetail, so setKids in
     * modifyClassKids changes that shared object.
     */
    private ClassDetailBean.ClassInfo mClassInfo = new ClassDetailBean.ClassInfo();

    /**
     * Filled by RoboGuice from the "Kids" extra. setSelectKids loops over it during onCreate, so
     * the launching intent must supply it.
     */
    @InjectExtra("Kids")
    ArrayList<ChildBean.Child> mkids;

    public static boolean isNeedRefresh = true;

    private ChildDao mChildDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);
        onBack();
        // initData must run first because showTitleRight reads modify. initView must run before
        // initListener, which wires the footer button that initView creates.
        initData();
        showTitleRight();
        initView();
        initDbDao();
        // The adapter is set before initSXListView because the refresh callback calls
        // mChildAdapter.notifyDataSetChanged.
        setAdapter();
        initSXListView();
        initListener();
    }

    private void initDbDao() {
        // The DAO comes from a database instance tied to the current user id.
        DbManager dbManager = DbManager.getInstance(mContext, userManager.getUserID());
        mChildDao = dbManager.getChildDao();
    }

    private void showTitleRight() {
        if (modify) {
            setHeadTitle(R.string.cls_modify_child);
        } else {
            setHeadTitle(R.string.cls_select_child);
        }
        btnTitleRight.setText(R.string.setting_add_kid);
        btnTitleRight.setVisibility(View.VISIBLE);
    }

    private void initData() {
        modify = getIntent().getBooleanExtra("Modify", false);
        isNotAdmin = getIntent().getBooleanExtra("IsNotAdmin", false);
        // The default of -1 means no class is looked up. Type chooses the list in the shared class
        // detail: 3 uses getTeachClass, 4 uses getAdminClass and 1 uses getClasses. For example,
        // Type 4 with Position 2 takes the third admin class.
        position = getIntent().getIntExtra("Position", -1);
        type = getIntent().getIntExtra("Type", 0);
        ClassDetailBean.ClassInfo mClassInfo;
        if (position >= 0) {
            if (type == 3) {
                mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
                this.mClassInfo = mClassInfo;
            } else if (type == 4) {
                mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
                this.mClassInfo = mClassInfo;
            } else if (type == 1) {
                mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
                this.mClassInfo = mClassInfo;
            }
        }
        // These are all of the user's children, not only the ones in the class; the "Kids" extra
        // only decides which of them start ticked.
        mChildren = userManager.getKids();
        setSelectKids();
    }


    private void initView() {
        View footer = mInflater.inflate(R.layout.layout_lv_footer_select_child,
                null);
        btnConfirmSelected = (Button) footer.findViewById(R.id.btn_confirm_select);
        // The button stays disabled until a row's checkbox or layout is tapped.
        btnConfirmSelected.setEnabled(false);
        lvSelectChild.addFooterView(footer);
    }

    private void initSXListView() {
        // Paging is turned off; only pull-to-refresh is used.
        lvSelectChild.setPullLoadEnable(false, null);
        lvSelectChild.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Request 19 runs with the session id. onRefreshComplete is called before the
                // response code is checked, so the spinner stops for any parsed reply, not only a
                // successful one.
                mApi.execRequest(19,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                ChildBean bean = ResponseParser.parseJSONObjectToChildrenInfo(response);
                                lvSelectChild.onRefreshComplete();
                                if ("1".equals(bean.getRespCode())) {
                                    // Selections are keyed by id rather than by position, so ticks
                                    // carry over to the new list for every child whose id is still
                                    // present.
                                    mChildren = bean.getmChildren();
                                    userManager.setKids(mChildren);
                                    saveDataToSql(mChildren);
                                    mChildAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                lvSelectChild.onRefreshComplete();
                                AppManager.toast_Short(mContext, error.getMessage());
                            }
                        }, userManager.getSessionid());
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void saveDataToSql(ArrayList<ChildBean.Child> kids) {
        // A null list leaves the table alone. Otherwise every row is deleted first, so children
        // missing from kids are dropped from local storage.
        if (kids != null) {
            mChildDao.deleteAll();
            mChildDao.insertOrReplaceInTx(kids);
        }
    }

    private void modifyClassKids(final ArrayList<ChildBean.Child> mKids, final String stids, final String stdeleteids) {
        // Any dialog still showing from an earlier attempt is closed before a new one opens, so
        // two are never stacked.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        // Request 66 sends the class id, the selected ids and the unticked ids. On response code
        // "1" it puts the selection in the result and on the shared class info, then finishes. On
        // any other code, or on a Volley error, the screen stays open and only a toast is shown.
        mApi.execRequest(66, mProgressDialog,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                        if ("1".equals(mBean.getRespCode())) {
                            Intent it = new Intent();
                            it.putExtra("Kids", mKids);
                            mClassInfo.setKids(mKids);
                            setResult(RESULT_OK, it);
                            finish();
                            AppManager.toast_Short(mContext, mBean.getError());
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(), mClassInfo.getClassid(), stids, stdeleteids);
    }

    private void initListener() {
        lvSelectChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        btnConfirmSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list follows mChildren order. For example, ticked children with ids 12 and 7
                // give "12,7"; with no ticked child the string is "".
                ArrayList<ChildBean.Child> mKids = getSelectKids();

                int i = 0;
                String stid;
                StringBuffer buffer = new StringBuffer();
                for (; i < mKids.size(); i++) {
                    ChildBean.Child mKid = mKids.get(i);
                    stid = "" + mKid.getStudentId();

                    if (i == mKids.size() - 1) {
                        buffer.append(stid);
                    } else {
                        buffer.append(stid + ",");
                    }

                }
                String stids = buffer.toString();
                // These are only the children unticked on this screen, joined the same way into
                // stdeleteids.
                ArrayList<ChildBean.Child> mDeleteKids = getSelectDeleteKids();
                int j = 0;
                String stdeleteid;
                StringBuffer buffer1 = new StringBuffer();
                for (; j < mDeleteKids.size(); j++) {
                    ChildBean.Child mDeleteKid = mDeleteKids.get(j);
                    stdeleteid = "" + mDeleteKid.getStudentId();

                    if (j == mDeleteKids.size() - 1) {
                        buffer1.append(stdeleteid);
                    } else {
                        buffer1.append(stdeleteid + ",");
                    }

                }
                String stdeleteids = buffer1.toString();


                // The server is called when modifying, or when a non-admin has unticked nobody.
                // Otherwise the selection goes straight back to the caller. For example, with
                // modify false, isNotAdmin true and stdeleteids "5", no request is made.
                if (modify == true || (isNotAdmin == true && "".equals(stdeleteids))) {
                    modifyClassKids(mKids, stids, stdeleteids);
                } else {
                    Intent it = new Intent();
                    it.putExtra("Kids", mKids);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //增加新孩子做一个创建孩子的Activity，不是在此添加孩子的
                Intent it = new Intent(mContext, AddNewChildActivity.class);
                // Request code 1 is handled by case 1 in onActivityResult.
                startActivityForResult(it, 1);
            }
        });
    }

    private void setSelectKids() {
        // Every kid passed in starts ticked; a duplicate id just writes the same true again.
        for (ChildBean.Child mKid : mkids) {
            mSaSelections.put(mKid.getStudentId(), true);
        }
    }

    private ArrayList<ChildBean.Child> getSelectKids() {
        ArrayList<ChildBean.Child> mKids = new ArrayList<ChildBean.Child>();

        // The loop walks mChildren rather than the map, so a ticked id that is no longer in
        // mChildren, for example after a refresh, is left out.
        for (ChildBean.Child mKid : mChildren) {
            Long id = mKid.getStudentId();
            Boolean isSelected = mSaSelections.get(id);
            if (isSelected != null && isSelected) {
                mKids.add(mKid);
            }
        }
        return mKids;
    }

    private ArrayList<ChildBean.Child> getSelectDeleteKids() {
        ArrayList<ChildBean.Child> mKids = new ArrayList<ChildBean.Child>();

        for (ChildBean.Child mKid : mChildren) {
            Long id = mKid.getStudentId();
            Boolean isSelected = mSaSelections.get(id);
            // A missing entry does not count here; only an explicit false does.
            if (isSelected != null && isSelected == false) {
                mKids.add(mKid);
            }
        }
        return mKids;
    }

    private void setAdapter() {
        mChildAdapter = new ChildAdapter();
        lvSelectChild.setAdapter(mChildAdapter);
    }

    class ChildAdapter extends BaseAdapter {
        private int iconSideLength = DensityUtils.dp2px(mContext, 45);

        public ChildAdapter() {
        }

        @Override
        public int getCount() {
            return mChildren.size();
        }

        @Override
        public ChildBean.Child getItem(int position) {
            return mChildren.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_child, null);
                mHolder = new ViewHolder();
                mHolder.ivChildHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);
                mHolder.tvChildName = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
                mHolder.tvBirthday = (TextView) convertView.findViewById(R.id.tv_birthday);
                mHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_select_child);
                mHolder.llCb = (LinearLayout) convertView.findViewById(R.id.ll_select_child);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            final ChildBean.Child mChild = mChildren.get(position);
            mHolder.tvChildName.setText(mChild.getName());
            mHolder.tvBirthday
                    .setText(DateTimeUtils.getByDate2Lc(mChild.getBirthday(), mContext));
            String sex = mChild.getSex();
            //1，男； 2女
            if (sex.equals("1"))
                sex = getString(R.string.setting_male);
            else if (sex.equals("2"))
                sex = getString(R.string.setting_female);
            else
                sex = "";
            mHolder.tvSex.setText(sex);

            // The tick state is read when the row is bound, and both click listeners toggle from
            // this captured value. notifyDataSetChanged rebinds the row, so the next tap sees the
            // new state. For example, bound as false, a tap stores true, and the rebind captures
            // true.
            final Boolean isChecked = mSaSelections.get(mChild.getStudentId());
            if (isChecked != null && isChecked) {
                mHolder.cbSelected.setChecked(true);
            } else {
                mHolder.cbSelected.setChecked(false);
            }
            final CheckBox cb = mHolder.cbSelected;
            // Setting the listeners on every bind replaces the ones left on a recycled view, so
            // they always act on this row's child.
            mHolder.cbSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isChecked != null && isChecked) {
                        cb.setChecked(false);
                        mSaSelections.put(mChild.getStudentId(), false);
                    } else {
                        cb.setChecked(true);
                        mSaSelections.put(mChild.getStudentId(), true);
                    }
                    // Any tap enables confirm, even one that puts a child back to its starting
                    // state.
                    btnConfirmSelected.setEnabled(true);
                    mChildAdapter.notifyDataSetChanged();
                }
            });

            // Tapping the row layout toggles exactly as the checkbox does.
            mHolder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isChecked != null && isChecked) {
                        cb.setChecked(false);
                        mSaSelections.put(mChild.getStudentId(), false);
                    } else {
                        cb.setChecked(true);
                        mSaSelections.put(mChild.getStudentId(), true);
                    }
                    btnConfirmSelected.setEnabled(true);
                    mChildAdapter.notifyDataSetChanged();

                }
            });
            String headPortrait = mChild.getHeadPortrait();
            // A null or empty URL shows the default avatar at once. Otherwise Glide loads a
            // circle-cropped image and falls back to the same avatar while loading or on error.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext).load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(mHolder.ivChildHeadPortrait);
            } else {
                // The image is set explicitly so a recycled row does not keep the previous child's
                // photo.
                mHolder.ivChildHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivChildHeadPortrait;
            TextView tvChildName;
            TextView tvSex;
            TextView tvBirthday;
            CheckBox cbSelected;
            LinearLayout llCb;
        }
    }

    private int getCheckedNums() {
        int nums = 0;
        for (Long m : mSaSelections.keySet()) {
            Boolean isChecked = mSaSelections.get(m);
            if (isChecked != null && isChecked)
                nums++;
        }
        return nums;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // a new child was added
                case 1:
                    ChildBean.Child mChild = (ChildBean.Child) data.getSerializableExtra("Child");
                    // Only a child with a positive id is appended. It has no entry in
                    // mSaSelections, so it starts unticked.
                    if (mChild.getStudentId() > 0) {
                        mChildren.add(mChild);
                        mChildAdapter.notifyDataSetChanged();
                    }

                    break;
                // a child's info was modified
                case 0:
                    // The row whose id matches is updated in place, and the loop stops at the
                    // first match.
                    ChildBean.Child newMChild = (ChildBean.Child) data.getSerializableExtra("Child");
                    for (int i = 0; i < mChildren.size(); i++) {
                        ChildBean.Child mkid = mChildren.get(i);
                        if (newMChild.getStudentId() > 0 && newMChild.getStudentId() == mkid.getStudentId()) {
                            mkid.setBirthday(newMChild.getBirthday());
                            mkid.setSex(newMChild.getSex());
                            mkid.setName(newMChild.getName());
                            mkid.setRelation(newMChild.getRelation());
                            mkid.setHeadPortrait(newMChild.getHeadPortrait());
                            mkid.setStudentId(newMChild.getStudentId());
                            mChildAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it is not left attached to a finished activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
