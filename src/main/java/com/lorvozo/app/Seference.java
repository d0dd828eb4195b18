/*
 * Stores up to five accounts in one SharedPreferences file as numbered slots account_N, password_N
 * and uid_N, with slot 1 the newest. getContentList reads the slots upward from 1 until the first
 * empty account. saveAccount reads that list, moves or adds the account to the front, then wipes
 * the file and rewrites the slots. Other settings go through getPreferenceData and
 * savePreferenceData under any file name.
 */
package com.lorvozo.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SharedPreferences 存储：已登录账号（最新的在前）与少量设置
 */
public class Seference {

	public static final String ACCOUNT_FILE = "account_file_name";
	/** 最多保存的账号数 */
	private static final int MAX_ACCOUNT = 5;
	private Context context;

	public Seference(Context context) {
		this.context = context;
	}

	/** 是否保存过账号 */
	public boolean isExitData() {
		// Only slot 1 is checked; slots are always written from 1 upward, so an empty slot 1 means
		// no account is saved.
		return getPreferenceData(ACCOUNT_FILE, "account_1").length() != 0;
	}

	/** 读取设置，未设置时返回 "" */
	public String getPreferenceData(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public void savePreferenceData(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 读取账号的密码，key 如 "password_1" */
	public String getContentPW(String key) {
		return getPreferenceData(ACCOUNT_FILE, key);
	}

	/** 保存账号，放在第一位；已有的同名账号移到第一位 */
	public void saveAccount(String user, String pwd, String uid) {
		List<HashMap<String, String>> list = getContentList();
		// Walks backwards so that a removal does not shift entries not yet checked; every entry
		// with this name is removed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).get("account").equals(user)) {
				list.remove(i);
			}
		}
		HashMap<String, String> first = new HashMap<String, String>();
		first.put("account", user);
		first.put("password", pwd);
		first.put("uid", uid);
		list.add(0, first);
		SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE).edit();
		// Clearing first drops slots left over from a longer list, as well as any other key in
		// this file.
		editor.clear();
		// For example, with a..e saved, saving f gives f,a,b,c,d and e is dropped; saving c
		// instead gives c,a,b,d,e.
		for (int i = 0; i < list.size() && i < MAX_ACCOUNT; i++) {
			editor.putString("account_" + (i + 1), list.get(i).get("account"));
			editor.putString("password_" + (i + 1), list.get(i).get("password"));
			editor.putString("uid_" + (i + 1), list.get(i).get("uid"));
		}
		// commit writes synchronously, so a getContentList right after this sees the new order.
		editor.commit();
	}

	/** 已保存的账号（键 account, password, uid），最新的在前 */
	public List<HashMap<String, String>> getContentList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Stops at the first missing index, so a slot after a gap is never read.
		for (int i = 1; getPreferenceData(ACCOUNT_FILE, "account_" + i).length() != 0; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("account", getPreferenceData(ACCOUNT_FILE, "account_" + i));
			map.put("password", getContentPW("password_" + i));
			map.put("uid", getPreferenceData(ACCOUNT_FILE, "uid_" + i));
			list.add(map);
		}
		return list;
	}
}
