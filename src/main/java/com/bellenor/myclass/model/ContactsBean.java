/*
 * Models an address book as a tree of Serializable types. A BaseModel subclass holds SchoolBean
 * entries, each holding GroupBean entries, each holding ClsBean entries, each holding Member
 * records. GroupBean, ClsBean and Member are nested inside SchoolBean, so outside code names them
 * as ContactsBean.SchoolBean.Member and so on. Every list field starts null and each setter keeps
 * the list it is given, so a walk over the tree must check each level for null.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录：学校 → 分组（班级或学校分组）→ 班级 → 成员
 */
public class ContactsBean extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 学校列表 */
	private ArrayList<SchoolBean> mBeans;

	public ArrayList<SchoolBean> getmBeans() {
		return mBeans;
	}

	public void setmBeans(ArrayList<SchoolBean> mBeans) {
		this.mBeans = mBeans;
	}

	/**
	 * 一所学校及其分组
	 */
	public static class SchoolBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;
		private String schoolName;
		/** 学校下的分组 */
		private ArrayList<GroupBean> clsOrGroups;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}

		public ArrayList<GroupBean> getClsOrGroups() {
			return clsOrGroups;
		}

		public void setClsOrGroups(ArrayList<GroupBean> clsOrGroups) {
			this.clsOrGroups = clsOrGroups;
		}

		/**
		 * 一个分组，isTeacher表示是否为老师分组
		 */
		public static class GroupBean implements Serializable {
			private static final long serialVersionUID = 1L;

			private int gpId;
			private String gpTitle;
			/**
			 * An int flag, not a boolean; this class does not define which value marks a teacher
			 * group.
			 */
			private int isTeacher;
			/** 分组下的班级 */
			private ArrayList<ClsBean> mClsBeans;

			public int getGpId() {
				return gpId;
			}

			public void setGpId(int gpId) {
				this.gpId = gpId;
			}

			public String getGpTitle() {
				return gpTitle;
			}

			public void setGpTitle(String gpTitle) {
				this.gpTitle = gpTitle;
			}

			public int getIsTeacher() {
				return isTeacher;
			}

			public void setIsTeacher(int isTeacher) {
				this.isTeacher = isTeacher;
			}

			public ArrayList<ClsBean> getmClsBeans() {
				return mClsBeans;
			}

			public void setmClsBeans(ArrayList<ClsBean> mClsBeans) {
				this.mClsBeans = mClsBeans;
			}
		}

		/**
		 * 一个班级及其成员
		 */
		public static class ClsBean implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * ClsBean reuses GroupBean's field names gpId and gpTitle, and nothing here ties a
			 * ClsBean's gpId to its parent group's.
			 */
			private int gpId;
			private String gpTitle;
			private ArrayList<Member> members;

			public int getGpId() {
				return gpId;
			}

			public void setGpId(int gpId) {
				this.gpId = gpId;
			}

			public String getGpTitle() {
				return gpTitle;
			}

			public void setGpTitle(String gpTitle) {
				this.gpTitle = gpTitle;
			}

			public ArrayList<Member> getMembers() {
				return members;
			}

			public void setMembers(ArrayList<Member> members) {
				this.members = members;
			}
		}

		/**
		 * 一个成员
		 */
		public static class Member implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * The field and its accessors are named headProtrait, so code that maps by property
			 * name must use this exact name, not the headPortrait used by other models here.
			 */
			private String headProtrait;
			private String name;
			private String displayName;
			private String cellular;
			/**
			 * uid and student_id are ints here, while ClassMemberBean.ClassMember holds uid as a
			 * long and studentid as a String.
			 */
			private int uid;
			private int student_id;
			private String course;

			public String getHeadProtrait() {
				return headProtrait;
			}

			public void setHeadProtrait(String headProtrait) {
				this.headProtrait = headProtrait;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getDisplayName() {
				return displayName;
			}

			public void setDisplayName(String displayName) {
				this.displayName = displayName;
			}

			public String getCellular() {
				return cellular;
			}

			public void setCellular(String cellular) {
				this.cellular = cellular;
			}

			public int getUid() {
				return uid;
			}

			public void setUid(int uid) {
				this.uid = uid;
			}

			/**
			 * The accessor keeps the underscore, as getStudent_id, so name-based mapping must
			 * match it.
			 */
			public int getStudent_id() {
				return student_id;
			}

			public void setStudent_id(int student_id) {
				this.student_id = student_id;
			}

			public String getCourse() {
				return course;
			}

			public void setCourse(String course) {
				this.course = course;
			}
		}
	}
}
