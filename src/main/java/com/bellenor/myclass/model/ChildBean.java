/*
 * Wraps a list of Child records in a BaseModel subclass, and only the nested Child type implements
 * Serializable directly. The list starts empty and Child's string fields start as empty strings.
 * Code that uses the no-argument paths therefore gets empty values rather than null.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 孩子列表
 */
public class ChildBean extends BaseModel {

	/**
	 * Created eagerly, so getmChildren never returns null unless setmChildren was given null.
	 */
	private ArrayList<Child> mChildren = new ArrayList<Child>();

	public ArrayList<Child> getmChildren() {
		return mChildren;
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list show through getmChildren.
	 */
	public void setmChildren(ArrayList<Child> mChildren) {
		this.mChildren = mChildren;
	}

	/**
	 * 孩子信息，ChildDao以studentId为主键保存。
	 */
	public static class Child implements Serializable {

		private static final long serialVersionUID = 1L;

		// 学生id
		private long studentId;
		/**
		 * The empty-string defaults hold only for the no-argument constructor, because the setters
		 * and the full constructor can store null.
		 */
		private String name = "";
		// 与孩子的关系
		private String relation = "";
		private String headPortrait = "";
		private String sex = "";
		private String birthday = "";
		// 身份证号
		private String idnumber = "";
		// 疫苗本编号
		private String vaccineno = "";

		public Child() {
		}

		/**
		 * Seven consecutive Strings follow studentId, in the order name, relation, headPortrait,
		 * sex, birthday, idnumber, vaccineno. Swapped arguments compile silently, so keep that
		 * order.
		 */
		public Child(long studentId, String name, String relation, String headPortrait, String sex, String birthday, String idnumber, String vaccineno) {
			this.studentId = studentId;
			this.name = name;
			this.relation = relation;
			this.headPortrait = headPortrait;
			this.sex = sex;
			this.birthday = birthday;
			this.idnumber = idnumber;
			this.vaccineno = vaccineno;
		}

		public long getStudentId() {
			return studentId;
		}

		public void setStudentId(long studentId) {
			this.studentId = studentId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRelation() {
			return relation;
		}

		public void setRelation(String relation) {
			this.relation = relation;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}

		public void setHeadPortrait(String headPortrait) {
			this.headPortrait = headPortrait;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getIdnumber() {
			return idnumber;
		}

		public void setIdnumber(String idnumber) {
			this.idnumber = idnumber;
		}

		public String getVaccineno() {
			return vaccineno;
		}

		public void setVaccineno(String vaccineno) {
			this.vaccineno = vaccineno;
		}
	}
}
