/*
 * Carries a list of per-exam score reports, each a ScoreReport holding one student's result for
 * one exam along with remarks, a teacher name and several ids. A report may also carry several
 * subjects as a JSON array string. generateToCourseList parses that string once into CourseBean
 * objects, and getCourseList or getmCourseList then return the parsed list. Callers that want
 * per-subject data must call generateToCourseList first, because the list starts empty and nothing
 * else fills it from the string.
 */
package com.bellenor.myclass.model;

import android.text.TextUtils;

import com.bellenor.myclass.bean.CourseBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreReportBean extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getReports returns a list until setReports is given null.
	 * setReports stores the given reference without copying its entries.
	 */
	private ArrayList<ScoreReport> reports = new ArrayList<ScoreReport>();

	public ArrayList<ScoreReport> getReports() {
		return reports;
	}

	public void setReports(ArrayList<ScoreReport> reports) {
		this.reports = reports;
	}

	//成绩 单个学生某次考试报告
	public static class ScoreReport implements Serializable{

		private static final long serialVersionUID = 1L;

		private Long id;
		//考试唯一标识
		private long examId;
		//考试时间
		private String examTime;
		//考试名称
		private String examName;
		//成绩类型
		private int scoreType;
		//成绩类型分析字段1
		private int analyseField1;
		//成绩类型分析字段2
		private int analyseField2;
		
		private int analyseField3;
		
		private int analyseField4;
		//成绩
		private String score;
		//点评
		private String comment;
		//发布时间
		private String publishDate;
		//图片
		private String imgUrl;
		//老师姓名
		private String teacherName;
		//成绩等级
		private int level;

		//多科成绩的列表（JSON），由generateToCourseList解析到mCourseList
		private String mutiSubjectList;
		/**
		 * Starts empty and is refilled by generateToCourseList. getCourseList and getmCourseList
		 * return this same object, and both setters replace it.
		 */
		private ArrayList<CourseBean> mCourseList = new ArrayList<CourseBean>();
		/**
		 * Becomes true after the first generateToCourseList call, whether parsing succeeded or
		 * not, so later calls return at once. The field is not transient, so a serialized report
		 * keeps its parsed state.
		 */
		private boolean isGeneratored = false;
		private int type;
		//孩子id
		private long childId;
		//课程id
		private long courseid;
		//老师id
		private long teacherid;

		public ScoreReport() {
		}

		public ScoreReport(Long id) {
			this.id = id;
		}

		/**
		 * scoreType and level arrive as Integer and are unboxed into int fields, so passing null
		 * for either throws NullPointerException. mCourseList is not filled here, so
		 * generateToCourseList is still needed for per-subject data.
		 */
		public ScoreReport(Long id, long examId, String examTime, String examName, Integer scoreType, int analyseField1,
						   int analyseField2, int analyseField3, int analyseField4, String score, String comment, String publishDate, String imgUrl, String teacherName, Integer level, String mutiSubjectList, int type, long childId, long courseid, long teacherid) {
			this.id = id;
			this.examId = examId;
			this.examTime = examTime;
			this.examName = examName;
			this.scoreType = scoreType;
			this.analyseField1 = analyseField1;
			this.analyseField2 = analyseField2;
			this.analyseField3 = analyseField3;
			this.analyseField4 = analyseField4;
			this.score = score;
			this.comment = comment;
			this.publishDate = publishDate;
			this.imgUrl = imgUrl;
			this.teacherName = teacherName;
			this.level = level;
			this.mutiSubjectList = mutiSubjectList;
			this.type = type;
			this.childId = childId;
			this.courseid = courseid;
			this.teacherid = teacherid;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public long getExamId() {
			return examId;
		}

		public void setExamId(long examId) {
			this.examId = examId;
		}

		public String getExamTime() {
			return examTime;
		}

		public void setExamTime(String examTime) {
			this.examTime = examTime;
		}

		public String getExamName() {
			return examName;
		}

		public void setExamName(String examName) {
			this.examName = examName;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getPublishDate() {
			return publishDate;
		}

		public void setPublishDate(String publishDate) {
			this.publishDate = publishDate;
		}

		public int getAnalyseField1() {
			return analyseField1;
		}

		public void setAnalyseField1(int analyseField1) {
			this.analyseField1 = analyseField1;
		}

		public int getAnalyseField2() {
			return analyseField2;
		}

		public void setAnalyseField2(int analyseField2) {
			this.analyseField2 = analyseField2;
		}

		public int getAnalyseField3() {
			return analyseField3;
		}

		public void setAnalyseField3(int analyseField3) {
			this.analyseField3 = analyseField3;
		}

		public int getAnalyseField4() {
			return analyseField4;
		}

		public void setAnalyseField4(int analyseField4) {
			this.analyseField4 = analyseField4;
		}

		public int getScoreType() {
			return scoreType;
		}

		public void setScoreType(int scoreType) {
			this.scoreType = scoreType;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}

		public int getLevel() {
			return level;
		}

		/**
		 * Unboxes its argument, so a null Integer throws NullPointerException. The int overload
		 * further down writes the same field.
		 */
		public void setLevel(Integer level) {
			this.level = level;
		}

		public String getMutiSubjectList() {
			return mutiSubjectList;
		}

		public void setMutiSubjectList(String mutiSubjectList) {
			this.mutiSubjectList = mutiSubjectList;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getChildId() {
			return childId;
		}

		public void setChildId(long childId) {
			this.childId = childId;
		}

		public long getCourseid() {
			return courseid;
		}

		public ArrayList<CourseBean> getmCourseList() {
			return mCourseList;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public void setCourseid(long courseid) {
			this.courseid = courseid;
		}

		public long getTeacherid() {
			return teacherid;
		}

		public void setTeacherid(long teacherid) {
			this.teacherid = teacherid;
		}

		public void setmCourseList(ArrayList<CourseBean> mCourseList) {
			this.mCourseList = mCourseList;
		}

		/**
		 * Replaces mCourseList with a fresh list. When mutiSubjectList is non-empty, it adds one
		 * CourseBean per array element, reading course, courseIcon, score and the four analyse
		 * fields as strings and level as an int. A missing key or malformed element throws
		 * JSONException, which ends the loop. For example, in a three-element array whose second
		 * element lacks level, the list keeps only the first course. Once the flag is set, a later
		 * setMutiSubjectList is not re-parsed. Before the first call, any list stored through a
		 * setter is discarded here.
		 */
		public void generateToCourseList() {
			if (!isGeneratored) {
				mCourseList = new ArrayList<CourseBean>();
				// A null or empty string leaves the list empty and still marks the report as
				// generated.
				if(!TextUtils.isEmpty(mutiSubjectList)) {
					try {
						JSONArray mCourseAry = new JSONArray(mutiSubjectList);
						for (int i = 0; i < mCourseAry.length(); i++) {
							JSONObject mresult = mCourseAry.getJSONObject(i);
							CourseBean mCourse = new CourseBean();
							mCourse.setCourse(mresult.getString("course"));
							mCourse.setCourseIcon(mresult.getString("courseIcon"));
							mCourse.setScore(mresult.getString("score"));
							mCourse.setLevel(mresult.getInt("level"));
							mCourse.setAnalyseField1(mresult.getString("analyseField1"));
							mCourse.setAnalyseField2(mresult.getString("analyseField2"));
							mCourse.setAnalyseField3(mresult.getString("analyseField3"));
							mCourse.setAnalyseField4(mresult.getString("analyseField4"));
							mCourseList.add(mCourse);
						}
					} catch (JSONException e) {
						// 解析失败时保留已解析的课程
					}
				}
				isGeneratored = true;
			}
		}

		public ArrayList<CourseBean> getCourseList() {
			return mCourseList;
		}

		public void setCourseList(ArrayList<CourseBean> mCourseList) {
			this.mCourseList = mCourseList;
		}

	}

}
