/*
 * Holds a list of exam messages together with an unread count. Each Examination is one message:
 * its own id, the exam id, student data, string titles and dates, and a read state that starts as
 * unread. Two Examination objects are equal when both id and examId match, so collections treat
 * objects with the same pair as one entry. unRead is kept as a separate number and is not computed
 * from the list.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ExaminationInfoBean extends BaseModel implements Serializable
{

	/**
	 * 考试科目信息的实体类
	 */
	public static class Examination implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The two values readStatus takes: 0 for unread and 1 for read.
		 */
		public final static Integer TYPE_OF_UNREAD = 0;

		public final static Integer TYPE_OF_READED = 1;

		/** 消息的id */
		private Long id = null;

		/** examid 对应试卷信息的id */
		private Integer examId;

		private Integer studentId;

        /** 阅读状态  （0,1引用 {@link Examination#TYPE_OF_UNREAD}）*/
        private Integer readStatus = TYPE_OF_UNREAD;

		private String studentName;

		private String title;

		private String className;

		private String examDate;

		private String reportAry;

        private String publishDate;

		public Examination()
		{
			super();
		}

		/**
		 * Leaves publishDate null; the ten-argument form or setPublishDate supplies it.
		 */
		public Examination(Long id, Integer examId, Integer studentId, Integer readStatus, String studentName,
				String title, String className, String examDate, String reportAry)
		{
			this.id = id;
			this.examId = examId;
			this.studentId = studentId;
			this.readStatus = readStatus;
			this.studentName = studentName;
			this.title = title;
			this.className = className;
			this.examDate = examDate;
			this.reportAry = reportAry;
		}

        public Examination(Long id, Integer examId, Integer studentId, Integer readStatus, String studentName,
                           String title, String className, String examDate, String reportAry,String publishDate)
        {
            this.id = id;
            this.examId = examId;
            this.studentId = studentId;
            this.readStatus = readStatus;
            this.studentName = studentName;
            this.title = title;
            this.className = className;
            this.examDate = examDate;
            this.reportAry = reportAry;
            this.publishDate = publishDate;
        }

		@Override
		public String toString()
		{
			return "Examination [id=" + id + ", examId=" + examId + ", studentId=" + studentId + ", readStatus="
					+ readStatus + ", studentName=" + studentName + ", title=" + title + ", className=" + className
					+ ", examDate=" + examDate + ", reportAry=" + reportAry + "]";
		}

		@Override
		public boolean equals(Object o)
		{
			// Any object that is not an Examination, including null, is unequal.
			if (!(o instanceof Examination))
			{
				return false;
			}
			// id and examId each match when both sides are null or both hold equal values. The
			// other fields play no part.
			Examination other = (Examination) o;
			// compare boxed values by value, not by reference
			return (id == null ? other.id == null : id.equals(other.id))
					&& (examId == null ? other.examId == null : examId.equals(other.examId));
		}

		@Override
		public int hashCode()
		{
			// Combines the same two fields as equals. For id 2 and examId 7 the result is 31 * 2 +
			// 7 = 69, and a null field contributes 0.
			int result = id == null ? 0 : id.hashCode();
			return 31 * result + (examId == null ? 0 : examId.hashCode());
		}

		public Long getId()
		{
			return this.id;
		}

		/**
		 * Takes a primitive long, so this setter can never put null back into id.
		 */
		public void setId(long id)
		{
			this.id = id;
		}

		public Integer getExamId()
		{
			return this.examId;
		}

		public void setExamId(Integer examId)
		{
			this.examId = examId;
		}

		public String getStudentName()
		{
			return this.studentName;
		}

		public void setStudentName(String studentName)
		{
			this.studentName = studentName;
		}

		public String getTitle()
		{
			return this.title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getClassName()
		{
			return this.className;
		}

		public void setClassName(String className)
		{
			this.className = className;
		}

		public Integer getStudentId()
		{
			return this.studentId;
		}

		public void setStudentId(Integer studentId)
		{
			this.studentId = studentId;
		}

		public String getReportAry()
		{
			return this.reportAry;
		}

		public void setReportAry(String reportAry)
		{
			this.reportAry = reportAry;
		}

		public String getExamDate()
		{
			return this.examDate;
		}

		public void setExamDate(String examDate)
		{
			this.examDate = examDate;
		}

		/** 阅读状态  {@link Examination#TYPE_OF_UNREAD} */
		public Integer getReadStatus()
		{
			return this.readStatus;
		}

		/** 阅读状态  {@link Examination#TYPE_OF_UNREAD} */
		public void setReadStatus(Integer readStatus)
		{
			this.readStatus = readStatus;
		}

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }
    }

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, and setExaminations may replace it with any list, including null.
	 */
	private ArrayList<Examination> examinations = new ArrayList<Examination>();

	/**
	 * Held apart from examinations, and nothing here updates it when the list changes.
	 */
	private int unRead;

	@Override
	public String toString()
	{
		return "ExaminationInfoBean [examinations=" + examinations + ", unRead=" + unRead + "]";
	}

	public ArrayList<Examination> getExaminations()
	{
		return this.examinations;
	}

	public void setExaminations(ArrayList<Examination> examinations)
	{
		this.examinations = examinations;
	}

	public int getUnRead()
	{
		return this.unRead;
	}

	public void setUnRead(int unRead)
	{
		this.unRead = unRead;
	}

}
