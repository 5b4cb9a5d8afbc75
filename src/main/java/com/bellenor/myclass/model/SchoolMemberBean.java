/*
 * Carries a school's members together with two group lists, one of ids and one of titles. All
 * three lists start empty, and each getter returns its stored instance, so callers fill them in
 * place or replace them through the setters. Each SchoolMember also carries its own groupid.
 * groupid and groupTitle are separate lists: this class does not check that their sizes or order
 * line up.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolMemberBean extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<SchoolMember> schoolMembers = new ArrayList<SchoolMember>();
	/**
	 * Boxed Long elements, so entries may be null and are unboxed by any caller that reads them as
	 * long.
	 */
	private ArrayList<Long> groupid = new ArrayList<Long>();
	private ArrayList<String> groupTitle = new ArrayList<String>();

	
	
	public ArrayList<Long> getGroupid() {
		return groupid;
	}

	public void setGroupid(ArrayList<Long> groupid) {
		this.groupid = groupid;
	}

	public ArrayList<String> getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(ArrayList<String> groupTitle) {
		this.groupTitle = groupTitle;
	}

	

	/**
	 * Static, so it is called on the class and returns the serialization constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
	@Override
	public String toString() {
		return "SchoolMemberBean [schoolMembers=" + schoolMembers + ", groupid="
				+ groupid + ", groupTitle=" + groupTitle + "]";
	}

	public ArrayList<SchoolMember> getSchoolMembers() {
		return schoolMembers;
	}

	public void setSchoolMembers(ArrayList<SchoolMember> schoolMembers) {
		this.schoolMembers = schoolMembers;
	}



	/**
	 * One member: uid, name, display text, phone, avatar and the id of the group they belong to.
	 */
	public static  class SchoolMember implements Serializable {
		private static final long serialVersionUID = 1L;
		private Long uid;
		private String name;
		private String display;
		private String cellular;
		private String headPortrait;
		/**
		 * Boxed, so a member built with the empty constructor has null here rather than 0.
		 */
		private Long groupid;
		
		
		
		@Override
		public String toString() {
			return "SchoolMember [uid=" + uid + ", name=" + name + ", display="
					+ display + ", cellular=" + cellular + ", headPortrait="
					+ headPortrait + ", groupid=" + groupid + "]";
		}
		public SchoolMember(){
			
		}
		
		/**
		 * Sets all six fields, whereas the empty constructor leaves every one of them null.
		 */
		public SchoolMember(Long uid, String name, String display,
				String cellular, String headPortrait, Long groupid) {
			super();
			this.uid = uid;
			this.name = name;
			this.display = display;
			this.cellular = cellular;
			this.headPortrait = headPortrait;
			this.groupid = groupid;
		}
		public Long getUid() {
			return uid;
		}
		public void setUid(Long uid) {
			this.uid = uid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDisplay() {
			return display;
		}
		public void setDisplay(String display) {
			this.display = display;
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
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		public Long getGroupid() {
			return groupid;
		}
		public void setGroupid(Long groupid) {
			this.groupid = groupid;
		}
	}
}
