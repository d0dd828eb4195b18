/*
 * Static entry points a game calls: initInterface stores the app id and key in AppConfig and hands
 * off to InitData, login and payment open LoginActivity and PaymentActivity for a result,
 * assitiveTouch adds one floating MyTextView over other windows, and exit removes that icon and
 * stops the timing service. When a caller passes an empty channel or agent string, each entry
 * point reads the "agent" property from sijiu.properties in the assets instead. State lives in
 * static fields of AppConfig, MyTextView and this class, so initInterface must run before exit
 * reads the id, key and uid.
 */
package com.lorvozo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.CreatFile;
import com.lorvozo.app.InstallApkFromAssets;
import com.lorvozo.app.Seference;
import com.lorvozo.assitive.MyTextView;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.init.InitData;
import com.lorvozo.push.PushService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class Sjyx {
	/**
	 * Request codes given to startActivityForResult, so the host's onActivityResult can tell a
	 * login result (100) from a payment result (101).
	 */
	public static final int LOGIN_RESULT_CODE = 100;
	public static final int PAY_RESULT_CODE = 101;
	public static final int INIT_CODE = 102;

	/**
	 * The single floating icon; null means none is attached, which assitiveTouch checks before
	 * adding a view and exit restores after removing it.
	 */
	public static MyTextView icon;

	public static boolean isShow = true;

	/**
	 * 初始化接口
	 * 
	 * @param context
	 * @param appId
	 *            游戏ID
	 * @param appKey
	 *            游戏key
	 * @param channelId
	 *            渠道号
	 * @param ischannel
	 * @param channelListener
	 */
	public static void initInterface(Context context, int appId, String appKey,
			String channelId, Boolean ischannel,
			InitData.InitListener channelListener) {
		try {
			boolean isOpen = true;
			AppConfig.appId = appId;
			AppConfig.appKey = appKey;
			// Only an exactly empty string triggers the asset lookup; a null channelId goes to
			// InitData unchanged.
			if ("".equals(channelId)) {
				Properties appSettings = new Properties();
				InputStream in = context.getAssets().open("sijiu.properties");
				appSettings.load(in);
				in.close();
				channelId = appSettings.getProperty("agent");
			}
			new InitData(context, channelId, ischannel, isOpen, channelListener);
		} catch (Exception e) {
			e.printStackTrace();
			channelListener.fail("fail");
		}
	}

	/**
	 * 登陆接口
	 * 
	 * @param activity
	 * @param loginInfo
	 */
	public static void login(Activity activity, SjyxLoginInfo loginInfo) {
		try {
			// Only "landscape" clears ISPORTRAIT; any other value counts as portrait, and a null
			// orientation throws into the catch below, so no login screen opens.
			if (loginInfo.getOritation().equals("landscape")) {
				AppConfig.ISPORTRAIT = false;
			} else {
				AppConfig.ISPORTRAIT = true;
			}

			if ("".equals(loginInfo.getAgent())) {
				Properties appSettings = new Properties();
				InputStream in = activity.getAssets().open("sijiu.properties");
				appSettings.load(in);
				in.close();
				loginInfo.setAgent(appSettings.getProperty("agent"));
			}
			Intent intent = new Intent(activity, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("sj_login_info", loginInfo);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, LOGIN_RESULT_CODE);
		} catch (Exception e) {
			// Failures are only printed; the caller gets no callback and no result.
			e.printStackTrace();
		}
	}

	/**
	 * 支付接口
	 * 
	 * @param activity
	 * @param payInfo
	 */
	public static void payment(Activity activity, SjyxPaymentInfo payInfo) {
		try {
			// Same empty-agent fallback as login, filled in before the info is parcelled.
			if ("".equals(payInfo.getAgent())) {
				Properties appSettings = new Properties();
				InputStream in = activity.getAssets().open("sijiu.properties");
				appSettings.load(in);
				in.close();
				payInfo.setAgent(appSettings.getProperty("agent"));
			}
			Intent intent = new Intent(activity, PaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("sj_pay_info", payInfo);
			intent.putExtras(bundle);
			// The outcome comes back to the host activity's onActivityResult under
			// PAY_RESULT_CODE.
			activity.startActivityForResult(intent, PAY_RESULT_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 悬浮接口，显示悬浮图标
	 * 
	 * @param context
	 */
	public static void assitiveTouch(Context context) {
		// The WindowManager is taken from the application context, the same lookup exit uses to
		// remove the icon.
		Context application = context.getApplicationContext();
		final WindowManager wm = (WindowManager) application
				.getSystemService(Context.WINDOW_SERVICE);
		// Guards against adding a second overlay when this is called again while an icon exists.
		if (icon == null) {
			// 得到默认的显示对象
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			int size = 0;

			Rect frame = new Rect();
			MyTextView.TOOL_BAR_HEIGHT = frame.top;

			// 设置浮动框的参数和得到图标的参数
			MyTextView.params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
			MyTextView.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			// 根据屏幕参数调整控件大小
			if (density > 0 && density <= 2.0f) {
				MyTextView.params.width = 80;
				MyTextView.params.height = 80;
				size = 80;
			}

			if (density > 2.0f && density <= 2.5) {
				MyTextView.params.width = 110;
				MyTextView.params.height = 110;
				size = 110;
			}

			if (density > 2.5) {
				MyTextView.params.width = 120;
				MyTextView.params.height = 120;
				size = 120;
			}
			MyTextView.params.format = PixelFormat.RGBA_8888;
			MyTextView.params.gravity = Gravity.LEFT | Gravity.TOP;
			MyTextView.params.x = 0;
			// The icon starts at the left edge, halfway down the screen: a display height of 1920
			// gives y = 960.
			MyTextView.params.y = display.getHeight() / 2;

			// 设置好对象，放到窗口管理中
			icon = new MyTextView(context, size, wm);
			wm.addView(icon, MyTextView.params);
		}
	}

	public static String exit(Context context) {
		// Accounts are written out first, before any teardown below.
		saveUserToSd(context);
		Context application = context.getApplicationContext();
		final WindowManager wm = (WindowManager) application
				.getSystemService(Context.WINDOW_SERVICE);

		if (icon != null) {
			// The view is removed only while isShown() is true; otherwise icon stays non-null and
			// attached.
			if (icon.isShown()) {
				// The icon's popup is dismissed before the icon itself is removed.
				if (MyTextView.popupWindow != null) {
					MyTextView.popupWindow.dismiss();
				}
				wm.removeView(icon);
				icon = null;
			}
		}

		// 退出时按配置安装客户端
		if (AppConfig.initMap.size() != 0) {
			if (AppConfig.initMap.get("isInstallClient").equals("true")) {
				if (!AppConfig.isAppInstalled) {
					if (InitData.clientIsTimeDisplay) {
						InstallApkFromAssets installApkFromAssets = new InstallApkFromAssets(
								context);
						installApkFromAssets.installApp();
					}
				}
			}
		}

		// 结束计时的service
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("com.game.time");
		intent.putExtra("exit", "true");
		intent.putExtra("id", AppConfig.appId);
		intent.putExtra("key", AppConfig.appKey);
		intent.putExtra("uid", AppConfig.uid);
		context.startService(intent);
		AppConfig.clearCache();
		// Returns "success" whenever no exception escapes; nothing above reports an error.
		return "success";
	}

	public static void saveUserToSd(Context context) {
		Seference seference = new Seference(context);
		CreatFile creatFile = new CreatFile();
		List<HashMap<String, String>> list = seference.getContentList();
		String name = "";
		String uid = "";

		String userinfo = "";
		// A null list writes nothing; an empty list still calls saveUserInfo with an empty string.
		if (list == null)
			return;
		// 外部存储其他应用可读，只写账号和 uid，密码留空
		for (int i = 0; i < list.size(); i++) {
			name = list.get(i).get("account");
			uid = list.get(i).get("uid");
			// Entries are joined as account::uid#; accounts a and b with uids 1 and 2 give
			// "a::1#b::2#".
			userinfo += name + "::" + uid + "#";
		}
		// Only the fourth argument carries data; the first three are passed empty.
		creatFile.saveUserInfo("", "", "", userinfo);
	}

}
