/*
 * Wraps a list of School entries that starts empty; getmBeans returns that stored list, and
 * setmBeans replaces it.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

public class SchoolBean extends BaseModel {

	private static final long serialVersionUID = 1L;
	private ArrayList<School> mBeans = new ArrayList<School>();

	
	
	public ArrayList<School> getmBeans() {
		return mBeans;
	}

	public void setmBeans(ArrayList<School> mBeans) {
		this.mBeans = mBeans;
	}

	

	@Override
	public String toString() {
		return "SchoolBean [mBeans=" + mBeans + "]";
	}
}
