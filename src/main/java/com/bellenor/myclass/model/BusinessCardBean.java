/*
 * Response model for one person's card: phone and display phone, name, portrait, class and school
 * titles, and three int settings. It adds no logic beyond private fields with getters and setters.
 */
package com.bellenor.myclass.model;

public class BusinessCardBean extends BaseModel {

	/**
	 * cellular and cellularDisplay are stored independently and setting one never updates the
	 * other, so a caller that changes the number sets the display text separately.
	 */
	private String cellular;
	private String className;
	private String schoolTitle;
	/**
	 * chatOn, install and rongboOn are primitive ints, so a value that was never set reads as 0,
	 * not null.
	 */
	private int chatOn;
	private int  install;
	private String headPortrait;
	private String name;
	private String cellularDisplay;
	private int rongboOn;


	public String getCellular() {
		return cellular;
	}

	public void setCellular(String cellular) {
		this.cellular = cellular;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSchoolTitle() {
		return schoolTitle;
	}

	public void setSchoolTitle(String schoolTitle) {
		this.schoolTitle = schoolTitle;
	}

	public int getChatOn() {
		return chatOn;
	}

	public void setChatOn(int chatOn) {
		this.chatOn = chatOn;
	}

	public int getInstall() {
		return install;
	}

	public void setInstall(int install) {
		this.install = install;
	}

	public String getCellularDisplay() {
		return cellularDisplay;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCellularDisplay(String cellularDisplay) {
		this.cellularDisplay = cellularDisplay;
	}

	public int getRongboOn() {
		return rongboOn;
	}

	public void setRongboOn(int rongboOn) {
		this.rongboOn = rongboOn;
	}
}
