/*
 * Describes one person: id, name, avatar, identity, course, class, school, student id, phone, a
 * few int flags and an admin flag. Three constructors fill different subsets of these fields, and
 * anything they skip stays at its Java default (null, 0 or false) until a setter runs. userid is a
 * primitive long exposed through Long accessors, so it is boxed on read and unboxed on write.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

public class PersonBean extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so it is 0 rather than null when unset. Passing a null Long to a constructor or
	 * to setUserid throws NullPointerException while unboxing.
	 */
	private long userid;
	private String name;
	private String headPortrait;
	private String identity;
   private	String course;
	private	String classid;
	/**
	 * install, type and chatOn are plain ints, 0 by default. No constructor sets them, so only
	 * their setters change them.
	 */
	private int install;
	private String className;
	private String school;
	private String studentid;
	private	String cellular;
	private int type;
	private int chatOn;
	private boolean isAdmin;
	/**
	 * Kept apart from cellular; no constructor fills it, so only setCellularDisplay does.
	 */
	private String cellularDisplay;

	
	
   
	/**
	 * install, type, chatOn and cellularDisplay are left out of this text.
	 */
	@Override
	public String toString() {
		return "PersonBean [userid=" + userid + ", name=" + name
				+ ", headPortrait=" + headPortrait + ", identity=" + identity
				+ ", course=" + course + ", classid=" + classid
				+ ", className=" + className + ", school=" + school
				+ ", studentid=" + studentid + ", cellular=" + cellular
				+ ", isAdmin=" + isAdmin + "]";
	}




	public String getClassName() {
		return className;
	}




	public void setClassName(String className) {
		this.className = className;
	}




	public PersonBean() {
	}
   
	/**
	 * Leaves className, cellular and isAdmin unset: null, null and false.
	 */
	public PersonBean(Long userid, String name, String headPortrait,
			String identity, String course, String classid,  String school,
			String studentid) {
		super();
		this.userid = userid;
		this.name = name;
		this.headPortrait = headPortrait;
		this.identity = identity;
		this.course = course;
		this.classid = classid;
		this.school = school;
		this.studentid = studentid;
	}



	/**
	 * Of the three constructors, this is the one that sets className and cellular.
	 */
	public PersonBean(Long userid, String name, String headPortrait,
			String identity, String course, String classid, String className,
			String school, String studentid, String cellular, boolean isAdmin) {
		super();
		this.userid = userid;
		this.name = name;
		this.headPortrait = headPortrait;
		this.identity = identity;
		this.course = course;
		this.classid = classid;
		this.className = className;
		this.school = school;
		this.studentid = studentid;
		this.cellular = cellular;
		this.isAdmin = isAdmin;
	}


	/**
	 * Same fields as the first constructor, plus isAdmin; className and cellular stay null.
	 */
	public PersonBean(Long userid, String name, String headPortrait,
			String identity, String course, String classid,
			String school, String studentid,boolean isAdmin) {
		super();
		this.userid = userid;
		this.name = name;
		this.headPortrait = headPortrait;
		this.identity = identity;
		this.course = course;
		this.classid = classid;
		this.school = school;
		this.studentid = studentid;
		this.isAdmin = isAdmin;
	}

	public String getCellular() {
		return cellular;
	}

	public void setCellular(String cellular) {
		this.cellular = cellular;
	}

	
	
	/**
	 * Boxes the primitive field, so the result is never null; an unset id reads as 0.
	 */
	public Long getUserid() {
		return userid;
	}




	public void setUserid(Long userid) {
		this.userid = userid;
	}




	public String getName() {
		return name;
	}




	public void setName(String name) {
		this.name = name;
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




	public String getCourse() {
		return course;
	}




	public void setCourse(String course) {
		this.course = course;
	}

	

	/**
	 * Named isAdmin and setAdmin, so bean-style property lookup sees a boolean property called
	 * admin.
	 */
	public boolean isAdmin() {
		return isAdmin;
	}




	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}




	public String getClassid() {
		return classid;
	}




	public void setClassid(String classid) {
		this.classid = classid;
	}




	public String getSchool() {
		return school;
	}




	public void setSchool(String school) {
		this.school = school;
	}




	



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




	public int getType() {
		return type;
	}




	public void setType(int type) {
		this.type = type;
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
}
