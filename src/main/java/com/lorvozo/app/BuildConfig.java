package com.lorvozo.app;

/**
 * Build settings of the SDK. Log wraps android.util.Log; the boolean forms log only when it is true.
 */
public final class BuildConfig {

	public static class Log {

		public static void v(String tag, String msg) {
			android.util.Log.v(tag, msg);
		}

		public static void v(boolean show, String tag, String msg) {
			if (show) {
				android.util.Log.v(tag, msg);
			}
		}

		public static void e(String tag, String msg) {
			android.util.Log.e(tag, msg);
		}

		public static void e(boolean show, String tag, String msg) {
			if (show) {
				android.util.Log.e(tag, msg);
			}
		}
	}
}
