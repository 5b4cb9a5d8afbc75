/*
 * Teacher login result: a few identity strings and an errno, plus two lists that start empty
 * rather than null. Room holds an id and a name. StatusAtd maps a server status number to a
 * display name and two int resource ids, and carries a boxed Long id that is null when built with
 * the four-argument constructor. The list fields are declared below the accessors above them;
 * field order has no effect on behaviour.
 */
package com.bellenor.myclass.model.rongbo;

import java.io.Serializable;
import java.util.ArrayList;
import com.bellenor.myclass.model.BaseModel;

/**
 * 融博教师登录信息：教室列表和考勤状态
 */
public class RongboTeacherLoginInfo extends BaseModel {

	private int errno;
	private String schoolID;
	private String teacherName;
	private String teacherIDNumber;
	// 文件上传地址
	private String videoUploadUrl;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherIDNumber() {
		return teacherIDNumber;
	}

	public void setTeacherIDNumber(String teacherIDNumber) {
		this.teacherIDNumber = teacherIDNumber;
	}

	public String getVideoUploadUrl() {
		return videoUploadUrl;
	}

	public void setVideoUploadUrl(String videoUploadUrl) {
		this.videoUploadUrl = videoUploadUrl;
	}

	private ArrayList<Room> roomList = new ArrayList<Room>();
	private ArrayList<StatusAtd> statusAtdList = new ArrayList<StatusAtd>();

	public ArrayList<Room> getRoomList() {
		return roomList;
	}

	public void setRoomList(ArrayList<Room> roomList) {
		this.roomList = roomList;
	}

	public ArrayList<StatusAtd> getStatusAtdList() {
		return statusAtdList;
	}

	public void setStatusAtdList(ArrayList<StatusAtd> statusAtdList) {
		this.statusAtdList = statusAtdList;
	}

	/**
	 * 教师可管理的教室，RoomDao以rmId为主键保存。
	 */
	public static class Room implements Serializable {

		private static final long serialVersionUID = 1L;

		// 教室id
		private String rmId;
		private String name;

		public Room() {
		}

		/**
		 * rmId first, then name; both are strings, so swapped arguments go unnoticed by the
		 * compiler.
		 */
		public Room(String rmId, String name) {
			this.rmId = rmId;
			this.name = name;
		}

		public String getRmId() {
			return rmId;
		}

		public void setRmId(String rmId) {
			this.rmId = rmId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * 一种考勤状态及其显示用的颜色和背景。
	 */
	public static class StatusAtd implements Serializable {

		private static final long serialVersionUID = 1L;

		// 表id，由数据库生成
		private Long id;
		// 状态颜色资源
		private int color;
		// 状态选择器资源
		private int drawableId;
		// 状态名（出勤、事假……）
		private String status;
		// 服务器的状态编号
		private int statusFlag;

		public StatusAtd() {
		}

		/**
		 * Leaves id null, which the field comment says the database fills in; color and drawableId
		 * are int resource ids, not color values.
		 */
		public StatusAtd(int color, int drawableId, String status, int statusFlag) {
			this.color = color;
			this.drawableId = drawableId;
			this.status = status;
			this.statusFlag = statusFlag;
		}

		/**
		 * Full constructor including id, for rebuilding an entry whose id is already known.
		 */
		public StatusAtd(Long id, int color, int drawableId, String status, int statusFlag) {
			this.id = id;
			this.color = color;
			this.drawableId = drawableId;
			this.status = status;
			this.statusFlag = statusFlag;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		/**
		 * Returns the color as stored, which the field comment marks as a resource id, so it must
		 * be resolved before being used as a color value.
		 */
		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public int getDrawableId() {
			return drawableId;
		}

		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * statusFlag is the number exchanged with the server, while status is only the display
		 * text.
		 */
		public int getStatusFlag() {
			return statusFlag;
		}

		public void setStatusFlag(int statusFlag) {
			this.statusFlag = statusFlag;
		}
	}
}
