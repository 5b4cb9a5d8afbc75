/*
 * Serializable value holder for one subject's row in a score report. All fields go through plain
 * accessors with no checks. The score and the four analysis items are strings, so any arithmetic
 * must parse them first; level is the only int.
 */
package com.bellenor.myclass.bean;

import java.io.Serializable;

/**
 * 成绩单里一个科目的成绩和分析项，经Intent传给科目成绩页
 */
public class CourseBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies compatible as long as the field set does
	 * not change.
	 */
	private static final long serialVersionUID = 1L;

	/** 科目名称 */
	private String course;
	/** 科目图标 */
	private String courseIcon;
	/** 成绩 */
	private String score;
	/** 成绩等级 */
	private int level;
	/** 分析项1（班级最高分或参考人数） */
	private String analyseField1;
	/** 分析项2（班级平均分或优秀人数） */
	private String analyseField2;
	/** 分析项3（班级最低分或及格人数） */
	private String analyseField3;
	/** 分析项4（不及格人数） */
	private String analyseField4;

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getCourseIcon() {
		return courseIcon;
	}

	public void setCourseIcon(String courseIcon) {
		this.courseIcon = courseIcon;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * level is 0 when it was never set.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAnalyseField1() {
		return analyseField1;
	}

	public void setAnalyseField1(String analyseField1) {
		this.analyseField1 = analyseField1;
	}

	public String getAnalyseField2() {
		return analyseField2;
	}

	public void setAnalyseField2(String analyseField2) {
		this.analyseField2 = analyseField2;
	}

	public String getAnalyseField3() {
		return analyseField3;
	}

	public void setAnalyseField3(String analyseField3) {
		this.analyseField3 = analyseField3;
	}

	public String getAnalyseField4() {
		return analyseField4;
	}

	public void setAnalyseField4(String analyseField4) {
		this.analyseField4 = analyseField4;
	}
}
