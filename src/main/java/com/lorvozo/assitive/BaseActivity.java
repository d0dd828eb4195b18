/*
 * Base for the floating menu's activities. It copies the app credentials at creation, shows a
 * cancellable waiting dialog tied to one request, and moves callback results onto a Handler's
 * thread as messages. myHandler is the default target: it closes the dialog and shows text.
 */
package com.lorvozo.assitive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.http.ApiAsyncTask;

/**
 * Base of the floating menu's activities: app values, the progress dialog and message helpers.
 */
public class BaseActivity extends Activity {
	/**
	 * Copied when the activity is constructed, so later changes to AppConfig do not reach an
	 * existing instance.
	 */
	public int appId = AppConfig.appId;
	public String appKey = AppConfig.appKey;
	public ProgressDialog dialog;

	/**
	 * Shows the waiting dialog; cancelling it (back key) cancels the task so no reply follows.
	 */
	public void showProgressDialog(final ApiAsyncTask task) {
		// Each call replaces dialog, so myHandler only ever dismisses the latest one.
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍候...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
		dialog.show();
	}

	public void sendData(int what, Object obj, Handler handler) {
		// obtainMessage ties the message to handler, and sendToTarget queues it to run on that
		// handler's thread, whatever thread calls this.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the progress dialog and shows a text message; pages send their plain messages here.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Objects that are not text only close the dialog.
			if (msg.obj instanceof String) {
				showMsg((String) msg.obj);
			}
		}
	};
}
