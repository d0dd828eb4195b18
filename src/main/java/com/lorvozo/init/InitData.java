/*
 * Runs an SDK start-up sequence on a Handler while a non-cancelable dialog is shown. The
 * constructor posts INIT, and a server init request fills AppConfig.initMap and the notice-day
 * state. Then a bundled APK is copied to the cache, a push service is started, and an optional
 * version check may open UpdateActivity. Each stage posts the next message code to the same
 * handler, so the stages run in a fixed order on one thread. Results reach InitListener as
 * Success("success"), Success("update") or fail("fail").
 */
package com.lorvozo.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.CreatFile;
import com.lorvozo.app.InstallApkFromAssets;
import com.lorvozo.app.Seference;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.InitMessage;
import com.lorvozo.bean.UpdateApp;
import com.lorvozo.common.util.UpdateActivity;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.push.PushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class InitData {
	private Context context;
	private InitListener listener;
	private Seference seference;
	private CreatFile creatFile;
	private String local_ver = "";
	private static final int UPDATE_SUCCESS = 32;
	private static final int UPDATE_FAILED = 33;
	private static final int INIT = 34;
	private static final int UPDATE = 35;
	private static final int CACHE_APK = 36;
	private static final int WAIT = 37;
	private static final int INIT_SUCCESS = 38;
	private static final int FLAG_PUSH = 103;
	private TipsDialog dialog = null;
	private ApiAsyncTask initTask;
	private ApiAsyncTask updateTask;
	/**
	 * isOpen and allSend must both be true for Sjyx.assitiveTouch to be shown on success; setInit
	 * recomputes allSend.
	 */
	private boolean isOpen = true;
	private boolean isUpdate = false;
	private boolean allSend = true;
	/**
	 * Set by justiceTime: true when the server's notice-day list differs from the saved one, so
	 * setInit rebuilds the schedule instead of checking it.
	 */
	private boolean timeControl = false;
	/**
	 * Static, so it keeps its last value across InitData instances; setInit leaves it unchanged
	 * when no day is pending.
	 */
	public static boolean clientIsTimeDisplay = false;
	/**
	 * 1 only when neither the Seference data nor the CreatFile file exists; this value is sent
	 * with the init request.
	 */
	private int isAutoReg;
	private String ver_id;
	private Calendar calendar = Calendar.getInstance();

	public InitData(Context context, String ver_id, Boolean open,Boolean isUpdate,
			InitListener listener) {
		this.context = context;
		this.isUpdate = isUpdate;
		this.ver_id = ver_id;
		this.listener = listener;
		isOpen = open;
		seference = new Seference(context);
		creatFile = new CreatFile();

		if (!seference.isExitData() && !creatFile.isFile()) {
			isAutoReg = 1;

		} else {
			isAutoReg = 0;
		}

		// The message is only queued, so showDialog runs first and the dialog is up before Init
		// starts, as long as the handler's looper processes the queue after the constructor
		// returns.
		handler.sendEmptyMessage(INIT);
		showDialog();

	}
	public void showDialog() {
		dialog = new TipsDialog(context, context.getResources().getIdentifier(
				"Sj_MyDialog", "style", context.getPackageName()),
				new TipsDialog.DialogListener() {

					@Override
					public void onClick() {

					}
				});

		dialog.setCancelable(false);
		dialog.show();
	}

	public void disDialog() {
		if (dialog != null)
			dialog.dismiss();

	}

	public void Init() {
		initHttp();

	}

	/**
	 * Creates the file at path and copies the asset into it in 1 KB chunks; returns true only when
	 * the whole copy finished. On IOException the dialog is closed and a toast is shown, but the
	 * caller's sequence still continues.
	 */
	public boolean retrieveApkFromAssets(Context context, String fileName,
			String path) {
		boolean bRet = false;

		try {
			File file = new File(path);

			InputStream is = context.getAssets().open(fileName);

			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}

			fos.close();

			is.close();

			bRet = true;
		} catch (IOException e) {
			disDialog();
			Toast.makeText(context, "assets目录下缺失文件", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		return bRet;
	}

	public void initHttp() {
		// The async result returns through sendData. A true result posts INIT_SUCCESS with the
		// InitMessage, while a false result, a null object or an HTTP error all post code 1, which
		// ends the sequence with fail.
		initTask = SiJiuSDK.get().startInit(context, AppConfig.appId,
				AppConfig.appKey, ver_id, isAutoReg, new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							InitMessage result = (InitMessage) obj;
							if (result.getResult()) {
								sendData(INIT_SUCCESS, obj, handler);
							} else {
								sendData(1, result.getMessage(), handler);
							}
						} else {
							sendData(1, "请求错误!", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误!", handler);
					}

				});

	}

	/**
	 * Reads the local version for turnToUpdate, then queries the server with the constructor's
	 * ver_id, or with the properties' agent value when ver_id is empty. If the asset can't be
	 * read, the exception is only printed and no request is made.
	 */
	public void updateVersion() {
		Properties properties = new Properties();
		try {
			InputStream inputStream = context.getAssets().open(
					"sijiu.properties");

			properties.load(inputStream);
			local_ver = properties.getProperty("version");
			String agentId = properties.getProperty("agent");

			if ("".equals(ver_id)) {
				updateHttp(agentId);

			} else {
				updateHttp(ver_id);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void updateHttp(String ver_id) {
		// Failure codes differ (1 for a false result, 2 for null or HTTP errors), but the handler
		// treats both the same way.
		updateTask = SiJiuSDK.get().startUpdateApp(context, AppConfig.appId,
				AppConfig.appKey, ver_id, new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							UpdateApp result = (UpdateApp) obj;
							if (result.getResult()) {
								sendData(UPDATE_SUCCESS, obj, handler);
							} else {
								sendData(1, result.getMessage(), handler);
							}
						} else {
							sendData(2, "请求错误!", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(2, "请求错误!", handler);
					}
				});

	}

	public void turnToUpdate(String apk_url, String ver_id) {

		// No update starts when the server version equals local_ver or the APK URL is empty.
		// Otherwise UpdateActivity receives the URL and the listener gets "update" instead of
		// "success".
		if (local_ver.equals(ver_id) || "".equals(apk_url)) {
			if (isOpen && allSend) {
				Sjyx.assitiveTouch(context);
			}
			listener.Success("success");
		} else {
			
			Intent intent = new Intent();
			intent.putExtra("apk_url", apk_url);
			intent.setClass(context, UpdateActivity.class);
			
			context.startActivity(intent);
			listener.Success("update");
		}
	}

	/**
	 * Always called with the handler field, so results from request callbacks are processed on the
	 * handler's thread.
	 */
	public void sendData(int what, Object obj, Handler handler) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	public interface InitListener {
		public void Success(String status);

		public void fail(String status);
	}

	public void toCache() {
		File file = context.getCacheDir();
		// The cache path is always the same, so each run overwrites the previous copy; WAIT is
		// posted whether or not the copy succeeded.
		String cachePath = file.getAbsolutePath() + "/temp.apk";
		AppConfig.isApkCached = retrieveApkFromAssets(context,
				"SiJiuApp.apk", cachePath);
		handler.sendEmptyMessage(WAIT);

	}

	/**
	 * Created with the no-arg constructor, so it is bound to the Looper of the thread that builds
	 * InitData; all stage codes below are handled there in turn.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				UpdateApp result = (UpdateApp) msg.obj;
				String apk_url = result.getUrl();
				String ver_id = result.getVersions();
				turnToUpdate(apk_url, ver_id);

				break;
			case INIT:
				Init();

				break;
			case UPDATE:
				disDialog();
				Log.i("kk", "upate");
				updateVersion();
				break;
			case WAIT:
				// toCache has finished copying: without the APK only the client install is left out
				handler.sendEmptyMessage(FLAG_PUSH);
				break;
			case INIT_SUCCESS:
				InitMessage init = (InitMessage) msg.obj;
				setInit(init);

				break;
			case 1:
				disDialog();
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				listener.fail("fail");
				break;

			case 2:
				disDialog();
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				listener.fail("fail");
				break;
			case CACHE_APK:

				toCache();

				break;
			case FLAG_PUSH:

				// The app id and key are saved under "push" before PushService starts.
				seference.savePreferenceData("push", "appid",
						AppConfig.appId + "");
				seference.savePreferenceData("push", "appkey", AppConfig.appKey);
				Intent pushService = new Intent(context, PushService.class);
				context.startService(pushService);

				// isUpdate decides whether the version check runs; without it the dialog is closed
				// and success is reported here.
				if (isUpdate) {
					handler.sendEmptyMessage(UPDATE);
				} else {
					disDialog();
					if (isOpen && allSend) {
						Sjyx.assitiveTouch(context);
					}
					listener.Success("success");
				}
				break;
			default:
				break;
			}
		};

	};

	public void setInit(InitMessage message) {

		try {
			// Every flag is stored in its String.valueOf form, so a null getter result becomes
			// "null".
			AppConfig.initMap.put("client",
					String.valueOf(message.getClientFloat()));
			AppConfig.initMap.put("gift",
					String.valueOf(message.getGiftFloat()));
			AppConfig.initMap.put("moreGame",
					String.valueOf(message.getMoregameFloat()));
			AppConfig.initMap.put("service",
					String.valueOf(message.getServiceFloat()));
			AppConfig.initMap.put("user",
					String.valueOf(message.getUserFloat()));
			AppConfig.initMap.put("password",
					String.valueOf(message.getPasswd()));
			AppConfig.initMap.put("phone",
					String.valueOf(message.getPhone()));

			AppConfig.initMap.put("qq", String.valueOf(message.getQQ()));
			AppConfig.initMap.put("uid", String.valueOf(message.getUid()));
			AppConfig.initMap.put("userName",
					String.valueOf(message.getUserName()));
			AppConfig.initMap.put("isInstallClient",
					String.valueOf(message.getInstallApp()));

			List<Integer> days = message.getAppNoticeDayList();
			// The day offsets are compared with the list that caculateTime saved last time, to
			// decide whether to rebuild the schedule or check it.
			justiceTime(days);

			// Same list as last time: only the first offset still marked "No" is checked. If its
			// stored day of month equals today, it is marked "Yes" and clientIsTimeDisplay turns
			// true; otherwise it is false, and the loop stops either way. Example: offsets [0,3,7]
			// saved on the 10th give days 10, 13 and 17; on the 13th key "3" matches, on the 12th
			// it does not.
			if (timeControl == false) {
				String todayDate = String.valueOf(calendar
						.get(Calendar.DAY_OF_MONTH));

				for (int i = 0; i < days.size(); i++) {
					String timeContent = seference.getPreferenceData(
							"isDiaplayTime", String.valueOf(days.get(i)));
					

					if (timeContent.equals("No")) {
						String noticeTime = seference.getPreferenceData(
								"noticeTime", String.valueOf(days.get(i)));

						clientIsTimeDisplay = noticeTime.equals(todayDate);

						if (clientIsTimeDisplay) {
							seference.savePreferenceData("isDiaplayTime",
									String.valueOf(days.get(i)), "Yes");
						}

						break;
					}

				}

			} else {
				caculateTime(days);
			}

			InstallApkFromAssets installer = new InstallApkFromAssets(context);
			AppConfig.isAppInstalled = installer.isClientInstalled();
			
			// allSend is false only when all five float flags print as "false", which suppresses
			// the assistive touch on success.
			if ("false".equals(String.valueOf(message.getClientFloat())) && "false".equals(String.valueOf(message.getGiftFloat())) && "false".equals(String.valueOf(message.getMoregameFloat())) && "false".equals(String.valueOf(message.getServiceFloat())) && "false".equals(String.valueOf(message.getUserFloat())) ){
				allSend = false;
			}else{
				allSend = true;
			}

			// On success the chain continues with CACHE_APK; any exception above ends it through
			// code 1 instead.
			handler.sendEmptyMessage(CACHE_APK);

		} catch (Exception e) {
			e.printStackTrace();
			sendData(1, "请求错误!", handler);
		}
	}

	private void justiceTime(List<Integer> content) {
		String history = seference
				.getPreferenceData("noticeTimeContent", "time");
		// An empty stored history counts as changed, so the first run always builds a schedule.
		if (history.length() != 0) {
			timeControl = history.equals(content.toString()) ? false : true;

		} else {
			timeControl = true;
		}
	}

	/**
	 * Saves the list, then for each offset stores the day of month of today plus that many days;
	 * e.g. offset 3 on the 30th of a 31-day month stores "2". The calendar is cloned, so the
	 * shared instance stays on today. The first offset is marked "Yes" and shown at once; the rest
	 * wait as "No".
	 */
	private void caculateTime(List<Integer> content) {
		String todayDate = String
				.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		// 存入数据
		seference.savePreferenceData("noticeTimeContent", "time",
				content.toString());

		for (int i = 0; i < content.size(); i++) {

			Calendar day = (Calendar) calendar.clone();
			day.add(Calendar.DAY_OF_MONTH, content.get(i));
			String noticeTime = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
			seference.savePreferenceData("noticeTime",
					String.valueOf(content.get(i)), noticeTime);

			if (i == 0) {
				seference.savePreferenceData("isDiaplayTime",
						String.valueOf(content.get(i)), "Yes");
				clientIsTimeDisplay = true;
			} else {
				seference.savePreferenceData("isDiaplayTime",
						String.valueOf(content.get(i)), "No");
			}

		}

	}
}
