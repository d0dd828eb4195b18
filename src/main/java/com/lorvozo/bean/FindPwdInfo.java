/*
 * Holds two strings, phone and QQ, that are set and read through plain accessors; nothing here
 * checks their format.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class FindPwdInfo {
	private String phone;
	private String QQ;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}
}
