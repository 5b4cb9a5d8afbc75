/*
 * Keeps the list of promotional entries loaded from the ActivityDao table, shared through a
 * synchronized singleton that is rebuilt whenever a different DAO instance is passed in. Callers
 * use it to decide whether a red dot is needed by comparing a stored latest creation time with the
 * newest one in the list, to replace the table with a fresh list, and to check whether every
 * entry's image is already on disk. Missing images are downloaded on a task run by Api into the
 * directory and file names that ActivityPageActivity later reads.
 */
package com.bellenor.myclass.module.gift.ac;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.db.ActivityDao;
import com.bellenor.myclass.model.Activity;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.util.MD5Utils;

import java.io.File;
import java.util.ArrayList;

public class ActivityGift {

	private ArrayList<Activity> mActivities = new ArrayList<Activity>();
	private static ActivityGift mInstace;
	
	private ActivityDao mActivityDao;
	private Context mContext;
	
	private ActivityGift(Context mContext,ActivityDao mActivityDao){
		this.mContext = mContext;
		this.mActivityDao = mActivityDao;
		// The whole table is read once here; later changes reach the list only through
		// setActivities or refreshActivityTableData.
		mActivities = (ArrayList<Activity>) mActivityDao.queryBuilder().build().list();
	}
	
	public static synchronized ActivityGift getInstance(Context mContext, ActivityDao mActivityDao) {
		// A different DAO instance rebuilds the singleton and reloads from the table; with the
		// same DAO the context from the earlier call is kept.
		if(mInstace == null || mInstace.mActivityDao != mActivityDao){
			mInstace = new ActivityGift(mContext,mActivityDao);
		}
		return mInstace;
	}
	
	public ArrayList<Activity> getActivities() {
		// Returns the held list itself, not a copy, so callers' changes are shared.
		return mActivities;
	}

	public void setActivities(ArrayList<Activity> mActivities) {
		this.mActivities = mActivities;
	}

	/**
	 * 判断是否显示小红点儿，若果有新活动，就显示红点儿，否则不显示红点儿。
	 * @param activityTime 已记录的最新活动时间
	 * @return false：不显示，true：显示
	 */
	public boolean showActivityRedDotIfNeed(String activityTime){
		boolean isShow = true;
		if(TextUtils.isEmpty(activityTime)){
			isShow = true;
		}else{
			// Creation times are compared as strings, lexicographically, so the maximum is the
			// latest time only if all times share a sortable format. A null first time is replaced
			// by the next entry because isEmpty treats null as empty. With an empty list the
			// maximum stays "", which never equals a non-empty stored time, so the dot is shown.
			String currentMaxTime = "";
			for(int i = 0;i<mActivities.size();i++){
				Activity mActivity = mActivities.get(i);
				if(TextUtils.isEmpty(currentMaxTime)){
					currentMaxTime = mActivity.getCreateTime();
				}else{
					if(mActivity.getCreateTime() != null && mActivity.getCreateTime().compareTo(currentMaxTime)>0){
						currentMaxTime = mActivity.getCreateTime();
					}
				}
			}
			if(activityTime.equals(currentMaxTime)){
				isShow = false;
			}else{
				isShow = true;
			}
		}
		return isShow;
	}





	public void refreshActivityTableData(ArrayList<Activity> mActivities) {
		// Without a DAO nothing changes; with one the table is cleared and refilled in one
		// transaction before the held list is swapped.
		if(mActivityDao!=null){
			mActivityDao.deleteAll();
			mActivityDao.insertInTx(mActivities);
			this.mActivities = mActivities;
		}
	}
	

	
	/**
	 * 判断是否直接显示活动，以防止图片显示不出来。
	 * 只要没下载，就主动下载。
	 * @param mApi 用于执行下载任务
	 * @return false：不显示，true：显示
	 * 
	 */
    public boolean showActivityIfNeed(Api mApi) {
		// True only when the list is non-empty and every entry with a non-empty image URL already
		// has a file; entries without a URL are skipped.
		boolean isShow = true;
            try{
                //直接显示就判断文件中是否有图片文件以免显示不出来。
                if(mActivities.size()>0){
                    for(int i = 0;i<mActivities.size();i++){
                        final String imageUrl = mActivities.get(i).getImageUrl();
                        if(!TextUtils.isEmpty(imageUrl)){
                            String fileName = MD5Utils.parseUrlToFileName(imageUrl);
                            final File file = new File(AppConfig.file_download_activity,fileName);
							if(!file.exists()||file.isDirectory()){
                            	isShow = false;
                            	mApi.execRunnableTask(new Runnable() {
									@Override
									public void run() {
										File downloadFile;
										try {
											// get() blocks on the background task until Glide has
											// the image in its cache, then the cached file is
											// copied to the target path; on failure the target is
											// deleted so the next check sees it missing and
											// downloads again.
											downloadFile = Glide.with(mContext).load(imageUrl).downloadOnly(AppConfig.UPLOAD_WIDTH,AppConfig.UPLOAD_HEIGHT).get();
											FileUtil.copyFile(downloadFile.getPath(),file.getPath());
										} catch (Exception e) {
											file.delete();
										}
									}
								});
                            }
                        }
                    }
                }else{
                    isShow = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
    		return isShow;
    }
}
