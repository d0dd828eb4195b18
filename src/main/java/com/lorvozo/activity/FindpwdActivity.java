/*
 * Lets a user recover a password by one of three routes: a phone-and-account form sent to the
 * server, a confirmed call to a support number, or a dialog showing a configured QQ value. The
 * phone route validates input, shows a cancelable progress dialog, then starts an asynchronous
 * request whose listener posts result codes to handler. Support number and QQ value are read from
 * AppConfig.initMap at click time.
 */
package com.lorvozo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.FindDialog;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.app.ResultDialog;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

public class FindpwdActivity extends MyActivity implements View.OnClickListener{
	
	private Button backBtn; // 返回
	private Button mTelBtn; //手机找回
	private Button hTelBtn; //客服找回
	private Button qqBtn; //qq找回
	private TipsDialog dialog;
	private FindDialog findDialog; //手机找回dialog
	private String telephone = ""; //手机
	private String userName = "";//用户名
	private ApiAsyncTask telephoneTask;
	private Phonedialog pdialog; //拨打电话对话框
	private ResultDialog resultDialog; //提示对话框
	private String homePhone = ""; //客服电话
	/**
	 * Message code for a successful recovery, kept apart from code 1 (refused or empty reply) and
	 * code 2 (request error).
	 */
	private final int TELEPHONE = 0x29;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must define the four button ids init looks up, or findViewById returns null
		// and setting a listener throws.
		if(AppConfig.ISPORTRAIT){
			setContentView(AppConfig.resourceId(this, "find_pwd_port", "layout"));
		}else {
			setContentView(AppConfig.resourceId(this, "find_pwd_land", "layout"));
		}
		init();
	}

	private void init(){
		backBtn = (Button) findViewById(AppConfig.resourceId(this, "back", "id"));
		mTelBtn = (Button) findViewById(AppConfig.resourceId(this, "telephone", "id"));
		hTelBtn = (Button) findViewById(AppConfig.resourceId(this, "home_phone", "id"));
		qqBtn = (Button) findViewById(AppConfig.resourceId(this, "qq", "id"));
		
		backBtn.setOnClickListener(this);
		mTelBtn.setOnClickListener(this);
		hTelBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click, so they must match the names used in init.
		if(v.getId() == AppConfig.resourceId(this, "back", "id")){
			finish();
		}else if(v.getId() == AppConfig.resourceId(this, "telephone", "id")){
			telephone();
		}else if(v.getId() == AppConfig.resourceId(this, "home_phone", "id")){
			homePhone();
		}else if(v.getId() == AppConfig.resourceId(this, "qq", "id")){
			qq();
		}
	}
	
	public void showDialog(){
		dialog = new TipsDialog(this, AppConfig.resourceId(this, "Sj_MyDialog", "style"),new TipsDialog.DialogListener() {
			
			@Override
			public void onClick() {
				// Lets dismissing the progress dialog stop the lookup; the null check covers a
				// dismissal before httpTelephone assigns the task.
				if(telephoneTask != null){
					telephoneTask.cancel(true);
				}
			}
		});
		dialog.show();
		dialog.setCancelable(true);
	}
	
	public void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	
	public void telephone(){
		findDialog = new FindDialog(this, AppConfig.resourceId(this, "Sj_MyDialog", "style"), new FindDialog.FindListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == AppConfig.resourceId(FindpwdActivity.this, "cancelButton", "id")){
					findDialog.dismiss();
				}else{
					// Any view other than cancel counts as submit; the values go into fields
					// because httpTelephone reads them from there.
					telephone = findDialog.getPhoneText();
					userName = findDialog.getUserText();
					
					String msg = justiceNumber(telephone, userName);
					if("success".equals(msg)){
						findDialog.dismiss();
						showDialog();
						httpTelephone();
					}else{
						Toast.makeText(FindpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		findDialog.show();
		findDialog.setCancelable(true);
	}
	
	public void httpTelephone() {
		telephoneTask = SiJiuSDK.get().startFindPassword(FindpwdActivity.this, appId, appKey, userName, telephone, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if(null != obj){
					ResultAndMessage msg = (ResultAndMessage) obj;
					// A true result with empty data is reported through code 1 like a refusal,
					// still carrying the server message.
					if(msg.getResult()&&msg.getData()!=null&&!msg.getData().equals("")){
						sendData(TELEPHONE, msg.getMessage(), handler);
					}else {
						sendData(1, msg.getMessage(), handler);
					}
					
				}else {
					sendData(1, "链接错误！", handler);
				}
				
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(2, "链接错误！", handler);

			}
		});		
	}

	
	/**
	 * 验证输入的电话号码和账号是否合法
	 * @param smPhone 电话号码
	 * @param name 账号
	 * @return 合法时返回 "success"，否则返回错误提示
	 */
	public String justiceNumber(String smPhone, String name ) {
		// Checks run in order and the first failure wins: "0123" gets the format error, not the
		// length error, and an empty phone fails the length check since 0 < 11. Only short numbers
		// are rejected, so longer strings pass; both arguments must be non-null.
		String msg = "success";
		
		if (smPhone.startsWith("0")) {
			msg = "格式有误";
		} else if (smPhone.length() < 11) {
			msg = "电话位数有误";
		} else if ("".equals(name)) {
			msg = "账号不能为空";
		}
		return msg;
		
	}

	
	public void homePhone(){
		homePhone = AppConfig.initMap.get("phone");
		pdialog = new Phonedialog(this, getResources().getIdentifier("Sj_MyDialog",
				"style", getPackageName()), getResources().getIdentifier(
				"dialog", "layout", getPackageName()), "你确定将拨打示例游戏在线客服电话?", "center",
				new Phonedialog.Phonelistener() {

					@Override
					public void onClick(View view, String text, String from) {
						if(view.getId() == AppConfig.resourceId(FindpwdActivity.this, "dialog_cancel", "id")){
							pdialog.dismiss();
						}else if(view.getId() == AppConfig.resourceId(FindpwdActivity.this, "dialog_phone", "id")){
							pdialog.dismiss();
							// With no configured support number, a fixed default is dialed
							// instead.
							if (homePhone == null || "".equals(homePhone)) {
								homePhone = "02000000000";
							}
							try {
								// ACTION_CALL dials without the dialer screen; a failure to start
								// it, such as a missing call permission or no handling activity,
								// is caught and reported as unsupported.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + homePhone));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								showMsg("该设备不支持拨打电话!");
							}

						}
					}

				});
		pdialog.show();
	}
	
	
	public void qq(){
		String qq = AppConfig.initMap.get("qq");
		resultDialog = new ResultDialog(this, AppConfig.resourceId(this, "Sj_MyDialog", "style"), qq, new ResultDialog.ResultListener() {
			
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
			}
		});
		// Not cancelable, so it closes only through its listener, which dismisses on any click.
		resultDialog.setCancelable(false);
		resultDialog.show();
	}
	
	/**
	 * Built during field initialization, so it runs on the looper of the thread creating the
	 * activity; each message first dismisses the progress dialog, then shows the text in obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
			case TELEPHONE:
				showMsg((String)msg.obj);
				break;
			case 2:
				showMsg((String)msg.obj);
				break;
			case 1:
				showMsg((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing dialogs here keeps them from outliving the activity window.
		if(dialog != null){
			dialog.dismiss();
		}
		
		if(findDialog != null){
			findDialog.dismiss();
		}
		
		if(pdialog != null){
			pdialog.dismiss();
		}
	}
}
