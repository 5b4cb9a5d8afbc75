/*
 * Shows a list of class numbers ("其他" then 1 to 200), ticks the current one, and either saves the
 * new choice or returns it to the caller. initData reads the intent extras, finds the class in
 * ClassFragment's shared detail by Type and Position, and takes the current label from "Class".
 * Tapping a different row moves the tick at once. In modify mode the choice is sent to the server
 * and the tick reverts to mPrevClsName on failure; otherwise the label is returned directly. The
 * back key and the back button both finish without setting a result.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SelectClassActivity extends BaseActivity {

    @InjectView(R.id.lv_class)
    ListView lvClass;

    /**
     * Index 0 holds "其他" and index i holds the text of i. For example, position 37 holds "37".
     */
    private ArrayList<String> data = new ArrayList<String>();

    private ClassAdapter mClassAdapter;

    /**
     * The label that currently shows the tick, compared with each row by string equality.
     */
    String clsName;

    /**
     * The label that was ticked before the latest tap, restored when saving fails.
     */
    private String mPrevClsName;

    @Inject
    LayoutInflater mInflater;

    private ProgressDialog mProgressDialog = null;

    private Boolean modify;
    private int position;
    private int type;
    /**
     * Stays this empty default unless Position is at least 0 and Type is 1, 3 or 4; otherwise it
     * is the shared instance from ClassFragment.
     */
    private ClassDetailBean.ClassInfo mClassInfo = new ClassDetailBean.ClassInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        onBack(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        // initList must fill data before the adapter reports its count, and initData must set
        // modify before initView reads it.
        initList();
        initData();
        initView();
        setListener();
        setAdapter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        // The back key just finishes without calling setResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    private void initView() {
        if (modify) {
            setHeadTitle(R.string.cls_modify_class);
        } else {
            setHeadTitle(R.string.cls_select_class);
        }
    }

    private void initData() {
        modify = getIntent().getBooleanExtra("Modify", false);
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
        // If the extra is missing, clsName is null and no row is ticked, because equals against
        // null is false.
        clsName = getIntent().getStringExtra("Class");
    }

    /**
     * Sends request 39 with the field name "class" and the number as its value.
     */
    private void modifyClass(final String cls) {
        // "其他" (other) is sent to the server as class number 0
        final String clsNo = "其他".equals(cls) ? "0" : cls;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        mApi.execRequest(39, mProgressDialog,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                        if ("1".equals(mBean.getRespCode())) {
                            Intent data = new Intent();
                            // "0" is turned back into "其他" so the caller gets the same label the
                            // list shows. For example, choosing "其他" sends "0" but returns "其他".
                            if ("0".equals(clsNo)) {
                                data.putExtra("Class", "其他");
                            } else {
                                data.putExtra("Class", clsNo);
                            }
                            // parseLong cannot fail here because clsNo is "0" or one of "1" to
                            // "200", taken from data.
                            mClassInfo.setClassno(Long.parseLong(clsNo));
                            setResult(RESULT_OK, data);
                            finish();
                            AppManager.toast_Short(mContext, mBean.getError());
                        } else {
                            // The tick moves back to the earlier row and the list is redrawn.
                            clsName = mPrevClsName;
                            mClassAdapter.notifyDataSetChanged();
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clsName = mPrevClsName;
                mClassAdapter.notifyDataSetChanged();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, userManager.getSessionid(), mClassInfo.getClassid(), "class", clsNo);
    }

    private void initList() {
        data.clear();
        data.add("其他");
        // This adds "1" through "200", so the list has 201 rows.
        for (int i = 0; i < 200; i++) {
            data.add("" + (i + 1) + "");
        }
    }

    private void setListener() {
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String cls = data.get(position);
                // Tapping the row that is already ticked closes the screen without a result.
                if (cls.equals(clsName)) {
                    finish();
                } else {
                    // The tick moves before the server replies; mPrevClsName keeps the old label
                    // so a failure can undo it.
                    mPrevClsName = clsName;
                    clsName = cls;
                    mClassAdapter.notifyDataSetChanged();
                    if (modify) {
                        modifyClass(cls);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("Class", cls);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
    }

    private void setAdapter() {
        mClassAdapter = new ClassAdapter();
        lvClass.setAdapter(mClassAdapter);
    }

    class ClassAdapter extends BaseAdapter {
        public ClassAdapter() {

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_class, null);
                mHolder = new ViewHolder();
                mHolder.tvRlName = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            String cls = data.get(position);
            mHolder.tvRlName.setText(cls);
            // INVISIBLE rather than GONE keeps the same row layout whether or not it is ticked.
            if (cls.equals(clsName)) {
                mHolder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                mHolder.ivSelect.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvRlName;
            ImageView ivSelect;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
