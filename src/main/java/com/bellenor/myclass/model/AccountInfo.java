/*
 * Serializable holder for an account's title, balance and password flag, read and written only
 * through getters and setters.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 我的帐户汇总：帐户名称、余额、是否设置了帐户密码
 */
public class AccountInfo implements Serializable {
	/**
	 * Fixed version id, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 帐户名称 */
	private String accountTitle;
	/** 余额 */
	private double balance;
	/** 是否已设置帐户密码，1为已设置 */
	private int hasAccountPassword;

	public String getAccountTitle() {
		return accountTitle;
	}

	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getHasAccountPassword() {
		return hasAccountPassword;
	}

	public void setHasAccountPassword(int hasAccountPassword) {
		this.hasAccountPassword = hasAccountPassword;
	}
}
