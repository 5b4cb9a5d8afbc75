/*
 * Reads chat history straight from the io.rong IM library's per-user SQLite file (table
 * RCT_MESSAGE) and turns its rows into QueryBean search hits, io.rong Message objects or RCImgMsg
 * image entries. A caller first gets the shared instance through init, then calls openDatabase,
 * and only after that do the query methods see an open handle; before that, or when the file does
 * not exist, they return empty lists. The instance, the database handle, the context and the
 * current user id are all static, so an init for another user replaces the instance and the next
 * openDatabase closes the old handle. Each row's content column holds JSON whose user object
 * becomes a UserInfo. Image and voice rows are handed to ImageMsgHelper and VoiceMsgHelper
 * together with the static context.
 */
package com.bellenor.myclass.module.chat.rc.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.api.BitmapCache;
import com.bellenor.myclass.bean.QueryBean;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.util.SystemUtils;

import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class RCDbManager {

    /**
     * Shared by every instance and set only in openDatabase; each query checks that it is non-null
     * and open before using it.
     */
    private static SQLiteDatabase mRcDb;
    private File dbDir;
    private File dbFile;
    private String dbName = "storage";
    /**
     * Replaced in the constructor by the RONG_CLOUD_APP_KEY manifest metadata value, which becomes
     * a directory name in the database path.
     */
    private String rcAppKey = "YOUR_RONG_CLOUD_APP_KEY";
    private static RCDbManager mRcDbManager;
    /**
     * Taken from the latest init call that built an instance, and passed to the image and voice
     * decode helpers.
     */
    private static Context context;
    /**
     * User the current instance's paths were built for; init compares the requested user id with
     * it to decide whether to rebuild.
     */
    private static String targetUserId;

    private RCDbManager(Context mContext, String userId) {
        try {
            targetUserId = userId;
            // Cache folder AppConfig.DEFAULT_DATA_BASEPATH/Android/data/<package>/cache, used as
            // the parent directory by both afterDecode file writers.
            mBaseDataCacheUri = Uri.parse("file://").buildUpon().appendPath(AppConfig.DEFAULT_DATA_BASEPATH).appendPath("Android/data")
                    .appendPath(mContext.getPackageName()).appendPath("cache").build();
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(SystemUtils.getPackageName(mContext), PackageManager.GET_META_DATA);
            rcAppKey = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
            // Layout is filesDir/<appKey>/<userId>/storage. If the metadata lookup throws, dbFile
            // stays null and openDatabase then opens nothing.
            String dirPath = mContext.getFilesDir().getPath() + File.separator + rcAppKey + File.separator + userId;
            dbDir = new File(dirPath);
            dbFile = new File(dbDir, dbName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取融云数据库
     */
    public synchronized static RCDbManager init(Context mContext, String userId) {
        // A new instance is built when none exists, when no database handle has been opened yet,
        // or when the user id differs; otherwise the cached instance is returned and mContext is
        // ignored. A null userId throws here, and the constructor only computes paths, so
        // openDatabase still has to follow.
        if (mRcDbManager == null || mRcDb == null || !(userId.equals(targetUserId))) {
            context = mContext;
            mRcDbManager = new RCDbManager(mContext, userId);
        }
        return mRcDbManager;
    }

    public void openDatabase(Context mContext) {
        try {
            // Any earlier handle is closed first, so a handle obtained before this call stops
            // working.
            if (mRcDb != null && mRcDb.isOpen()) {
                mRcDb.close();
            }
            mRcDb = null;
            // Opens only a file that already exists, so no empty database is ever created and
            // mRcDb stays null for a user without history.
            if (dbFile.exists()) {
                mRcDb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param targetId   用户
     * @param queryKey   查询关键字
     * @param categoryId 聊天的Id（群聊和单聊）
     * @return 返回查询结果
     */
    public ArrayList<QueryBean> queryChatContent(String targetId, String categoryId, String queryKey) {
        ArrayList<QueryBean> mQueryList = new ArrayList<QueryBean>();
        try {
            if (mRcDb != null && mRcDb.isOpen()) {
                // LIKE runs on the raw JSON column, so a key such as name matches every row
                // through the JSON field names; the contains check below keeps only rows whose
                // message text holds the key. Percent and underscore in the key act as LIKE
                // wildcards.
                Cursor mQueryCursor = mRcDb.rawQuery("select * from RCT_MESSAGE where target_id = ? and category_id = ? and clazz_name = ? and content like ?",
                        new String[]{targetId, categoryId, "RC:TxtMsg", "%" + queryKey + "%"});
                if (mQueryCursor != null) {
                    try {
                    while (mQueryCursor.moveToNext()) {
                        QueryBean mQuery = new QueryBean();
                        Long id = mQueryCursor.getLong(mQueryCursor.getColumnIndex("id"));
                        mQuery.setQueryMsgId(id);
                        String content = mQueryCursor.getString(mQueryCursor.getColumnIndex("content"));
                        // Content that is not valid JSON, or that lacks a content or user field,
                        // throws and ends the loop; the hits gathered so far are still returned,
                        // and the finally block closes the cursor.
                        JSONObject object = new JSONObject(content);
                        String queryContent = object.getString("content");
                        // 查询内容
                        if (queryContent.contains(queryKey)) {
                            Long t = mQueryCursor.getLong(mQueryCursor.getColumnIndex("send_time"));
                            long sendTime = 0L;
                            if (t != null) {
                                sendTime = t;
                            }
                            mQuery.setSendTime(sendTime);
                            mQuery.setContent(queryContent);
                            UserInfo mUserInfo = parseToUserInfo(object);
                            mQuery.setUserInfo(mUserInfo);
                            mQuery.setQueryKey(queryKey);
                            mQueryList.add(mQuery);
                        }
                    }
                    } finally {
                    if (!mQueryCursor.isClosed()) {
                        mQueryCursor.close();
                    }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mQueryList;
    }

    /**
     * Builds a UserInfo from data.user using the id as a decimal string and the name. The portrait
     * field is used, or icon when portrait is absent or JSON null; with neither, or an empty
     * value, the portrait Uri is null. A missing user, id or name throws JSONException to the
     * caller.
     */
    private UserInfo parseToUserInfo(JSONObject data) throws JSONException {
        JSONObject user = data.getJSONObject("user");
        long id = user.getLong("id");
        String icon = "";
        if (!user.isNull("portrait")) {
            icon = user.getString("portrait");
        } else if (!user.isNull("icon")) {
            icon = user.getString("icon");
        }
        String name = user.getString("name");
        Uri mIconUri = null;
        if (!TextUtils.isEmpty(icon)) {
            mIconUri = Uri.parse(icon);
        }
        return new UserInfo("" + id, name, mIconUri);
    }


    /**
     * @param pageCount        加载的条数
     * @param loadHistoryData  true 加载左边历史记录  false 加载右边历史记录
     * @return 聊天记录
     */
    public ArrayList<Message> queryChatMessageList(String userId, String conversationType, long lastMessageId, int pageCount, boolean loadHistoryData) {
        ArrayList<Message> msgList = new ArrayList<Message>();
        if (mRcDb != null && mRcDb.isOpen()) {
            // History pages take the newest ids below lastMessageId, the other direction the
            // lowest ids above it. Both pages come back in ascending id order.
            String userSql = "select * from (select * from RCT_MESSAGE where target_id = ? and category_id = ? and id < ? ORDER BY id DESC limit ?) ORDER BY id";
            if (!loadHistoryData) {
                userSql = "select * from RCT_MESSAGE where target_id = ? and category_id = ? and id > ? ORDER BY id limit ?";
            }
            // With lastMessageId 100 and pageCount 20, a history page holds up to 20 of the
            // nearest ids below 100, and the other mode up to 20 of the nearest ids above 100.
            Cursor mQueryCursor = mRcDb.rawQuery(userSql, new String[]{userId, conversationType, "" + lastMessageId, "" + pageCount});
            if (mQueryCursor != null) {
                try {
                    while (mQueryCursor.moveToNext()) {
                        Message msg = parseCursorToMsg(mQueryCursor);
                        msgList.add(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!mQueryCursor.isClosed()) {
                        mQueryCursor.close();
                    }
                }
            }
        }
        return msgList;
    }

    /**
     * @param userId           用户Id
     * @param conversationType 聊天类型
     * @param msgId            指定消息Id
     * @param pageCount        分行查询数量
     * @return 获取指定id之后的聊天的记录
     */
    public ArrayList<Message> queryChatMsgList(String userId, String conversationType, long msgId, int pageCount) {
        ArrayList<Message> msgList = new ArrayList<Message>();
        if (mRcDb != null && mRcDb.isOpen()) {
            // The starting id is inclusive here, unlike queryChatMessageList.
            String userSql = "select * from RCT_MESSAGE where target_id = ? and category_id = ? and id >= ? ORDER BY id limit ?";
            Cursor mQueryCursor = mRcDb.rawQuery(userSql, new String[]{userId, conversationType, "" + msgId, "" + pageCount});
            if (mQueryCursor != null) {
                try {
                    int count = mQueryCursor.getCount();
                    // When fewer than pageCount rows lie at or after msgId, the result is instead
                    // the newest pageCount messages of the conversation. For example, msgId 95,
                    // pageCount 20 and ids 1..100 give only 6 rows, so ids 81..100 are returned
                    // and the page is filled from before msgId.
                    if (count < pageCount) {
                        Cursor mQueryCursorSecond = mRcDb.rawQuery("select * from RCT_MESSAGE where target_id = ? and category_id = ? ORDER BY id DESC limit ?", new String[]{userId, conversationType, "" + pageCount});
                        if (mQueryCursorSecond != null) {
                            try {
                            while (mQueryCursorSecond.moveToNext()) {
                                Message msg = parseCursorToMsg(mQueryCursorSecond);
                                msgList.add(msg);
                            }
                            // The fallback query returns newest first, and sorting restores the
                            // ascending id order that the other branch produces.
                            Collections.sort(msgList, new Comparator<Message>() {
                                @Override
                                public int compare(Message lhs, Message rhs) {
                                    return lhs.getMessageId() - rhs.getMessageId();
                                }
                            });
                            } finally {
                            if (!mQueryCursorSecond.isClosed()) {
                                mQueryCursorSecond.close();
                            }
                            }
                        }
                    } else {
                        while (mQueryCursor.moveToNext()) {
                            Message msg = parseCursorToMsg(mQueryCursor);
                            msgList.add(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!mQueryCursor.isClosed()) {
                        mQueryCursor.close();
                    }
                }
            }
        }
        return msgList;
    }

    /**
     * @param mQueryCursor 游标
     * @return 一条消息记录
     * @throws JSONException 解析数据异常
     */
    private Message parseCursorToMsg(Cursor mQueryCursor) throws JSONException {
        Message msg = new Message();
        int msgId = mQueryCursor.getInt(mQueryCursor.getColumnIndex("id"));
        msg.setMessageId(msgId);
        msg.setTargetId(mQueryCursor.getString(mQueryCursor.getColumnIndex("target_id")));
        msg.setConversationType(Conversation.ConversationType.setValue(mQueryCursor.getInt(mQueryCursor.getColumnIndex("category_id"))));
        int direction = mQueryCursor.getInt(mQueryCursor.getColumnIndex("message_direction"));
        // Any value other than 0 or 1 leaves the direction unset.
        if (direction == 1) {
            msg.setMessageDirection(Message.MessageDirection.RECEIVE);
        } else if (direction == 0) {
            msg.setMessageDirection(Message.MessageDirection.SEND);
        }
        msg.setSentTime(mQueryCursor.getLong(mQueryCursor.getColumnIndex("send_time")));
        msg.setReceivedTime(mQueryCursor.getLong(mQueryCursor.getColumnIndex("receive_time")));
        msg.setSentStatus(Message.SentStatus.setValue(mQueryCursor.getInt(mQueryCursor.getColumnIndex("send_status"))));
        String senderUserId = mQueryCursor.getString(mQueryCursor.getColumnIndex("sender_id"));
        msg.setSenderUserId(senderUserId);

        String clazzName = mQueryCursor.getString(mQueryCursor.getColumnIndex("clazz_name"));
        MessageContent mContent = null;
        String content = mQueryCursor.getString(mQueryCursor.getColumnIndex("content"));
        // The JSON is parsed before the type check, so invalid content throws for every message
        // type, and the calling query stops there.
        JSONObject data = new JSONObject(content);
        //判断信息
        if ("RC:TxtMsg".equals(clazzName)) {
            String ct = data.getString("content");
            TextMessage txtMsg = TextMessage.obtain(ct);
            txtMsg.setUserInfo(parseToUserInfo(data));
            mContent = txtMsg;
        } else if ("RC:ImgMsg".equals(clazzName)) {
            String imgStr = data.getString("content");
            ImageMessage imgMsg = ImageMessage.obtain();
            imgMsg.setUserInfo(parseToUserInfo(data));
            parseImageMsg(data, msg, imgMsg);
            mContent = imgMsg;
        } else if ("RC:VcMsg".equals(clazzName)) {
            String vcSTR = data.getString("content");
            int duration = data.getInt("duration");
            // Created with a null Uri and the stored duration; a missing duration field throws.
            VoiceMessage vcMsg = VoiceMessage.obtain(null, duration);
            vcMsg.setUserInfo(parseToUserInfo(data));
            parseVoiecMsg(msg, vcMsg);
            mContent = vcMsg;
            AppManager.Log_e("msg==>" + vcMsg.getUri());
        }
        // Any clazz_name other than the text, image and voice types yields a Message whose content
        // is null.
        msg.setContent(mContent);
        return msg;
    }

    /**
     * imageUri must be present or this throws; an empty value leaves the remote Uri unset before
     * the helper decodes the rest using the static context.
     */
    private void parseImageMsg(JSONObject data, Message msg, ImageMessage imgMsg) throws JSONException {
        String imgUri = data.getString("imageUri");
        if (!TextUtils.isEmpty(imgUri)) {
            Uri mImageUri = Uri.parse(imgUri);
            imgMsg.setRemoteUri(mImageUri);
        }
        ImageMsgHelper.decodeMessage(context, msg, imgMsg);
    }

    private void parseVoiecMsg(Message msg, VoiceMessage voiceMsg) throws JSONException {
        VoiceMsgHelper.decodeMessage(context, msg, voiceMsg);
    }


    /**
     * The name from obtainThumbImageFileName is already a full path, so the file is nested under
     * the cache folder, e.g. <cache>/<filesDir>/<userId>/image/thumbnail/42.jpg. The file is
     * written only if no regular file exists there. The content string's bytes are decoded as an
     * image and re-encoded as JPEG at quality 100; if decoding gives no bitmap, the newly opened
     * file stays empty. The Uri is returned either way.
     */
    private Uri afterDecodeThumbImageUri(Context mContext, String content, long msgId, String sendUserId) {
        String fileName = obtainThumbImageFileName(mContext, msgId, sendUserId);
        File file = new File(mBaseDataCacheUri.getPath(), fileName);
        Uri mThumbUri = Uri.fromFile(file);
        try {
            if (!file.exists() || !file.isFile()) {
                byte[] bytes = content.getBytes();
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                FileOutputStream fOut = new FileOutputStream(file);
                if (bm != null) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mThumbUri;
    }


    /**
     * Uses the same nested path scheme with obtainVoiceFileName and stores the content string as
     * text through FileUtil. This happens only when no regular file exists, and the Uri is
     * returned even if saving failed.
     */
    private Uri afterDecodeVoiceMsgUri(Context mContext, String content, long msgId, String sendUserId) {
        String fileName = obtainVoiceFileName(mContext, msgId, sendUserId);
        File file = new File(mBaseDataCacheUri.getPath(), fileName);
        Uri mVcUri = Uri.fromFile(file);
        try {
            if (!file.exists() || !file.isFile()) {
                //语音的URI保存文件
                FileUtil.saveTextInSdcard(file, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mVcUri;
    }



    /**
     * Set in the constructor and stays unset if the package lookup fails before it.
     */
    private Uri mBaseDataCacheUri;

    /**
     * 查询图片消息
     */
    public ArrayList<RCImgMsg> queryImageMessageList(String mTargetId, String mConversationType) {
        ArrayList<RCImgMsg> imgMsgList = new ArrayList<RCImgMsg>();
        if (mRcDb != null && mRcDb.isOpen()) {
            // Returns every image message of the conversation in whatever order SQLite yields,
            // with no ORDER BY and no limit.
            Cursor mQueryCursor = mRcDb.rawQuery("select * from RCT_MESSAGE where target_id = ? and category_id = ? and clazz_name = ?",
                    new String[]{mTargetId, mConversationType, "RC:ImgMsg"});
            if (mQueryCursor != null) {
                while (mQueryCursor.moveToNext()) {
                    RCImgMsg imgMsg = new RCImgMsg();
                    imgMsg.setImgMsgID(mQueryCursor.getLong(mQueryCursor.getColumnIndex("id")));
                    String content = mQueryCursor.getString(mQueryCursor.getColumnIndex("content"));
                    Long t = mQueryCursor.getLong(mQueryCursor.getColumnIndex("send_time"));
                    long sendTime = 0L;
                    if (t != null) {
                        sendTime = t;
                    }
                    imgMsg.setSendTime(sendTime);
                    // Parse errors are caught inside parseToRCImgMsg, so a bad row is still added
                    // with its id, its send time and whatever fields were set before the failure.
                    parseToRCImgMsg(content, imgMsg);
                    imgMsgList.add(imgMsg);
                }
                if (!mQueryCursor.isClosed()) {
                    mQueryCursor.close();
                }
            }

        }
        return imgMsgList;
    }

    public void parseToRCImgMsg(String content, RCImgMsg imgMsg) {
        try {
            JSONObject object = new JSONObject(content);
            // The JSON imageUri is stored as the full image URL before the thumbnail work, so it
            // survives a later decode failure, while thumbnailKey then stays null.
            String imgUrl = object.getString("imageUri");
            imgMsg.setImgUrl(imgUrl);
            String bmStr = object.getString("content");
            // The key depends only on the image URL: a.jpg is hashed as the text a.jpg#thumbnail.
            // The same image therefore always maps to the same cache entry and file name.
            String thumbnailUri = imgUrl + "#thumbnail";
            String thumbnailKey = MD5Utils.getMD5String(thumbnailUri);
            // The content field is read as a Base64-encoded thumbnail image.
            byte[] by = Base64.decode(bmStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(by);
            Bitmap bitmap = BitmapFactory.decodeStream(bais);
            imgMsg.setThumbnailKey(thumbnailKey);
            BitmapCache bitmapCache = BitmapCache.getInstance();
            Uri mUri = Uri.parse("file://").buildUpon().appendPath(AppConfig.file_cache_rc + File.separator + thumbnailKey).build();
            // The cache key is built from the path AppConfig.file_cache_rc/<thumbnailKey> and the
            // size 240x240, so a lookup needs that same path and size.
            String cacheKey = BitmapCache.getCacheKey(mUri.getPath(), 240, 240);
            bitmapCache.putBitmap(cacheKey, bitmap);
            saveThumbnailPic(thumbnailKey, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to AppConfig.file_cache_rc/<key> through FileUtil only when that file is
     * absent, so an existing thumbnail is never replaced; an empty key skips the write.
     */
    private void saveThumbnailPic(String thumbnailKey, Bitmap thumbnailDrawable) {
        String thumbnailDir = AppConfig.file_cache_rc;
        if (!TextUtils.isEmpty(thumbnailKey)) {
            File thumbnailFile = new File(thumbnailDir, thumbnailKey);
            if (!thumbnailFile.exists()) {
                FileUtil.saveBitmap(thumbnailDir, thumbnailKey, thumbnailDrawable);
            }
        }
    }


    /**
     * Get the thumbnail image file name for a message.
     *
     * @param context The context.
     * @param msgId   The message id.
     * @return The image file name.
     */
    public String obtainThumbImageFileName(Context context, long msgId, String sendUserId) {
        Uri uri = obtainImageUri(context);
        String name = msgId + ".jpg";
        // Id 0 falls back to the current time in milliseconds, giving <millis>.jpg, so each such
        // call yields a new name.
        if (msgId == 0) {
            name = System.currentTimeMillis() + ".jpg";
        }
        // Gives <filesDir>/<current user id>/image/thumbnail/<id>.jpg.
        return uri.toString() + "/image/thumbnail/" + name;
    }


    /**
     * Get the voice file name for a message.
     *
     * @param context The context.
     * @param msgId   The message id.
     * @return The voice file name.
     */
    public String obtainVoiceFileName(Context context, long msgId, String sendUserId) {
        // Same base as thumbnails, but under /voice/ with an .amr extension.
        Uri uri = obtainImageUri(context);
        String name = msgId + ".amr";
        if (msgId == 0) {
            name = System.currentTimeMillis() + ".amr";
        }
        return uri.toString() + "/voice/" + name;
    }


    /**
     * The user segment comes from NativeClient's current user id, not from the user id given to
     * init. Parsing a bare path gives a scheme-less Uri whose toString returns that path
     * unchanged.
     */
    private static Uri obtainImageUri(Context context) {
        File file = context.getFilesDir();
        String path = file.getAbsolutePath();

        String userId = NativeClient.getInstance().getCurrentUserId();
        Uri uri = Uri.parse(path + File.separator + userId);
        return uri;
    }


    /**
     * The handle is closed but the reference is kept, so later queries see isOpen false and return
     * empty lists. A following init then rebuilds the instance only for a different user.
     */
    public void closeRCDb() {
        if (mRcDb != null && mRcDb.isOpen()) {
            mRcDb.close();
        }
    }

}
