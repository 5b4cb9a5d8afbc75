/*
 * Holds an error number and a list of Attendance records. toString prints both, and the list part
 * uses ArrayList's own formatting, which calls toString on each Attendance in turn.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.BaseModel;

import java.util.ArrayList;

public class AttendanceBean extends BaseModel {
	private int errno;
	private ArrayList<Attendance> attendaces ;
	public int getErrno() {
		return errno;
	}
	public void setErrno(int errno) {
		this.errno = errno;
	}
	public ArrayList<Attendance> getAttendaces() {
		return attendaces;
	}
	public void setAttendaces(ArrayList<Attendance> attendaces) {
		this.attendaces = attendaces;
	}
	@Override
	public String toString() {
		return "AttendanceBean{" +
				"errno=" + errno +
				", attendaces=" + attendaces +
				'}';
	}
}
