/*
 * Pairs an errno with an ArrayList of nested CourseAttendance rows. Unlike the classroom list
 * bean, the list field has no initializer, so getmList returns null until setmList runs. Each row
 * keeps status as text and sequenceNo as an int that reads 0 until set.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生的课程考勤列表
 */
public class CourseAttendanceBean extends BaseModel {
	private int errno;
	/** 各节课的考勤，返回成功前为null */
	private ArrayList<CourseAttendance> mList;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<CourseAttendance> getmList() {
		return mList;
	}

	public void setmList(ArrayList<CourseAttendance> mList) {
		this.mList = mList;
	}

	/**
	 * 一节课的考勤
	 */
	public static class CourseAttendance implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 上课时间 */
		private String courseTime;
		/** 考勤状态 */
		private String status;
		/** 节次 */
		private int sequenceNo;

		public String getCourseTime() {
			return courseTime;
		}

		public void setCourseTime(String courseTime) {
			this.courseTime = courseTime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getSequenceNo() {
			return sequenceNo;
		}

		public void setSequenceNo(int sequenceNo) {
			this.sequenceNo = sequenceNo;
		}
	}
}
