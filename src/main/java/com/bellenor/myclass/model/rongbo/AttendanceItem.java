/*
 * Result bean pairing an int errno with one Attendance object. Nothing here checks either value:
 * errno reads 0 and attendance null until their setters run.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.BaseModel;

/**
 * 某个班级的学生列表结果。学生列表放在所带的Attendance里
 */
public class AttendanceItem extends BaseModel {
	private int errno;
	/** 请求时传入的班级 */
	private Attendance attendance;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public Attendance getAttendance() {
		return attendance;
	}

	public void setAttendance(Attendance attendance) {
		this.attendance = attendance;
	}
}
