/*
 * Scans the external image store for JPEG and PNG rows on a background thread, newest-modified
 * first. It builds four results: a flat list, a path-to-id map, groups keyed by parent folder name
 * and a list of group labels. Rows whose file is missing or is a directory are deleted from the
 * media store and skipped. The four result fields are replaced on each scan and handed to the
 * OnQueryCallback through mHandler, on the thread that created this object. isQuerying drops any
 * call made while a scan is still running, and that call gets no callback.
 */
package com.bellenor.myclass.module.rongbo.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.bellenor.myclass.model.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoQuery {
    /**
     * Cleared only in handleMessage, so it stays set for the whole scan, up to the delivery of the
     * result.
     */
    private boolean isQuerying = false;

    public void queryImgs(final Activity mContext, final boolean hasCamera) {
        if (!isQuerying) {
            isQuerying = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each scan makes new collections, so the ones passed to an earlier callback
                    // are left untouched.
                    mAllPhotos = new ArrayList<>();
                    mPhotoTypes = new ArrayList<>();
                    mPhotosMap = new HashMap<>();
                    mGroupMap = new HashMap<>();

                    // The empty bean goes only into the flat list, never into a group or the map.
                    // It also makes the flat list non-empty, so the all-images label is added even
                    // when no image is found.
                    if (hasCamera) {
                        // 先加一个拍照
                        mAllPhotos.add(new PhotoBean());
                    }
                    String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                    Cursor mCursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    if (mCursor != null) {
                        try {
                        while (mCursor.moveToNext()) {
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            String picId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            File file = new File(path);
                            if (file.isDirectory() || !file.exists()) {// 文件不存在
                                // 删除数据库中的记录
                                ContentResolver cr = mContext.getContentResolver();
                                // Removing the row by its id keeps the dead entry out of later
                                // scans.
                                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + picId, null);
                                continue;
                            }
                            // 父类的目录名
                            String parentName = new File(path).getParentFile().getName();
                            // 加入所有图片集合
                            mAllPhotos.add(new PhotoBean(picId, path, "", ""));
                            // 加入所有图片ID与路劲的映射
                            mPhotosMap.put(path, picId);
                            // 加入分组
                            if (!mGroupMap.containsKey(parentName)) {
                                // Groups key on the bare folder name, so /a/Camera/x.jpg and
                                // /b/Camera/y.jpg share one Camera group. Group entries are
                                // separate bean instances from those in the flat list.
                                ArrayList<PhotoBean> chileList = new ArrayList<>();
                                chileList.add(new PhotoBean(picId, path, "", ""));
                                mGroupMap.put(parentName, chileList);
                                continue;
                            }
                            mGroupMap.get(parentName).add(new PhotoBean(picId, path, "", ""));
                        }
                        } catch (RuntimeException e) {
                            // A runtime error stops the loop but keeps what was already read, and
                            // that partial result is still delivered.
                            e.printStackTrace();
                        } finally {
                            // 关闭游标
                            mCursor.close();
                        }
                    }

                    // 生成分类列表
                    if (mAllPhotos.size() > 0) {
                        // This label is always first; folder names follow in HashMap order, not by
                        // date.
                        mPhotoTypes.add("所有图片");
                    }
                    for (String key : mGroupMap.keySet()) {
                        mPhotoTypes.add(key);
                    }

                    // 回调
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    private ArrayList<PhotoBean> mAllPhotos; // 所有的图片
    private HashMap<String, ArrayList<PhotoBean>> mGroupMap; // 所有的分组
    private ArrayList<String> mPhotoTypes; // 所有的分组名
    private HashMap<String, String> mPhotosMap; // 所有图片ID与路劲的映射

    /**
     * Bound to the Looper of the constructing thread, so the callback runs there rather than on
     * the worker.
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

    public void setOnQueryCallback(OnQueryCallback onQueryCallback) {
        this.onQueryCallback = onQueryCallback;
    }

    public interface OnQueryCallback {
        void onQueryResult(HashMap<String, ArrayList<PhotoBean>> groupMap, HashMap<String, String> photosMap,
                           ArrayList<String> photoTypes, ArrayList<PhotoBean> allPhotos);
    }
}
