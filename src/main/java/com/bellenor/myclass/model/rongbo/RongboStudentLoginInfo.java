/*
 * Holds an error number and a list of StatusAtd entries, reusing the nested type from
 * RongboTeacherLoginInfo. toString prints both, with the list formatted by ArrayList.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;

import java.util.ArrayList;

public class RongboStudentLoginInfo extends BaseModel {
	private ArrayList<RongboTeacherLoginInfo.StatusAtd> statusAtdList;
	private int errno;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ArrayList<RongboTeacherLoginInfo.StatusAtd> getStatusAtdList() {
		return statusAtdList;
	}

	public void setStatusAtdList(ArrayList<RongboTeacherLoginInfo.StatusAtd> statusAtdList) {
		this.statusAtdList = statusAtdList;
	}

	@Override
	public String toString() {
		return "RongboStudentLoginInfo{" +
				"statusAtdList=" + statusAtdList +
				", errno=" + errno +
				'}';
	}
}
