/*
 * Queues an APK download through the system DownloadManager into a subfolder of the public
 * Downloads directory. The constructor creates that subfolder if needed, before download() is
 * called.
 */
package com.lorvozo.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Download {
	private DownloadManager downloadManager;
	private Context context;
	private String dirName;
	private String url;
	private String name;

	public Download(Context context, String dirName, String url, String name) {
		this.context = context.getApplicationContext();
		this.dirName = dirName;
		this.url = url;
		this.name = name;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		makeDir();

	}

	/**
	 * dirName is appended to the Downloads path without a separator, so it has to begin with one
	 * to name a subfolder.
	 */
	private void makeDir() {
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.getAbsolutePath() + this.dirName;
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	public void download() {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(this.url));
		// The target is Downloads plus dirName plus name, which matches the folder made by
		// makeDir; the file appears in the Downloads UI and shows a notification while running.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.dirName + this.name);
		request.setTitle(this.name);
		request.setMimeType("application/vnd.android.package-archive"); // 设置下载的文件类型为apk
		request.setVisibleInDownloadsUi(true);
		request.setShowRunningNotification(true);
		downloadManager.enqueue(request);
		Toast.makeText(this.context,"开始下载",Toast.LENGTH_SHORT).show();

	}
}
