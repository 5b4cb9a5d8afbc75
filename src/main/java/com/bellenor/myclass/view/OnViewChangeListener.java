package com.bellenor.myclass.view;

/**
 * 供自定义View回调函数使用的接口
 * 
 */
public interface OnViewChangeListener {
	/**
	 * 视图切换时回调
	 * 
	 */
	public void OnViewChange(int index);
}
