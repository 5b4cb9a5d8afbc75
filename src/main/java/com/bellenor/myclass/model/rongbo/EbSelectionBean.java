/*
 * Result bean pairing an errno with an ArrayList of EbSelection entries; no field is initialized,
 * so errno reads 0 and ebs null until set.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.EbSelection;

import java.util.ArrayList;

/**
 * 老师可发电子公告的班级列表
 */
public class EbSelectionBean extends BaseModel {
	private int errno;
	/** 班级列表，返回成功前为null */
	private ArrayList<EbSelection> ebs;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ArrayList<EbSelection> getEbs() {
		return ebs;
	}

	public void setEbs(ArrayList<EbSelection> ebs) {
		this.ebs = ebs;
	}
}
