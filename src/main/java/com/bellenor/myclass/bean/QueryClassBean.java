/*
 * Serializable class search result holding numeric class id, grade and class number, the class and
 * school titles, an icon and the admin's name. It has plain accessors and nothing more.
 */
package com.bellenor.myclass.bean;

import java.io.Serializable;

public class QueryClassBean  implements Serializable{//查询班级实体类
	
	/**
	 * The ids, grade and class number are stored as long.
	 */
	private long classid;// 班级ID
	private long grade;// 年级
	private long classno;// 班号
	private String title;// 班级名称
	private String schoolTitle;//班级所在学校名称
	private String headPortrait;
	private String adminName;//班级管理员的名字
	
	public long getClassid() {
		return classid;
	}
	public void setClassid(long classid) {
		this.classid = classid;
	}
	public long getGrade() {
		return grade;
	}
	public void setGrade(long grade) {
		this.grade = grade;
	}
	public long getClassno() {
		return classno;
	}
	public void setClassno(long classno) {
		this.classno = classno;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSchoolTitle() {
		return schoolTitle;
	}
	public void setSchoolTitle(String schoolTitle) {
		this.schoolTitle = schoolTitle;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
	public String getAdminName() {
		return adminName;
	}
	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	
	
}
