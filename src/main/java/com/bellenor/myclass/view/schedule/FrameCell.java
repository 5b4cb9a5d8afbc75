package com.bellenor.myclass.view.schedule;

import com.bellenor.myclass.model.rongbo.AdInfoBean;

import java.io.Serializable;

/**
 * One cell of the class schedule grid drawn by ClassScheduleView: its place on the canvas in
 * pixels, its column (xPosition, 0 = period labels, 1-5 = days) and row (yPosition, 0 = day
 * labels, 1-8 = periods), and the attendance entry shown in it. Passed to the detail screens as
 * the "FrameCell" extra.
 */
public class FrameCell implements Serializable {

	private static final long serialVersionUID = 1L;

	private float startX;
	private float startY;
	private float width;
	private float height;
	private int xPosition;
	private int yPosition;
	private AdInfoBean.AdInfo mInfo;

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getXPosition() {
		return xPosition;
	}

	public void setXPosition(int xPosition) {
		this.xPosition = xPosition;
	}

	public int getYPosition() {
		return yPosition;
	}

	public void setYPosition(int yPosition) {
		this.yPosition = yPosition;
	}

	public AdInfoBean.AdInfo getmInfo() {
		return mInfo;
	}

	public void setmInfo(AdInfoBean.AdInfo mInfo) {
		this.mInfo = mInfo;
	}
}
