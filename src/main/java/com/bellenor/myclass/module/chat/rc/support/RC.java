/*
 * Keeps one process-wide wrapper around the RongIMClient connection. The first getInstance call
 * creates it, loads the stored token (or requests one through request 68 when it is empty and a
 * session exists) and registers the receive and connection-status listeners; each later call runs
 * connect() again. The token and currentConnectStatus, which the status listener updates, decide
 * whether connect() fetches a token first, connects directly, or does nothing. Once connect() has
 * stored the client from RongIMClient.connect in rmClient, the other methods pass conversation,
 * message, unread and notification calls to it, and most report IPC_DISCONNECT to the caller's
 * callback while it is still null. getConversationList merges server conversations with the local
 * ChatUser and Message tables into preview rows.
 */
package com.bellenor.myclass.module.chat.rc.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.db.ChatUserDao;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.BusinessCardBean;
import com.bellenor.myclass.model.ChatUser;
import com.bellenor.myclass.receiver.MCChatPushReceiver;
import com.bellenor.myclass.util.DateTimeUtils;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 融云管理类，为单例模式，同一时期中只保持一个链接
 *
 */
public class RC {
    /**
     * Set once by getInstance and never reset in this class, so the same instance lives for the
     * rest of the process.
     */
    private static RC mRc;

    /**
     * Loaded from UserManager in init and replaced when request 68 returns one. clearToken sets it
     * to the empty string, which makes the next connect() fetch a new token before connecting.
     */
    private String token;
    /**
     * Client returned by RongIMClient.connect. It stays null until a connect task has run, so each
     * wrapper method checks it before use.
     */
    private RongIMClient rmClient;
    private Context mContext;
    private UserManager mUserManager;
    /**
     * Last status reported by the connection-status listener. It is null until the first report,
     * and connect() and checkIfNeedReconnect treat null the same as disconnected.
     */
    private RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectStatus;
    /**
     * Only stored and returned through its getter and setter; no other method here reads it.
     */
    private long currentTargetUserId;

    /**
     * Page size for getLatestMessages and the four-argument getHistoryChatList. It is public and
     * non-final, so other code can change it, and later calls use the new value.
     */
    public static int DEFAULT_DATA_COUNT = 20;

    /**
     * All setup is in init; getInstance is the only caller.
     */
    private RC(Context context) {
        init(context);
    }

    /**
     * Synchronized so that two racing first calls cannot both build an instance. Later calls
     * ignore the context they are given, keep the first one, and only call connect(), which does
     * nothing while the status is CONNECTED. The first call does not connect at all; it only loads
     * or requests the token.
     */
    public synchronized static RC getInstance(Context context) {
        if (mRc == null) {
            mRc = new RC(context);
        } else {
            // 每次进入都Check更新Clent
            mRc.connect();
        }
        return mRc;
    }

    /**
     * Returns the instance without creating it or reconnecting. It is null until getInstance has
     * run.
     */
    public static RC getRC() {
        return mRc;
    }

    /**
     * Order matters: mUserManager must be set before the token is read and before getToken checks
     * the session id.
     */
    private void init(Context context) {
        mContext = context;
        mUserManager = UserManager.getInstance(context);
        token = mUserManager.getRCToken();
        getToken();
        setListener();
    }

    /**
     * Requests a token through request 68 only when none is stored and a session id exists. A
     * response with code "1" and a non-null RCToken updates both the field and the stored copy.
     * Errors are ignored, so the token stays empty until a later connect() tries again.
     */
    private void getToken(){
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(mUserManager.getSessionid())) {
            Api mApi = Api.getInstance(mContext);
            mApi.execRequest(68, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if ("1".equals(ResponseParser.parseJSONObjectToBase(response).getRespCode())
                            && response.isNull("RCToken")==false) {
                        try {
                            token = response.getString("RCToken");
                            mUserManager.saveRCToken(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, mUserManager.getSessionid());
        }
    }

    /**
     * Both listeners are static on RongIMClient, so each call replaces the earlier ones. Incoming
     * messages go to one MCChatPushReceiver built here. Status changes only update
     * currentConnectStatus, which connect() and checkIfNeedReconnect read.
     */
    private void setListener() {
        final MCChatPushReceiver mcChatPushReceiver = new MCChatPushReceiver(mContext);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                AppManager.Log_e("========》收到聊天消息《========");
                mcChatPushReceiver.onReceived(message, i);
                return false;
            }
        });

        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                currentConnectStatus = connectionStatus;
                AppManager.Log_e("连接状态==>onChanged" + connectionStatus);
            }
        });
    }

    /**
     * 连接融云，
     */
    public void connect() {
        // Does nothing while the last reported status is CONNECTED. Any other status, including
        // null before the first report, starts a connection attempt.
        if (currentConnectStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            final Api mApi = Api.getInstance(mContext);
            // With no token, the connect happens inside the request 68 response handler, only
            // after the new token is saved. With no session id as well, nothing is started.
            if (TextUtils.isEmpty(token)) {
                String mSession = mUserManager.getSessionid();
                if(!TextUtils.isEmpty(mSession)){
                    mApi.execRequest(68, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if ("1".equals(ResponseParser.parseJSONObjectToBase(response).getRespCode())
                                    && response.isNull("RCToken")==false) {
                                try {
                                    token = response.getString("RCToken");
                                    mUserManager.saveRCToken(token);

                                    // The connect call runs through Api.execRunnableTask, and
                                    // rmClient is assigned inside that task, so it may still be
                                    // null when connect() returns.
                                    mApi.execRunnableTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            rmClient = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                                                @Override
                                                public void onSuccess(String s) {
                                                    // On success a broadcast is sent on this action with
                                                    // extra type -1. Failures only log.
                                                    Intent pushMsgIt = new Intent("yuyin.android.intent.action.message");
                                                    pushMsgIt.putExtra("type", -1);
                                                    mContext.sendBroadcast(pushMsgIt);
                                                    AppManager.Log_e("连接融云成功");
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                    AppManager.Log_e("连接融云失败ERROR");
                                                }

                                                @Override
                                                public void onTokenIncorrect() {
                                                    // A rejected token is cleared both here and in
                                                    // UserManager, so the next connect() requests a
                                                    // fresh one through request 68.
                                                    mRc.clearToken();
                                                    AppManager.Log_e("连接融云失败==>Token不正确");
                                                }
                                            });
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, mUserManager.getSessionid());
                }
            } else {
                // A token is already held, so the client connects straight away, with the same
                // callbacks as the fetch path above.
                mApi.execRunnableTask(new Runnable() {
                    @Override
                    public void run() {
                        rmClient = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                            @Override
                            public void onSuccess(String s) {
                                Intent pushMsgIt = new Intent("yuyin.android.intent.action.message");
                                pushMsgIt.putExtra("type", -1);
                                mContext.sendBroadcast(pushMsgIt);
                                AppManager.Log_e("连接融云成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                AppManager.Log_e("连接融云失败ERROR");
                            }

                            @Override
                            public void onTokenIncorrect() {
                                mRc.clearToken();
                                AppManager.Log_e("连接融云失败==>Token不正确");
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns null when there is no client, or when the client itself says it is not CONNECTED
     * (connect() instead uses the listener's status). Otherwise it returns a list, which may be
     * empty.
     */
    public ArrayList<com.bellenor.myclass.model.Message> getConversationList(final ChatUserDao mChatUserDao, final MessageDao msgDao) {
        com.bellenor.myclass.model.Message msg;
        ArrayList<com.bellenor.myclass.model.Message> preivewMsgs;

        if (rmClient != null
                && rmClient.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            preivewMsgs = new ArrayList<com.bellenor.myclass.model.Message>();

            final List<Conversation> mConversationList = rmClient
                    .getConversationList();

            if (mConversationList != null) {

                for (int i = 0; i < mConversationList.size(); i++) {
                    Conversation mConversation = mConversationList.get(i);

                    // Only PRIVATE conversations (row type 5) and GROUP conversations (row type
                    // 101) produce rows. Other types are skipped, and so is any conversation whose
                    // target is not cached yet.
                    if (mConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        msg = generateToMessage(mConversation, 5, mChatUserDao, msgDao);
                        if (msg != null) {
                            preivewMsgs.add(msg);
                        }
                    } else if (mConversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        msg = generateToMessage(mConversation, 101, mChatUserDao, msgDao);
                        if (msg != null) {
                            preivewMsgs.add(msg);
                        }
                    }
                }

            }
        } else {
            preivewMsgs = null;
        }
        return preivewMsgs;
    }


    /**
     * 生成会话列表所需要的消息。
     */
    private com.bellenor.myclass.model.Message generateToMessage(Conversation mConversation, int type, ChatUserDao mChatUserDao, final MessageDao msgDao) {
        // Builds one preview row. For example, private target "1024" with a cached name gives
        // exMsgId 1024, type 5 and status 0, plus the cached title and icon.
        com.bellenor.myclass.model.Message msg = new com.bellenor.myclass.model.Message();

        // A target id that is not a number leaves targetId at 0, so the row, the cache lookup and
        // any info request all use 0.
        long targetId = 0;
        try {
            targetId = Long.parseLong(mConversation.getTargetId());
        } catch (Exception e) {

        }

        msg.setExMsgId(targetId);
        msg.setType(type);
        msg.setStatus(0);

        // 如果缓存表里没有用户，不显示。
        QueryBuilder<ChatUser> query = mChatUserDao.queryBuilder().where(ChatUserDao.Properties.Id.eq(targetId));
        ArrayList<ChatUser> mTargetUsers = (ArrayList<ChatUser>) query.list();
        if (mTargetUsers.size() > 0 && !TextUtils.isEmpty(mTargetUsers.get(0).getName())) {
            msg.setTitle(mTargetUsers.get(0).getName());
            msg.setIconUrl(mTargetUsers.get(0).getHeadPortrait());

            // 获取本地Message表的最后时间和是否置顶
            Query<com.bellenor.myclass.model.Message> msgQuery = msgDao
                    .queryBuilder()
                    .orderDesc(MessageDao.Properties.Date)
                    .where(MessageDao.Properties.ExMsgId.eq(msg.getExMsgId()),
                            MessageDao.Properties.Type.eq(msg.getType())).build();
            ArrayList<com.bellenor.myclass.model.Message> sqlMsgs = (ArrayList<com.bellenor.myclass.model.Message>) msgQuery.list();
            if (sqlMsgs.size() > 0 && sqlMsgs.get(0).getIsTop() == 1) {
                msg.setIsTop(1);
                msg.setTopTime(sqlMsgs.get(0).getTopTime());
            } else {
                msg.setIsTop(0);
            }

            if (sqlMsgs.size() > 0) {
                msg.setDate(sqlMsgs.get(0).getDate());
            }

            // When the server conversation has a latest message, its time overrides the local
            // date: the sent time if the current user sent it, otherwise the received time. A null
            // content becomes an empty preview string.
            MessageContent msgContent = mConversation.getLatestMessage();
            msg.setExMsgContent(formatToMessageExtra(msgContent));

            String userId = mUserManager.getUserID();

            if (msgContent != null) {
                if (userId.equals(mConversation.getSenderUserId())) {
                    msg.setDate(DateTimeUtils.formatTimeAll(mConversation.getSentTime()));
                } else {
                    msg.setDate(DateTimeUtils.formatTimeAll(mConversation.getReceivedTime()));
                }
            }

            // The unread count comes from the server conversation, never from the local table.
            msg.setUnRead(mConversation.getUnreadMessageCount());
        } else {
            requestUserInfo(targetId, mChatUserDao);
            return null;
        }

        return msg;
    }

    /**
     * 如果本地缓存表里没有显示的用户名字，需要向服务器请求该用户名和头像。
     */
    private void requestUserInfo(final long targetUserId, final ChatUserDao mChatUserDao) {
        // Sends request 67 with the session and the target id. A response with code "1" inserts or
        // replaces the ChatUser with that id, using the returned name and portrait; any other code
        // shows the server's error as a toast. Nothing is sent without a session.
        String mSession = mUserManager.getSessionid();
        if(!TextUtils.isEmpty(mSession)){
            Api.getInstance(mContext).execRequest(67, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    BusinessCardBean mBean = ResponseParser2
                            .parseJSONObjectToBusinessCard(response);
                    if ("1".equals(mBean.getRespCode())) {

                        ChatUser mUser = new ChatUser();
                        mUser.setId(targetUserId);
                        mUser.setHeadPortrait(mBean.getHeadPortrait());
                        mUser.setName(mBean.getName());

                        mChatUserDao.insertOrReplace(mUser);
                    } else {
                        AppManager.toast_Short(mContext, mBean.getError());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppManager.toast_Short(mContext, error.getMessage());
                }
            }, mSession, targetUserId);
        }
    }

    /**
     * 为显示聊天记录列表，准备扩展内容
     */
    private String formatToMessageExtra(MessageContent msgContent) {
        // A text message gives its own text and images and voice give fixed labels. Any other
        // type, or null, gives an empty string.
        String msgExtra;
        if (msgContent instanceof TextMessage) {
            TextMessage textMsg = (TextMessage) msgContent;
            msgExtra = textMsg.getContent();
        } else if (msgContent instanceof ImageMessage) {
            msgExtra = "[图片]";
        } else if (msgContent instanceof VoiceMessage) {
            msgExtra = "[语音]";
        } else {
            msgExtra = "";
        }
        return msgExtra;
    }

    /**
     * May return null before the first connect task has run.
     */
    public RongIMClient getRClient() {
        return rmClient;
    }

    /**
     * 发消息前需要检查的两件事：
     * 1、融云Client是否为空，为空去连接；
     * 2、判断链接是否断开，如果断开重新链接
     */
    public void checkBeforSendMsg() {
        // With no client and no token, connect() is called to fetch one. Otherwise connect() is
        // called only if the listener status is not CONNECTED. connect() repeats the same status
        // test and returns without action when connected.
        if (rmClient == null) {
            if (TextUtils.isEmpty(token)) {
                connect();
            } else {
                boolean isConnected = checkIfNeedReconnect();
                if (isConnected) {
                    connect();
                }
            }
        } else if (checkIfNeedReconnect()) {
            connect();
        }
    }

    /**
     * Finds the conversation asynchronously and sets the count only on the Conversation object it
     * returns. Errors and a missing client produce no notice.
     */
    public void setConversationUnReadMessageCount(final Conversation.ConversationType type, final String targetId, final int unReadMessageCount) {
        if (rmClient != null) {
            rmClient.getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation != null) {
                        conversation.setUnreadMessageCount(unReadMessageCount);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * 清除会话的未读状态。
     */
    public void clearConversationMessagesUnReadStatus(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> resultCallback) {
        // Clears unread status only after getConversation finds the conversation. The optional
        // callback receives either the clear result or an error from either step. If the
        // conversation is null or there is no client, the callback is never called.
        if (rmClient != null) {
            rmClient.getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation != null) {
                        rmClient.clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(aBoolean);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                if (resultCallback != null) {
                                    resultCallback.onError(errorCode);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (resultCallback != null) {
                        resultCallback.onError(errorCode);
                    }
                }
            });
        }
    }

    // 以下是关于发送消息的封装

    public void sendMessage(Conversation.ConversationType mType, String targetId, MessageContent msgContent,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback mCallback,
                            RongIMClient.ResultCallback<Message> mResultCallback) {
        // connect() started here runs asynchronously, so on a first send rmClient can still be
        // null. In that case the caller's callback gets onError with id -1 and IPC_DISCONNECT.
        checkBeforSendMsg();

        if (rmClient != null) {
            rmClient.sendMessage(mType, targetId, msgContent, pushContent, pushData, mCallback, mResultCallback);
        } else {
            mCallback.onError(-1, RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    public void setRecevierStatus(final Message msg, Message.ReceivedStatus mStatus) {
        // The outcome of setting the status is discarded. Without a client, nothing is done and
        // the caller is not told.
        checkBeforSendMsg();

        if (rmClient != null) {
            rmClient.setMessageReceivedStatus(msg.getMessageId(), mStatus, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    public void sendImageMessage(Conversation.ConversationType mType, String targetId, MessageContent msgContent,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback mCallback) {
        checkBeforSendMsg();

        if (rmClient != null) {
            rmClient.sendImageMessage(mType, targetId, msgContent, pushContent, pushData, mCallback);
        } else {
            // The image callback's onError needs a Message, so one is built locally from the
            // target, type and content.
            mCallback.onError(Message.obtain(targetId, mType, msgContent), RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    // 以下是判断是否断开的封装
    private boolean checkIfNeedReconnect() {
        // True for any last status other than CONNECTED, including null before the first report.
        return currentConnectStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    // 获取消息列表

    public void getLatestMessageList(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<List<Message>> callBack) {
        // Fetches at most DEFAULT_DATA_COUNT of the newest messages, 20 unless that value has been
        // changed.
        if (rmClient != null) {
            rmClient.getLatestMessages(type, targetId, DEFAULT_DATA_COUNT, callBack);
        } else {
            callBack.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    public void getHistoryChatList(Conversation.ConversationType type, String targetId,
                                   int oldestMsgId, RongIMClient.ResultCallback<List<Message>> callBack) {
        if (rmClient != null) {
            // Pages from oldestMsgId using the shared DEFAULT_DATA_COUNT page size.
            rmClient.getHistoryMessages(type, targetId, oldestMsgId, DEFAULT_DATA_COUNT, callBack);
        } else {
            callBack.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    public void getHistoryChatList(Conversation.ConversationType type, String targetId, String msgType,
                                   int oldestMsgId, int count, RongCommonDefine.GetMessageDirection direction, RongIMClient.ResultCallback<List<Message>> callBack) {
        if (rmClient != null) {
            // Passes the caller's message type, count and direction through instead of the default
            // page size.
            rmClient.getHistoryMessages(type, targetId, msgType, oldestMsgId, count, direction, callBack);
        } else {
            callBack.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    // 清空token

    public void clearToken() {
        // Empties both the field and the stored copy, so the next connect() or checkBeforSendMsg
        // goes through request 68 again.
        token = "";
        mUserManager.saveRCToken(token);
    }


    /**
     * Like the other wrappers, it reports IPC_DISCONNECT to the callback when there is no client.
     */
    public void clearMessages(Conversation.ConversationType mType, String targetId, RongIMClient.ResultCallback<Boolean> mCallBack) {
        if (rmClient != null) {
            rmClient.clearMessages(mType, targetId, mCallBack);
        } else {
            mCallBack.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    public long getCurrentTargetUserId() {
        return currentTargetUserId;
    }

    public void setCurrentTargetUserId(long currentTargetUserId) {
        this.currentTargetUserId = currentTargetUserId;
    }

    public void setConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId, Conversation.ConversationNotificationStatus notificationStatus, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if(rmClient != null){
            // Without a client, both notification-status methods call the callback's onError at
            // once, before any request is made.
            rmClient.setConversationNotificationStatus(conversationType, targetId, notificationStatus, callback);
        } else {
            callback.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType mConversaionType, String targetId, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> mCallBack) {
        if (rmClient != null) {
            rmClient.getConversationNotificationStatus(mConversaionType, targetId, mCallBack);
        }else{
            mCallBack.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }
}
