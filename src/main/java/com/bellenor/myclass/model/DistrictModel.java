/*
 * Holds a district name with three int ids, and does not implement Serializable.
 */
package com.bellenor.myclass.model;

/**
 * 区县：名称及所属省（Pid）、市（Cid）和区县id（Did）
 */
public class DistrictModel {
	/**
	 * The fields are capitalised, so the lower-case setter parameters never shadow them and need
	 * no this prefix.
	 */
	private int Pid;
	private int Cid;
	private int Did;
	private String DistractName;

	public int getPid() {
		return Pid;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public int getCid() {
		return Cid;
	}

	public void setCid(int cid) {
		Cid = cid;
	}

	public int getDid() {
		return Did;
	}

	public void setDid(int did) {
		Did = did;
	}

	public String getDistractName() {
		return DistractName;
	}

	public void setDistractName(String distractName) {
		DistractName = distractName;
	}
}
