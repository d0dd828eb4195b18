/*
 * Holds a reply with a flag and message, plus webSite, phone, QQ, QQGroup and contex strings.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class ServiceInfo {
	private boolean result;
	private String message;
	private String webSite;
	private String phone;
	private String QQ;
	private String QQGroup;
	/**
	 * Spelled contex, and so are its accessors getContex and setContex, so code reading it must
	 * use that spelling.
	 */
	private String contex;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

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

	public String getQQGroup() {
		return QQGroup;
	}

	public void setQQGroup(String QQGroup) {
		this.QQGroup = QQGroup;
	}

	public String getContex() {
		return contex;
	}

	public void setContex(String contex) {
		this.contex = contex;
	}
}
