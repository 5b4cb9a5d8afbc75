/*
 * Creates each of four SimpleDateFormat patterns on first request, caches it in a static field,
 * and returns the same instance to every later caller. Each getter is static synchronized, so two
 * threads cannot both create one pattern.
 */
package com.bellenor.myclass.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/** 
 * SimpleDateFormat实例工厂<br>
 * 各实例在首次获取时创建
 */
@SuppressLint("SimpleDateFormat")
public class SimpleDateFormatFactory {

	/**
	 * yyyy-MM-dd格式SimpleDateFormat实例
	 */
	private static SimpleDateFormat dateYMD;
	/**
	 * M月d日格式SimpleDateFormat实例
	 */
	private static SimpleDateFormat dateMD;
	/**
	 * HH:mm格式SimpleDateFormat实例
	 */
	private static SimpleDateFormat dateHM;
	/**
	 * yyyy-MM-dd HH:mm:ss格式SimpleDateFormat实例
	 */
	private static SimpleDateFormat dateAll;
	
	/**
	 * The null check runs inside the class lock, so only the first call constructs the instance
	 * and every later call returns that same object.
	 */
	public static synchronized SimpleDateFormat getSimpleDateFormat_yyyyMMdd(){
		if (dateYMD == null) {
			dateYMD = new SimpleDateFormat("yyyy-MM-dd");
		}
		return dateYMD;
	}
	
	public static synchronized SimpleDateFormat getSimpleDateFormat_MD(){
		if (dateMD == null) {
			dateMD = new SimpleDateFormat("M月d日");
		}
		return dateMD;
	}
	
	public static synchronized SimpleDateFormat getSimpleDateFormat_HM(){
		if (dateHM == null) {
			dateHM = new SimpleDateFormat("HH:mm");
		}
		return dateHM;
	}
	
	public static synchronized SimpleDateFormat getSimpleDateFormat_yyyyMMddHHmmss(){
		if (dateAll == null) {
			dateAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return dateAll;
	}
}
