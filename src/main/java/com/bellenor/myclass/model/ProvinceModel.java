/*
 * Pairs a province's int id with its name. The fields are capitalised, so the setters assign them
 * without this.
 */
package com.bellenor.myclass.model;

public class ProvinceModel {
	private	int Pid;
	private String ProvinceName;
	public String getProvinceName() {
		return ProvinceName;
	}
	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}
	public int getPid() {
		return Pid;
	}
	public void setPid(int pid) {
		Pid = pid;
	}
}
