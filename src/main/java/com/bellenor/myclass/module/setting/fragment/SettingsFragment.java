/*
 * Renders the "me" tab: the user's name, phone and avatar, a new-version marker, entry rows to
 * other settings screens, and a logout button. The inflated root view is kept in rootView and
 * reused when the view is recreated, so the title, version check and click listeners are set up
 * only once. onResume reloads name, phone, avatar and the chat row's visibility from userManager
 * each time the tab becomes visible. Logout asks for confirmation, then stops push, sends a logout
 * request and clears chat and account data. Finally it finishes the host activity and opens the
 * login screen.
 */
package com.bellenor.myclass.module.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.ChatConfigDao;
import com.bellenor.myclass.model.ChatConfig;
import com.bellenor.myclass.module.chat.activities.ChatSettingActivity;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.setting.activities.AboutActivity;
import com.bellenor.myclass.module.setting.activities.FunctionSettingsActivity;
import com.bellenor.myclass.module.setting.activities.KidsListActivity;
import com.bellenor.myclass.module.setting.activities.UserInfoActivity;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.yxt.R;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 设置模块 ---》（首页我Fragment）
 *
 * @see BaseFragment
 */
public class SettingsFragment extends BaseFragment {
    /**
     * 标题
     */
    @InjectView(R.id.title_text)
    TextView tvTitle;
    /**
     * 用户头像
     */
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    /**
     * 新版本标识
     */
    @InjectView(R.id.iv_new_version)
    ImageView ivNewVersion;
    /**
     * 用户名
     */
    @InjectView(R.id.tv_name)
    TextView tvName;
    /**
     * 用户手机号
     */
    @InjectView(R.id.tv_number)
    TextView tvNumber;
    /**
     * 头像父布局
     */
    @InjectView(R.id.ll_user)
    LinearLayout llUser;
    /**
     * 我的孩子
     */
    @InjectView(R.id.rl_kids)
    RelativeLayout rlKids;
    /**
     * 聊天设置
     */
    @InjectView(R.id.rl_chat_setting)
    RelativeLayout rlChatSetting;
    /**
     * 功能设置
     */
    @InjectView(R.id.rl_function)
    RelativeLayout rlFunction;
    /**
     * 关于
     */
    @InjectView(R.id.rl_about)
    RelativeLayout rlAbout;
    /**
     * 注销
     */
    @InjectView(R.id.ll_loggout)
    LinearLayout llLogout;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 聊天设置
     */
    private ChatConfigDao mChatConfigDao;
    /**
     * 聊天设置
     */
    private ChatConfig mChatConfig;
    /**
     * 是否初始化
     */
    private boolean isFirstInited = true;
    /**
     * 是否打开聊天功能
     */
    private int chatOn;
    /**
     * 确认对话框
     */
    private ConfirmDialog confirmDialog;
    /**
     * 分割线
     */
    @InjectView(R.id.divider_line)
    View dividerLine;

    public static int unRead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and then reused; a later call means the view is being
        // recreated, so isFirstInited is cleared to stop onActivityCreated from repeating setup on
        // the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        } else {
            isFirstInited = false;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title, version check and listeners run only after the first inflation, because the
        // kept views already hold their listeners.
        if (isFirstInited) {
            tvTitle.setText(getString(R.string.setting_me));
            tvTitle.setVisibility(View.VISIBLE);
            initData();
            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket each visible period for MobclickAgent
        // analytics.
        MobclickAgent.onPageStart("SettingFragmentScreen");
        // These values are reloaded on every resume, so edits made in UserInfoActivity show when
        // the user returns to this tab.
        tvName.setText(userManager.getName());
        tvNumber.setText(userManager.getPhone());

        chatOn = userManager.getChatOn();
        // Only chatOn 1 shows the chat settings row and its divider; any other value hides both
        // with GONE, so they take no layout space.
        if (chatOn == 1) {
            rlChatSetting.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            rlChatSetting.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        String head = userManager.getHeadPortrait();
        // Same avatar loading as in UserInfoActivity: Glide with the default avatar as placeholder
        // and error image, or the default alone when the URL is empty.
        if (!TextUtils.isEmpty(head)) {
            Glide.with(this)
                    .load(head)
                    .placeholder(R.drawable.icon_defaultavatar_square)
                    .error(R.drawable.icon_defaultavatar_square)
                    .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                    .crossFade()
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.icon_defaultavatar_square);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragmentScreen");
    }

    private void initData() {
        /*
		 * 是否有新版本
		 */

        if (mApplication.hasNewVersion() && userManager.getAppid() > AppConfig.appid) {// 有新的版本
            // The red point needs both the application's new-version flag and a stored appid
            // greater than AppConfig.appid; for example, a stored 12 against 11 shows it, while an
            // equal value does not.
            showRedPoint();
        }
    }

    /**
     * 设置数据加载监听
     */
    private void initListener() {
        //用户信息
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row only starts its screen without awaiting a result; changes made there
                // are picked up by onResume on return.
                Intent it = new Intent(mContext, UserInfoActivity.class);
                startActivity(it);
            }
        });
        //我的孩子
        rlKids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, KidsListActivity.class);
                startActivity(it);
            }
        });
        //关于
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AboutActivity.class);
                startActivity(it);
            }
        });
        //功能设置
        rlFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, FunctionSettingsActivity.class);
                startActivity(it);
            }
        });
        //聊天设置
        rlChatSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ChatSettingActivity.class);
                startActivity(it);
            }
        });
        //退出登录
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing any earlier dialog before creating a new one keeps at most one
                // confirmation on screen when the button is tapped repeatedly.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
                confirmDialog.setDes(getString(R.string.dialog_confirm_logout));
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
                        confirmDialog.dismiss();
                        // Push is turned off for this context before the logout request is sent
                        // and the account data is cleared.
                        PushManager.getInstance().turnOffPush(mContext);
                        // Request 25 gets the session id and phone read at this point, before
                        // clearAccountData wipes them; its listeners are empty, so logout
                        // continues without waiting for or reading the reply.
                        mApi.execRequest(25, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }, new Object[]{userManager.getSessionid(), userManager.getPhone()});
                        // The avatar URL is read before clearing, so the login screen can still
                        // show it under LoginHeadPortrait.
                        String headPortrait = userManager.getHeadPortrait();
                        clearAccountData();
                        // The host activity is finished before the login screen starts, so it is
                        // not left on the back stack beneath it.
                        getActivity().finish();
                        Intent it = new Intent(mContext, LoginActivity.class);
                        it.putExtra("LoginHeadPortrait", headPortrait);
                        startActivity(it);
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * 清除用户信息
     */
    private void clearAccountData() {
        // The chat token is cleared whether or not a client exists; an existing client is
        // disconnected and logged out, and any exception there is caught so userManager data is
        // still cleared afterwards.
        RC mrc = RC.getInstance(mContext);
        RongIMClient rmClient = mrc.getRClient();
        mrc.clearToken();
        if (rmClient != null) {
            try {
                rmClient.disconnect();
                rmClient.logout();
            } catch (Exception e) {

            }
        }
        userManager.clearDataForLogout();
    }

    /**
     * 显示红点提示，有新更新
     */
    public void showRedPoint() {
        // The marker is set VISIBLE here and INVISIBLE in hideRedPoint, so it keeps its layout
        // space while hidden.
        ivNewVersion.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏红点提示
     */
    public void hideRedPoint() {
        ivNewVersion.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

}
