/*
 * Holds code, tokenId and orderNo, with no boolean result flag.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class TianXiaPayServer {
	/**
	 * The status arrives as text, so compare it with equals rather than ==.
	 */
	private String code;
	private String tokenId;
	private String orderNo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
