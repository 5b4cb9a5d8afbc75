/*
 * Serializable record of one truancy entry, holding names, content, teacher and time as strings
 * and a confirm flag. There is only the default constructor, so every field is filled through
 * setters; confirm reads false until set.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 一条逃课记录
 */
public class Truancy implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 学生姓名 */
	private String studentName;
	/** 班级名称 */
	private String gradeName;
	/** 是否已确认 */
	private boolean confirm;
	/** 记录内容 */
	private String content;
	/** 记录老师 */
	private String recordTeacher;
	/** 记录时间 */
	private String time;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	/**
	 * Boolean getter named isConfirm, following the bean convention for boolean properties.
	 */
	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRecordTeacher() {
		return recordTeacher;
	}

	public void setRecordTeacher(String recordTeacher) {
		this.recordTeacher = recordTeacher;
	}

	/**
	 * The time text is returned unparsed.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
