/*
 * Holds a list of StudentExamination records together with an unRead integer. Each
 * StudentExamination ties an exam to a student, with names, dates, a reportAry string and a read
 * status that defaults to TYPE_OF_UNREAD. Two records count as equal when both their id and examId
 * match. hashCode is built from exactly those two fields, so the records behave consistently in
 * hash-based collections.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生考试
 */
public class StudentExaminationInfoBean  extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Initialized empty, so getExaminations returns a list even before setExaminations is called.
	 */
	private ArrayList<StudentExamination> examinations = new ArrayList<StudentExamination>();
	
	
	private int unRead;
	
	

	@Override
	public String toString() {
		return "StudentExaminationInfoBean [examinations=" + examinations
				+ ", unRead=" + unRead + "]";
	}

	public ArrayList<StudentExamination> getExaminations() {
		return examinations;
	}

	public void setExaminations(ArrayList<StudentExamination> examinations) {
		this.examinations = examinations;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public static class StudentExamination implements Serializable{

		private static final long serialVersionUID = 1L;

		/**
		 * The two values readStatus takes. A record built with the no-argument constructor starts
		 * at TYPE_OF_UNREAD (0).
		 */
		public static final Integer TYPE_OF_READED = 1;

		public static final Integer TYPE_OF_UNREAD = 0;
		
		/**
		 * Stays null until a constructor or setId supplies it. setId takes a primitive long, so
		 * after the setter is used the id cannot be cleared back to null.
		 */
		private Long id = null;
		
		//考试ID
		private Integer examId;
		
		//学生ID
		private Integer studentId;
		
		//查看状态 已经查看 没有查看
		private Integer readStatus = StudentExamination.TYPE_OF_UNREAD;
		
		private String studentName;
		
		private String title;
		
		private String className;
		
		private String examDate;
		
		private String reportAry;
		
		//报告发布时间
		private String publishDate;
		
		public String getPublishDate() {
			return publishDate;
		}

		public void setPublishDate(String publishDate) {
			this.publishDate = publishDate;
		}

		public StudentExamination() {
			super();
		}

		/**
		 * Leaves publishDate null, while the overload below also sets it. The readStatus passed
		 * here replaces the unread default, even if it is null.
		 */
		public StudentExamination(Long id, Integer examId, Integer studentId,
				Integer readStatus, String studentName, String title,
				String className, String examDate, String reportAry) {
			super();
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

		public StudentExamination(Long id, Integer examId, Integer studentId,
				Integer readStatus, String studentName, String title,
				String className, String examDate, String reportAry,
				String publishDate) {
			super();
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
		public String toString() {
			return "StudentExamination [id=" + id + ", examId=" + examId
					+ ", studentId=" + studentId + ", readStatus=" + readStatus
					+ ", studentName=" + studentName + ", title=" + title
					+ ", className=" + className + ", examDate=" + examDate
					+ ", reportAry=" + reportAry + "]";
		}

		/**
		 * Compares id and examId with null-safe checks and ignores every other field. Two records
		 * made with the no-argument constructor therefore compare equal, since both ids are null.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof StudentExamination) {
				StudentExamination other = (StudentExamination) o;
				return (this.id == null ? other.id == null : this.id.equals(other.id))
						&& (this.examId == null ? other.examId == null : this.examId.equals(other.examId));
			} else {
				return false;
			}
		}

		/**
		 * Combines the same two fields as equals, using 0 for null. For example, id 5 and examId 7
		 * give 31 * 5 + 7 = 162.
		 */
		@Override
		public int hashCode() {
			int result = id == null ? 0 : id.hashCode();
			return 31 * result + (examId == null ? 0 : examId.hashCode());
		}

		public Long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public Integer getExamId() {
			return examId;
		}

		public void setExamId(Integer examId) {
			this.examId = examId;
		}

		public String getStudentName() {
			return studentName;
		}

		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public Integer getStudentId() {
			return studentId;
		}

		public void setStudentId(Integer studentId) {
			this.studentId = studentId;
		}

		public String getReportAry() {
			return reportAry;
		}

		public void setReportAry(String reportAry) {
			this.reportAry = reportAry;
		}

		public String getExamDate() {
			return examDate;
		}

		public void setExamDate(String examDate) {
			this.examDate = examDate;
		}

		public Integer getReadStatus() {
			return readStatus;
		}

		public void setReadStatus(Integer readStatus) {
			this.readStatus = readStatus;
		}

	}
}
