/*
 * Holds the init reply: a result flag and message, phone and QQ strings, account strings (uid,
 * userName, passwd), five *Float booleans, installApp, and appNoticeDays kept as raw text.
 * getAppNoticeDayList is the only method that derives anything, turning that text into numbers on
 * demand.
 */
package com.lorvozo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for the init reply, filled by JSONParse.parseInit.
 */
public class InitMessage {
	private boolean result;
	private String message;
	private String phone;
	private String QQ;
	private String uid;
	private String userName;
	private String passwd;
	private boolean clientFloat;
	private boolean userFloat;
	private boolean serviceFloat;
	private boolean giftFloat;
	private boolean moregameFloat;
	private boolean installApp;
	/**
	 * Kept raw so the reply can be stored unchanged; the parsed form is rebuilt on each call to
	 * getAppNoticeDayList.
	 */
	private String appNoticeDays;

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

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public boolean getClientFloat() {
		return clientFloat;
	}

	public void setClientFloat(boolean clientFloat) {
		this.clientFloat = clientFloat;
	}

	public boolean getUserFloat() {
		return userFloat;
	}

	public void setUserFloat(boolean userFloat) {
		this.userFloat = userFloat;
	}

	public boolean getServiceFloat() {
		return serviceFloat;
	}

	public void setServiceFloat(boolean serviceFloat) {
		this.serviceFloat = serviceFloat;
	}

	public boolean getGiftFloat() {
		return giftFloat;
	}

	public void setGiftFloat(boolean giftFloat) {
		this.giftFloat = giftFloat;
	}

	public boolean getMoregameFloat() {
		return moregameFloat;
	}

	public void setMoregameFloat(boolean moregameFloat) {
		this.moregameFloat = moregameFloat;
	}

	public boolean getInstallApp() {
		return installApp;
	}

	public void setInstallApp(boolean installApp) {
		this.installApp = installApp;
	}

	public String getAppNoticeDays() {
		return appNoticeDays;
	}

	public void setAppNoticeDays(String appNoticeDays) {
		this.appNoticeDays = appNoticeDays;
	}

	// AppNoticeDays is a comma-separated list of day numbers, e.g. "1,3,7"; blanks are skipped.
	public List<Integer> getAppNoticeDayList() {
		// A new list is built on every call, so a caller may change it freely. A null
		// appNoticeDays yields an empty list, not null.
		List<Integer> days = new ArrayList<Integer>();
		if (appNoticeDays != null) {
			for (String day : appNoticeDays.split(",")) {
				if (day.trim().length() > 0) {
					// For example, "1, 3,,7" splits into "1", " 3", "" and "7"; the empty piece is
					// skipped and trimming lets " 3" parse, giving [1, 3, 7]. A piece such as "x"
					// makes Integer.valueOf throw NumberFormatException, which propagates out of
					// this method.
					days.add(Integer.valueOf(day.trim()));
				}
			}
		}
		return days;
	}
}
