/*
 * Holds a flag, a message, versions and url.
 */
package com.lorvozo.bean;

/**
 * Plain holder filled by JSONParse; fields stay null/false/0 until set.
 */
public class UpdateApp {
	private boolean result;
	private String message;
	/**
	 * Text, so comparing it with an installed version needs parsing; as strings, "1.10" sorts
	 * before "1.9".
	 */
	private String versions;
	private String url;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
