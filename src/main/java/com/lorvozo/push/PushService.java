/*
 * Runs a background service that polls a push endpoint, shows each new push as a notification,
 * shows or hides a floating icon depending on whether the app is in the foreground, and submits
 * play time when asked. Three java.util.Timer threads drive it: a per-minute poll that stops once
 * a uid is known, an hourly poll, and the icon check. Their callbacks and network replies are
 * passed as Messages to handler, which does the view and preference work. Push ids already seen
 * are kept both in preferences and in a file, so repeats are not shown again. The timers are
 * created in onCreate and cancelled in onDestroy.
 */
package com.lorvozo.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.BuildConfig;
import com.lorvozo.app.CreateFileWithPush;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.GameTime;
import com.lorvozo.bean.GetPush;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

	public static final String LOGTAG = "PushService";
	private static final int FLAG_PUSH = 51;
	private static final int ICONVISIBLE = 52;
	private static final int ICONINVISIBLE = 53;
	private static final int GAME_TIME = 54;
	public static boolean DEBUG = true;
	/**
	 * Milliseconds, used as the repeat period of the hourly poll.
	 */
	public static long taskTime = 60 * 60 * 1000; /* 执行任务时间间隔 */
	/**
	 * Timer.schedule takes milliseconds, so this value makes the icon check run every 600 ms.
	 */
	public static long taskIcon = 10 * 60; /* 执行检测icon间隔 */
	private ApiAsyncTask pushTask, timeTask;
	private Seference seference;
	private HttpRequestTask hourlyTask;
	private HttpRequestTask minuteTask;
	private Listen iconTask;
	/**
	 * timer drives the hourly poll, timer2 the minute poll and iconTimer the icon check, and each
	 * runs its task on its own background thread.
	 */
	private Timer timer, iconTimer, timer2;
	private NotificationManager mManager;

	@Override
	public void onCreate() {
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		timer = new Timer();
		iconTimer = new Timer();
		timer2 = new Timer();
		minuteTask = new HttpRequestTask();
		hourlyTask = new HttpRequestTask();
		iconTask = new Listen();
		Calendar c = Calendar.getInstance();
		int min = c.get(Calendar.MINUTE);
		// 首次执行对齐到下一个整点
		long scheduleTime = (60 - min) * 60 * 1000;
		// Seconds are ignored, so at 10:25:40 min is 25, the delay is 35 minutes and the first run
		// lands at 11:00:40; later runs follow every taskTime.
		timer.schedule(hourlyTask, scheduleTime, taskTime);
		// Polls every minute, starting one minute after creation, until runPushRequest finds a uid
		// and cancels timer2.
		timer2.schedule(minuteTask, 1 * 60 * 1000, 60 * 1000);
		iconTimer.schedule(iconTask, taskIcon, taskIcon);
		seference = new Seference(PushService.this);
		BuildConfig.Log.v(LOGTAG, "----------------sijiu_service oncreate-------------");
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the com.game.time action with a non-empty exit extra submits play time; any other
		// start does nothing here.
		if (intent.getAction() != null
				&& intent.getAction().equals("com.game.time")) {
			Bundle bundle = intent.getExtras();
			String value = bundle.getString("exit");
			int id = bundle.getInt("id");
			String key = bundle.getString("key");
			String uid = bundle.getString("uid");
			if (value != null && !value.isEmpty()) {
				toSubmitTime(id, key, uid);
			}

		}
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.v(LOGTAG, "onDestroy");
		timer.cancel();
		iconTimer.cancel();
		timer2.cancel();
		super.onDestroy();
	}

	/**
	 * 计算并提交本次游戏时长
	 */
	private void toSubmitTime(int id, String key, String uid) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// begin is read from the GAME_TIME preferences, now is formatted in the same pattern, and
		// AppConfig.GameTime turns the pair into the duration string.
		String beginTime = seference.getPreferenceData(
				AppConfig.GAME_TIME, "begin");
		String endTime = sDateFormat.format(new Date());
		String between = AppConfig.GameTime(beginTime, endTime);
		// The duration is stored before the request is sent, and only the handler's GAME_TIME
		// branch clears it after a successful reply, so a failed request leaves it in preferences.
		seference.savePreferenceData(AppConfig.GAME_TIME, "totalTime", between);
		System.out.println("between:" + between);
		timeTask = SiJiuSDK.get().requestTime(getApplicationContext(), id, key,
				uid, between, new ApiRequestListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							sendData(GAME_TIME, result, handler);
						}
					}

					@Override
					public void onError(int status) {
					}
				});

	}

	// 设置子线程
	class HttpRequestTask extends TimerTask {
		@Override
		public void run() {

			runPushRequest();
		}
	}

	class Listen extends TimerTask {
		@Override
		public void run() {
			icon();
		}
	}

	private void runPushRequest() {
		int appId = 0;
		String appKey = "";
		// The stored appid and appkey are used only when both AppConfig values are unset and a
		// stored key exists; otherwise the AppConfig values are sent, even if they are still 0 and
		// empty.
		if (AppConfig.appId == 0 && "".equals(AppConfig.appKey)) {
			if (seference.getPreferenceData("push", "appkey").length() == 0) {
				appId = AppConfig.appId;
				appKey = AppConfig.appKey;
			} else {
				// A non-numeric stored appid makes parseInt throw inside the TimerTask, which ends
				// the timer that ran it.
				appId = Integer.parseInt(seference.getPreferenceData("push",
						"appid"));
				appKey = seference.getPreferenceData("push", "appkey");
			}
		} else {
			appId = AppConfig.appId;
			appKey = AppConfig.appKey;
		}
		// Nothing is requested until a uid is set. The first call that has one also cancels the
		// minute timer, leaving only the hourly poll; later cancels from the hourly task have no
		// further effect.
		if (!AppConfig.uid.equals("")) {
			startHttp(appId, appKey);
			timer2.cancel();
		}
	}

	private void startHttp(int appId, String appKey) {
		pushTask = SiJiuSDK.get().startGetPush(getApplicationContext(), appId,
				appKey, AppConfig.uid, new ApiRequestListener() {
					@Override
					public void onSuccess(final Object result) {
						if (result != null) {
							GetPush data = (GetPush) result;
							// Only replies whose result flag is true are passed on for display.
							if (data.getResult() == true) {
								sendData(FLAG_PUSH, result, handler);

							}

						}
					}

					@Override
					public void onError(final int status) {

					}
				});
	}

	/**
	 * obtainMessage binds the Message to this handler, so sendToTarget queues it there and
	 * handleMessage runs on the handler's looper thread rather than on the timer or callback
	 * thread.
	 */
	public void sendData(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/** 推送的通知 **/

	private void showNotification(String id, String title, String detail,
			String url) {
		// 透传消息设置到新的通知栏
		try {
			int resourceId = getResources().getIdentifier("app_icon",
					"drawable", getPackageName());
			Notification mNotification = new Notification();
			mNotification.icon = resourceId;
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_ONGOING_EVENT;
			mNotification.when = System.currentTimeMillis();
			Intent i = new Intent(this, PushActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ArrayList<String> imageList = new ArrayList<String>();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("detail", detail);
			bundle.putString("url", url);
			bundle.putStringArrayList("imgelist", imageList);
			i.putExtras(bundle);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
			// request code, and FLAG_IMMUTABLE stops other apps from changing them.
			PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(id), i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mNotification.setLatestEventInfo(this, title, detail, contentIntent);
			// The push id doubles as the notification id and, above, the request code, so each
			// notification keeps its own click intent. A non-numeric id throws and is caught,
			// so nothing is shown.
			mManager.notify(Integer.parseInt(id), mNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * It is created without a Looper while the service is constructed on the main thread, so the
	 * icon's setVisibility calls run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case FLAG_PUSH:
				GetPush result = (GetPush) msg.obj;
				dealInfo(result);
				break;
			case ICONVISIBLE:
				// Sjyx.icon is a static view; the change is skipped when it is null or isShow is
				// false.
				if (Sjyx.icon != null && Sjyx.isShow == true) {
					Sjyx.icon.setVisibility(View.VISIBLE);
				}
				break;
			case ICONINVISIBLE:
				if (Sjyx.icon != null && Sjyx.isShow == true) {
					Sjyx.icon.setVisibility(View.GONE);
				}
				break;
			case GAME_TIME:
				if (msg.obj instanceof GameTime) {
					GameTime gt = (GameTime) msg.obj;
					// totalTime is cleared only when the server reports success.
					if (gt.isResult()) {
						seference.savePreferenceData(AppConfig.GAME_TIME,
								"totalTime", "");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void dealInfo(GetPush data) {
		try {
			String detail = data.getDetail();
			String id = data.getId();
			String title = data.getTitle();
			String url = data.getUrl();
			CreateFileWithPush pushFile = new CreateFileWithPush();
			// An empty id preference leaves the CreateFileWithPush file to decide. With no file,
			// or with a different id in it, the push is stored and shown; with the same id, only
			// the preference is restored and no notification appears.
			if (seference.getPreferenceData("push", "id").length() == 0) {
				boolean fileExists = pushFile.isFile();
				if (!fileExists) {

					seference.savePreferenceData("push", "id", id);
					pushFile.savePushId(id);
					showNotification(id, title, detail, url);
				}
				if (fileExists == true) {
					if (!pushFile.readPushId().equals(id)) {
						seference.savePreferenceData("push", "id", id);
						pushFile.savePushId(id);
						showNotification(id, title, detail, url);
					}
				}
				if (fileExists == true) {
					if (pushFile.readPushId().equals(id)) {
						seference.savePreferenceData("push", "id", id);
						Log.i("kk", "msg" + id);
					}
				}
			} else {
				// When an id is stored, a push is shown only if its id differs, so the same push
				// returned by each hourly poll stays silent.
				if (!seference.getPreferenceData("push", "id").equals(id)) {
					seference.savePreferenceData("push", "id", id);
					showNotification(id, title, detail, url);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控制icon
	 */
	public void icon() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			String packageName = pi.packageName;
			ActivityManager am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			// Only the entry named after this package counts: a foreground process sends
			// ICONVISIBLE and stops the loop, and any other importance sends ICONINVISIBLE. This
			// runs on the timer thread, so it posts the view change to handler instead of touching
			// the view.
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)) {
					if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						handler.sendEmptyMessage(ICONVISIBLE);
						break;
					} else {
						handler.sendEmptyMessage(ICONINVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
