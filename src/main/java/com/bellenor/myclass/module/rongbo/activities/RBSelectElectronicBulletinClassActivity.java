/*
 * Lets the user pick the classes an electronic bulletin goes to, then passes the picks on to the
 * next screen. onCreate first shows the class list cached for the current user. It then sends
 * request 95 and replaces the list if that request succeeds. Both paths mark each class found in
 * the incoming EbSelectionList extra as checked. The rows, the select-all header and the confirm
 * button all share mEbs and the checked flag on each of its items, and getSelectedStatus turns
 * those flags into the header's three-state icon. onDestroy writes the last accepted response back
 * to the cache file.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.EbSelection;
import com.bellenor.myclass.model.rongbo.EbSelectionBean;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBSelectElectronicBulletinClassActivity extends BaseActivity {

    /**
     * Values for the "Type" extra. The confirm button in this class checks only TYPE_OF_CREATE and
     * TYPE_OF_MODIFY.
     */
    public static final int TYPE_OF_CREATE = 1;
    public static final int TYPE_OF_MODIFY = 2;

    public static final int TYPE_OF_CREATE_SCHOOL_INFORMATION = 3;//校园资讯
    public static final int TYPE_OF_CREATE_CLASS_ALBUM = 4;//班级相册
    public static final int TYPE_OF_CREATE_SCHOOL_VIDEO = 5;//校园视频
    public static final int TYPE_OF_CREATE_CLASS_NEWS = 6;//班级动态
    public static final int TYPE_OF_CREATE_CLASS_PLEASURE = 7;//班级乐园

    public static final int TYPE_OF_CREATE_SCHOOL_INFORMATION_EDIT = 8;//校园资讯编写
    public static final int TYPE_OF_CREATE_CLASS_NEWS_EDIT = 9;//班级动态编写
    public static final int TYPE_OF_CREATE_CLASS_PLEASURE_EDIT = 10;//班级乐园编写
    public static final int TYPE_OF_CREATE_SCHOOL_VIDEO_EDIT = 11;//校园视频编写
    public static final int TYPE_OF_CREATE_CLASS_ALBUM_EDIT = 12;//班级相册编写

    @Inject
    LayoutInflater mInflater;
    @InjectView(R.id.lv_class_list)
    ListView lvClassList;
    @InjectView(R.id.ll_cb_all)
    LinearLayout llCbAll;
    @InjectView(R.id.iv_cb_all)
    ImageView ivCa;
    @InjectView(R.id.title_right)
    Button btnTitleRight;
    @InjectExtra("Type")
    int type;

    /**
     * Classes chosen earlier. Each list load checks an item when contains() finds it here, so
     * matching relies on EbSelection's equals.
     */
    @InjectExtra("EbSelectionList")
    ArrayList<EbSelection> mSelectedEbs;//上个页面选择的班级列表

    /**
     * The list the adapter shows. The cache load or the network response replaces it as a whole,
     * and each item's checked flag is the selection state.
     */
    private ArrayList<EbSelection> mEbs = new ArrayList<EbSelection>();// 所有班级列表
    private SelectElectronicBulletinClassAdapter mAdapter;

    private ProgressDialog progressDialog;
    /**
     * The cache file name is this prefix plus "_" plus the user ID, so each user has a separate
     * cached list.
     */
    private final String Cache_File_Name = "rongbo_classroom_list";
    /**
     * The last response accepted, from the cache or the network. It starts as an empty object, and
     * onDestroy writes that if neither source succeeded.
     */
    private JSONObject rsp = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_electronic_bulletin_class);
        onBack();
        setHeadTitle(R.string.cls_select_class);
        initTitleRight();
        initData();
        setAdapter();
        initListener();
        getElectronicClassList();

    }

    void initTitleRight() {
        btnTitleRight.setText(R.string.btn_sure);
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<EbSelection> mEbs = getSelectedEbs();
                Intent it = null;
                // Only these two types choose a target screen.
                if (type == TYPE_OF_MODIFY) {
                    it = new Intent(mContext, RBEditElectronicBulletinActivity.class);
                } else if (type == TYPE_OF_CREATE) {
                    it = new Intent(mContext, RBCreateElectronicBulletinActivity.class);
                }
                // Uses the same "EbSelectionList" key that this screen reads its preselection
                // from.
                it.putExtra("EbSelectionList", mEbs);
                startActivity(it);
                // The finish override below also closes any progress dialog still showing.
                finish();
            }
        });
    }

    void initData() {
        // A missing or unreadable cache file gives null, so the list stays empty until the network
        // replies.
        JSONObject response = loadDataFromSdCacheDir();
        if (response != null) {
            rsp = response;
            EbSelectionBean mBean = ResponseParser3.parseJSONObjectToEbSelectionBean(response);
            // The cached list is applied only when errno is 0. Otherwise the initial empty list
            // remains.
            if (mBean.getErrno() == 0) {
                mEbs = mBean.getEbs();
                if (mEbs.size() > 0) {
                    llCbAll.setVisibility(View.VISIBLE);
                } else {
                    llCbAll.setVisibility(View.GONE);
                }

                // Checks the classes found in the preselection and clears all the others, so only
                // the preselection counts as checked.
                for (int i = 0; i < mEbs.size(); i++) {
                    EbSelection currentEb = mEbs.get(i);
                    if (mSelectedEbs.contains(currentEb)) {
                        currentEb.setChecked(true);
                    } else {
                        currentEb.setChecked(false);
                    }
                }
                int status = getSelectedStatus();
                updateAllStatus(status);
            }
        }
    }

    void initListener() {
        llCbAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the header checks every class when none (0) or some (1) are checked,
                // and clears every class when all (2) are checked. For example, with 2 of 3
                // checked the status is 1, so a tap checks the third class too.
                int status = getSelectedStatus();
                if (status == 0) {
                    checkedEbs(2);
                    updateAllStatus(2);
                } else if (status == 1) {
                    checkedEbs(2);
                    updateAllStatus(2);
                } else if (status == 2) {
                    checkedEbs(0);
                    updateAllStatus(0);
                }
                // Redraws the rows so their check images follow the new flags.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the flag on every item: 0 clears them all and 2 checks them all. Any other value
     * changes nothing.
     */
    void checkedEbs(int status) {
        synchronized (mEbs) {
            if (status == 0) {
                for (int i = 0; i < mEbs.size(); i++) {
                    EbSelection mEb = mEbs.get(i);
                    mEb.setChecked(false);
                }
            } else if (status == 2) {
                for (int i = 0; i < mEbs.size(); i++) {
                    EbSelection mEb = mEbs.get(i);
                    mEb.setChecked(true);
                }
            }
        }
    }

    void getElectronicClassList() {

        // Closes any dialog still open from an earlier call before showing a new one, so dialogs
        // don't pile up.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = MCProgressDialog.show(mContext, "", R.string.get_eb_classroom_list);

        mApi.execRequest(95, progressDialog, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        EbSelectionBean mBean = ResponseParser3.parseJSONObjectToEbSelectionBean(response);
                        // The list is replaced only when respCode is "1" and errno is 0. Any other
                        // reply shows the server's error and keeps the list already shown, for
                        // example the cached one.
                        if (TextUtils.equals(mBean.getRespCode(), "1")) {
                            if (mBean.getErrno() == 0) {

                                rsp = response;
                                mEbs = mBean.getEbs();
                                for (int i = 0; i < mEbs.size(); i++) {
                                    EbSelection currentEb = mEbs.get(i);
                                    if (mSelectedEbs.contains(currentEb)) {
                                        currentEb.setChecked(true);
                                    } else {
                                        currentEb.setChecked(false);
                                    }
                                }
                                // Refreshes the rows, then recomputes the header icon from the new
                                // flags.
                                mAdapter.notifyDataSetChanged();
                                int status = getSelectedStatus();
                                updateAllStatus(status);
                            } else {
                                AppManager.toast_Short(mContext, mBean.getError());
                            }
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }

                        // Runs on both success and failure, so the select-all row is shown only
                        // when the current list has items.
                        if (mEbs.size() > 0) {
                            llCbAll.setVisibility(View.VISIBLE);
                        } else {
                            llCbAll.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                        if (mEbs.size() > 0) {
                            llCbAll.setVisibility(View.VISIBLE);
                        } else {
                            llCbAll.setVisibility(View.GONE);
                        }
                    }
                }, userManager.getSessionid()

        );

    }

    /**
     * Maps the status to the header icon: 0 shows unchecked, 1 shows the partial image zt_bf, and
     * 2 shows checked. Other values leave the icon unchanged.
     */
    void updateAllStatus(int status) {
        if (status == 0) {
            ivCa.setImageResource(R.drawable.btn_unchecked);
        } else if (status == 1) {
            ivCa.setImageResource(R.drawable.zt_bf);
        } else if (status == 2) {
            ivCa.setImageResource(R.drawable.btn_checked);
        }
    }

    /**
     * Counts the checked items and returns 0 for none, 1 for some and 2 for all. For example, 1 of
     * 3 gives 1 and 3 of 3 gives 2. An empty list has 0 checked and gives 0.
     */
    synchronized int getSelectedStatus() {
        int selectNums = 0;
        int status = 0;
        for (int i = 0; i < mEbs.size(); i++) {
            EbSelection mEbSelection = mEbs.get(i);
            if (mEbSelection.isChecked()) {
                selectNums++;
            }
        }
        if (selectNums == 0) {
            status = 0;
        } else if (selectNums > 0 && selectNums < mEbs.size()) {
            status = 1;
        } else if (selectNums >= mEbs.size()) {
            status = 2;
        }
        return status;
    }

    /**
     * Collects the checked items in list order. The local list hides the field of the same name,
     * so the preselection is left unchanged.
     */
    ArrayList<EbSelection> getSelectedEbs() {
        ArrayList<EbSelection> mSelectedEbs = new ArrayList<EbSelection>();
        for (int i = 0; i < mEbs.size(); i++) {
            EbSelection mEb = mEbs.get(i);
            if (mEb.isChecked()) {
                mSelectedEbs.add(mEb);
            }
        }
        return mSelectedEbs;
    }

    void setAdapter() {
        mAdapter = new SelectElectronicBulletinClassAdapter();
        lvClassList.setAdapter(mAdapter);
    }

    /**
     * Reads the mEbs field on every call instead of keeping a copy, so assigning a new list and
     * calling notifyDataSetChanged is enough to show it.
     */
    class SelectElectronicBulletinClassAdapter extends BaseAdapter {

        private int Icon_expire_side_length = 0;

        public SelectElectronicBulletinClassAdapter() {
            Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mEbs.size();
        }

        @Override
        public EbSelection getItem(int position) {
            return mEbs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContactGpHolder mHolder = null;
            // Each row is inflated once and reused through the holder stored in its tag. The
            // listeners are set again on every bind so they act on the item now at this position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_electronic_bulletin_class, null);
                mHolder = new ContactGpHolder();
                mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_cls_name);
                mHolder.cbImg = (ImageView) convertView.findViewById(R.id.iv_cb);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ContactGpHolder) convertView.getTag();
            }

            final EbSelection ebSelection = getItem(position);
            mHolder.tvName.setText(ebSelection.getClassName());
            // The image's selected state is what shows the item's checked flag.
            mHolder.cbImg.setSelected(ebSelection.isChecked());
            mHolder.cbImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the flag and the image directly and updates only the header icon,
                    // without calling notifyDataSetChanged.
                    ebSelection.setChecked(!ebSelection.isChecked());
                    v.setSelected(ebSelection.isChecked());
                    int status = getSelectedStatus();

                    if (status == 0) {
                        ivCa.setImageResource(R.drawable.btn_unchecked);
                    } else if (status == 1) {
                        ivCa.setImageResource(R.drawable.zt_bf);
                    } else if (status == 2) {
                        ivCa.setImageResource(R.drawable.btn_checked);
                    }

                }
            });

            final ImageView iv = mHolder.cbImg;
            // A tap anywhere on the row does the same toggle as a tap on the image.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ebSelection.setChecked(!ebSelection.isChecked());
                    iv.setSelected(ebSelection.isChecked());
                    int status = getSelectedStatus();

                    if (status == 0) {
                        ivCa.setImageResource(R.drawable.btn_unchecked);
                    } else if (status == 1) {
                        ivCa.setImageResource(R.drawable.zt_bf);
                    } else if (status == 2) {
                        ivCa.setImageResource(R.drawable.btn_checked);
                    }
                }
            });

            return convertView;
        }

        class ContactGpHolder {
            TextView tvName;// 班级名称
            ImageView cbImg;// 单选/多选按钮
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closing the dialog here also covers leaving the screen while request 95 is still
        // running.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private JSONObject loadDataFromSdCacheDir() {
        JSONObject object = null;
        try {
            // Reads the file rongbo_classroom_list_<userID> from the external cache directory. Any
            // failure, such as no file or bad JSON, is logged and gives null.
            File file = mContext.getExternalCacheDir();
            file = new File(file, Cache_File_Name + "_" + userManager.getUserID());
            String lastResponse = FileUtil.loadTextFromCacheDir(file);
            object = new JSONObject(lastResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves rsp to the same per-user file that loadDataFromSdCacheDir reads, so the next visit
        // can show this list before the network replies. A failed write is only logged.
        try {
            File file = getExternalCacheDir();
            file = new File(file, Cache_File_Name + "_" + userManager.getUserID());
            FileUtil.saveTextInCacheFile(file, rsp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
