/*
 * Classroom list result: an errno plus a list of nested Classroom items, each only an id and a
 * title, both strings. classList starts empty rather than null, so it can be iterated before any
 * data arrives.
 */
package com.bellenor.myclass.model.rongbo;

import java.io.Serializable;
import java.util.ArrayList;
import com.bellenor.myclass.model.BaseModel;

/**
 * 教室列表
 */
public class ClassroomBean extends BaseModel {

	private int errno;
	private ArrayList<Classroom> classList = new ArrayList<Classroom>();

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ArrayList<Classroom> getClassList() {
		return classList;
	}

	public void setClassList(ArrayList<Classroom> classList) {
		this.classList = classList;
	}

	/**
	 * 教室
	 */
	public static class Classroom implements Serializable {

		private static final long serialVersionUID = 1L;

		private String classroomId;
		private String title;

		public Classroom() {
		}

		/**
		 * Two-string constructor with classroomId first; swapping the arguments compiles but mixes
		 * up id and title.
		 */
		public Classroom(String classroomId, String title) {
			this.classroomId = classroomId;
			this.title = title;
		}

		public String getClassroomId() {
			return classroomId;
		}

		public void setClassroomId(String classroomId) {
			this.classroomId = classroomId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
