/*
 * Holds an error number and a two-dimensional array of AdInfo entries, each carrying status,
 * weekDay, sequenceNo, title, tcid and classroom values. Nothing in this class ties the array
 * indices to weekDay or sequenceNo, so callers must not assume either one matches a cell's
 * position.
 */
package com.bellenor.myclass.model.rongbo;

import com.bellenor.myclass.model.BaseModel;

import java.io.Serializable;

public class AdInfoBean extends BaseModel{
	private int errno;

	/**
	 * getInfos and setInfos hand over this same array reference, so a caller who edits a returned
	 * row changes the bean's data.
	 */
	private AdInfo[][] mInfos;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public AdInfo[][] getInfos() {
		return mInfos;
	}

	public void setInfos(AdInfo[][] mInfos) {
		this.mInfos = mInfos;
	}

	/**
	 * The nested class is static, so it can be built without an enclosing AdInfoBean. It
	 * implements Serializable itself. Its toString lists all six fields, with the string fields
	 * quoted.
	 */
	public static class AdInfo implements Serializable {
		private String status;
		private int weekDay;
		private int sequenceNo;
		private String title;
		private String tcid;
		private String classroom;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getWeekDay() {
			return weekDay;
		}

		public void setWeekDay(int weekDay) {
			this.weekDay = weekDay;
		}

		public int getSequenceNo() {
			return sequenceNo;
		}

		public void setSequenceNo(int sequenceNo) {
			this.sequenceNo = sequenceNo;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTcid() {
			return tcid;
		}

		public void setTcid(String tcid) {
			this.tcid = tcid;
		}

		public String getClassroom() {
			return classroom;
		}

		public void setClassroom(String classroom) {
			this.classroom = classroom;
		}

		@Override
		public String toString() {
			return "AdInfo{" +
					"status='" + status + '\'' +
					", weekDay=" + weekDay +
					", sequenceNo=" + sequenceNo +
					", title='" + title + '\'' +
					", tcid='" + tcid + '\'' +
					", classroom='" + classroom + '\'' +
					'}';
		}
	}
}
