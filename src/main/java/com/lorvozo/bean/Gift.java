/*
 * Represents one gift entry: its id and name, content text, the game name it lists, and an icon
 * string.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class Gift {
	private String giftId;
	private String giftName;
	private String content;
	private String gameName;
	/**
	 * A plain string; loading it as an image is left to the caller.
	 */
	private String icon;

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
