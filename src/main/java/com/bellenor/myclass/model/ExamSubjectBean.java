/*
 * Carries a list of per-course exam records for one response. Each ExamSubject holds the
 * identifiers, string dates, names, an unread count and course display data for one record. The
 * outer class only stores and returns the list, which is null until setExamSubjects is called.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单科考试成绩信息
 */
public class ExamSubjectBean extends BaseModel
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Static nested, so records can be built without an ExamSubjectBean instance, and it is
	 * Serializable on its own.
	 */
	public static class ExamSubject implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * A primitive long, so an unset erid reads 0, while the other numeric fields are boxed and
		 * read null.
		 */
		private long erid;

		private Long courseid;

		private Long studentid;

		private String examDate;

		private String examName;

		private String publishDate;

		private String className;

		/**
		 * A boxed Long, so null is possible here and is distinct from an unread count of zero.
		 */
		private Long unRead;

		private String courseTitle;

		private String courseIcon;

		private Integer courseNum;

		/**
		 * Leaves every field at its default.
		 */
		public ExamSubject()
		{
			super();
		}

		/**
		 * Sets only erid; the remaining fields stay null.
		 */
		public ExamSubject(long erid)
		{
			this.erid = erid;
		}

		/**
		 * Assigns all eleven arguments to the matching fields without checks, and null is accepted
		 * for every boxed or string argument.
		 */
		public ExamSubject(long erid, Long courseid, Long studentid, String examDate, String examName,
				String publishDate, String className, Long unRead, String courseTitle, String courseIcon, Integer courseNum)
		{
			this.erid = erid;
			this.courseid = courseid;
			this.studentid = studentid;
			this.examDate = examDate;
			this.examName = examName;
			this.publishDate = publishDate;
			this.className = className;
			this.unRead = unRead;
			this.courseTitle = courseTitle;
			this.courseIcon = courseIcon;
			this.courseNum = courseNum;
		}

		public long getErid()
		{
			return this.erid;
		}

		public void setErid(long erid)
		{
			this.erid = erid;
		}

		public Long getCourseid()
		{
			return this.courseid;
		}

		public void setCourseid(Long courseid)
		{
			this.courseid = courseid;
		}

		public Long getStudentid()
		{
			return this.studentid;
		}

		public void setStudentid(Long studentid)
		{
			this.studentid = studentid;
		}

		public String getExamDate()
		{
			return this.examDate;
		}

		public void setExamDate(String examDate)
		{
			this.examDate = examDate;
		}

		public String getExamName()
		{
			return this.examName;
		}

		public void setExamName(String examName)
		{
			this.examName = examName;
		}

		public String getPublishDate()
		{
			return this.publishDate;
		}

		public void setPublishDate(String publishDate)
		{
			this.publishDate = publishDate;
		}

		public String getClassName()
		{
			return this.className;
		}

		public void setClassName(String className)
		{
			this.className = className;
		}

		public Long getUnRead()
		{
			return this.unRead;
		}

		public void setUnRead(Long unRead)
		{
			this.unRead = unRead;
		}

		public String getCourseTitle()
		{
			return this.courseTitle;
		}

		public void setCourseTitle(String courseTitle)
		{
			this.courseTitle = courseTitle;
		}

		public String getCourseIcon()
		{
			return this.courseIcon;
		}

		public void setCourseIcon(String courseIcon)
		{
			this.courseIcon = courseIcon;
		}

		public Integer getCourseNum()
		{
			return courseNum;
		}

		public void setCourseNum(Integer courseNum)
		{
			this.courseNum = courseNum;
		}

	}
	
	/**
	 * The getter returns this same reference, so changes made through it are seen by every holder
	 * of the bean.
	 */
	private ArrayList<ExamSubject> mExamSubjects;

	public ArrayList<ExamSubject> getExamSubjects()
	{
		return mExamSubjects;
	}

	public void setExamSubjects(ArrayList<ExamSubject> mExamSubjects)
	{
		this.mExamSubjects = mExamSubjects;
	}
	
	
	
}
