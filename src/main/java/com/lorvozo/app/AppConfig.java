/*
 * Holds static state that every SDK page in the process shares: app credentials, flags, and maps
 * for init data, the logged-in account and a just-registered account. Writers and readers meet
 * only through these fields, and nothing is reset except by clear or clearCache. It also resolves
 * resources by name and measures play time between two timestamps.
 */
package com.lorvozo.app;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 运行时的全局配置与缓存
 */
public class AppConfig {

	public static int appId = 0;
	public static String appKey = "";
	public static String uid = "";
	public static String userName = "";
	/** 是否竖屏 */
	public static boolean ISPORTRAIT = true;
	/** 是否首次进入登录页（自动登录） */
	public static boolean isFirst = true;
	/** 客户端安装包是否已缓存 */
	public static boolean isApkCached = false;
	/** 平台客户端是否已安装 */
	public static boolean isAppInstalled = false;
	/** 游戏时长的存储文件名 */
	public static final String GAME_TIME = "game_time";

	/** 初始化返回的配置 */
	public static Map<String, String> initMap = new HashMap<String, String>();
	/** 当前登录账号：user, pwd, uid */
	public static Map<String, String> loginMap = new HashMap<String, String>();
	/** 刚注册的账号：user, password */
	public static Map<String, String> tempMap = new HashMap<String, String>();

	/** 按名称取资源 id */
	public static int resourceId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
		// than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static void saveMap(String user, String pwd, String uid) {
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
	}

	/** 清除登录与注册缓存 */
	public static void clear() {
		loginMap.clear();
		tempMap.clear();
	}

	/** 退出时清除用户缓存 */
	public static void clearCache() {
		// Empties both maps, then resets uid and userName; appId, appKey, initMap and the flags
		// keep their values.
		clear();
		uid = "";
		userName = "";
	}

	/** 两个 "yyyy-MM-dd HH:mm:ss" 时间之间的秒数，无法解析时为 "0" */
	public static String GameTime(String begin, String end) {
		// A new formatter on each call means concurrent calls share no parser state.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			// For example, begin 10:00:00 and end 10:01:30 on the same day give 90000 ms / 1000 =
			// 90. Text that does not parse lands in the catch.
			long between = (fmt.parse(end).getTime() - fmt.parse(begin).getTime()) / 1000;
			// An end earlier than begin gives a negative difference, which is returned as "0".
			return String.valueOf(Math.max(between, 0));
		} catch (Exception e) {
			return "0";
		}
	}
}
