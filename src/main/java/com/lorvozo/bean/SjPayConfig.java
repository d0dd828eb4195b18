/*
 * Holds a flag, a message and the list of PayConfig entries.
 */
package com.lorvozo.bean;

import java.util.List;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class SjPayConfig {
	private boolean result;
	private String msg;
	/**
	 * getPayList returns this stored list itself, so changes made through it change this object.
	 * It is null until set, which differs from an empty list.
	 */
	private List<PayConfig> payList;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<PayConfig> getPayList() {
		return payList;
	}

	public void setPayList(List<PayConfig> payList) {
		this.payList = payList;
	}
}
