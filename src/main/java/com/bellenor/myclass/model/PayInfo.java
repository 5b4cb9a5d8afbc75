/*
 * Plain serializable bean with only getters and setters; it does no checks or formatting. Money
 * and time are kept as strings exactly as given, so any arithmetic or date handling happens in the
 * caller. oriorderid is the long that matches a record between screens, while status and payType
 * are ints whose values the code here does not define.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 一条缴费信息。支付页和列表之间经Intent传递，按oriorderid对应
 */
public class PayInfo implements Serializable {
	/**
	 * Fixed serial version; changing it or the field layout makes previously serialized copies
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 缴费单号 */
	private String accountNumber;
	/** 缴费事项 */
	private String event;
	/** 缴费说明 */
	private String payDes;
	/** 金额 */
	private String fee;
	/** 创建时间 */
	private String accountTime;
	/** 收款方 */
	private String payee;
	/** 付款人 */
	private String payer;
	/** 支付状态 */
	private int status;
	/** 缴费类别 */
	private String type;
	/** 图标地址 */
	private String icon;
	/** 原始订单id */
	private long oriorderid;
	/** 支付方式 */
	private int payType;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getPayDes() {
		return payDes;
	}

	public void setPayDes(String payDes) {
		this.payDes = payDes;
	}

	/**
	 * Returns the amount as its original text; parse it before comparing or summing.
	 */
	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAccountTime() {
		return accountTime;
	}

	public void setAccountTime(String accountTime) {
		this.accountTime = accountTime;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getOriorderid() {
		return oriorderid;
	}

	public void setOriorderid(long oriorderid) {
		this.oriorderid = oriorderid;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
