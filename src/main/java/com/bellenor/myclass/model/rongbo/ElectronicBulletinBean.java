/*
 * Wraps a list of ElectronicBulletin entries under the field ebs, with a plain getter and setter
 * and no other logic.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ElectronicBulletin;

import java.util.ArrayList;

public class ElectronicBulletinBean extends BaseModel{
	private ArrayList<ElectronicBulletin> ebs;

	public ArrayList<ElectronicBulletin> getEbs() {
		return ebs;
	}

	public void setEbs(ArrayList<ElectronicBulletin> ebs) {
		this.ebs = ebs;
	}
}
