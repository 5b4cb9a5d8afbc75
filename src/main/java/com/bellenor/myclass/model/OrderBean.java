/*
 * Holds the prepayment response; callers must parse payInfo themselves, as it stays a plain string
 * here, and payType reads 0 until set.
 */
package com.bellenor.myclass.model;

/**
 * 预支付信息，payInfo为未解析的支付参数json串
 */
public class OrderBean extends BaseModel {
	/** 支付参数（json串） */
	private String payInfo;
	/** 支付方式 */
	private int payType;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
