/*
 * Checks whether the platform client package is installed, and hands a cached package file to the
 * system installer through a view intent.
 */
package com.lorvozo.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 平台客户端：是否已安装，以及安装 InitData 从 assets 缓存的安装包
 */
public class InstallApkFromAssets {

	/** 平台客户端的包名 */
	public static final String CLIENT_PACKAGE = "com.lorvozo.client";
	private Context context;

	public InstallApkFromAssets(Context context) {
		this.context = context;
	}

	/** 平台客户端是否已安装 */
	public boolean isClientInstalled() {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which gives the false case.
			context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 安装缓存目录中的 temp.apk */
	public void installApp() {
		// The file is not checked here; it must already be in the cache directory.
		File apk = new File(context.getCacheDir(), "temp.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag is needed because context may not be an Activity, and such a context can only
		// start an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
