/*
 * Drives one payment flow for a host Activity, from fetching an order to reporting its outcome
 * back to the merchant's Handler. The constructor records the Activity, callback and screen scale,
 * and bravitor() then checks the network and fetches order details on a worker thread. The forward
 * Handler picks between the external plugin package, the in-jar plugin screen and a web page.
 * Nearly all work goes through the static operate() dispatcher, which runs BravitorModel helpers
 * by integer code and turns any exception into a null result. The static fields (context,
 * orderInfo, callback, serial, level, progress, wapview, plugin) are shared state, so the
 * constructor must run before bravitor() or operate().
 */
package cn.bravitor.sdk.jar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.iharder.Base64;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class service {

	/**
	 * Host Activity that every static helper uses for dialogs, assets, preferences and system
	 * services; operate() reads its class name on every call, so it must be set by the constructor
	 * first.
	 */
	static Activity context = null;
	/**
	 * Order state for the current payment, first built on the worker thread in bravitor() and
	 * later extended by pay(); helpers read keys such as mode, pay_way, order_id and app_id from
	 * it without null checks.
	 */
	static LinkedHashMap<String, String> orderInfo = null;
	/**
	 * Merchant Handler that receives the final result; tell() and the install paths post to it a
	 * map holding order_id and result, with what set to the status code.
	 */
	protected static Handler callback = null;
	/**
	 * Reported as a string by version() and sent in the device summary as "av".
	 */
	private static final int VERSION = 8;

	/**
	 * Gates log(); setlog() or a match on one fixed serial value in forward turns it on.
	 */
	private static boolean canlog = false;
	protected static float density = 1;

	/**
	 * 屏幕分辨率的倍数差
	 */
	protected static float xtimes = 1;
	/**
	 * Each ratio is the screen size divided by a 480x800 base, swapped to 800x480 in landscape, so
	 * 720x1280 portrait gives xtimes 1.5 and ytimes 1.6.
	 */
	protected static float ytimes = 1;
	protected static int height = 800;
	protected static int width = 480;
	protected static int fstype = 0;
	/**
	 * Set in forward to the absolute difference between the pay_type text length and 4; several
	 * dialogs tell the merchant about a cancel or exit only when it is 1 or less.
	 */
	protected static int level = 3;

	/**
	 * The one loading dialog currently shown, replaced by progress(1, ...) and install(), and
	 * closed by progress(0, ...) and the download handler.
	 */
	static loading progress = null;
	/**
	 * Device identifier from serial(), filled in forward before pay() copies it into the order.
	 */
	static String serial = null;
	static web wapview = null;
	protected static plugin plugin = null;
	/**
	 * Cancel flag for the APK download, cleared when install() starts and set by the loading
	 * dialog's cancel handler; both the read loop and the UI handler check it.
	 */
	static boolean dlStop = false;
	/**
	 * Set to "plugin" while the external plugin package handles the payment and back to "jar"
	 * whenever the in-jar plugin screen takes over.
	 */
	protected static String req_from = "jar";

	/**
	 * Name of the APK being downloaded, used later by the static handler to find the file and to
	 * decide whether to tell the merchant.
	 */
	private static String apkName = "";

	static {
		// Runs once when the class is initialized; if the library cannot be loaded, an
		// UnsatisfiedLinkError is thrown and the class cannot be used at all.
		System.loadLibrary("bravitor");
	}

	private static ndkcls nativeClass;
	/**
	 * Copy of the five-entry order passed to bravitor(), handed unchanged to the external plugin's
	 * pay method.
	 */
	private static LinkedHashMap<String, String> token = null;

	/**
	 * Must be called on the UI thread before anything else, because the Handlers created here and
	 * the static helpers rely on the context and callback it stores.
	 */
	protected service(Activity context, Handler callback) {
		service.context = context;
		service.callback = callback;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		int w = 480;
		int h = 800;
		if (width > height) {
			w = 800;
			h = 480;
		}

		// Float division keeps the fraction, so a 1080x1920 portrait screen gives 2.25 and 2.4.
		xtimes = (float) width / w;
		ytimes = (float) height / h;
		// A new instance replaces any earlier one, and operate() codes 15, 16, 33, 35 and 46 to 48
		// call through it.
		nativeClass = new ndkcls();

	}

	/**
	 * Entry point for a payment; the order must hold exactly the five keys token_id, mode,
	 * pay_type, pay_way and banner, otherwise an error toast is shown and nothing is sent.
	 */
	protected void bravitor(final LinkedHashMap<String, String> order) {
		// net() returns -1 when there is no usable active network and the network type constant
		// otherwise, so only -1 stops the flow here.
		int connection = Integer.parseInt(operate(0, null).toString());
		if (connection == -1) {
			operate(4, "连接服务器失败，请检查网络");
		} else if (order.size() == 5 && order.containsKey("token_id")
				&& order.containsKey("mode") && order.containsKey("pay_type")
				&& order.containsKey("pay_way") && order.containsKey("banner")) {
			// Kept separately from orderInfo so the external plugin later gets exactly what the
			// merchant supplied.
			token = new LinkedHashMap<String, String>();
			token.putAll(order);
			// Opens the default loading dialog; forward closes it with operate(20) whatever the
			// result.
			operate(19, null);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
						data.put("token_id", order.get("token_id"));
						data.put("context", context.getPackageName());
						data.put("action", "get_order_info");
						// Mode must be in orderInfo before operate(1) runs, because api() picks
						// the server URL by indexing config.URL_API with it.
						orderInfo = new LinkedHashMap<String, String>();
						orderInfo.put("mode", order.get("mode"));

						String result = (String) operate(1, data);
						log(result);
						// An empty reply aborts the attempt; the catch block below then posts -1
						// with the generic tip to forward.
						if (result.length() == 0) {
							throw new Exception("返回数据不完整");
						}
						data.clear();
						// result() turns the key=value reply into a map and always includes code
						// and message.
						data.putAll((LinkedHashMap<String, String>) operate(23,
								result));
						String code = data.get("code");
						String message = data.get("message");
						Message msg = new Message();
						// Success needs code "1" and exactly 13 entries; the merchant's order is
						// merged first, so server values win on shared keys.
						if ("1".equals(code) && data.size() == 13) {
							orderInfo.putAll(order);
							Iterator<?> iter = data.keySet().iterator();
							while (iter.hasNext()) {
								Object key = iter.next();
								String val = data.get(key).toString();
								// Values were already URL-decoded once in result(), so this second
								// decode also turns any remaining %xx or + in the server text into
								// characters.
								String valx = URLDecoder.decode(val);
								orderInfo.put(key.toString(), valx);
							}
							// The status keys are dropped so that only order fields stay in
							// orderInfo.
							orderInfo.remove("code");
							orderInfo.remove("message");
							msg = forward.obtainMessage(1);
						} else {
							msg = forward.obtainMessage(-1, message);
						}
						forward.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						forward.sendMessage(forward.obtainMessage(-1, config.TIPS_RETERROR));
					}
				}
			});
			thread.start();
		} else {
			operate(4, "非法操作！");
		}
	}

	/**
	 * Runs on the thread that built this service, which keeps UI work off the worker thread in
	 * bravitor().
	 */
	private Handler forward = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the loading dialog before the branch, so it goes away on success and on
			// failure.
			operate(20, null);
			if (msg.what == 1) {
				// The serial must be set before pay(), which copies it into orderInfo under
				// "serial".
				serial = (String) operate(14, null);
				if ("im-409278a7".equals(serial)) {
					canlog = true;
				}
				orderInfo.put("charge_via", "0");
				// Both values come from pay_type: fstype is its number, while level depends only
				// on its length, so "12" gives fstype 12 and level 2, and "1234" gives level 0.
				fstype = Integer.parseInt(orderInfo.get("pay_type"));
				int fstype_len = orderInfo.get("pay_type").length();
				level = Math.abs(fstype_len - 4);
				try {
					boolean installed = false;
					// For pay_way "1" an installed cn.bravitor.sdk package is used directly;
					// otherwise the install-offer dialog is shown, and its decline button later
					// calls pay(false). Every other pay_way calls pay(false) straight away.
					if ("1".equals(orderInfo.get("pay_way"))) {
						installed = (Boolean) operate(10, "cn.bravitor.sdk");
						if (installed) {
							operate(9, installed);
						} else {
							operate(6, config.FLAG_INSTALL_NEW);
						}
					} else {
						operate(9, installed);
					}
				} catch (Exception e) {
					String tips = "初始化天下支付失败";
					if (e.getMessage() != null) {
						tips += "，原因：" + e.getMessage();
					}
					operate(4, tips);
					e.printStackTrace();
				}
			} else {
				operate(4, msg.obj != null ? msg.obj.toString() : "非法操作！001"); // the server's refusal message
			}
		}
	};

	/**
	 * Central dispatcher that maps an integer code to one BravitorModel call or native call; codes
	 * with no case, and any exception, give null, so callers must handle null results.
	 */
	protected static Object operate(int type, Object params) {
		Object result = null;
		try {
			BravitorModel model = new BravitorModel();
			// Refuses to run when the host Activity's class name contains the SDK package name;
			// the thrown exception is caught below, so the call just returns null.
			String mchPackage = context.getClass().toString();
			if (mchPackage.contains("cn.bravitor.sdk")) {
				throw new Exception("非法操作！");
			}
			LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
			// A new BravitorModel is made per call, but all state lives in the outer static
			// fields, so instances carry nothing between calls.
			switch (type) {
			case 0:
				result = model.net();
				break;
			case 1:
				data = (LinkedHashMap<String, String>) params;
				result = model.api(data);
				break;
			case 2:
				String content = null;
				if (params != null) {
					content = params.toString();
				}
				result = model.setview(content);
				break;
			case 3:
				result = model.drawable(params.toString());
				break;
			case 4:
				model.toast(params.toString());
				break;
			case 5:
				data = (LinkedHashMap<String, String>) params;
				result = model.build(data);
				break;
			case 6:
				model.confirm(Integer.parseInt(params.toString()));
				break;
			case 7:
				data = (LinkedHashMap<String, String>) params;
				model.alert(data.get("type"), data.get("msg"), data.get("code"));
				break;
			case 8:
				String[] msg = (String[]) params;
				model.tell(Integer.parseInt(msg[0]), msg[1]);
				break;
			case 9:
				boolean installed = (Boolean) params;
				model.pay(installed);
				break;
			case 10:
				result = model.installed(params.toString());
				break;
			case 11:
				model.install(params.toString());
				break;
			case 12:
				result = model.version();
				break;
			case 14:
				result = model.serial();
				break;
			case 15:
				result = nativeClass.design(params.toString());
				break;
			case 16:
				result = nativeClass.sign(params.toString());
				break;
			case 17:
				data = (LinkedHashMap<String, String>) params;
				Context sdk = model.context();
				Resources res = sdk.getResources();
				result = model.sdkid(res, data.get("type"), data.get("name"));
				break;
			case 18:
				result = model.loadSdkClass(params.toString());
				break;
			case 19:
				String text = null;
				if (params != null) {
					text = params.toString();
				}
				model.progress(1, text);
				break;
			case 20:
				model.progress(0, null);
				break;
			case 21:
				result = model.base64x(params.toString());
				break;
			case 22:
				data = (LinkedHashMap<String, String>) params;
				result = model.curl(data);
				break;
			case 23:
				result = model.result(params.toString());
				break;
			case 24:
				result = model.json(1, params.toString());
				break;
			case 25:
				model.clswv((web) params);
				break;
			case 27:
				result = model.user(params.toString());
				break;
			case 28:
				result = model.phone();
				break;
			case 29:
				model.alert(null, params.toString(), null);
				break;
			// The caller adds tmp_key and tmp_value to its own map; they are removed here so the
			// map stored under that key leaves without them.
			case 30:
				data = (LinkedHashMap<String, String>) params;
				String k = data.get("tmp_key");
				String v = data.get("tmp_value");
				data.remove("tmp_key");
				data.remove("tmp_value");
				result = model.put(k, v, data);
				break;
			case 32:
				model.webview(params.toString());
				break;
			case 33:
				result = nativeClass.deaes(params.toString());
				break;
			case 34:
				model.alert("notify", params.toString(), null);
				break;
			case 35:
				result = nativeClass.ensign2(params.toString());
				break;
			case 37:
				data = (LinkedHashMap<String, String>) params;
				result = model.map2json(data);
				break;
			// A two-element array is read as {code, message}; any other length uses only the first
			// element as the message, with no code.
			case 38:
				String[] ret = (String[]) params;
				String message = "";
				String code = null;
				if (ret.length == 2) {
					message = ret[1];
					code = ret[0];
				} else {
					message = ret[0];
				}
				model.alert("notify", message, code);
				break;
			case 40:
				model.dialog(1);
				break;
			case 41:
				model.shered("CARD", params.toString());
				break;
			case 42:
				result = model.shered_read(params.toString());
				break;
			case 43:
				model.shered("UPPAY", params.toString());
				break;
			case 44:
				model.shered_remove(params.toString());
				break;
			// Returns the live orderInfo map itself, so changes made by the caller change the
			// shared order state.
			case 45:
				result = orderInfo;
				break;
			case 46:
				result = nativeClass.ensign(params.toString());
				break;
			case 47:
				result = nativeClass.ba(params.toString());
				break;
			case 48:
				result = nativeClass.bax(params.toString());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				log(e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Holds the UI, network, storage and device helpers that operate() calls; it reads and writes
	 * the outer class's static fields instead of its own.
	 */
	final static class BravitorModel {

		private final static int backgroundColor = Color.rgb(239, 239, 239);
		private final static int borderColor = Color.rgb(128, 128, 128);

		private BravitorModel() {
		}

		/**
		 * Reads or stores the signed-in wallet user. With "r", it decrypts the stored record and
		 * returns a map of six fields or "nologin"; with any other value, it stores that value as
		 * is and returns "ok".
		 */
		@SuppressWarnings("unchecked")
		private Object user(String oUrl) {
			LinkedHashMap<String, String> user_info = new LinkedHashMap<String, String>();
			try {
				String USER = "USER";
				// Mode "1" uses key USER and any other mode uses USER_TEST, so records for the two
				// modes never mix.
				if (orderInfo.get("mode").equals("1")) {
					USER = "USER";
				} else {
					USER = "USER_TEST";
				}
				SharedPreferences shared = context.getSharedPreferences(
						"SHARED_BRAVITOR", Context.MODE_PRIVATE); // world-readable mode throws on Android 7+
				// Besides "r", the string "nologin" is also written as a value by tell(), and
				// reading it back counts as logged out.
				if ("r".equals(oUrl)) {
					String user = shared.getString(USER, "nologin");
					if (!"nologin".equals(user) && !"".equals(user)) {
						try {
							// Stored records are decrypted natively and then URL-decoded as UTF-8
							// before being split on "|".
							user = URLDecoder.decode(
									nativeClass.deaes(user), "utf-8");
							if (user != null && user.contains("|")) {
								String[] user_info_tmp = user.split("\\|");
								// A record must have exactly ten fields, and the loop rejects it
								// as soon as one is blank or the text "null"; any other count
								// falls through to clearing the entry.
								if (user_info_tmp.length == 10) {
									for (int i = 0; i < user_info_tmp.length; i++) {
										String tmp = user_info_tmp[i];
										if (!"".equals(tmp.trim())
												&& tmp != null
												&& !"null".equals(tmp))
											continue;
										return "nologin";
									}

									String user_id = URLDecoder.decode(
											user_info_tmp[0].trim(), "utf-8");
									String user_account = URLDecoder.decode(
											user_info_tmp[1].trim(), "utf-8");
									String user_email = URLDecoder.decode(
											user_info_tmp[2].trim(), "utf-8");
									int user_balance = Integer
											.parseInt(user_info_tmp[3].trim());
									String user_status = URLDecoder.decode(
											user_info_tmp[4].trim(), "utf-8");
									String user_remember = URLDecoder.decode(
											user_info_tmp[5].trim(), "utf-8");
									String user_serial = URLDecoder.decode(
											user_info_tmp[6].trim(), "utf-8");
									String user_app = URLDecoder.decode(
											user_info_tmp[7].trim(), "utf-8");
									String user_mode = URLDecoder.decode(
											user_info_tmp[8].trim(), "utf-8");
									String user_time = URLDecoder.decode(
											user_info_tmp[9].trim(), "utf-8");

									long now_time = System.currentTimeMillis();
									long user_time_new = Long
											.parseLong(user_time);
									long balance = now_time - user_time_new;

									// The record belongs to this session only if its serial,
									// app_id and mode match the current device and order; the
									// thrown exception is caught below, which clears the stored
									// entry.
									if (user_serial.equals(serial()) == false
											|| orderInfo.get("app_id")
													.equals(user_app) == false
											|| orderInfo.get("mode").equals(
													user_mode) == false
											|| "".equals(user_time)) {
										throw new Exception(
												"需要重新登录钱包\n\n[time]"
														+ balance + "|"
														+ now_time + "|"
														+ user_time_new
														+ "\n[app_id]"
														+ orderInfo
																.get("app_id")
														+ "|" + user_app
														+ "\n[mode]"
														+ orderInfo
																.get("mode")
														+ "|" + user_mode
														+ "\n[serial]"
														+ user_serial + "|"
														+ serial());
									}
									// Only six of the ten fields go back to the caller; serial,
									// app, mode and time are used only for the check above.
									user_info.put("id", user_id);
									user_info.put("account", user_account);
									user_info.put("email", user_email);
									user_info.put("balance",
											user_balance + "");
									user_info.put("status", user_status);
									user_info.put("remember", user_remember);
									return user_info;
								}
							}
						} catch (Exception e) {
							if (e.getMessage() != null) {
								System.out.println(e.getMessage());
							}
							e.printStackTrace();
						}
					}
					// Every failed read path ends here, blanking the key so the next read returns
					// "nologin" without decrypting.
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(USER, "");
					editor.commit();
					return "nologin";
				} else {
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(USER, oUrl);
					editor.commit();
					return "ok";
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Writes to the same preferences file that user() uses, under a caller-chosen key; codes
		 * 41 and 43 use the keys CARD and UPPAY.
		 */
		private void shered(String skey, String data) {
			SharedPreferences share = context.getSharedPreferences(
					"SHARED_BRAVITOR", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putString(skey, data);
			edit.commit();
		}

		private String shered_read(String skey) {
			SharedPreferences share = context.getSharedPreferences(
					"SHARED_BRAVITOR", Context.MODE_PRIVATE);
			return share.getString(skey, "");
		}

		private void shered_remove(String skey) {
			SharedPreferences share = context.getSharedPreferences(
					"SHARED_BRAVITOR", Context.MODE_PRIVATE);
			share.edit().remove(skey).commit();
		}

		/**
		 * Opens the web screen on a given URL, passing a copy of orderInfo with open_url added;
		 * the local map is cleared once show() returns.
		 */
		private void webview(String url) {
			LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
			data.putAll(orderInfo);
			data.put("open_url", url);
			wapview = new web(context, data);
			wapview.show();
			data.clear();
		}

		/**
		 * Returns a ConnectivityManager type constant, for example TYPE_WIFI, or -1 when there is
		 * no active network or it is not available.
		 */
		private int net() {
			int code = -1;
			ConnectivityManager manager = (ConnectivityManager) service.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				code = networkInfo.getType();
			}
			return code;
		}

		/**
		 * Loads an image from the host's assets and falls back to sk.png when the named asset
		 * cannot be opened.
		 */
		private Drawable drawable(String src) {
			Bitmap image = null;
			try {
				InputStream is = context.getAssets().open(src);
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				try {
					InputStream is = context.getAssets().open("sk.png");
					image = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				e.printStackTrace();
			}
			// A name containing ".9.png" becomes a NinePatchDrawable only if the decoded bitmap
			// carries a valid nine-patch chunk; otherwise a plain BitmapDrawable is returned.
			if (src.contains(".9.png")) {
				byte[] chunk = image.getNinePatchChunk();
				boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
				if (isNinePatch) {
					return new NinePatchDrawable(
							image, chunk, new Rect(), null);
				}
			}
			return new BitmapDrawable(image);
		}

		/**
		 * Shows a short centered toast with a custom background and URL-decoded text, so "%E6..."
		 * sequences and + signs in server messages appear as characters.
		 */
		private void toast(String text) {
			LinearLayout container = new LinearLayout(context);
			container.setBackgroundDrawable(drawable("sb.9.png"));
			TextView message = new TextView(context);
			message.setText(URLDecoder.decode(text));
			// Padding scales with density plus a fixed 20 px, so density 2.0 gives 36 px on each
			// side.
			int padding = (int) (8 * density) + 20;
			message.setPadding(padding, padding, padding, padding);
			message.setTextColor(Color.WHITE);
			container.addView(message);
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setView(container);
			toast.show();
		}

		/**
		 * Turns a map into a form body of "&key=value" pairs in insertion order, always with a
		 * leading "&". {a:"x y", b:null} gives "&a=x+y&b=", and a null map gives "".
		 */
		@SuppressWarnings("unchecked")
		private String build(LinkedHashMap<String, String> data) {
			String query = "";
			if (data == null) {
				return query;
			}
			try {
				Iterator<?> iter = data.keySet().iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					String val = "";
					if (data.get(key) != null) {
						val = URLEncoder.encode(data.get(key), "utf-8");
						// URLEncoder leaves "*" as is, so it is escaped by hand to keep the
						// encoded form the same as stricter encoders produce.
						val = val.replaceAll("\\*", "%2A");
					}
					query += "&" + key + "=" + val;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return query;
		}

		/**
		 * Asks the user to confirm abandoning the payment in the given web screen; confirming
		 * closes both dialog and screen, and tells the merchant only when level is 1 or less.
		 */
		private void clswv(final web wv) {
			dialog.Builder builder = new dialog.Builder(context);
			builder.setMessage("确定取消本次支付？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							wv.dismiss();
							if (level <= 1) {
								tell(0, "用户中途放弃支付");
							}
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			Dialog alertDialog = builder.create();
			alertDialog.show();
		}

		/**
		 * Shows a two-button dialog whose text and actions depend on a config flag; flags with no
		 * branch show an empty message with the default buttons.
		 */
		final void confirm(final int type) {
			String tips = "";
			String btnNText = "暂不安装";
			String btnPText = "确定";
			if (type == config.FLAG_INSTALL_NEW) {
				tips = "为保证您的交易安全，建议您您安装天下支付快捷版服务，若暂不安装将使用普通版支付！";
				btnNText = "使用普通版";
				btnPText = "安装快捷版";
			} else if (type == config.FLAG_UPDATE_AUTO || type == config.FLAG_UPDATE_FORCE) {
				tips = "天下支付服务升级了，为保证您的交易安全，需要您同步升级天下支付服务！\n\n点击确定，立即升级！";
				if (type == config.FLAG_UPDATE_FORCE) {
					btnNText = "取消升级";
				} else if (type == config.FLAG_UPDATE_AUTO) {
					btnNText = "使用旧版本";
				}
			} else if (type == config.FLAG_PAY_EXIT) {
				btnNText = "取消";
				btnPText = "确定";
				tips = "确定退出本次支付？";
			} else if (type == config.FLAG_REGET_RESULT) {
				tips = "获取订单支付结果失败，请重新获取！";
				btnNText = "重新获取";
				btnPText = "其他方式";
			} else if (type == config.FLAG_CHANGE_PAYTYPE) {
				tips = "温馨提示：\n在未获知本次支付结果情况下，选择了其他支付方式进行支付，若此前的订单支付结果为成功的话，成功的金额将转到您的帐号余额里。是否确定选择其他支付方式？";
				btnNText = "确定";
				btnPText = "获取结果";
			} else if (type == config.FLAG_PAY_EXIT_TO_MAIN) {
				btnNText = "取消";
				btnPText = "确定";
				tips = "确定退出支付？";
			} else if (type == config.FLAG_UPDATE_JAR) {
				btnNText = "取消返回";
				btnPText = "报告异常";
				tips = "需要升级支付SDK服务才能使用此支付方式进行支付！\n";
			} else if (type == config.FLAG_INSTALL_ALIPAY) {
				tips = "为保证您的交易安全，需要您安装支付宝支付服务，是否安装支付宝支付插件？点击确定，立即安装！\n";
			} else if (type == config.FLAG_INSTALL_TENPAY) {
				tips = "为保证您的交易安全，需要您安装财付通支付服务，是否安装财付通支付插件？点击确定，立即安装！\n";
			} else if (type == config.FLAG_INSTALL_UPPAY) {
				tips = "为保证您的交易安全，需要您安装银行卡支付服务，是否安装银联卡支付插件？点击确定，立即安装！\n";
			} else if (type == config.FLAG_INSTALL_VOICE) {
				tips = "需要安装Google语音搜索插件才能使用语音功能，是否安装？点击确定，立即安装！\n";
			}

			dialog.Builder builder = new dialog.Builder(context);
			builder.setMessage(tips)
					.setPositiveButton(btnPText,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Every positive click first makes sure the SDK and APK
									// folders exist, even for flags that download nothing.
									File dir = new File(config.PATH_BRAVITOR);
									if (!dir.exists()) {
										dir.mkdir();
									}
									dir = new File(config.PATH_APK);
									if (!dir.exists()) {
										dir.mkdir();
									}
									// Flag flow: REGET_RESULT opens the CHANGE_PAYTYPE dialog,
									// whose positive button calls web.regetOrderStatus(), while
									// the install and update flags download the matching APK
									// through install().
									if (type == config.FLAG_PAY_EXIT) {
										dialog(1);
										tell(0, "用户中途放弃支付");
									} else if (type == config.FLAG_REGET_RESULT) {
										confirm(config.FLAG_CHANGE_PAYTYPE);
									} else if (type == config.FLAG_CHANGE_PAYTYPE) {
										web.regetOrderStatus();
									} else if (type == config.FLAG_INSTALL_NEW
											|| type == config.FLAG_UPDATE_AUTO || type == config.FLAG_UPDATE_FORCE) {
										install("bravitor.apk");
									} else if (type == config.FLAG_UPDATE_JAR) {
										if (level <= 1) {
											dialog(1);
										}
										Intent email = new Intent(
												Intent.ACTION_SEND);
										email.setType("text/plain");
										String[] emailReceivers = {
												"dev@mail.example",
												"tech@mail.example" }; // 收件人
										String emailSubject = "【商户："
												+ orderInfo.get("mch_id")
												+ "】需要升级天下支付SDK服务[jar]";
										String emailBody = "【商户："
												+ orderInfo.get("mch_id")
												+ "需要升级天下支付jar服务】"
												+ "\n支付SDK的JAR包需要升级，请联系相关人员对应用进行升级！【异常代码："
												+ orderInfo.get("app_id")
												+ "】客服QQ：100000001；邮件地址：dev@mail.example";

										email.putExtra(Intent.EXTRA_EMAIL,
												emailReceivers);
										email.putExtra(Intent.EXTRA_SUBJECT,
												emailSubject);
										email.putExtra(Intent.EXTRA_TEXT,
												emailBody);
										context.startActivity(Intent
												.createChooser(email,
														"将支付过程中遇到的问题发送给我们，请选择发送方式！"));
									} else if (type == config.FLAG_INSTALL_ALIPAY) {
										install("alipay.apk");
									} else if (type == config.FLAG_INSTALL_TENPAY) {
										install("tenpay.apk");
									} else if (type == config.FLAG_INSTALL_UPPAY) {
										install("UPPayPluginEx.apk");
									} else if (type == config.FLAG_INSTALL_VOICE) {
										install("google.voice.apk");
									}
								}
							})
					.setNegativeButton(btnNText,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Declining an install or optional update still pays through
									// pay(false); a forced update or an exit decline simply closes
									// the dialog.
									if (type == config.FLAG_UPDATE_AUTO || type == config.FLAG_INSTALL_NEW) {
										pay(false);
									} else if (type == config.FLAG_UPDATE_FORCE || type == config.FLAG_PAY_EXIT) {

									} else if (type == config.FLAG_REGET_RESULT) {
										dialog(2);
									} else if (type == config.FLAG_CHANGE_PAYTYPE) {

									} else if (type == config.FLAG_UPDATE_JAR) {
										if (level <= 1) {
											dialog(1);
										}
									}
								}
							});
			builder.setCancelable(false);
			Dialog alertDialog = builder.create();
			alertDialog.show();
		}

		/**
		 * Type 1 closes whichever plugin or web screens exist. Type 2 acts by pay_way, closing the
		 * plugin for "1" and asking the web screen to refetch the order status for "2".
		 */
		final void dialog(int type) {
			String payway = orderInfo.get("pay_way");
			if (type == 1) {
				if (plugin != null) {
					plugin.dismiss();
				}
				if (wapview != null) {
					wapview.dismiss();
				}
			} else if (type == 2) {
				if (payway.equals("1")) {
					plugin.dismiss();
				}
				if (payway.equals("2")) {
					web.regetOrderStatus();
				}
			}
		}

		/**
		 * Final exit of a payment: it closes the screens, signs out a wallet user who did not
		 * choose remember, and posts {order_id, result} to the merchant with what set to code.
		 */
		final void tell(int code, String message) {
			if (wapview != null) {
				wapview.dismiss();
			}
			if (plugin != null) {
				plugin.dismiss();
			}
			// Goes through operate() rather than user() directly, so a failure gives null and is
			// treated as no user.
			Object obj = operate(27, "r");
			String tmp = obj == null ? null : obj.toString();
			if (!"nologin".equals(tmp) && tmp != null) {
				@SuppressWarnings("unchecked")
				LinkedHashMap<String, String> user_info = new LinkedHashMap<String, String>();
				user_info.putAll((LinkedHashMap<String, String>) obj);
				boolean autoLogin = user_info.get("remember").equals("Y");
				// Storing the literal "nologin" makes the next user("r") return "nologin", which
				// signs the user out.
				if (autoLogin == false) {
					operate(27, "nologin");
				}
			}

			Message msg = null;
			LinkedHashMap<String, String> back = new LinkedHashMap<String, String>();
			back.put("order_id", orderInfo.get("order_id"));
			// Only messages containing "%" are decoded, so plain text with a "+" keeps the plus
			// sign.
			if (message.contains("%")) {
				message = URLDecoder.decode(message);
			}
			back.put("result", message);
			msg = callback.obtainMessage(code, back);
			callback.sendMessage(msg);
		}

		/**
		 * Returns true when the value is invalid: every match of the pattern is removed and any
		 * leftover text fails. With the id pattern, "123456789012345" loses its first 12 digits,
		 * the remaining "345" is too short to match, and the value fails.
		 */
		private boolean preg(String value, String pattern) {
			int rest = value.replaceAll(pattern, "").length();
			if (rest != 0) {
				toast(value + "格式有误" + rest + orderInfo.toString());
				return true;
			}
			return false;
		}

		/**
		 * Validates the merged order before payment and returns true only when every field passes;
		 * each failing field shows its own toast through preg().
		 */
		private boolean check() {

			String mchid = orderInfo.get("mch_id");
			String appid = orderInfo.get("app_id");
			String quantity = orderInfo.get("quantity");
			String price = orderInfo.get("price");
			String paytype = orderInfo.get("pay_type");
			String total = orderInfo.get("total_fee");
			String banner = orderInfo.get("banner");
			String subject = orderInfo.get("subject");
			String remark = orderInfo.get("remark");
			String order = orderInfo.get("order_id");
			String token = orderInfo.get("token_id");
			String reserve = orderInfo.get("reserve");

			log(orderInfo.toString());

			// The order must hold exactly 18 entries by the time pay() has added context, mch_sign
			// and serial; any other count shows an error alert with the actual size.
			if (orderInfo.size() == 18) {
				String anyText = "[\\w\\W]*";
				String idNumber = "[1-9]{1}[0-9]{4,10}";
				String orderId = "[a-zA-Z0-9_-]+";
				String positiveNumber = "[1-9]{1}[0-9]*";
				String payTypeCode = "[0-9]{1,4}";
				String tokenId = "[a-zA-Z0-9]{32}";
				// The checks stop at the first failure because of ||, so only one bad field is
				// reported per attempt.
				if (preg(banner, anyText) || preg(mchid, idNumber)
						|| preg(appid, idNumber) || preg(order, orderId)
						|| preg(subject, anyText)
						|| preg(quantity + "", positiveNumber)
						|| preg(price + "", positiveNumber) || preg(total + "", positiveNumber)
						|| preg(paytype + "", payTypeCode) || preg(remark, anyText)
						|| preg(token, tokenId) || preg(reserve, anyText)) {
					return false;
				}

				return true;
			} else {
				alert("error", "支付数据不完整" + orderInfo.size(), null);
				return false;
			}
		}

		/**
		 * Adds context, mch_sign and serial to the order, validates it, then starts one of three
		 * flows: the external plugin package, the in-jar plugin screen or the web page.
		 */
		final void pay(boolean installed) {
			int payway = Integer.parseInt(orderInfo.get("pay_way"));
			// put() removes and re-inserts a key, so these three always end up last in the order
			// map; mch_sign copies the server's "sign" value.
			orderInfo = put("context", context.getPackageName(), orderInfo);
			orderInfo = put("mch_sign", orderInfo.get("sign"), orderInfo);
			orderInfo = put("serial", serial, orderInfo);
			if (check() == false) {
				return;
			}
			context.setRequestedOrientation(context.getRequestedOrientation());
			// pay_way 1 means plugin, and any other number goes to the web page branch below.
			if (payway == 1) {
				/* 插件 */
				if (installed) {
					req_from = "plugin";
					try {
						@SuppressLint("HandlerLeak")
						Handler pluginHandler = new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what == -998) {
									req_from = "jar";
									plugin = new plugin(context, orderInfo);
									plugin.show();
								} else if (msg.what == config.FLAG_INSTALL_BRAVITOR) {
									Message m = null;
									LinkedHashMap<String, String> back = new LinkedHashMap<String, String>();
									back.put("order_id",
											orderInfo.get("order_id"));
									back.put("result", "用户已下载完插件，跳到安装界面");
									m = callback.obtainMessage(config.FLAG_INSTALL_BRAVITOR, back);
									callback.sendMessage(m);
								}
							}
						};
						@SuppressWarnings("rawtypes")
						Class[] constructorTypes = new Class[3];
						constructorTypes[0] = Activity.class;
						constructorTypes[1] = Handler.class;
						constructorTypes[2] = Handler.class;
						// Loads the class from the installed cn.bravitor.sdk package through a
						// package context created with CONTEXT_INCLUDE_CODE; a null class makes
						// getConstructor throw, which leads to the fallback below.
						Class<?> pluginClass = loadSdkClass(
								"cn.bravitor.sdk.plugin");
						@SuppressWarnings("unchecked")
						Constructor constructor = pluginClass
								.getConstructor(constructorTypes);
						Object pluginObject = constructor.newInstance(context,
								callback, pluginHandler);
						@SuppressWarnings("rawtypes")
						Class[] payTypes = new Class[1];
						payTypes[0] = LinkedHashMap.class;
						Method payMethod = pluginClass.getMethod("pay", payTypes);
						payMethod.setAccessible(true);
						log(token.toString());
						// The plugin gets the original five-entry token map, not orderInfo; a
						// reply of "error" switches to the in-jar screen.
						String reply = (String) payMethod.invoke(pluginObject, token);
						if (reply.equals("error")) {
							req_from = "jar";
							System.out.println("调用插件出错，进行jar包支付1");
							plugin = new plugin(context, orderInfo);
							plugin.show();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						req_from = "jar";
						System.out.println("调用插件出错，进行jar包支付2");
						plugin = new plugin(context, orderInfo);
						plugin.show();
					} catch (Exception e) {
						e.printStackTrace();
						req_from = "jar";
						System.out.println("调用插件出错，进行jar包支付3");
						plugin = new plugin(context, orderInfo);
						plugin.show();
					}
				} else {
					req_from = "jar";
					plugin = new plugin(context, orderInfo);
					plugin.show();
				}
			} else {
				/* 网页 */
				wapview = new web(context, orderInfo);
				wapview.show();
			}
		}

		/**
		 * Shows a message dialog. Type "notify" may end the payment, type "error" adds a report
		 * button, and the code string, parsed on OK, becomes the status sent to the merchant.
		 */
		private void alert(final String type, String msg, final String code) {
			final String tips = msg;
			dialog.Builder builder = new dialog.Builder(context);
			builder.setMessage(msg).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// A missing or empty code leaves status at -1, which is what the
							// merchant then receives.
							int status = -1;
							if (code != null && !"".equals(code)) {
								status = Integer.parseInt(code);
							}
							if ("notify".equals(type) && wapview != null) {
								wapview.dismiss();
							}
							// The merchant is told when a notify has level 1 or less, when a
							// notify has status 1, or always for the web flow (pay_way "2")
							// whatever the type.
							if (("notify".equals(type) && (level <= 1 || status == 1))
									|| orderInfo.get("pay_way").equals("2")) {
								dialog(1);
								tell(status, tips);
							}
						}
					});
			// Only error alerts get a second button; it opens a chooser to send an email when a
			// serial is known and otherwise just closes.
			if ("error".equals(type)) {
				builder.setNegativeButton("报告异常",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (serial != null && !serial.equals("")) {
									Intent email = new Intent(
											Intent.ACTION_SEND);
									email.setType("text/plain");
									String[] emailReceivers = {
											"contact@mail.example",
											"dev@mail.example" };
									String emailSubject = "天下支付";
									String emailBody = "【天下支付异常】\n" + tips
											+ "；\n【详情】此处填写详情信息";
									if (config.PACKAGE_DEMO.equals(context.getPackageName())) {
										emailBody += "\n【联系方式】：" + "\n【姓名】"
												+ "王先生"
												+ "\n【企鹅】"
												+ "100000002\n【电话】"
												+ "020-00000000"
												+ "\n【邮箱】"
												+ "dev@mail.example"
												+ "\n【授权】" + serial;
									}

									email.putExtra(Intent.EXTRA_EMAIL,
											emailReceivers);
									email.putExtra(Intent.EXTRA_SUBJECT,
											emailSubject);
									email.putExtra(Intent.EXTRA_TEXT, emailBody);
									context.startActivity(Intent
											.createChooser(email,
													"将支付过程中遇到的问题发送给我们，请选择发送方式！"));
								} else {
									dialog.dismiss();
								}

							}
						});
			}
			builder.setCancelable(false);
			Dialog alertDialog = builder.create();
			alertDialog.show();
		}

		/**
		 * Returns true when the package manager knows the package, including one marked
		 * uninstalled, and false for null, empty or unknown names.
		 */
		private boolean installed(String packageName) {
			if (packageName == null || "".equals(packageName))
				return false;
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				info.equals("");
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		private String version() {
			return String.valueOf(VERSION);
		}

		/**
		 * Downloads need external storage, so anything other than MEDIA_MOUNTED, including
		 * read-only media, returns false.
		 */
		private boolean cardstaus() {
			String SDState = Environment.getExternalStorageState();
			if (SDState.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			}
			return false;
		}

		/**
		 * Downloads an APK from the mode's host under /downloads/apk/ into PATH_APK on a worker
		 * thread, shows progress, and opens the system installer once the byte count matches the
		 * reported length.
		 */
		final void install(final String apk) {
			try {
				boolean mounted = cardstaus();
				if (mounted == false) {
					throw new Exception("安装服务中断，请检查您的存储卡是否可用！");
				}
				progress = new loading(context);
				progress = loading.createDialog(context, "加载中…【0%】");
				progress.setCloseable(true);
				progress.show();
				apkName = apk;
				// The base address comes from URL_HOST at the index given by the order mode, so
				// mode "0" and "1" reach different hosts.
				final String url = config.URL_HOST[Integer
						.parseInt(orderInfo.get("mode"))]
						+ "/downloads/apk/" + apk;
				dlStop = false;
				// Only this thread does network and file work; all UI updates go through the
				// static handler.
				final Thread downloadThread = new Thread(new Runnable() {
					public void run() {
						try {
							int downFileSize = 0;
							int fileSize = -1;
							int progress = 0;
							URL downloadUrl = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) downloadUrl
									.openConnection();
							if (conn == null) {
								Message msg = new Message();
								msg.what = -2;
								msg.obj = "下载出现问题，请检查您的存储卡是否可用！";
								handler.sendMessage(msg);
								return;
							}
							conn.setRequestMethod("GET");
							conn.setDoInput(true);
							conn.connect();
							// Non-200 responses are dropped silently, and the loading dialog stays
							// until the user cancels it.
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								fileSize = conn.getContentLength();
								InputStream is = conn.getInputStream();

								File tmp = new File(config.PATH_BRAVITOR);
								if (!tmp.exists()) {
									tmp.mkdir();
								}
								tmp = new File(config.PATH_APK);
								if (!tmp.exists()) {
									tmp.mkdir();
								}
								// The folder is checked again after mkdir, because mkdir fails
								// quietly when the parent or the storage is not there.
								if (!tmp.exists()) {
									throw new Exception("安装服务中断，请检查您的存储卡是否可用！");
								}
								File file = new File(config.PATH_APK, apk);

								FileOutputStream fos = new FileOutputStream(
										file);
								int i = 0;
								byte[] buffer = new byte[1024];
								// dlStop is checked before each read, so a cancel stops the loop
								// at the next 1 KB block and leaves a partial file on disk.
								while (!dlStop && (i = is.read(buffer)) != -1) {
									downFileSize += i;
									// Percent of the content length; with 2000 bytes, the first
									// 1024-byte block gives 51, which is a multiple of 3 and so is
									// posted. A length of -1 makes the value negative.
									progress = (int) (downFileSize * 100.0 / fileSize);
									if (progress % 3 == 0) {
										Message msg = new Message();
										msg.what = config.FLAG_LOADING;
										msg.obj = progress;
										handler.sendMessage(msg);
									}
									fos.write(buffer, 0, i);
									synchronized (this) {
										// Completion is only reported when the byte count exactly
										// equals the content length, so an unknown length never
										// opens the installer.
										if (downFileSize == fileSize) {
											Message msg = new Message();
											msg.what = 1;
											msg.obj = "已下载完成";
											handler.sendMessage(msg);
										}
									}
								}
								fos.flush();
								fos.close();
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							String tips = "";
							if (e.getMessage() != null) {
								tips = e.getMessage();
							}
							Message msg = handler.obtainMessage(-1, tips);
							handler.sendMessage(msg);
						}
					}
				});
				downloadThread.start();
				// Button code 1 from the loading dialog cancels: it interrupts the thread, sets
				// dlStop, closes the dialog and tells the merchant that the download was dropped.
				progress.setCancelHandler(new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							downloadThread.interrupt();
							dlStop = true;
							progress.kill();
							Message msgx = null;
							LinkedHashMap<String, String> back = new LinkedHashMap<String, String>();
							back.put("order_id", orderInfo.get("order_id"));
							back.put("result", "用户已取消下载或升级，跳回商户界面");
							msgx = callback.obtainMessage(config.FLAG_INSTALL_BRAVITOR, back);
							callback.sendMessage(msgx);
						}
					}
				});
				progress.show();

			} catch (Exception e) {
				Message msg = handler.obtainMessage(-1, "请检查您的存储卡是否可用！");
				handler.sendMessage(msg);
			}
		}

		/**
		 * Shared UI handler for every download: 1 opens the installer, FLAG_LOADING updates the
		 * percent text, and any other code closes the dialog and shows the error as a toast.
		 */
		static Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The interrupt check is on the thread that runs this handler, not the download
				// thread.
				if (!Thread.currentThread().isInterrupted()) {
					super.handleMessage(msg);
					// The installer is opened only if the user has not cancelled, and only
					// bravitor.apk also sends a notice to the merchant.
					if (msg.what == 1) {
						if (!dlStop) {
							progress.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.fromFile(new File(config.PATH_APK,
											apkName)),
									"application/vnd.android.package-archive");
							context.startActivity(intent);

							if (apkName.equals("bravitor.apk")) {
								Message m = null;
								LinkedHashMap<String, String> back = new LinkedHashMap<String, String>();
								back.put("order_id", orderInfo.get("order_id"));
								back.put("result", "用户已下载完插件，跳到安装界面");
								m = callback.obtainMessage(config.FLAG_INSTALL_BRAVITOR, back);
								callback.sendMessage(m);
							}
						}
					} else if (msg.what == config.FLAG_LOADING) {
						if (!dlStop) {
							progress.setProgress("加载中…【" + msg.obj.toString()
									+ "%】");
							progress.show();
						}
					} else {
						progress.dismiss();
						operate(4, "插件安装故障：" + msg.obj.toString());
					}
				}
			}
		};

		/**
		 * Makes a device key from the first non-empty identifier in this order: IMEI, SIM serial,
		 * IMSI, interface MAC, Wi-Fi MAC, phone number. Any exception or a total miss returns
		 * null.
		 */
		@SuppressLint("NewApi")
		private String serial() {
			String type = "un";
			String deviceId = "UnKnown";
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				if (deviceId != null && !deviceId.equals("")) {// = IMEI
					type = "im";
				} else {
					deviceId = tm.getSimSerialNumber();
					if (deviceId != null && !deviceId.equals("")) {// = iccId
						type = "sn";
					} else {
						deviceId = tm.getSubscriberId();
						if (deviceId != null && !deviceId.equals("")) {// = IMSI
							type = "is";
						} else {
							NetworkInterface ne = NetworkInterface
									.getByInetAddress(InetAddress
											.getByName(getLocalIpAddress()));
							byte[] mac = ne.getHardwareAddress();
							deviceId = bytesToHex(mac);
							if (deviceId != null && !deviceId.equals("")) {
								type = "mc";// Mac
							} else {
								WifiManager wifi = (WifiManager) context
										.getSystemService(Context.WIFI_SERVICE);
								WifiInfo info = wifi.getConnectionInfo();
								deviceId = info.getMacAddress();
								if (deviceId != null && !deviceId.equals("")) {// Wifi Mac
									type = "wf";
								} else {
									deviceId = tm.getLine1Number();
									if (deviceId != null && !deviceId.equals("")) {// 手机号码
										type = "pn";
									} else {
										deviceId = "UnKnown";
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				deviceId = "UnKnown";
			}
			if (deviceId.equals("UnKnown")) {
				return null;
			}
			// Only a hex hash of the identifier leaves this method; with hash 0x1a2b from the IMEI
			// it returns "im-1a2b".
			return type + "-" + Integer.toHexString(deviceId.hashCode());
		}

		/**
		 * Builds a summary with model, OS version, SDK version, screen size and serial, plus hex
		 * hashes of each phone, SIM and MAC identifier, and returns it as the map's toString text.
		 */
		private String phone() {
			LinkedHashMap<String, String> phone = new LinkedHashMap<String, String>();
			String info = "UnKnown";
			try {
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				String phonedm = dm.widthPixels + "|" + dm.heightPixels;
				String androidv = Build.VERSION.RELEASE;
				String modelv = android.os.Build.MODEL;
				phone.put("md", modelv);
				phone.put("sv", androidv);
				phone.put("av", version());
				phone.put("dm", phonedm);
				phone.put("sl", serial());

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// 手机号码
				info = tm.getLine1Number();
				if (info != null)
					phone.put("pn", Integer.toHexString(info.hashCode()));

				info = tm.getDeviceId();
				if (info != null)
					phone.put("im", Integer.toHexString(info.hashCode()));

				info = tm.getSimSerialNumber();
				if (info != null)
					phone.put("sn", Integer.toHexString(info.hashCode()));

				info = tm.getSubscriberId();
				if (info != null)
					phone.put("is", Integer.toHexString(info.hashCode()));

				WifiManager wf = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifi = wf.getConnectionInfo();
				info = wifi.getMacAddress();
				phone.put("wf", Integer.toHexString(info.hashCode()));

				NetworkInterface ne = NetworkInterface
						.getByInetAddress(InetAddress
								.getByName(getLocalIpAddress()));
				byte[] mac = ne.getHardwareAddress();
				info = bytesToHex(mac);
				phone.put("mc", Integer.toHexString(info.hashCode()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception stops filling the map but keeps the entries added so far, so the result
			// may lack the later keys.
			return phone.toString();
		}

		/**
		 * Returns the first IPv4 address that is not loopback on any interface, or null when none
		 * exists or the list fails.
		 */
		private String getLocalIpAddress() {
			try {
				List<NetworkInterface> nilist = Collections
						.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface ni : nilist) {
					List<InetAddress> ialist = Collections.list(ni
							.getInetAddresses());
					for (InetAddress address : ialist) {
						if (!address.isLoopbackAddress()) {
							String sAddrTmp = address.getHostAddress();
							boolean isIPv4 = InetAddressUtils
									.isIPv4Address(sAddrTmp);
							if (isIPv4)
								return sAddrTmp;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Sends one HTTP request and returns the body with its lines joined and no newlines; no
		 * network or any failure gives the same fixed fallback text instead of throwing.
		 */
		private String request(final String url, final String method,
				final String query) {
			// The fallback text goes through the same path as a real reply, so callers decode it
			// like any server response.
			if (net() == -1) {
				return "YmU2MWY0ZWVmNjFhYmY5YzMxYjMxMzJmYzY3NjM3Mjc4YTEwNTMzNjdiYWFmNmY4ODQ5OGRjY2VjNGYxNjIxNDU3NmRhNGI2NzYxOTc3OGRlZjZlZjQ0YTc4NzRjYzVh";
			}
			
			StringBuffer sb = new StringBuffer();
			String line = null;
			log(url + "?" + query);
			HttpURLConnection conn = null;
			URL requestUrl = null;
			try {
				requestUrl = new URL(url);
				conn = (HttpURLConnection) requestUrl.openConnection();
				conn.setRequestMethod(method.toUpperCase());
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.connect();
				DataInputStream dis = null;
				// A body is written only when the query is non-empty, so an empty query sends no
				// request body.
				if (!query.equals("")) {
					DataOutputStream dos = null;
					dos = new DataOutputStream(conn.getOutputStream());
					dos.writeBytes(query);
					dos.flush();
					dos.close();
				}
				dis = new DataInputStream(conn.getInputStream());
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(dis));
				// readLine drops line endings, so a multi-line reply is returned as one line.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "YmU2MWY0ZWVmNjFhYmY5YzMxYjMxMzJmYzY3NjM3Mjc4YTEwNTMzNjdiYWFmNmY4ODQ5OGRjY2VjNGYxNjIxNDU3NmRhNGI2NzYxOTc3OGRlZjZlZjQ0YTc4NzRjYzVh";
			} finally {
				if (conn != null)
					conn.disconnect();
			}
			return sb.toString();
		}

		/**
		 * Decodes Base64 into a serialized Java object and casts it to String; a decode or class
		 * failure returns null.
		 */
		private String base64x(String encoded) {
			String decoded = null;
			try {
				decoded = (String) Base64.decodeToObject(encoded);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return decoded;
		}

		/**
		 * Signs and posts a request to the mode's API URL, then decodes the reply through the
		 * native layer. The caller's map is changed, gaining req_from and, if missing, token_id.
		 */
		@SuppressWarnings("unchecked")
		private String api(LinkedHashMap<String, String> data) throws Exception {
			String url = config.URL_API[Integer.parseInt(orderInfo.get("mode"))];
			String html = null;
			try {
				// This always sends "jar", whatever the static req_from currently holds.
				data.put("req_from", "jar");
				if (!data.containsKey("token_id")) {
					data.put("token_id", orderInfo.get("token_id"));
				}
				String param = build(data);
				// The whole form text is passed through the native ensign call and sent as a
				// single data field.
				param = "data=" + nativeClass.ensign(param);
				html = request(url, "post", param).trim();
				html = nativeClass.design(html);
			} catch (Exception e) {
				e.printStackTrace();
				html = null;
				alert(null, "网络异常，请稍后重试！", null);
			}
			if (html == null) {
				// On failure, a reply in the same key=value form as a real one is made, so
				// result() still gets code 6001 and a message.
				html = "code=6001&message=网络异常，请检查网络！";
			}
			return html;
		}

		/**
		 * Sends the map to any URL using curl_url and curl_method taken from it; those two keys
		 * are removed first, so only the remaining pairs make the body.
		 */
		@SuppressWarnings("unchecked")
		private String curl(LinkedHashMap<String, String> data)
				throws Exception {
			String url = data.get("curl_url");
			String method = data.get("curl_method");
			data.remove("curl_url");
			data.remove("curl_method");
			String html = null;
			try {
				String param = build(data);
				html = request(url, method, param);
			} catch (Exception e) {
				html = null;
				e.printStackTrace();
			}

			if (html == null) {
				html = "网络异常，请稍后重试！2";
			}
			return html;
		}

		/**
		 * Looks up a resource id in the cn.bravitor.sdk package by name and type; getIdentifier
		 * returns 0 when nothing matches.
		 */
		private int sdkid(Resources resources, String type, String name) {
			return resources.getIdentifier(name, type, "cn.bravitor.sdk");
		}

		/**
		 * Returns null when the SDK package is missing or the class is absent, so callers must
		 * check for it.
		 */
		@SuppressWarnings("rawtypes")
		private Class<?> loadSdkClass(String path_class_name) {
			Class cls = null;
			try {
				ClassLoader clsloader = context().getClassLoader();
				cls = clsloader.loadClass(path_class_name);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return cls;
		}

		/**
		 * Gives a context for the installed SDK package whose class loader can load its code; it
		 * throws when the package is not installed.
		 */
		private Context context() throws PackageManager.NameNotFoundException {
			return context.createPackageContext("cn.bravitor.sdk",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		}

		/**
		 * Type 1 closes any current dialog and opens a new one with the given text or a default;
		 * type 0 just closes the current one.
		 */
		private void progress(int type, String tips) {
			if (type == 1) {
				progress(0, tips);
				if (tips == null || "".equals(tips)) {
					tips = "正在处理, 请稍候…";
				}
				progress = new loading(context);
				progress = loading.createDialog(context, tips);
				progress.setCloseable(true);
				progress.show();
			} else if (type == 0) {
				if (progress != null) {
					progress.kill();
				}
			}
		}

		/**
		 * Builds, but does not show, a centered loading panel with a spinner, a divider and the
		 * text, using fixed pixel sizes rather than density.
		 */
		private View setview(String  tips) {
			if (tips == null || "".equals(tips)) {
				tips = "正在处理, 请稍候…";
			}
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);

			LinearLayout main = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 20, 20, 20);
			main.setLayoutParams(lp);
			main.setBackgroundColor(backgroundColor);
			main.setOrientation(LinearLayout.VERTICAL);
			main.setGravity(Gravity.CENTER);

			TextView line = new TextView(context);
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 32));
			line.setBackgroundColor(backgroundColor);
			main.addView(line);

			ProgressBar progress = new ProgressBar(context);
			progress.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

			TextView msg = new TextView(context);
			msg.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			msg.setMinimumWidth(200);
			msg.setPadding(30, 0, 30, 20);

			LinearLayout llay = new LinearLayout(context);
			llay.setPadding(20, 30, 20, 12);

			line = new TextView(context);
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 3));
			line.setBackgroundColor(borderColor);
			llay.addView(line);

			msg.setText(tips);
			msg.setTextSize(21);
			msg.setTextColor(Color.BLACK);

			main.addView(progress);
			main.addView(llay);
			main.addView(msg);

			view.setMinimumWidth(200);
			view.addView(main);
			return view;
		}

		/**
		 * Parses "a=1&b=2" into an ordered map with URL-decoded values. "a=" or "a=b=c" gives an
		 * empty value, and a reply missing code or message gets code "-1" and a message holding
		 * the parsed map.
		 */
		@SuppressWarnings("unchecked")
		private LinkedHashMap<String, String> result(String data) {
			String[] keyval = data.split("\\&");
			LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
			for (int i = 0; i < keyval.length; i++) {
				String[] tmp = keyval[i].split("\\=");
				// Splitting "a=" gives one part, so only exact pairs keep their value.
				if (tmp.length == 2) {
					parms.put(tmp[0], URLDecoder.decode(tmp[1]));
				} else {
					parms.put(tmp[0], "");
				}
			}
			if (!parms.containsKey("code") || !parms.containsKey("message")) {
				parms.put("code", "-1");
				parms.put("message", "连接服务器失败，请稍后重试！"
						+ parms.toString());
			}
			return parms;
		}

		/**
		 * Builds a single-quoted object text such as {'a':'1','b':'2'} without escaping quotes
		 * inside values.
		 */
		@SuppressWarnings("unchecked")
		private String map2json(LinkedHashMap<String, String> map) {
			String string = "{";
			for (@SuppressWarnings("rawtypes")
			Iterator it = map.entrySet().iterator(); it.hasNext();) {
				@SuppressWarnings("rawtypes")
				Map.Entry e = (Map.Entry<?, ?>) it.next();
				string += "'" + e.getKey() + "':";
				string += "'" + e.getValue() + "',";
			}
			// Trims the trailing comma; an empty map has none, so lastIndexOf gives -1 and
			// substring throws.
			string = string.substring(0, string.lastIndexOf(","));
			string += "}";
			return string;
		}

		/**
		 * With action 1 it parses a JSON array of objects into one ContentValues per object with
		 * string values; a parse error returns the rows read so far, and any other action returns
		 * null.
		 */
		private Object json(int action, String json) {
			if (action == 1) {
				List<ContentValues> array = new ArrayList<ContentValues>();
				try {
					JSONArray lists = new JSONArray(json);
					int count = lists.length();
					for (int i = 0; i < count; i++) {
						JSONObject jsonObj = lists.getJSONObject(i);
						ContentValues values = new ContentValues();
						Iterator<?> it = jsonObj.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							values.put(key, jsonObj.getString(key));
						}
						array.add(values);
					}
					return array;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return array;
			} else {
				return null;
			}
		}

		/**
		 * Sets a key on the same map and returns it; removing first moves an existing key to the
		 * end of the insertion order.
		 */
		@SuppressWarnings("unchecked")
		private LinkedHashMap<String, String> put(String k, String v,
				LinkedHashMap<String, String> map) {
			if (map.containsKey(k) == false) {
				map.put(k, v);
			} else {
				map.remove(k);
				map.put(k, v);
			}
			return map;
		}

	}

	/**
	 * Switches logging for all static helpers, since canlog is shared.
	 */
	public void setlog(boolean on) {
		canlog = on;
	}

	/**
	 * Prints to standard output only while logging is on.
	 */
	protected static void log(String message) {
		if (canlog) {
			System.out.println(message);
		}
	}

	/**
	 * Turns bytes into lowercase hex with two digits per byte, so {0x0A, 0xFF} gives "0aff"; null
	 * gives null and an empty array gives "".
	 */
	protected static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return null;
		int len = bytes.length;
		String buf = "";
		for (int i = 0; i < len; i++) {
			if ((bytes[i] & 0xff) < 16) {
				buf += "0" + Integer.toHexString((bytes[i] & 0xff));
			} else {
				buf += Integer.toHexString((bytes[i] & 0xff));
			}
		}
		return buf;
	}

}
