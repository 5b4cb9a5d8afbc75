/*
 * Shows one bulletin that arrives in the "ElectronicBulletin" intent extra and is held in the
 * static field eb, and lets the user edit or delete it. The fields are repainted from eb in every
 * onResume, not only in onCreate, so returning from the edit screen, which is given the same eb,
 * repaints from that object's current state. Deleting first asks for confirmation, then sends a
 * request. On success the screen returns RESULT_OK with "EbId" to the list screen and finishes.
 * Classroom names come from a room map built from the local RoomDao, and finish dismisses the
 * dialogs and clears that map.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.RoomDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ElectronicBulletin;
import com.bellenor.myclass.model.rongbo.RongboBaseResp;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo.Room;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 班牌中老师的电子启示，详情
 *
 */
public class RBElectronicBulletinDetailActivity extends BaseActivity {

    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.tv_is_publish)
    TextView tvIsPublish;
    @InjectView(R.id.ll_electronic_bulletin_delete)
    LinearLayout llEbDelete;
    @InjectView(R.id.ll_electronic_bulletin_edit)
    LinearLayout llEbEdit;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.wrap_view)
    WrapView wrapView;

    private RoomDao mRmDao;
    /**
     * Maps a room id to its Room for parseToClassroomList; it is filled in initData and cleared in
     * finish.
     */
    private HashMap<String, Room> roomMaps = new HashMap<String, Room>();

    private ProgressDialog progressDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Public and static, so it stays reachable outside this instance. initData overwrites it from
     * the intent on each creation.
     */
    public static ElectronicBulletin eb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_bulletin_detail);
        onBack();
        // Must come before initData, which queries mRmDao.
        initDbDao();
        initData();
        setHeadTitle(R.string.bulletin_detail);
        initView();
        initListener();
    }

    void initDbDao() {
        mRmDao = DbManager.getInstance(mContext, userManager.getUserID()).getRoomDao();
    }

    void initData() {
        // Stays null when the extra is missing; onResume then paints nothing.
        eb = (ElectronicBulletin) getIntent().getSerializableExtra("ElectronicBulletin");
        ArrayList<Room> rooms = (ArrayList<Room>) mRmDao.queryBuilder().build().list();
        for (Room room : rooms) {
            roomMaps.put(room.getRmId(), room);
        }
    }
    void initView() {

    }

    void initListener() {
        llEbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RBEditElectronicBulletinActivity.class);
                it.putExtra("ElectronicBulletin", eb);
                startActivity(it);
            }
        });
        llEbDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses any confirm dialog that is still open before building a new one, so
                // repeated taps do not stack dialogs.
                if(confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(
                        mContext, R.style.Dialog);
                confirmDialog
                        .setTitle(R.string.delete_bulletin);
                confirmDialog.setDes(getString(R.string.delete_bulletin_message));
                confirmDialog.setCancelable(true);
                confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                    @Override
                    public void onOKListener() {
                        // The delete request is sent only from the OK button; cancelling or
                        // dismissing the dialog sends nothing.
                        deleteEb();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With eb null, every field keeps its layout default.
        if(eb != null) {
            boolean isPublish = eb.isPublish();
            if(isPublish) {
                tvIsPublish.setSelected(true);
                // The selected state and the label text both follow isPublish.
                tvIsPublish.setText("已发送");
            } else {
                tvIsPublish.setSelected(false);
                tvIsPublish.setText("未发送");
            }
            String ebTitle = eb.getEbTitle();
            if (!TextUtils.isEmpty(ebTitle)) {
                tvTitle.setText(ebTitle.trim());
            }
            String time = eb.getEbTime();
            // A time shorter than ten characters makes substring throw
            // StringIndexOutOfBoundsException. That is caught here, and tvTime keeps its previous
            // text.
            try {
                if(!TextUtils.isEmpty(time)) {
                    tvTime.setText(time.substring(0, 10));
                } else {
                    tvTime.setText(time);
                }
            } catch (Exception e) {

            }

            tvName.setText(eb.getEbName());
            tvContent.setText(eb.getContent());

            // The classroom list is parsed again on every resume, unlike the list screen, which
            // parses only when the list is empty.
            eb.parseToClassroomList(roomMaps);
            showClassRooms(wrapView, eb.getClassroomList());
        }

    }

    private void showClassRooms(WrapView wrapView, ArrayList<String> classroomList) {
        // Clears the old labels so that a repaint on a later resume does not duplicate them.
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
     * 删除电子启示
     */
    void deleteEb() {
        // Dismisses any progress dialog already showing before a new one is opened.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = MCProgressDialog.show(mContext, "", R.string.deleting_bulletin);
        // Request code 93 carries the progress dialog, the session id and eb's id. Success needs
        // both respCode "1" and errno 0.
        mApi.execRequest(93, progressDialog,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        RongboBaseResp baseResp = ResponseParser3.parseJSONObjectToRongboBase(response);
                        if (TextUtils.equals(baseResp.getRespCode(), "1") && baseResp.getErrno() == 0) {
                            Intent data = new Intent();
                            // The list screen's onActivityResult reads this id under request code
                            // 1 and drops the matching row.
                            data.putExtra("EbId", eb.getId());
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                        AppManager.toast_Short(mContext, baseResp.getError());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(), eb.getId());
    }


    @Override
    public void finish() {
        // super.finish runs first. Then both dialogs are dismissed and set to null, and the room
        // map is emptied.
        super.finish();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;

        roomMaps.clear();
    }

}
