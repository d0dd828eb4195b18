/*
 * Holds a payment reply: a flag, a message, a bill number, a token id and an agent id.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class HeepayMsg {
	private boolean result;
	private String msg;
	private String billNo;
	private String tokenId;
	/**
	 * The three id strings are only carried here; nothing formats or checks them.
	 */
	private String agentId;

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

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
}
