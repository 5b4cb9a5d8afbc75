/*
 * Local user record with a boxed Long uid, so a user object can exist with a null id. It can be
 * created empty or with all six fields at once.
 */
package com.bellenor.myclass.model;

/**
 * 登录过的用户（手机号和头像），UserDao以uid为主键保存
 */
public class User extends BaseModel {

	// 用户id
	private Long uid;
	// 登录手机号
	private String phoneId;
	private String password;
	private String headPortrait;
	private String sex;
	private String birthday;

	public User() {
	}

	/**
	 * Arguments map one to one onto fields in the order uid, phoneId, password, headPortrait, sex,
	 * birthday; sex and birthday are free-form strings.
	 */
	public User(Long uid, String phoneId, String password, String headPortrait, String sex, String birthday) {
		this.uid = uid;
		this.phoneId = phoneId;
		this.password = password;
		this.headPortrait = headPortrait;
		this.sex = sex;
		this.birthday = birthday;
	}

	/**
	 * May return null, as uid is a boxed Long.
	 */
	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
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
}
