/*
 * Carries a class roster as a HashMap from an integer member type to a list of ClassMember
 * records, inside a BaseModel subclass. Each ClassMember is a flat Serializable record of ids,
 * names, contact data and flags. pinYin and sortKey are only stored here and stay null until a
 * caller sets them.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 班级成员列表：键1为老师，键2为家长，某类没有成员时不放该键
 */
public class ClassMemberBean extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, and HashMap.get returns null for a type with no entry, so a reader must check
	 * both the map and the looked-up list.
	 */
	private HashMap<Integer, ArrayList<ClassMember>> clsMembers;

	public HashMap<Integer, ArrayList<ClassMember>> getClsMembers() {
		return clsMembers;
	}

	/**
	 * Stores the given map itself, so later edits to that map show through getClsMembers.
	 */
	public void setClsMembers(HashMap<Integer, ArrayList<ClassMember>> clsMembers) {
		this.clsMembers = clsMembers;
	}

	/**
	 * 班级里的一个成员（老师或家长）
	 */
	public static class ClassMember implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 用户id */
		private long uid;
		/** 成员类型，1为老师，2为家长 */
		private int type;
		/** 姓名 */
		private String name;
		/** 手机号 */
		private String cellular;
		/** 头像地址 */
		private String headPortrait;
		/** 身份 */
		private String identity;
		/** 是否为班级管理员，1为是（只有老师有） */
		private int isAdmin;
		/** 在班级中的显示名称 */
		private String displayName;
		/** 任教科目 */
		private String course;
		/** 学生id */
		private String studentid;
		/** 是否开启聊天，1为开启 */
		private int chatOn;
		/** 是否安装了客户端，1为已安装 */
		private int install;
		/** 手机号是否显示 */
		private String cellularDisplay;
		/** 是否已认证，"1"为已认证 */
		private String recognized;
		/** displayName的拼音，列表页生成 */
		private String pinYin;
		/** 字母索引（大写首字母或#），列表页生成 */
		private String sortKey;

		public long getUid() {
			return uid;
		}

		/**
		 * uid is a long here but an int in ContactsBean.Member, and narrowing it to an int can
		 * lose high bits.
		 */
		public void setUid(long uid) {
			this.uid = uid;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCellular() {
			return cellular;
		}

		public void setCellular(String cellular) {
			this.cellular = cellular;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}

		public void setHeadPortrait(String headPortrait) {
			this.headPortrait = headPortrait;
		}

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}

		/**
		 * isAdmin, chatOn and install are ints checked against 1, while recognized and
		 * cellularDisplay are Strings, so compare those two with equals.
		 */
		public int getIsAdmin() {
			return isAdmin;
		}

		public void setIsAdmin(int isAdmin) {
			this.isAdmin = isAdmin;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getCourse() {
			return course;
		}

		public void setCourse(String course) {
			this.course = course;
		}

		/**
		 * This is a String here, while ContactsBean.Member holds student_id as an int, so copying
		 * between them needs a parse.
		 */
		public String getStudentid() {
			return studentid;
		}

		public void setStudentid(String studentid) {
			this.studentid = studentid;
		}

		public int getChatOn() {
			return chatOn;
		}

		public void setChatOn(int chatOn) {
			this.chatOn = chatOn;
		}

		public int getInstall() {
			return install;
		}

		public void setInstall(int install) {
			this.install = install;
		}

		public String getCellularDisplay() {
			return cellularDisplay;
		}

		public void setCellularDisplay(String cellularDisplay) {
			this.cellularDisplay = cellularDisplay;
		}

		public String getRecognized() {
			return recognized;
		}

		public void setRecognized(String recognized) {
			this.recognized = recognized;
		}

		public String getPinYin() {
			return pinYin;
		}

		public void setPinYin(String pinYin) {
			this.pinYin = pinYin;
		}

		/**
		 * Stored as given, and nothing here checks that it matches pinYin, so callers that change
		 * pinYin should set both.
		 */
		public String getSortKey() {
			return sortKey;
		}

		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}
	}
}
