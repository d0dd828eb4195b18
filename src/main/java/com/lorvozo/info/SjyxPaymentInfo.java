/*
 * Holds the fields of one payment order, filled in through setters and sent between components as
 * a Parcelable. writeToParcel writes the fourteen fields in a fixed order, and CREATOR reads them
 * back in the same order directly into the fields. Adding, removing or reordering a field means
 * changing both places together; otherwise every later field is read from the wrong slot.
 */
package com.lorvozo.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息：游戏填好后交给 Sjyx.payment，以 "sj_pay_info" 传给 PaymentActivity 和充值记录。
 */
public class SjyxPaymentInfo implements Parcelable {
	private String agent = "";
	/**
	 * appId and multiple are the only int fields, written with writeInt in the second and sixth
	 * slots; all the others are strings.
	 */
	private int appId;
	private String appKey = "";
	private String uid = "";
	private String gameMoney = "";	//游戏币名称
	private int multiple;			//一元兑换的游戏币数
	private String billNo = "";
	/**
	 * Kept as text, matching the string amount that the payment calls in SiJiuSDK send.
	 */
	private String amount = "";
	private String serverId = "";
	private String extraInfo = "";
	private String subject = "";
	/**
	 * The payment calls in SiJiuSDK take isTest and onlyPay as strings, so these default to the
	 * text "0".
	 */
	private String isTest = "0";
	private String onlyPay = "0";
	private String oritation = "portrait";	//portrait 或 landscape

	public SjyxPaymentInfo() {
	}

	public String getAgent() { return agent; }
	public void setAgent(String agent) { this.agent = agent; }
	public int getAppId() { return appId; }
	public void setAppId(int appId) { this.appId = appId; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getGameMoney() { return gameMoney; }
	public void setGameMoney(String gameMoney) { this.gameMoney = gameMoney; }
	public int getMultiple() { return multiple; }
	public void setMultiple(int multiple) { this.multiple = multiple; }
	public String getBillNo() { return billNo; }
	public void setBillNo(String billNo) { this.billNo = billNo; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getExtraInfo() { return extraInfo; }
	public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getIsTest() { return isTest; }
	public void setIsTest(String isTest) { this.isTest = isTest; }
	public String getOnlyPay() { return onlyPay; }
	public void setOnlyPay(String onlyPay) { this.onlyPay = onlyPay; }
	public String getOritation() { return oritation; }
	public void setOritation(String oritation) { this.oritation = oritation; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(agent);
		dest.writeInt(appId);
		dest.writeString(appKey);
		dest.writeString(uid);
		dest.writeString(gameMoney);
		dest.writeInt(multiple);
		dest.writeString(billNo);
		dest.writeString(amount);
		dest.writeString(serverId);
		dest.writeString(extraInfo);
		dest.writeString(subject);
		dest.writeString(isTest);
		dest.writeString(onlyPay);
		dest.writeString(oritation);
	}

	public static final Parcelable.Creator<SjyxPaymentInfo> CREATOR = new Parcelable.Creator<SjyxPaymentInfo>() {
		@Override
		public SjyxPaymentInfo createFromParcel(Parcel in) {
			// Starts from the no-argument constructor, then overwrites every field straight from
			// the parcel without going through the setters.
			SjyxPaymentInfo info = new SjyxPaymentInfo();
			info.agent = in.readString();
			info.appId = in.readInt();
			info.appKey = in.readString();
			info.uid = in.readString();
			info.gameMoney = in.readString();
			info.multiple = in.readInt();
			info.billNo = in.readString();
			info.amount = in.readString();
			info.serverId = in.readString();
			info.extraInfo = in.readString();
			info.subject = in.readString();
			info.isTest = in.readString();
			info.onlyPay = in.readString();
			info.oritation = in.readString();
			return info;
		}

		@Override
		public SjyxPaymentInfo[] newArray(int size) {
			return new SjyxPaymentInfo[size];
		}
	};
}
