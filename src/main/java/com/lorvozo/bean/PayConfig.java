/*
 * Describes one payment option: id and parentId, className, payType and payClass strings,
 * selectMoney, clientFlag, the isFixMoney flag and a remark. SjPayConfig carries a list of these.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class PayConfig {
	private String id;
	private String parentId;
	/**
	 * A plain string; nothing in this class loads or checks a class by this name.
	 */
	private String className;
	private String payType;
	private String payClass;
	private String selectMoney;
	private String clientFlag;
	/**
	 * Its getter is named getIsFixMoney, so callers must use that name rather than isFixMoney().
	 */
	private boolean isFixMoney;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayClass() {
		return payClass;
	}

	public void setPayClass(String payClass) {
		this.payClass = payClass;
	}

	public String getSelectMoney() {
		return selectMoney;
	}

	public void setSelectMoney(String selectMoney) {
		this.selectMoney = selectMoney;
	}

	public String getClientFlag() {
		return clientFlag;
	}

	public void setClientFlag(String clientFlag) {
		this.clientFlag = clientFlag;
	}

	public boolean getIsFixMoney() {
		return isFixMoney;
	}

	public void setIsFixMoney(boolean isFixMoney) {
		this.isFixMoney = isFixMoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
