/*
 * Shows the class's teachers in a pull-to-refresh list, lets the user check one, and after
 * confirmation sends a request making that teacher the class admin. Opening the screen starts a
 * refresh, and its response fills the adapter, which pre-checks the current admin. Tapping a row
 * moves the check and enables the title button only when the checked teacher is not the current
 * user. On confirm, a progress dialog is shown and the transfer request is sent. On success the
 * activity sets refresh flags on other screens, returns the new admin's name with RESULT_OK and
 * finishes; onDestroy dismisses any open dialogs.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.model.classroom.CRTeacherContent;
import com.bellenor.myclass.module.classroom.activities.act.RequestCodeImp;
import com.bellenor.myclass.module.classroom.activities.adapter.CRTeacherListAdapter;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class TeacherListActivity extends BaseActivity implements RequestCodeImp{

    @Inject
    LayoutInflater mInflater;

    @InjectView(R.id.title_right)
    Button btnTitleRight;
    @InjectView(R.id.lv_teacher)
    SXListView lvTeacher;
    /**
     * Class id from the launching intent's "ClassId" extra; it is sent with both the list request
     * and the transfer request.
     */
    @InjectExtra("ClassId")
    private long classid;

    /**
     * Both dialogs are kept in fields so an earlier one can be dismissed before a new one is made,
     * and in onDestroy.
     */
    private CRTeacherListAdapter mAdapter;
    private ConfirmDialog confirmDialog;
    private ProgressDialog mProgressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);

        setHeadTitle(R.string.class_teacher);
        onBack();

        initView();
        initListener();
        // Called after initListener so the onRefresh listener is already registered when the list
        // enters its refreshing state.
        lvTeacher.onRefreshing();
    }

    void initView() {
        initTitleRight();
        initSXListView();
    }

    private void initSXListView() {
        lvTeacher.setDivider(R.color.listview_divider);
        lvTeacher.setDividerHeight(0.5f);
        // Load-more stays off because refresh() replaces the whole list with a single request.
        lvTeacher.setPullLoadEnable(false,null);
        lvTeacher.setPullRefreshEnable(true);
        lvTeacher.setIsAnimation(false);

        // The adapter starts empty, so its admin search finds nothing and no row is checked until
        // data arrives.
        mAdapter = new CRTeacherListAdapter(new ArrayList<ClassMemberBean.ClassMember>(), mInflater, mContext);
        lvTeacher.setAdapter(mAdapter);
    }

    private void initTitleRight() {
        btnTitleRight.setText(R.string.setting_transfer_adminator);
        btnTitleRight.setVisibility(View.VISIBLE);
        // Disabled until the user checks a teacher other than themselves.
        btnTitleRight.setEnabled(false);
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes any earlier confirm dialog so that only one is open at a time.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                
                confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                confirmDialog.setDes(getString(R.string.dialog_confirm_change));
                confirmDialog.setCancelable(true);
                confirmDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancelListener() {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                    @Override
                    public void onOKListener() {
                        
                        // Same guard for the progress dialog, which is then handed to the transfer
                        // request together with the session id, class id and checked teacher id.
                        // The id is read when OK is pressed, not when the dialog opened.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        
                        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.changing_admin));
                        
                        // 转让班级管理员
                        mApi.execRequest(41,
                                mProgressDialog,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        BaseModel mbean = ResponseParser.parseJSONObjectToBase(response);
                                        // A response code of "1" means success; the server's
                                        // message text is toasted in both branches.
                                        if ("1".equals(mbean.getRespCode())) {
                                            AppManager.toast_Short(mContext, mbean.getError());
                                            
                                            // These static flags tell the class screens that
                                            // membership and admin data changed.
                                            ClassFragment.isNeedRefresh = true;
                                            ClassListActivity.isNeedRefresh = true;
                                            ClassProfileActivity.adminHasChanged = true;
                                            
                                            Intent data = new Intent();
                                            // The adapter's checked row is still the chosen
                                            // teacher, so its name is returned as the new admin
                                            // name.
                                            data.putExtra("NewAdminName", mAdapter.getCheckAdminName());
                                            setResult(RESULT_OK, data);
                                            
                                            finish();
                                        } else {
                                            AppManager.toast_Short(mContext, mbean.getError());
                                        }
                                    }
                                },userManager.getSessionid(),
                                classid, 
                                mAdapter.getCheckAdminId());
                        // The confirm dialog closes as soon as the request is sent; the response
                        // is handled afterwards.
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.show();
            }
        });
    }

    private void initListener() {
        
        lvTeacher.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        lvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the row that is already checked changes nothing.
                if (position != mAdapter.getCheckPosition()) {
                    mAdapter.setCheckPosition(position);

                    String userid = mAdapter.getCheckAdminId();
                    // TextUtils.equals also accepts nulls. For example, if the checked uid is "12"
                    // and the current user is "12", the button stays disabled, because the user
                    // cannot transfer the role to themselves.
                    if (TextUtils.equals(userid, userManager.getUserID())) {
                        btnTitleRight.setEnabled(false);
                    } else {
                        btnTitleRight.setEnabled(true);
                    }
                    
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches the class's teachers using the session id and class id. onRefreshComplete runs on
     * success, on a failure code and on a network error, so the pull indicator always stops.
     */
    private void refresh() {
        // 获取班级教师列表
        mApi.execRequest(33,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CRTeacherContent<ClassMemberBean.ClassMember> mbean = ResponseParser.parseJSONObjectToTeacherMembersList(response);
                        if ("1".equals(mbean.getRespCode())) {
                            List<ClassMemberBean.ClassMember> memberList= mbean.getData();
                            // setData also re-finds the admin row, so the check returns to the
                            // current admin and the button is disabled again.
                            mAdapter.setData(memberList);
                            btnTitleRight.setEnabled(false);
                            mAdapter.notifyDataSetInvalidated();
                        } else {
                            AppManager.toast_Short(mContext, mbean.getError());
                        }
                        lvTeacher.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lvTeacher.onRefreshComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                },   new Object[]{userManager.getSessionid(), classid});
    }

    @Override
    protected void onDestroy() {
        // Closes open dialogs so they do not outlive the activity window, then drops the
        // references.
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        
        
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }
}
