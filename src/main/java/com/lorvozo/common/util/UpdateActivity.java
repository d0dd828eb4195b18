/*
 * Downloads an APK on a worker thread into the external cache as update.apk and posts progress and
 * the outcome to a main-thread Handler. The handler moves the bar, sets the tip text and enables
 * Install once the download completes. Install hands the file to the system package installer, and
 * any click, Install or Cancel, ends the activity.
 */
package com.lorvozo.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载 apk_url 指向的安装包，完成后可点"安装"，"取消"关闭本页。
 */
public class UpdateActivity extends Activity implements View.OnClickListener {
	/**
	 * PROGRESS, DONE and FAILED are the message codes shared between download() and the handler.
	 */
	private static final int PROGRESS = 1;
	private static final int DONE = 2;
	private static final int FAILED = 3;
	private TextView tips;
	private ProgressBar progress;
	private Button okBtn, cancelBtn;
	/**
	 * The name is fixed, so each download overwrites the previous file.
	 */
	private File apk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppConfig.resourceId(this, "update", "layout"));
		tips = (TextView) findViewById(AppConfig.resourceId(this, "update_tips", "id"));
		progress = (ProgressBar) findViewById(AppConfig.resourceId(this, "update_progress", "id"));
		okBtn = (Button) findViewById(AppConfig.resourceId(this, "update_ok", "id"));
		cancelBtn = (Button) findViewById(AppConfig.resourceId(this, "update_cancel", "id"));
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Install stays disabled until DONE arrives, so the installer is only offered after the
		// download loop ends.
		okBtn.setEnabled(false);
		apk = new File(getExternalCacheDir(), "update.apk");
		final String url = getIntent().getStringExtra("apk_url");
		// The download runs on a separate thread because network I/O on the main thread throws
		// NetworkOnMainThreadException.
		new Thread() {
			public void run() {
				download(url);
			}
		}.start();
	}

	private void download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length. In that case no PROGRESS messages are
			// sent and the bar only jumps to 100 on DONE.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int n, done = 0;
			// The loop ends when read reports the end of the stream, or once the activity is
			// finishing after a click, so the thread stops reading.
			while ((n = in.read(buf)) > 0 && !isFinishing()) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Integer percentage rounded down: 2048 of 8192 bytes gives 2048 * 100 / 8192
					// = 25.
					sendData(PROGRESS, done * 100 / total, handler);
				}
			}
			out.close();
			in.close();
			sendData(DONE, null, handler);
		} catch (Exception e) {
			e.printStackTrace();
			sendData(FAILED, null, handler);
		}
	}

	/**
	 * The message goes to the given handler's thread, which lets the worker thread report to the
	 * UI.
	 */
	public void sendData(int what, Object obj, Handler handler) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				// obj is the Integer percentage boxed by sendData in download().
				progress.setProgress((Integer) msg.obj);
				break;
			case DONE:
				progress.setProgress(100);
				tips.setText("新版本下载完成，请安装");
				okBtn.setEnabled(true);
				break;
			case FAILED:
				tips.setText("下载失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Compares ids by resource name. Any other click, meaning Cancel, skips the install.
		if (v.getId() == AppConfig.resourceId(this, "update_ok", "id")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Runs for both buttons, so the page closes after the installer is started as well as on
		// Cancel.
		finish();
	}
}
