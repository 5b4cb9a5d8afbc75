/*
 * Settings screen for a one-to-one chat: it shows the other user's avatar and name, switches for
 * pinning the conversation and for notifications, links to the picture grid and to content search,
 * and a clear-history action. The conversation record comes from the "Message" extra or is built
 * from the target user's info. The pin switch writes that record through MessageDao, and the
 * notification switch writes a MessageNotification row keyed by the target user id. On leaving
 * through the toolbar back button or the back key, the possibly changed record and a DoClear flag
 * go back to the caller as the result.
 */
package com.bellenor.myclass.module.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.db.MessageNotificationDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.MessageNotification;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;

import roboguice.inject.InjectView;

/**
 * 个人会话设置界面。
 */
public class ChatPrivateInfoActivity extends BaseActivity {

    @InjectView(R.id.ll_chat_private_pics)
    LinearLayout llChatPics;
    @InjectView(R.id.clear_chat_private_list)
    LinearLayout llClearChatList;
    @InjectView(R.id.sb_notification)
    ImageView sbNotification;
    @InjectView(R.id.switch_view)
    ImageView switchView;
    @InjectView(R.id.iv_image)
    ImageView ivImg;
    @InjectView(R.id.tv_name)
    private
    TextView tvName;
    @InjectView(R.id.ll_query_chat_content)
    LinearLayout llQueryChatContent;
    /**
     * Both DAOs come from the DbManager of the logged-in user.
     */
    private MessageDao msgDao;
    private MessageNotificationDao msgNotificationDao;
    /**
     * Conversation record whose pin state is changed here and returned to the caller.
     */
    private Message msg; // 会话
    /**
     * Returned to the caller as DoClear.
     */
    private boolean hasClearData = false; // 是否清除数据

    private UserInfo targetUserInfo; // 目标用户信息
    private UserInfo fromUserInfo; // 发起会话用户信息

    private RC mRc;
    /**
     * Stays null until a stored row is found or the switch is first tapped.
     */
    private MessageNotification messageNotification;
    private ConfirmDialog mCfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_private_info);
        // The toolbar back button returns the same result as the back key in onKeyDown.
        onBack(new View.OnClickListener() {@Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("Message", msg);
            data.putExtra("DoClear", hasClearData);
            setResult(RESULT_OK, data);
            finish();
        }});
        setHeadTitle(R.string.chat_private_info);

        // Must run before initData, which queries msgNotificationDao.
        initDbDao();

        initData();
        // Runs after initData because it reads msg, which initData guarantees is non-null.
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mRc = RC.getInstance(mContext);
        msg = (Message) getIntent().getSerializableExtra("Message");
        targetUserInfo = getIntent().getParcelableExtra("ToUserInfo");
        fromUserInfo = getIntent().getParcelableExtra("FromUserInfo");
        // With no record passed, a new one of type 5 is built from the target user; ExMsgId is
        // parsed with Long.parseLong, so the user id must be numeric. The ToUserInfo extra must be
        // present for this method to work.
        if (msg == null) {
            msg = new Message();
            msg.setExMsgId(Long.parseLong(targetUserInfo.getUserId()));
            msg.setType(5);
            msg.setIconUrl(targetUserInfo.getPortraitUri() != null ? targetUserInfo.getPortraitUri().toString() : null);
            msg.setIsTop(0);
            msg.setStatus(0);
            msg.setTitle(targetUserInfo.getName());
        }

        // Looks up the notification row whose id is the target user id; the first match decides
        // the switch image, and no row shows it off.
        ArrayList<MessageNotification> ls = (ArrayList<MessageNotification>) msgNotificationDao.queryBuilder()
                                                                                               .where(MessageNotificationDao.Properties.Id.eq(targetUserInfo.getUserId()))
                                                                                               .build()
                                                                                               .list();
        if (ls.size() > 0) {
            messageNotification = ls.get(0);
            if (messageNotification.getNotifyOn() == 1) {
                sbNotification.setImageResource(R.drawable.button_switch_open);
            }
            else {
                sbNotification.setImageResource(R.drawable.button_switch_close);
            }
        }
        else {
            sbNotification.setImageResource(R.drawable.button_switch_close);
        }

        // Glide loads the avatar with the default circle as placeholder and error image; a null or
        // empty portrait URI shows the default directly.
        if (targetUserInfo.getPortraitUri() != null) {
            String url = targetUserInfo.getPortraitUri().toString();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .crossFade()
                        .into(ivImg);
            } else {
                ivImg.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
        }
        else {
            ivImg.setImageResource(R.drawable.icon_defaultavatar_circle);
        }
        tvName.setText(targetUserInfo.getName());
    }

    private void initDbDao() {
        msgDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageDao();
        msgNotificationDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageNotificationDao();
    }

    private void initView() {
        if (msg.getIsTop() == 1) {
            switchView.setImageResource(R.drawable.button_switch_open);
        }
        else { // 不在顶部
            switchView.setImageResource(R.drawable.button_switch_close);
        }
    }

    private void initListener() {
        llChatPics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only targetId is passed, so the picture grid loads its list from the database.
                Intent it = new Intent(mContext, ChatPicturesGPActivity.class);
                it.putExtra("targetId", targetUserInfo.getUserId());
                startActivity(it);
            }
        });
        llClearChatList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its listeners are built once on first tap and reused later.
                if (mCfDialog == null) {
                    mCfDialog = new ConfirmDialog(mContext, R.style.Dialog);
                    mCfDialog.setCancelable(false);
                    mCfDialog.setDes("确定清除聊天记录？");
                    mCfDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                        @Override
                        public void onOKListener() {
                            // The flag is set only once the clear succeeds, so it stays false if
                            // clearing fails.

                            mRc.clearMessages(Conversation.ConversationType.PRIVATE,
                                              targetUserInfo.getUserId(),
                                              new RongIMClient.ResultCallback<Boolean>() {
                                                  @Override
                                                  public void onSuccess(Boolean aBoolean) {
                                                      if (Boolean.TRUE.equals(aBoolean)) {
                                                          hasClearData = true;
                                                      }
                                                   }

                                                  @Override
                                                  public void onError(RongIMClient.ErrorCode errorCode) {
                                                  }
                                              });


                        }
                    });

                    mCfDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                        @Override
                        public void onCancelListener() {

                        }
                    });

                }
                // Prevents showing the same dialog twice on repeated taps.
                if (!mCfDialog.isShowing()) {
                    mCfDialog.show();
                }
            }
        });

        llQueryChatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ChatContentQueryActivity.class);
                it.putExtra("ToUserInfo", targetUserInfo);
                it.putExtra("FromUserInfo", fromUserInfo);
                startActivity(it);
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isTop between 0 and 1; pinning also fills an empty date with the current
                // time and stamps the top time in milliseconds.
                if (msg.getIsTop() == 0) { // 不在顶部
                    switchView.setImageResource(R.drawable.button_switch_open);
                    msg.setIsTop(1);
                    String date = msg.getDate();
                    if (TextUtils.isEmpty(date)) {
                        msg.setDate(DateTimeUtils.formatyMDHmTime(new Date()));
                    }
                    msg.setTopTime(System.currentTimeMillis());
                }
                else { // 在顶部
                    switchView.setImageResource(R.drawable.button_switch_close);
                    msg.setIsTop(0);
                }
                // Finds stored records with the same ExMsgId and type, newest date first; if one
                // exists, its id is copied so update overwrites that row instead of adding a
                // duplicate, otherwise the record is inserted.
                Query<Message> msgQuery = msgDao.queryBuilder()
                                                .orderDesc(MessageDao.Properties.Date)
                                                .where(MessageDao.Properties.ExMsgId.eq(msg.getExMsgId()),
                                                        MessageDao.Properties.Type.eq(msg.getType()))
                                                .build();
                ArrayList<Message> sqlMsgs = (ArrayList<Message>) msgQuery.list();
                if (sqlMsgs.size() > 0) {
                    Message localMsg = sqlMsgs.get(0);
                    msg.setId(localMsg.getId());
                    msgDao.update(msg);
                }
                else {
                    msgDao.insert(msg);
                }
            }
        });

        sbNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // First tap creates the row with the target user id as its key; if the id does not
                // parse, the id is left unset.
                if (messageNotification == null) {
                    messageNotification = new MessageNotification();
                    try {
                        long userid = Long.parseLong(targetUserInfo.getUserId());
                        messageNotification.setId(userid);
                    } catch (Exception e) {}
                }
                if (messageNotification.getNotifyOn() == 0) { // 不接受通知
                    sbNotification.setImageResource(R.drawable.button_switch_open);
                    messageNotification.setNotifyOn(1);
                }
                else {
                    sbNotification.setImageResource(R.drawable.button_switch_close);
                    messageNotification.setNotifyOn(0);
                }
                // insertOrReplace keeps one row per id, so repeated taps overwrite the same
                // setting.
                msgNotificationDao.insertOrReplace(messageNotification);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key returns the same result as the toolbar button and consumes the event; other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("Message", msg);
            data.putExtra("DoClear", hasClearData);
            setResult(RESULT_OK, data);
            finish();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen so it does not outlive the activity.
        if (mCfDialog != null && mCfDialog.isShowing()) {
            mCfDialog.dismiss();
            mCfDialog = null;
        }

    }
}
