/*
 * Stores one user's profile and account settings as plain fields with getters and setters. These
 * cover identity, contact details, push and do-not-disturb settings, session, role flags, children
 * and account figures. The Integer fields can hold null to mean not supplied, while the int and
 * double fields default to 0. No setter checks or converts its value, and no method other than
 * toString reads the fields together.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

/**
 * 用户实体类对应UserBean
 */
public class UserBean  extends BaseModel{


	private static final long serialVersionUID = 1L;

	/**
	 * Declared as Integer rather than int, so a uid that was never set reads back null. Unboxing
	 * it into an int then throws NullPointerException.
	 */
	private Integer uid;
	/**
	 * 手机号码
	 */
	private String cellular;
	
	private String name;
	
	private String sex;
	
	private String birthday;
	
	private String headPortrait;
	
	/**
	 * Null until set, so comparing this field or dndStatus with an int value throws
	 * NullPointerException when it is unset.
	 */
	private Integer pushStatus;
	
	private Integer dndStatus;
	
	/**
	 * Stored as raw strings, with no parsing or format check in this class.
	 */
	private String dndStartTime;
	
	private String dndEndTime;
	
	private String sessionid;
	
	/**
	 * This flag and hasJoinClass are held as strings, so tests on them must compare text rather
	 * than booleans.
	 */
	private String isTeacher;
	
	private String hasJoinClass;
	
	private String loginTime;

	private Integer secretStatus;
	
	/**
	 * Null until setKids is called. The getter returns the stored list itself, so a caller's
	 * changes to it show up here.
	 */
	private ArrayList<ChildBean.Child> kids;
	//用户邮箱
	private String email;
	
	private String guideUrl;

	private int chatOn;

	private int rongboOn;
	
	private int accountid;
	
	private String accountTitle;
	
	/**
	 * Stored as a double, so the value is subject to binary floating-point rounding.
	 */
	private double blance;
	
	private int hasAccountPassword;

	public Integer getSecretStatus() {
		return secretStatus;
	}


	public void setSecretStatus(Integer secretStatus) {
		this.secretStatus = secretStatus;
	}

	/**
	 * Prints the fields up to email only. guideUrl, chatOn, rongboOn, accountid, accountTitle,
	 * blance and hasAccountPassword do not appear, so a new field is printed only if it is added
	 * here by hand.
	 */
	@Override
	public String toString() {
		return "UserBean [uid=" + uid + ", cellular=" + cellular + ", name="
				+ name + ", sex=" + sex + ", birthday=" + birthday
				+ ", headPortrait=" + headPortrait + ", pushStatus="
				+ pushStatus + ", dndStatus=" + dndStatus + ", dndStartTime="
				+ dndStartTime + ", dndEndTime=" + dndEndTime + ", sessionid="
				+ sessionid + ", isTeacher=" + isTeacher
				+ ", hasJoinClass=" + hasJoinClass + ", loginTime=" + loginTime
				+ ", secretStatus=" + secretStatus + ", kids=" + kids
				+ ", email=" + email + "]";
	}

	public String getHasJoinClass() {
		return hasJoinClass;
	}

	public void setHasJoinClass(String hasJoinClass) {
		this.hasJoinClass = hasJoinClass;
	}

	public String getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(String isTeacher) {
		this.isTeacher = isTeacher;
	}

	public Integer getUid() {
		return uid;
	}

	public String getLoginTime() {
		return loginTime;
	}


	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}


	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getCellular() {
		return cellular;
	}

	public void setCellular(String cellular) {
		this.cellular = cellular;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public Integer getPushStatus() {
		return pushStatus;
	}

	public void setPushStatus(Integer pushStatus) {
		this.pushStatus = pushStatus;
	}

	public Integer getDndStatus() {
		return dndStatus;
	}

	public void setDndStatus(Integer dndStatus) {
		this.dndStatus = dndStatus;
	}

	public String getDndStartTime() {
		return dndStartTime;
	}

	public void setDndStartTime(String dndStartTime) {
		this.dndStartTime = dndStartTime;
	}

	public String getDndEndTime() {
		return dndEndTime;
	}

	public void setDndEndTime(String dndEndTime) {
		this.dndEndTime = dndEndTime;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * Returns the fixed serialVersionUID, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}


	public String getGuideUrl() {
		return guideUrl;
	}


	public void setGuideUrl(String guideUrl) {
		this.guideUrl = guideUrl;
	}


	public int getChatOn() {
		return chatOn;
	}


	public void setChatOn(int chatOn) {
		this.chatOn = chatOn;
	}


	public int getRongboOn() {
		return rongboOn;
	}


	public void setRongboOn(int rongboOn) {
		this.rongboOn = rongboOn;
	}
	
	public int getAccountid() {
		return accountid;
	}


	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}


	public String getAccountTitle() {
		return accountTitle;
	}


	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}


	public double getBlance() {
		return blance;
	}


	public void setBlance(double blance) {
		this.blance = blance;
	}


	public int getHasAccountPassword() {
		return hasAccountPassword;
	}


	public void setHasAccountPassword(int hasAccountPassword) {
		this.hasAccountPassword = hasAccountPassword;
	}


	public ArrayList<ChildBean.Child> getKids() {
		return kids;
	}


	public void setKids(ArrayList<ChildBean.Child> kids) {
		this.kids = kids;
	}


	
	
}
