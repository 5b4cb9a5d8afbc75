/*
 * Response model for elective courses built on BaseModel. It holds errno plus a list of Elective;
 * each Elective holds a list of ElectiveCourse, and each ElectiveCourse holds a list of TeachInfo.
 * The three nested types are static and Serializable and every list is an ArrayList, so any branch
 * of the tree can be serialized without the outer object. Accessors store and return the given
 * objects directly, with no copying or checks.
 */
package com.bellenor.myclass.bean;

import com.bellenor.myclass.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选修课信息：选课 → 课程 → 开课班级。errno为0时列表有效，其他值对应无数据的提示
 */
public class ElectiveBean extends BaseModel {
	/**
	 * errno holds Java's default of 0 when it is never set.
	 */
	private int errno;
	/**
	 * The list is null until setElectives is called, so callers reading it should check for null
	 * as well as errno.
	 */
	private ArrayList<Elective> electives;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show in this bean.
	 */
	public ArrayList<Elective> getElectives() {
		return electives;
	}

	public void setElectives(ArrayList<Elective> electives) {
		this.electives = electives;
	}

	/**
	 * 一次选课
	 */
	public static class Elective implements Serializable {
		/**
		 * As a static nested class, Elective keeps no reference to ElectiveBean and serializes
		 * alone; the fixed id keeps that form stable.
		 */
		private static final long serialVersionUID = 1L;

		/** 选课名称 */
		private String title;
		/** 选课时间段 */
		private String timePeriod;
		/** 可选课程 */
		private ArrayList<ElectiveCourse> courseList;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTimePeriod() {
			return timePeriod;
		}

		public void setTimePeriod(String timePeriod) {
			this.timePeriod = timePeriod;
		}

		public ArrayList<ElectiveCourse> getCourseList() {
			return courseList;
		}

		public void setCourseList(ArrayList<ElectiveCourse> courseList) {
			this.courseList = courseList;
		}
	}

	/**
	 * 一门可选课程
	 */
	public static class ElectiveCourse implements Serializable {
		/**
		 * Serializing a course also serializes every TeachInfo in its teachInfoList.
		 */
		private static final long serialVersionUID = 1L;

		/** 课程名称 */
		private String title;
		/** 课程类别 */
		private String category;
		/** 上课方式 */
		private String method;
		/** 课程简介 */
		private String shortDesc;
		/** 学分 */
		private String credit;
		/** 开课班级 */
		private ArrayList<TeachInfo> teachInfoList;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getShortDesc() {
			return shortDesc;
		}

		public void setShortDesc(String shortDesc) {
			this.shortDesc = shortDesc;
		}

		/**
		 * Credit is text here, while TeachInfo.getCredit returns an int.
		 */
		public String getCredit() {
			return credit;
		}

		public void setCredit(String credit) {
			this.credit = credit;
		}

		public ArrayList<TeachInfo> getTeachInfoList() {
			return teachInfoList;
		}

		public void setTeachInfoList(ArrayList<TeachInfo> teachInfoList) {
			this.teachInfoList = teachInfoList;
		}
	}

	/**
	 * 课程的一个开课班级
	 */
	public static class TeachInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 班级名称 */
		private String title;
		/** 任课老师 */
		private String teacher;
		/** 老师简介 */
		private String teacherDesc;
		/** 上课时间 */
		private String courseTime;
		/** 最少人数 */
		private int credit;
		/** 计划人数 */
		private int estimatedNum;
		/** 已选人数 */
		private int existingNum;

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

		public String getTeacherDesc() {
			return teacherDesc;
		}

		public void setTeacherDesc(String teacherDesc) {
			this.teacherDesc = teacherDesc;
		}

		public String getCourseTime() {
			return courseTime;
		}

		public void setCourseTime(String courseTime) {
			this.courseTime = courseTime;
		}

		/**
		 * Returns the int field that its comment marks as a minimum head-count, not the String
		 * credit of ElectiveCourse.
		 */
		public int getCredit() {
			return credit;
		}

		public void setCredit(int credit) {
			this.credit = credit;
		}

		public int getEstimatedNum() {
			return estimatedNum;
		}

		public void setEstimatedNum(int estimatedNum) {
			this.estimatedNum = estimatedNum;
		}

		public int getExistingNum() {
			return existingNum;
		}

		public void setExistingNum(int existingNum) {
			this.existingNum = existingNum;
		}
	}
}
