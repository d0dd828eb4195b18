/*
 * Base activity for the account screens. onCreate sets the orientation from AppConfig.ISPORTRAIT
 * and reads appId, appKey, serverId and verId from the sj_login_info extra, falling back to
 * AppConfig when the extra is missing. Subclasses check input with verfy, move between pages with
 * changePage and report to the game with callBack.
 */
package com.lorvozo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.CreatFile;
import com.lorvozo.app.Seference;
import com.lorvozo.info.SjyxLoginInfo;

/**
 * 登录、修改密码、找回密码页面的基类
 */
public class MyActivity extends Activity {
	protected Seference seference;
	protected CreatFile creatFile;
	protected int appId;
	protected String appKey;
	protected String serverId = "";
	protected String verId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(AppConfig.ISPORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		seference = new Seference(this);
		creatFile = new CreatFile();
		// Without login info, serverId and verId stay empty strings and only the ids come from
		// AppConfig.
		SjyxLoginInfo info = getIntent().getParcelableExtra("sj_login_info");
		if (info != null) {
			appId = info.getAppId();
			appKey = info.getAppKey();
			serverId = info.getServerId();
			verId = info.getAgent();
		} else {
			appId = AppConfig.appId;
			appKey = AppConfig.appKey;
		}
	}

	/** 打开另一页面，登录信息随之传递 */
	public void changePage(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		// All extras are copied, so sj_login_info reaches the next page and its onCreate reads the
		// same ids.
		if (activity.getIntent().getExtras() != null) {
			intent.putExtras(activity.getIntent().getExtras());
		}
		activity.startActivity(intent);
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 校验账号和密码，有误时提示并返回 true
	 * 
	 * @param user
	 *            账号输入框，可为 null（只校验密码）
	 */
	public boolean verfy(EditText user, EditText pwd) {
		String msg = null;
		// A null user box leaves name null, which skips both account checks.
		String name = user == null ? null : user.getText().toString().trim();
		String pass = pwd.getText().toString().trim();
		if (name != null && name.length() == 0) {
			msg = "账号不能为空";
		} else if (name != null && !name.matches("[A-Za-z0-9_]{4,20}")) {
			msg = "账号须为4-20位字母、数字或下划线";
		} else if (pass.length() == 0) {
			msg = "密码不能为空";
		} else if (!pass.matches("[\\x21-\\x7e]{6,20}")) {
			msg = "密码须为6-20位字母、数字或符号";
		}
		if (msg != null) {
			showMsg(msg);
		}
		return msg != null;
	}

	public void sendData(int what, Object obj, Handler handler) {
		// obtainMessage binds the message to handler, whose own thread runs handleMessage.
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/** 把登录结果交给游戏（Sjyx.LOGIN_RESULT_CODE） */
	public void callBack(String result, String msg, String timeStamp, String uid, String userName, String sign) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("msg", msg);
		intent.putExtra("timestamp", timeStamp);
		intent.putExtra("uid", uid);
		intent.putExtra("username", userName);
		intent.putExtra("sign", sign);
		// The result code is Sjyx.LOGIN_RESULT_CODE rather than RESULT_OK, and the screen is not
		// finished here; the caller must finish it.
		setResult(Sjyx.LOGIN_RESULT_CODE, intent);
	}

	/** 登录成功的欢迎提示 */
	public void showLoginFinish(String userName, int xOffset, int yOffset, int duration) {
		Toast toast = Toast.makeText(this, userName + ",欢迎进入游戏!", duration);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
		toast.show();
	}
}
