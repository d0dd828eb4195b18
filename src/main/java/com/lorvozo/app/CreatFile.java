/*
 * Keeps an account backup as one text file in a directory on external storage, always read and
 * written whole. saveUserInfo rebuilds the text and overwrites the file; userMap splits it back
 * into numbered entries. Subclasses reuse the same read and write with their own file name.
 */
package com.lorvozo.app;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号备份在外部存储（卸载重装后仍在），格式 "name:password:uid#..."
 */
public class CreatFile {

	public static final String DIR = "lorvozo";
	private File file;

	public CreatFile() {
		this("userinfo.txt");
	}

	protected CreatFile(String name) {
		// The path is external storage / lorvozo / name; the directory is created only when
		// writing.
		file = new File(new File(Environment.getExternalStorageDirectory(), DIR), name);
	}

	/** 备份文件是否存在且有内容 */
	public boolean isFile() {
		return file.isFile() && file.length() > 0;
	}

	/** 写入备份；name 不为空时 name、password、uid 作为一个账号写在最前 */
	public void saveUserInfo(String name, String password, String uid, String userinfo) {
		// For example, name "a", password "b", uid "1" and userinfo "c:d:2" write "a:b:1#c:d:2"; a
		// null or empty name writes userinfo unchanged.
		String text = (name == null || name.length() == 0) ? userinfo : name + ":" + password + ":" + uid + "#" + userinfo;
		write(text);
	}

	/** 备份的账号：user0、user1…，值为 "name:password:uid" */
	public Map<String, String> userMap() {
		Map<String, String> map = new HashMap<String, String>();
		int i = 0;
		// Empty items are skipped without advancing i, so "a:b:1##c:d:2" gives only user0 and
		// user1. A missing file reads as "" and gives an empty map.
		for (String item : read().split("#")) {
			if (item.length() != 0) {
				map.put("user" + i++, item);
			}
		}
		return map;
	}

	protected void write(String text) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// Failures are only printed, so callers get no sign that a write failed.
			e.printStackTrace();
		}
	}

	protected String read() {
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			int r;
			// The loop is needed because one read may return fewer bytes than asked; it stops at
			// the file's length or when read reports the end.
			while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) {
				n += r;
			}
			in.close();
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			// A missing file or any read error gives "".
			return "";
		}
	}
}
