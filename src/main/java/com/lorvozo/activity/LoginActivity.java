/*
 * Runs a login screen that pre-fills one account and may log in by itself after a short countdown
 * dialog. Both the login button and the countdown end in login(), which starts an SDK request. The
 * request's callbacks report through sendData to mHandler, and mHandler dismisses the dialogs,
 * shows messages and finishes the screen on success. A dropdown popup lists saved accounts, loaded
 * into three parallel lists. Static state in AppConfig (isFirst, loginMap, tempMap, uid) is read
 * and written here and shared with the other screens.
 */
package com.lorvozo.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.app.Seference;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends MyActivity implements View.OnClickListener {
	private ImageView upBtn;
	private Button registerBtn;
	private TextView mod_pwd, find_pwd;
	private Button loginBtn;
	private Timer timer;

	private String userName = "";
	private String passWord = "";
	private EditText user, pwd;

	private ApiAsyncTask loginTask;
	private TipsDialog dialog;
	private Phonedialog pdialog;
	/**
	 * Keeps the auto-login ticker thread looping. It is cleared by the dialog's phone button, at
	 * the end of the countdown, and in onDestroy; after that no more FLAG_AUTO_LOGIN ticks are
	 * posted.
	 */
	private boolean countingDown = true;

	/**
	 * Goes up by one on each FLAG_AUTO_LOGIN tick. Values 1 to 4 show 3, 2, 1 and 0 seconds left,
	 * and the tick at value 5 starts the login.
	 */
	private int loginCountdown = 1;  //剩下
	private final int FLAG_AUTO_LOGIN = 0X33;
	private final int FLAG_AUTO_LOGIN_HTTP = 0X34;

	private String gameTime = "";

	/**
	 * Parallel lists: index i of each list holds the account, password and uid of the same saved
	 * entry, so every fill clears all three and appends to them together.
	 */
	List<String> moreAccountList = new ArrayList<String>();
	List<String> morePwdList = new ArrayList<String>();
	List<String> moreUidList = new ArrayList<String>();
	List<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.ISPORTRAIT) {
			setContentView(AppConfig.resourceId(LoginActivity.this,
					"login_main_port", "layout"));
		} else {
			setContentView(AppConfig.resourceId(LoginActivity.this,
					"login_main_land", "layout"));
		}
		timer = new Timer();
		init();
		// The pre-filled account comes from preferences first, then the backup file, then
		// AppConfig.initMap. Each path also records its choice through AppConfig.saveMap.
		if (seference.isExitData()) {
			String temUser = seference.getPreferenceData(
					Seference.ACCOUNT_FILE, "account_1");
			String temPwd = seference.getContentPW("password_1");
			String temUid = seference.getPreferenceData(
					Seference.ACCOUNT_FILE, "uid_1");
			user.setText(temUser);
			pwd.setText(temPwd);
			AppConfig.saveMap(temUser, temPwd, temUid);
		} else if (creatFile.isFile()) {
			try {
				// If the file yields no valid entry, get(0) throws, and the catch turns off
				// auto-login instead of pre-filling.
				insertDataFromFile();
				String temUser = moreAccountList.get(0);
				String temPwd = morePwdList.get(0);
				String temUid = moreUidList.get(0);
				user.setText(temUser);
				pwd.setText(temPwd);
				AppConfig.saveMap(temUser, temPwd, temUid);
			} catch (Exception e) {
				AppConfig.isFirst = false;
			}
		} else {
			user.setText(AppConfig.initMap.get("userName"));
			pwd.setText(AppConfig.initMap.get("password"));
			
			// Turns off auto-login when the config map has no user name or has an empty password.
			if(AppConfig.initMap.get("userName")==null||AppConfig.initMap.get("userName").equals("")||AppConfig.initMap.get("password").equals("")){
				AppConfig.isFirst = false;
			}
			
			AppConfig.saveMap(AppConfig.initMap.get("userName"),
					AppConfig.initMap.get("password"),
					AppConfig.initMap.get("uid"));
		}

		if (pwd.length() == 0) { // 备份文件中的账号不带密码，不自动登录
			AppConfig.isFirst = false;
		}
		autoLogin(); //自动登录

		// 获取游戏开始的时间
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		// A stored totalTime, if present, is kept so it goes out with the login request; the begin
		// time is then overwritten with the current time.
		if (!seference.getPreferenceData(AppConfig.GAME_TIME,
				"totalTime").isEmpty()) {
			gameTime = seference.getPreferenceData(AppConfig.GAME_TIME,
					"totalTime");
		}
		seference.savePreferenceData(AppConfig.GAME_TIME, 
				"begin", fmt.format(new Date()));
	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// isFirst is cleared at once, so auto-login runs at most once until something sets it
		// again.
		if (AppConfig.isFirst) {
			AppConfig.isFirst = false;
			pdialog = new Phonedialog(LoginActivity.this,
					AppConfig.resourceId(LoginActivity.this, "Sj_MyDialog",
							"style"), AppConfig.resourceId(LoginActivity.this,
							"dialog", "layout"), "", "auto_login",
					new Phonedialog.Phonelistener() {
						@Override
						public void onClick(View v, String text, String from) {
							// Only the dialog_phone button stops the countdown. Because
							// FLAG_AUTO_LOGIN_HTTP is never posted in that case, no login starts
							// and the user stays on this screen.
							if (v.getId() == getResources().getIdentifier(
									"dialog_phone", "id", getPackageName())) {
								countingDown = false;
								pdialog.dismiss();
							}

						}
					});
			pdialog.setCancelable(false);
			pdialog.show();

			// The ticker posts a tick about every 900 ms, and all view changes happen in mHandler.
			// Ticks at roughly 0, 0.9, 1.8 and 2.7 s show 3, 2, 1 and 0; the fifth tick, near 3.6
			// s, starts the login.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (countingDown) {
						mHandler.sendEmptyMessage(FLAG_AUTO_LOGIN);
						try {
							Thread.sleep(900);  //每900毫秒倒计时一次
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}).start();

		}
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// Views are found by resource name through AppConfig.resourceId. Each name must exist in
		// the inflated layout, because the listeners below are attached without null checks.
		upBtn = (ImageView) findViewById(AppConfig.resourceId(
				LoginActivity.this, "user_up", "id"));
		registerBtn = (Button) findViewById(AppConfig.resourceId(
				LoginActivity.this, "register", "id"));
		mod_pwd = (TextView) findViewById(AppConfig.resourceId(
				LoginActivity.this, "modify_pwd", "id"));
		find_pwd = (TextView) findViewById(AppConfig.resourceId(
				LoginActivity.this, "find_pwd", "id"));
		loginBtn = (Button) findViewById(AppConfig.resourceId(
				LoginActivity.this, "login", "id"));
		user = (EditText) findViewById(AppConfig.resourceId(LoginActivity.this,
				"edit_user", "id"));
		pwd = (EditText) findViewById(AppConfig.resourceId(LoginActivity.this,
				"edit_pwd", "id"));

		upBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		mod_pwd.setOnClickListener(this);
		find_pwd.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点击注册按钮
		if (v.getId() == AppConfig.resourceId(LoginActivity.this, "register",
				"id")) {
			changePage(LoginActivity.this, RegisterActivity.class);
		}
		// 点击修改密码
		else if (v.getId() == AppConfig.resourceId(LoginActivity.this,
				"modify_pwd", "id")) {
			// Changing the password needs a login already recorded in AppConfig.loginMap, because
			// that screen reads the user, old password and uid from it.
			if (AppConfig.loginMap.size() != 0) {
				changePage(LoginActivity.this, Modify_pwdActivity.class);
			} else {
				showMsg("请先登陆!");
			}

		}
		// 点击找回密码
		else if (v.getId() == AppConfig.resourceId(LoginActivity.this,
				"find_pwd", "id")) {
			changePage(LoginActivity.this, FindpwdActivity.class);
		}
		// 点击登录按钮
		else if (v.getId() == AppConfig.resourceId(LoginActivity.this, "login",
				"id")) {
			// Goes ahead only when verfy returns false for the two fields.
			if (!verfy(user, pwd)) {
				userName = user.getText().toString();
				passWord = pwd.getText().toString();
				login();

				// The progress dialog is created after the request has started. Cancelling the
				// dialog cancels loginTask, and onSuccess or error message 2 dismisses it.
				dialog = new TipsDialog(LoginActivity.this,
						AppConfig.resourceId(LoginActivity.this, "Sj_MyDialog",
								"style"), new TipsDialog.DialogListener() {

							@Override
							public void onClick() {
								if (loginTask != null)
									loginTask.cancel(true);
							}
						});
				dialog.show();
				dialog.setCancelable(true);

			}
		}
		// 点击上拉图标
		else if (v.getId() == AppConfig.resourceId(LoginActivity.this,
				"user_up", "id")) {
			// The popup opens only when saved accounts exist in preferences or in the backup file.
			if (seference.isExitData()) {
				inipopWindow();
				// The popup is shown about 5 ms later by the timer, through message 3 on mHandler,
				// which measures the anchor layout again before showing it.
				timer.schedule(new myPopupWindow(), 5);
			} else if (creatFile.isFile()) {
				inipopWindow();
				timer.schedule(new myPopupWindow(), 5);
			} else {
				showMsg("亲,快点登陆吧!");
			}
		}
		// 点击返回
		else if (v.getId() == AppConfig.resourceId(LoginActivity.this, "back",
				"id")) {
			finish();
		}
	}

	/**
	 * 登录
	 * 
	 */
	private void login() {
		// Sends the field values captured by the caller, together with the inherited appId,
		// appKey, serverId and verId, and the gameTime read in onCreate.
		loginTask = SiJiuSDK.get().startLogon(LoginActivity.this, appId,
				appKey, serverId, userName, passWord, verId, gameTime,
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (dialog != null) {
							dialog.dismiss();
						}
						LoginMessage loginmsg = (LoginMessage) obj;
						boolean code = true;
						String result = "";
						String timeStamp = loginmsg.getTimestamp();
						String uid = String.valueOf(loginmsg.getUid());
						String username = loginmsg.getUserName();
						String message = loginmsg.getMessage();
						String sign = loginmsg.getSign();
						
						// AppConfig.uid and userName are set before the result is checked, so they
						// change even when the login fails.
						AppConfig.uid = loginmsg.getUid();
						AppConfig.userName = loginmsg.getUserName();
						
						code = loginmsg.getResult(); //true成功
						if (code) {
							result = "success";
							// AppConfig.clear runs before saveMap, so the map then holds only this
							// account. callBack gets the result, message, timestamp, uid, user
							// name and sign. Message 0 then finishes the screen.
							AppConfig.clear();
							callBack(result, message, timeStamp, uid, username,
									sign);
							seference
									.saveAccount(userName, passWord, uid);
							AppConfig.saveMap(userName, passWord, uid);
							sendData(0, message, mHandler);
						} else {
							result = "fail";
							// Message 1 shows the server's failure text.
							sendData(1, message, mHandler);
						}
					}

					@Override
					public void onError(int statusCode) {
						// Message 2 dismisses both dialogs and shows a fixed retry message.
						sendData(2, "", mHandler);
					}
				});
	}

	private Rect mRectSrc;
	private RelativeLayout popLayout;
	private PopupWindow popupWindow;

	/**
	 * 初始化popwindow
	 */
	private void inipopWindow() {

		// Rebuilt on every dropdown click, and the popup width is set to the pop layout's visible
		// width measured here.
		mRectSrc = new Rect();
		popLayout = (RelativeLayout) findViewById(AppConfig.resourceId(
				LoginActivity.this, "pop", "id"));
		popLayout.getGlobalVisibleRect(mRectSrc);

		View contentView = LayoutInflater.from(this).inflate(
				AppConfig.resourceId(LoginActivity.this, "popwindow_land",
						"layout"), null);

		// Any touch on the popup content dismisses it. Returning false leaves the event
		// unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		// 数据
		if (seference.isExitData()) {
			insertDataFromSerference();
		} else {
			insertDataFromFile();
		}
		// 设置Adapter
		ListView myListView = (ListView) contentView.findViewById(AppConfig
				.resourceId(LoginActivity.this, "poplist", "id"));
		myListView.setAdapter(new ArrayAdapter<String>(this, AppConfig
				.resourceId(LoginActivity.this, "item_count_list", "layout"),
				AppConfig.resourceId(LoginActivity.this, "TextView", "id"),
				moreAccountList));
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen row fills both fields and AppConfig.uid from the same index of the
				// parallel lists.
				user.setText(moreAccountList.get(position));
				pwd.setText(morePwdList.get(position));
				AppConfig.uid = moreUidList.get(position);
				popupWindow.dismiss();
			}
		});

		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(AppConfig.resourceId(LoginActivity.this,
				"mypopwindow_anim_style", "style"));
		popupWindow.setWidth(mRectSrc.width());
	}

	/**
	 * 从本地文件读取账号数据
	 * 
	 */
	private void insertDataFromFile() {
		// Keys run "user0" to "user(size-1)", and each value has the form account:password:uid.
		// For example "abc:123:77" gives abc, 123 and 77, while "abc:123" or a missing key is
		// skipped. A field that equals "empty" is also skipped, because that word marks invalid
		// entries.
		moreAccountList.clear();
		morePwdList.clear();
		moreUidList.clear();
		Map<String, String> map = creatFile.userMap();
		for (int i = 0; i < map.size(); i++) {
			String temp = map.get("user" + i);
			String tempUser = temp == null || !(temp.split(":").length == 3) ? "empty"
					: temp.split(":")[0];
			String tempPwd = temp == null || !(temp.split(":").length == 3) ? "empty"
					: temp.split(":")[1];
			String tempUid = temp == null || !(temp.split(":").length == 3) ? "empty"
					: temp.split(":")[2];
			if (tempUid.equals("empty") || tempUser.equals("empty")
					|| tempPwd.equals("empty")) {
				continue;
			} else {
				moreAccountList.add(tempUser);
				morePwdList.add(tempPwd);
				moreUidList.add(tempUid);
			}
		}

		// 重新写入本地存储
		for (int j = map.size() - 1; j >= 0; j--) {
			String temp = map.get("user" + j);
			String tempUser = temp == null || !(temp.split(":").length == 3) ? "empty"
					: temp.split(":")[0];
			String tempPwd = temp == null || !(temp.split(":").length == 3) ? "empty"
					: temp.split(":")[1];
			String tempUid = temp == null || !(temp.split(":").length == 3) ? "empty"
					: temp.split(":")[2];
			if (tempUser.equals("empty") || tempPwd.equals("empty")
					|| tempUid.equals("empty")) {
				continue;
			} else {
				seference
						.saveAccount(tempUser, tempPwd, tempUid);
			}
		}
	}

	/**
	 * 本地存储的账号数据
	 */
	public boolean insertDataFromSerference() {
		// Returns false and leaves all three lists empty when preferences give no content list.
		// Each row map supplies "account", "password" and "uid". Callers here ignore the return
		// value.
		moreAccountList.clear();
		morePwdList.clear();
		moreUidList.clear();
		contentList = seference.getContentList();
		if (contentList == null) {
			return false;
		}
		for (int i = 0; i < contentList.size(); i++) {
			moreAccountList.add(contentList.get(i).get("account"));
			morePwdList.add(contentList.get(i).get("password"));
			moreUidList.add(contentList.get(i).get("uid"));
		}
		return true;
	}

	/**
	 * Message codes: 0 success, 1 server failure, 2 request error, 3 show the popup, and the two
	 * auto-login flags for the countdown tick and the login start.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // HEANDLER_LOGIN_SUCCESS
				if (pdialog != null) {
					pdialog.dismiss();
				}
				// Saves the account to external storage and shows the finish toast before closing
				// the screen.
				Sjyx.saveUserToSd(LoginActivity.this);
				showLoginFinish(userName, 0, 50, Toast.LENGTH_SHORT);
				finish();
				break;
			case 1: // HEANDLER_LOGIN_FAIL
				if (pdialog != null) {
					pdialog.dismiss();
				}
				String result = (String) msg.obj;
				showMsg(result);
				break;
			case 2: // HEANDLER_LOGIN_HTTP_FAIL
				if (dialog != null) {
					dialog.dismiss();
				}
				if (pdialog != null) {
					pdialog.dismiss();
				}
				showMsg("请求错误,请重试!");
				break;
			case 3:
				// x = centerX - width/2 is the left edge and y = centerY + height/2 is the bottom
				// edge. For a rect spanning 100..500 by 200..260, x = 300 - 200 = 100 and y = 230
				// + 30 = 260, so the popup drops below the anchor's bottom-left corner.
				popLayout.getGlobalVisibleRect(mRectSrc);
				int x = mRectSrc.centerX() - mRectSrc.width() / 2;
				int y = mRectSrc.centerY() + mRectSrc.height() / 2;
				popupWindow.showAtLocation(
						(View) findViewById(AppConfig.resourceId(LoginActivity.this,
								"linear", "id")), Gravity.NO_GRAVITY, x, y);
				break;
			case FLAG_AUTO_LOGIN:
				if (loginCountdown <= 4) {
					pdialog.setText("剩下"+(4-loginCountdown)+"秒自动登陆游戏");
				} else {
					// At tick 5 the dialog switches to a waiting message, the login is posted as a
					// separate message and the ticker loop is told to stop.
					pdialog.setEnable(false);
					pdialog.setText("登陆游戏中,请稍等.....");
					mHandler.sendEmptyMessage(FLAG_AUTO_LOGIN_HTTP);
					countingDown = false;
				}
				loginCountdown++;
				break;
			case FLAG_AUTO_LOGIN_HTTP:
				// Reads the fields at this moment, so edits made during the countdown are the ones
				// sent.
				userName = user.getText().toString();
				passWord = pwd.getText().toString();
				login();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs on the Timer's thread, so it only posts message 3 and leaves the views to mHandler.
	 */
	private class myPopupWindow extends TimerTask {

		@Override
		public void run() {

			Message message = new Message();
			message.what = 3;
			mHandler.sendMessage(message);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// tempMap takes precedence over loginMap. Note the different password keys: "password" in
		// tempMap and "pwd" in loginMap.
		if (AppConfig.tempMap.size() != 0) {
			user.setText(AppConfig.tempMap.get("user"));
			pwd.setText(AppConfig.tempMap.get("password"));
		} else if (AppConfig.loginMap.size() != 0) {
			user.setText(AppConfig.loginMap.get("user"));
			pwd.setText(AppConfig.loginMap.get("pwd"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countingDown = false; // 停止自动登录倒计时
		// Cancels any pending popup task. A cancelled Timer cannot schedule anything again.
		timer.cancel();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (pdialog != null) {
			pdialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports "fail" with message "back" through callBack, then falls through to
		// the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果点击了返回键
			callBack("fail", "back", "", "", "", "");
		}
		return super.onKeyDown(keyCode, event);
	}
}
