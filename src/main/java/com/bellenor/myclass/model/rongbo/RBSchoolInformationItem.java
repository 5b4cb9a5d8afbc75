/*
 * Describes one serializable item with an id, a publish flag, a title, author, date, content,
 * image data and a semicolon-separated classrooms string. parseToClassroomList turns that string
 * into display names using a room map, and getClassroomList returns the result. The list stays
 * empty until parsing runs. Fields without a modifier are visible to the whole package.
 */
package com.bellenor.myclass.model.rongbo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RBSchoolInformationItem implements Serializable{

	int id;
	int isPublish;
	String title;
	String author;
	String publishDate;
	String classrooms;
	String content;
	String imgUrl;
	ArrayList<String> imgList;

	/**
	 * Starts out empty, so getClassroomList returns an empty list rather than null before any
	 * parse. setClassroomList can still store null, and parseToClassroomList allows for that.
	 */
	private ArrayList<String> classroomList = new ArrayList<>();//解析班级名称

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getClassrooms() {
		return classrooms;
	}

	public String getContent() {
		return content;
	}

	public void setIsPublish(int isPublish) {
		this.isPublish = isPublish;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsPublish() {
		return isPublish;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setClassrooms(String classrooms) {
		this.classrooms = classrooms;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	/**
	 * 分开班级
	 */
	public void parseToClassroomList(HashMap<String, RongboTeacherLoginInfo.Room> roomMap){
		if(classroomList == null){
			classroomList = new ArrayList<>();
		} else {
			// Clearing first means that calling the method again replaces the old names instead of
			// adding to them.
			classroomList.clear();
		}
		// When classrooms is null or empty, the list is left empty. Any other value needs roomMap
		// to be non-null.
		if(! TextUtils.isEmpty(classrooms)){
			// For example, "12;34" with roomMap holding only "12", for a room named "Grade1",
			// gives ["Grade1", "34"]. An id with no entry in the map is kept as it stands. split
			// drops trailing empty tokens, but an inner one, as in "12;;34", is kept as an empty
			// string.
			String[] strAry = classrooms.split(";");
			for(int i=0;i<strAry.length;i++){
				RongboTeacherLoginInfo.Room room = roomMap.get(strAry[i]);
				if(room != null){
					classroomList.add(room.getName());
				} else {
					classroomList.add(strAry[i]);
				}
			}
		}
	}



	/**
	 *  解析过的classroomList
	 */
	public ArrayList<String> getClassroomList() {
		return classroomList;
	}



	public void setClassroomList(ArrayList<String> classroomList) {
		this.classroomList = classroomList;
	}
}
