package com.lorvozo.assitive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.net.Download;

/**
 * 自定义点击事件
 *
 */
public class MyClickListener implements View.OnClickListener {

	private Context context;
	private int position;
	private String url;
	private String from;
	private int giftId;
	private Handler callback;

	public MyClickListener(Context context, int position, String url,
			String from, int giftId, Handler callback) {
		this.context = context;
		this.position = position;
		this.url = url;
		this.from = from;
		this.giftId = giftId;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		try {
			// from selects the action. Any other value does nothing.
			if ("gift".equals(from)) {

			} else if ("gamecenter".equals(from)) {
				// 开始下载文件
				Download download = new Download(
						context,
						"/sjyx/",
						url,
						url.split("/")[url.split("/").length - 1]);
				// The file is saved under the last '/' segment of url: "a/b/game.apk" gives
				// "game.apk", and because split drops the trailing empty part, "a/b/" gives "b". A
				// null url throws and is caught below, which says the download failed.
				download.download();
				Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
			} else if ("icon_gift".equals(from)) {

				Message msg = callback.obtainMessage();
				// A null uid also passes this check and sends code 4.
				if (!"".equals(AppConfig.uid)) {
					msg.what = 4;
					msg.obj = this.giftId;
					msg.sendToTarget();
				} else {
					msg.what = 5;
					msg.obj = "uid is empty";
					msg.sendToTarget();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
		}
	}

}
