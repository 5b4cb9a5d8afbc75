/*
 * Lists MP4 and 3GPP videos from the external video store on a worker thread, newest-modified
 * first. It builds a flat list, a path-to-id map, per-folder groups and group labels, then passes
 * them to the OnQueryCallback through mHandler on the thread that created this object. Entries
 * whose file is gone or is a directory have their media-store row deleted and are left out. While
 * a scan is running, isQuerying makes further calls return without doing anything or calling back.
 */
package com.bellenor.myclass.module.rongbo.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.bellenor.myclass.module.rongbo.model.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoQuery {
    /**
     * Reset only by the Handler, once the result has been delivered.
     */
    private boolean isQuerying = false;

    public void queryVideos(final Activity mContext) {
        if (!isQuerying) {
            isQuerying = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each scan allocates new collections instead of clearing the old ones.
                    mAllPhotos = new ArrayList<>();
                    mPhotoTypes = new ArrayList<>();
                    mPhotosMap = new HashMap<>();
                    mGroupMap = new HashMap<>();

                    // 先加一个空的视频项
                    mAllPhotos.add(new VideoBean());

                    String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
                    Cursor mCursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, MediaStore.Video.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Video.Media.MIME_TYPE + "=?",
                            new String[]{"video/mp4", "video/3gpp"}, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    if (mCursor != null) {
                        try {
                            while (mCursor.moveToNext()) {
                                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                String viId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                                File file = new File(path);
                                if (file.isDirectory() || !file.exists()) {// 文件不存在
                                    // 删除数据库中的记录
                                    ContentResolver cr = mContext.getContentResolver();
                                    // Deletes the stale row by its id so later scans do not return
                                    // it.
                                    cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            "_id=" + viId, null);
                                    continue;
                                }
                                // 父类的目录名
                                String parentName = new File(path).getParentFile().getName();
                                // 加入所有视频集合
                                mAllPhotos.add(new VideoBean(viId, path));
                                // 加入所有视频ID与路劲的映射
                                mPhotosMap.put(path, viId);
                                // 加入分组
                                if (!mGroupMap.containsKey(parentName)) {
                                    // The first video with a given folder name starts that name's
                                    // list. A later video with the same folder name, even in
                                    // another directory, is appended to it.
                                    ArrayList<VideoBean> chileList = new ArrayList<>();
                                    chileList.add(new VideoBean(viId, path));
                                    mGroupMap.put(parentName, chileList);
                                    continue;
                                }
                                mGroupMap.get(parentName).add(new VideoBean(viId, path));
                            }
                        } catch (RuntimeException e) {
                            // A runtime error ends the loop early; videos read before it are still
                            // reported.
                            e.printStackTrace();
                        } finally {
                            // 关闭游标
                            mCursor.close();
                        }
                    }

                    // 生成分类列表
                    if (mAllPhotos.size() > 0) {
                        mPhotoTypes.add("所有视频");
                    }
                    // Folder labels come in HashMap order, after the all-videos label.
                    for (String key : mGroupMap.keySet()) {
                        mPhotoTypes.add(key);
                    }

                    // 回调
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    private ArrayList<VideoBean> mAllPhotos; // 所有的视频
    private HashMap<String, ArrayList<VideoBean>> mGroupMap; // 所有的分组
    private ArrayList<String> mPhotoTypes; // 所有的分组名
    private HashMap<String, String> mPhotosMap; // 所有视频ID与路劲的映射

    /**
     * Created with the object, so results reach the callback on that thread, which must have a
     * Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isQuerying = false;
            if (onQueryCallback != null) {
                onQueryCallback.onQueryResult(mGroupMap, mPhotosMap, mPhotoTypes, mAllPhotos);
            }
        }
    };

    private OnQueryCallback onQueryCallback;

    /**
     * The callback is read at delivery time, so it may be set after queryVideos is called.
     */
    public void setOnQueryCallback(OnQueryCallback onQueryCallback) {
        this.onQueryCallback = onQueryCallback;
    }

    public interface OnQueryCallback {
        void onQueryResult(HashMap<String, ArrayList<VideoBean>> groupMap, HashMap<String, String> photosMap,
                           ArrayList<String> photoTypes, ArrayList<VideoBean> allPhotos);
    }
}
