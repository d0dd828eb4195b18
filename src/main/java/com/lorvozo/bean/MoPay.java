/*
 * Holds a payment reply: a flag read through isResult, a message, a bill number and payUrl.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class MoPay {
	private boolean result;
	private String msg;
	private String billNo;
	/**
	 * Only stored; opening or validating the URL is left to callers.
	 */
	private String payUrl;

	public boolean isResult() {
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

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
