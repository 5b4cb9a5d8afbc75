/*
 * Wraps a list of Recipient entries, each with id, title, icon, school flag, status and school id.
 * The getter never returns null, but a missing list is covered by a fresh empty one each call, not
 * stored.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipientsBean extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<Recipient> recipinets;

	public ArrayList<Recipient> getRecipinets() {
		// When the field is null, each call builds a new empty list, so items added to that list
		// are lost; store a list with setRecipinets first.
		return recipinets == null ? new ArrayList<Recipient>() : recipinets;
	}

	public void setRecipinets(ArrayList<Recipient> recipinets) {
		this.recipinets = recipinets;
	}

	public static class Recipient implements Serializable {
		private long id;
		private String title;
		private String icon;
		/**
		 * isSchool and status are plain ints, 0 by default.
		 */
		private int isSchool;
		private int status;
		private long schoolid;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getIsSchool() {
			return isSchool;
		}

		public void setIsSchool(int isSchool) {
			this.isSchool = isSchool;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getSchoolid() {
			return schoolid;
		}

		public void setSchoolid(long schoolid) {
			this.schoolid = schoolid;
		}


		
		/**
		 * schoolid is not printed.
		 */
		@Override
		public String toString() {
			return "Recipient [id=" + id + ", title=" + title + ", icon="
					+ icon + ", isSchool=" + isSchool + ", status=" + status
					+ "]";
		}
	}
}
