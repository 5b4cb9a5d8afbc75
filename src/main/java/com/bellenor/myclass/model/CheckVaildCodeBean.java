/*
 * Response model carrying a single verifyid string. Its toString labels the output RegisterBean,
 * followed by the verifyid value.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

public class CheckVaildCodeBean extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String verifyid;

	public String getVerifyid() {
		return verifyid;
	}

	public void setVerifyid(String verifyid) {
		this.verifyid = verifyid;
	}

	@Override
	public String toString() {
		return "RegisterBean [verifyid=" + verifyid + "]";
	}
	
	

}
