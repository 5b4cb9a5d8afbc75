/*
 * Shows a list of relation names loaded from a string array resource, ticks the one currently
 * chosen, and saves a new choice. onCreate runs initView, initDbDao, initData, setListener and
 * setAdapter in that order, because the click listener and the adapter read relaAry, rlName and
 * savedRlName, which initData fills. A tap on a different relation goes one of two ways. Without a
 * positive ChildId extra, the relation is handed straight back to the caller. Otherwise
 * modifyRelation sends it to the server and, on success, writes it into the local child record
 * before returning it.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyChildRelationActivity extends BaseActivity{
    @InjectView(R.id.lv_relation)
    ListView lvRelation;

    private RelationAdapter mRlAdapter;
    @Inject
    LayoutInflater mInflater;
    /**
     * Replaced in initData by the relation resource array; the 13-slot array only exists until
     * then and its slots are null.
     */
    private String[] relaAry=new String[13];//关系数组
    /**
     * Relation currently ticked in the list; starts as the caller's value, changes on tap, and is
     * set back to savedRlName when the server rejects the change.
     */
    @InjectExtra("RelationName")
    String rlName;
    /**
     * Relation as it was when the screen opened, used to spot a re-tap of the same row and to roll
     * back rlName after a failed request.
     */
    private String savedRlName;
    private ChildBean.Child child;
    /**
     * Read from the ChildId extra, 0 when absent; only a value above 0 makes a tap send the change
     * to the server.
     */
    private long childId;
    private ChildDao mChildDao;

    @InjectView(R.id.title_right)
    Button btnRight;
    private ProgressDialog mProgressDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_relation);
        setHeadTitle(R.string.setting_relation);
        onBack();
        initView();
        initDbDao();
        initData();
        setListener();
        setAdapter();
    }

    private void initDbDao() {
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
    }

    private void initView() {
        btnRight.setText(getString(R.string.setting_save));
        // The save button stays hidden and disabled, since tapping a row applies the change
        // directly.
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setEnabled(false);
    }

    private void initData() {
        child = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        childId = getIntent().getLongExtra("ChildId", 0);
        relaAry = getResources().getStringArray(R.array.relation);
        savedRlName = rlName;
    }

    private void setListener() {
        lvRelation.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String relation=relaAry[position];
                // Tapping the relation that is already saved closes the screen with no result
                // and no request.
                if(relation.equals(savedRlName)) {
                    finish();
                } else {
                    // The selection is updated before the request or finish so the tick moves to
                    // the tapped row at once.
                    btnRight.setEnabled(true);
                    rlName=relation;
                    mRlAdapter.notifyDataSetChanged();

                    // For example, ChildId 0 returns the tapped name in the RelationName extra
                    // with RESULT_OK; ChildId 7 sends the request and waits for the reply.
                    if(childId>0) {
                        modifyRelation();
                    }else {
                        Intent data=new Intent();
                        data.putExtra("RelationName",rlName);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
    }

    private void modifyRelation() {
        // Any earlier dialog is dismissed so only one stays on screen; the new one is passed into
        // execRequest along with the listener.
        if(mProgressDialog!=null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog= MCProgressDialog.show(mContext,"",getString(R.string.modifying));
        mApi.execRequest(52,mProgressDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                BaseModel mBean= ResponseParser.parseJSONObjectToBase(resp);
                // A response code of "1" means the server accepted the change; any other code
                // shows the server's message.
                if ("1".equals(mBean.getRespCode())) {
                    Intent it = new Intent();
                    it.putExtra("RelationName", rlName);
                    // The child object came in as a serializable extra, so the new relation is
                    // written into it and then stored locally with insertOrReplace.
                    child.setRelation(rlName);
                    mChildDao.insertOrReplace(child);
                    setResult(RESULT_OK, it);
                    finish();
                    AppManager.toast_Short(mContext, mBean.getError());
                } else {
                    AppManager.toast_Short(mContext, mBean.getError());
                    // Restores the previous tick, because rlName was already switched when the row
                    // was tapped.
                    rlName = savedRlName;
                    mRlAdapter.notifyDataSetChanged();
                }
            }

        },userManager.getSessionid(),childId,"relation",rlName);
    }

    private void setAdapter() {
        mRlAdapter=new RelationAdapter();
        lvRelation.setAdapter(mRlAdapter);
    }

    class RelationAdapter extends BaseAdapter {

        public RelationAdapter() {
            // Guard so getCount returns 0 instead of failing if the array was never filled.
            if(relaAry==null) {
                relaAry=new String[0];
            }
        }

        @Override
        public int getCount() {
            return relaAry.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public String getItem(int position) {
            return relaAry[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; recycled rows reuse the
                // holder stored in their tag.
                convertView = mInflater.inflate(R.layout.listview_item_relation,null);
                mHolder=new ViewHolder();
                mHolder.tvRlName= (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.ivSelect= (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            String relation=relaAry[position];
            mHolder.tvRlName.setText(relation);
            // Only the row whose text equals rlName shows the tick; INVISIBLE rather than GONE
            // keeps every row the same width.
            if(relation.equals(rlName)) {
                mHolder.ivSelect.setVisibility(View.VISIBLE);
            }else {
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
        // The dialog is dismissed here so it does not outlive the activity when the screen closes
        // mid-request.
        if(mProgressDialog!=null&&mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }
    }
}
