/*
 * Registers a new account from the user and password fields and returns to the login page when it
 * succeeds. A tap on register runs verfy first and starts the request only when verfy returns
 * false. A TipsDialog shows while the request runs, and tapping it cancels the task. The request
 * callbacks never touch views: they post a code to handler (0 accepted, 1 refused, 2 network
 * error). The handler closes the dialog, shows the text, and finishes the page only on 0.
 */
package com.lorvozo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

/**
 * 注册：成功后新账号经 AppConfig.tempMap 带回登录页
 */
public class RegisterActivity extends MyActivity implements View.OnClickListener {
	private EditText user, pwd;
	private TipsDialog dialog;
	private ApiAsyncTask registerTask;
	private String userName, passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, "register_main", "layout"));
		user = (EditText) findViewById(AppConfig.resourceId(this, "edit_user", "id"));
		pwd = (EditText) findViewById(AppConfig.resourceId(this, "edit_pwd", "id"));
		findViewById(AppConfig.resourceId(this, "register", "id")).setOnClickListener(this);
		findViewById(AppConfig.resourceId(this, "back", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppConfig.resourceId(this, "back", "id")) {
			finish();
		} else if (!verfy(user, pwd)) {
			// The trimmed values are both what is sent and what tempMap receives, so surrounding
			// spaces in the fields are never part of the account.
			userName = user.getText().toString().trim();
			passWord = pwd.getText().toString().trim();
			dialog = new TipsDialog(this, AppConfig.resourceId(this, "Sj_MyDialog", "style"),
					new TipsDialog.DialogListener() {
						@Override
						public void onClick() {
							if (registerTask != null)
								registerTask.cancel(true);
						}
					});
			dialog.show();
			// appId, appKey and verId are inherited from MyActivity; the returned task is kept so
			// that a tap on the dialog can cancel it.
			registerTask = SiJiuSDK.get().startRegister(this, appId, appKey, userName, passWord, verId,
					new ApiRequestListener() {
						@Override
						public void onSuccess(Object obj) {
							ResultAndMessage msg = (ResultAndMessage) obj;
							if (msg != null && msg.getResult()) {
								AppConfig.tempMap.put("user", userName);
								AppConfig.tempMap.put("password", passWord);
								sendData(0, msg.getMessage(), handler);
							} else {
								// A null reply counts as a refusal and gets a fixed text, since
								// there is no message to read from it.
								sendData(1, msg == null ? "注册失败" : msg.getMessage(), handler);
							}
						}

						@Override
						public void onError(int statusCode) {
							sendData(2, "请求错误,请重试!", handler);
						}
					});
		}
	}

	/**
	 * This is a field initializer, so the handler exists before onCreate. Activities are
	 * constructed on the main thread, so handleMessage runs there, which is why the callbacks pass
	 * results through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showMsg((String) msg.obj);
			if (msg.what == 0) { // 注册成功，回到登录页
				finish();
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the page closes, for example after back during a request, is
		// dismissed so its window does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
