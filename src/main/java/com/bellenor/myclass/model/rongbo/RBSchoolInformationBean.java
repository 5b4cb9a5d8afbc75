/*
 * Wraps a list of RBSchoolInformationItem entries under ebs, with no other logic beyond the getter
 * and setter.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;

import java.util.ArrayList;

public class RBSchoolInformationBean extends BaseModel{

	private ArrayList<RBSchoolInformationItem> ebs;

	public ArrayList<RBSchoolInformationItem> getEbs() {
		return ebs;
	}

	public void setEbs(ArrayList<RBSchoolInformationItem> ebs) {
		this.ebs = ebs;
	}
}
