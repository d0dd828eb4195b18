/*
 * Carries three strings, bindId, bank and lastNo, each starting as an empty string rather than
 * null; setters store whatever they are given, and toString joins all three in one line.
 */
package com.lorvozo.bean;

public class YeePayBind {
	private String bindId="";
	private String bank="";
	private String lastNo="";
	
	public String getBindId() {
		return bindId;
	}
	public void setBindId(String bindId) {
		this.bindId = bindId;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getLastNo() {
		return lastNo;
	}
	public void setLastNo(String lastNo) {
		this.lastNo = lastNo;
	}
	@Override
	public String toString() {
		return "YeePayBind [bindId=" + bindId + ", bank=" + bank + ", lastNo="
				+ lastNo + "]";
	}
	

}
