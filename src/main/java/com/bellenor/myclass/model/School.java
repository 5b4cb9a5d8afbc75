/*
 * Data holder for one school record, extending BaseModel. It can be built empty and filled through
 * setters, or filled in one step by the eight-argument constructor, which assigns its arguments in
 * the same order the fields are declared. Location is split into three separate strings rather
 * than one address.
 */
package com.bellenor.myclass.model;

/**
 * 学校
 */
public class School extends BaseModel {

	private long schoolid;
	private String name;
	private String headPortrait;
	// 管理员名字
	private String adminName;
	private String province;
	private String city;
	private String district;
	// 与学校的关联状态
	private int connectState;

	/**
	 * No-argument constructor for instances filled field by field; schoolid and connectState read
	 * 0 and the strings null until set.
	 */
	public School() {
	}

	public School(long schoolid, String name, String headPortrait, String adminName, String province, String city, String district, int connectState) {
		this.schoolid = schoolid;
		this.name = name;
		this.headPortrait = headPortrait;
		this.adminName = adminName;
		this.province = province;
		this.city = city;
		this.district = district;
		this.connectState = connectState;
	}

	public long getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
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

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * connectState is a raw int; no constant set or check limits its values here.
	 */
	public int getConnectState() {
		return connectState;
	}

	public void setConnectState(int connectState) {
		this.connectState = connectState;
	}
}
