/*
 * Holds a login reply: a flag, a message, timestamp, uid, userName and sign.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; a field the reply does not give stays "" (false for result).
 */
public class LoginMessage {
	private boolean result;
	/**
	 * The strings start as "" rather than null, so callers can call length() or concatenate them
	 * without a null check. A setter given null still stores null.
	 */
	private String message = "";
	private String timestamp = "";
	private String uid = "";
	private String userName = "";
	private String sign = "";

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

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
