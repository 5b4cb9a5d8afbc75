/*
 * Process-wide singleton holding one ClassAlbumInfo between screens; the last value set stays
 * until replaced, and nothing here clears it.
 */
package com.bellenor.myclass.module.classalbum.biz;

import com.bellenor.myclass.model.ClassAlbumInfo;

/**
 * 班级相册缓存：在打开相册详情前存放所选的那条相册消息，详情页从这里取出，不经Intent传递。
 */
public class ClassAlbumCacheHolder {

	private static ClassAlbumCacheHolder mHolder;

	/** 当前要查看的相册消息 */
	private ClassAlbumInfo classAlbumInfo;

	private ClassAlbumCacheHolder() {
	}

	/**
	 * synchronized so two threads cannot both see null and create separate instances.
	 */
	public synchronized static ClassAlbumCacheHolder getInstance() {
		if (mHolder == null) {
			mHolder = new ClassAlbumCacheHolder();
		}
		return mHolder;
	}

	public ClassAlbumInfo getClassAlbumInfo() {
		return classAlbumInfo;
	}

	public void setClassAlbumInfo(ClassAlbumInfo classAlbumInfo) {
		this.classAlbumInfo = classAlbumInfo;
	}
}
