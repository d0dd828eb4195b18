/*
 * Stores one push id as the whole content of push.txt, next to the account backup, replacing any
 * earlier id.
 */
package com.lorvozo.app;

/**
 * 外部存储中记录最近一次显示的推送 id
 */
public class CreateFileWithPush extends CreatFile {

	public CreateFileWithPush() {
		super("push.txt");
	}

	public void savePushId(String id) {
		write(id);
	}

	/** 保存的推送 id，没有时为 "" */
	public String readPushId() {
		return read();
	}
}
