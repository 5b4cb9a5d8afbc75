/*
 * Result bean pairing an int errno with a single ClassroomAttendance object. Both are plain fields
 * with no checks: errno reads 0 and classroomAttendance null until set, so test both before use.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassroomAttendance;

/**
 * 教室考勤结果
 */
public class ClassroomAttendanceBean extends BaseModel {
	private int errno;
	/** 教室某一节课的考勤 */
	private ClassroomAttendance classroomAttendance;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ClassroomAttendance getClassroomAttendance() {
		return classroomAttendance;
	}

	public void setClassroomAttendance(ClassroomAttendance classroomAttendance) {
		this.classroomAttendance = classroomAttendance;
	}
}
