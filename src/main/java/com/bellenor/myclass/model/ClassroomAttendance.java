/*
 * Records one lesson's attendance: its sequence number, teaching class id, title, teacher, head
 * counts, a list of selectable sequence numbers and a list of per-student Student records.
 * studentNum and presenceNum are stored as given and are never computed from mStudentList here.
 * They can therefore disagree with the list if only one side is updated.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教室里一节课的考勤：课程、老师、人数、可选节次和学生考勤
 */
public class ClassroomAttendance implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 节次 */
	private int sequenceNo;
	/** 教学班id */
	private String tcId;
	/** 课程名称 */
	private String title;
	/** 任课老师 */
	private String teacher;
	/** 学生人数 */
	private int studentNum;
	/** 出勤人数 */
	private int presenceNum;
	/** 学生考勤 */
	private ArrayList<Student> mStudentList;
	/** 可选的节次 */
	private ArrayList<Integer> sequenceNoList;

	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public String getTcId() {
		return tcId;
	}

	public void setTcId(String tcId) {
		this.tcId = tcId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public int getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}

	public int getPresenceNum() {
		return presenceNum;
	}

	public void setPresenceNum(int presenceNum) {
		this.presenceNum = presenceNum;
	}

	/**
	 * Null until setmStudentList runs, and that setter keeps the caller's list itself.
	 */
	public ArrayList<Student> getmStudentList() {
		return mStudentList;
	}

	public void setmStudentList(ArrayList<Student> mStudentList) {
		this.mStudentList = mStudentList;
	}

	/**
	 * Elements are boxed Integers. Comparing one with sequenceNo unboxes it, but comparing two
	 * elements with == compares references.
	 */
	public ArrayList<Integer> getSequenceNoList() {
		return sequenceNoList;
	}

	public void setSequenceNoList(ArrayList<Integer> sequenceNoList) {
		this.sequenceNoList = sequenceNoList;
	}

	/**
	 * 一个学生的考勤
	 */
	public static class Student implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 考勤状态 */
		private String status;
		/** 身份证号 */
		private String idNumber;
		/** 姓名 */
		private String name;

		/**
		 * status is free text, and this class defines no allowed values for it.
		 */
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * idNumber is the only identifying field in Student; there is no numeric id.
		 */
		public String getIdNumber() {
			return idNumber;
		}

		public void setIdNumber(String idNumber) {
			this.idNumber = idNumber;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
