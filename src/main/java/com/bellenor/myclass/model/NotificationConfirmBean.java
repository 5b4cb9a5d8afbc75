/*
 * Carries, for one notice, the confirmation entries of its receivers, each with the person's
 * contact, class, school and confirm state. respCode and error, printed in toString, are not
 * declared here and come from BaseModel. The list starts empty, and getInfos hands back that same
 * instance.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationConfirmBean extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Replaced wholesale by setInfos, which may also store null.
	 */
	private ArrayList<NotificationConfirmInfo> infos = new ArrayList<NotificationConfirmBean.NotificationConfirmInfo>();
	

	

	@Override
	public String toString() {
		return "NotificationConfirmBean [infos=" + infos + ", respCode="
				+ respCode + ", error=" + error + "]";
	}




	public ArrayList<NotificationConfirmInfo> getInfos() {
		return infos;
	}




	public void setInfos(ArrayList<NotificationConfirmInfo> infos) {
		this.infos = infos;
	}




	/**
	 * One receiver row; it implements Serializable itself, so rows survive being passed apart from
	 * the outer bean.
	 */
	public static class NotificationConfirmInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		private String to;
    	private String headPortrait;
    	private String className;
    	/**
    	 * Boxed, so it is null when no value was set; unboxing it into an int would throw
    	 * NullPointerException.
    	 */
    	private Integer confirm;
    	private String celluar;
    	private String schoolName;
    	private String identify;
    	
    	@Override
		public String toString() {
			return "NotificationConfirmInfo{" +
					"to='" + to + '\'' +
					", headPortrait='" + headPortrait + '\'' +
					", className='" + className + '\'' +
					", confirm=" + confirm +
					", celluar='" + celluar + '\'' +
					", schoolName='" + schoolName + '\'' +
					", identiry='" + identify + '\'' +
					'}';
		}

		public String getCelluar() {
			return celluar;
		}

		public void setCelluar(String celluar) {
			this.celluar = celluar;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}

		public void setHeadPortrait(String headPortrait) {
			this.headPortrait = headPortrait;
		}

		public String getClassName() {
			return className;
		}

		public String getIdentify() {
			return identify;
		}

		public void setIdentify(String identify) {
			this.identify = identify;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public Integer getConfirm() {
			return confirm;
		}

		public void setConfirm(Integer confirm) {
			this.confirm = confirm;
		}
    }
}
