/*
 * Holds an error number and a list of Attendance.Acs entries. The package-visible field mAcs is
 * exposed through getAcsList and setAcsList.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.BaseModel;

import java.util.ArrayList;

public class StudentAcsBean extends BaseModel{
	private int errno;
	ArrayList<Attendance.Acs> mAcs ;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ArrayList<Attendance.Acs> getAcsList() {
		return mAcs;
	}

	public void setAcsList(ArrayList<Attendance.Acs> mAcs) {
		this.mAcs = mAcs;
	}
}
