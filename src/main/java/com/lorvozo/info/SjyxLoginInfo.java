/*
 * Carries the game's login settings between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor must handle the fields in the same order: appId first, then the
 * four strings.
 */
package com.lorvozo.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏调用登录时传入的信息（extra "sj_login_info"）
 */
public class SjyxLoginInfo implements Parcelable {
	private int appId;
	/**
	 * The strings start as "" so an unset field is not null, but a null passed to a setter is
	 * still null after a parcel round trip.
	 */
	private String appKey = "";
	private String serverId = "";
	private String agent = "";
	private String oritation = "";

	public SjyxLoginInfo() {
	}

	private SjyxLoginInfo(Parcel in) {
		appId = in.readInt();
		appKey = in.readString();
		serverId = in.readString();
		agent = in.readString();
		oritation = in.readString();
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	/** "landscape" 为横屏，其它为竖屏 */
	public String getOritation() {
		return oritation;
	}

	public void setOritation(String oritation) {
		this.oritation = oritation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appId);
		dest.writeString(appKey);
		dest.writeString(serverId);
		dest.writeString(agent);
		dest.writeString(oritation);
	}

	/**
	 * Android needs this static CREATOR to rebuild the object from a Parcel; it delegates to the
	 * private constructor.
	 */
	public static final Parcelable.Creator<SjyxLoginInfo> CREATOR = new Parcelable.Creator<SjyxLoginInfo>() {
		public SjyxLoginInfo createFromParcel(Parcel in) {
			return new SjyxLoginInfo(in);
		}

		public SjyxLoginInfo[] newArray(int size) {
			return new SjyxLoginInfo[size];
		}
	};
}
