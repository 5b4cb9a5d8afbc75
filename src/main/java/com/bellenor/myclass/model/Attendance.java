/*
 * Serializable model of one class for attendance: its id, its name and a list of Acs entries, each
 * a student with identity number, name, class id and class title. The list is stored as given. A
 * caller that changes the list after setAcses therefore also changes this object's list.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考勤用的一个班级：班级id、名称和学生列表
 */
public class Attendance implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 班级id */
	private String attendanceId;
	/** 班级名称 */
	private String className;
	/** 学生列表，取到学生前为null */
	private ArrayList<Acs> acses;

	public String getAttendanceId() {
		return attendanceId;
	}

	public void setAttendanceId(String attendanceId) {
		this.attendanceId = attendanceId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ArrayList<Acs> getAcses() {
		return acses;
	}

	public void setAcses(ArrayList<Acs> acses) {
		this.acses = acses;
	}

	/**
	 * 班级里的一个学生
	 */
	public static class Acs implements Serializable {
		/**
		 * Acs objects are serialized inside the acses list, so Acs must keep implementing
		 * Serializable for an Attendance to be serialized.
		 */
		private static final long serialVersionUID = 1L;

		/** 身份证号 */
		private String idNumber;
		/** 学生姓名 */
		private String studentName;
		/** 所在班级id */
		private String classId;
		/** 所在班级名称 */
		private String classTitle;

		public String getIdNumber() {
			return idNumber;
		}

		public void setIdNumber(String idNumber) {
			this.idNumber = idNumber;
		}

		public String getStudentName() {
			return studentName;
		}

		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}

		public String getClassId() {
			return classId;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public String getClassTitle() {
			return classTitle;
		}

		public void setClassTitle(String classTitle) {
			this.classTitle = classTitle;
		}
	}
}
