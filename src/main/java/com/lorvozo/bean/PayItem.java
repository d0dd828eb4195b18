/*
 * Holds the data for one pay item as five plain strings: a name, two picture values, a flag and a
 * remark. Getters and setters read and write them with no checks or conversion, so each field is
 * null until its setter runs.
 */
package com.lorvozo.bean;

public class PayItem {
	private String payItemName;
	private String payItemPic;
	private String payItemPicClick;
	private String payItemFlag;
	private String payItemRemark;

	public String getPayItemName() {
		return payItemName;

	}

	public void setPayItemName(String payItemName) {
		this.payItemName = payItemName;
	}

	public String getPayItemPic() {
		return payItemPic;
	}

	public void setPayItemPic(String payItemPic) {
		this.payItemPic = payItemPic;
	}

	public String getPayItemFlag() {
		return payItemFlag;
	}

	public void setPayItemFlag(String payItemFlag) {
		this.payItemFlag = payItemFlag;
	}

	public String getPayItemPicClick() {
		return payItemPicClick;
	}

	public void setPayItemPicClick(String payItemPicClick) {
		this.payItemPicClick = payItemPicClick;
	}

	public String getPayItemRemark() {
		return payItemRemark;
	}

	public void setPayItemRemark(String payItemRemark) {
		this.payItemRemark = payItemRemark;
	}



}
