/*
 * Changes the password of the logged-in account. The user name and current password come from
 * AppConfig.loginMap and are shown read-only, so only the new password is typed. modify() calls
 * the SDK with the stored uid and old password. Its listener dismisses the progress dialog and
 * posts the outcome to myHandler, which shows the message and closes the screen on success. A
 * successful change is written to preferences and back into loginMap, so later screens see the new
 * password.
 */
package com.lorvozo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

/**
 * 修改密码
 * 
 */
public class Modify_pwdActivity extends MyActivity implements View.OnClickListener{
	private Button backBtn;
	private EditText userText,oldPwdText,newPwdText;
	private Button modifyBtn;
	private TipsDialog dialog;
	private String newPassWord;
	private ApiAsyncTask modifyTask;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConfig.ISPORTRAIT){
			setContentView(AppConfig.resourceId(Modify_pwdActivity.this, "modify_pwd_port", "layout"));
		}else{
			setContentView(AppConfig.resourceId(Modify_pwdActivity.this, "modify_pwd_land", "layout"));
		}
		init();
		// These fields only display values; modify() reads the user, uid and old password from
		// loginMap, not from these views.
		userText.setEnabled(false);  
		oldPwdText.setEnabled(false);
		userText.setClickable(false);
		oldPwdText.setClickable(false);
		userText.setText(AppConfig.loginMap.get("user"));
		oldPwdText.setText(AppConfig.loginMap.get("pwd"));
		userText.setTextColor(getResources().getColor(AppConfig.resourceId(Modify_pwdActivity.this, "gray", "color")));
		oldPwdText.setTextColor(getResources().getColor(AppConfig.resourceId(Modify_pwdActivity.this, "gray", "color")));
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		backBtn = (Button) findViewById(AppConfig.resourceId(Modify_pwdActivity.this, "back", "id"));
		userText = (EditText) findViewById(AppConfig.resourceId(Modify_pwdActivity.this, "edit_user", "id"));
		oldPwdText = (EditText) findViewById(AppConfig.resourceId(Modify_pwdActivity.this, "edit_pwd", "id"));
		newPwdText = (EditText) findViewById(AppConfig.resourceId(Modify_pwdActivity.this, "edit_new_pwd", "id"));
		modifyBtn = (Button) findViewById(AppConfig.resourceId(Modify_pwdActivity.this, "modify", "id"));
		
		backBtn.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		//点击返回
		if(v.getId()==AppConfig.resourceId(Modify_pwdActivity.this, "back", "id")){
			finish();
		}
		else if(v.getId()==AppConfig.resourceId(Modify_pwdActivity.this, "modify", "id")){
			// Passing null checks only the new-password field, and the change goes ahead when
			// verfy returns false.
			if(!verfy(null,newPwdText)){
				newPassWord = newPwdText.getText().toString();
				modify();
				dialog = new TipsDialog(Modify_pwdActivity.this, 
						AppConfig.resourceId(Modify_pwdActivity.this, "Sj_MyDialog", "style"),new TipsDialog.DialogListener() {
					
					@Override
					public void onClick() {
					   if(modifyTask!=null)
						   modifyTask.cancel(true);
					}
				});
				dialog.show();
				dialog.setCancelable(true);
			}
		}
	}
	
	/**
	 * 修改
	 */
	private void modify(){
		// The uid and old password come from loginMap, which LoginActivity fills after a
		// successful login.
		modifyTask = SiJiuSDK.get().startChangePassword(Modify_pwdActivity.this, appId, appKey, AppConfig.loginMap.get("uid"), AppConfig.loginMap.get("pwd"), newPassWord, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				dialog.dismiss();
				ResultAndMessage msg = (ResultAndMessage)obj;
				boolean result = msg.getResult();
				String message = msg.getMessage();
				if(result){
					// Storage and loginMap are both updated before the success message, so a later
					// login screen pre-fills the new password.
					seference.saveAccount(AppConfig.loginMap.get("user"), newPassWord, AppConfig.loginMap.get("uid"));
					AppConfig.loginMap.put("pwd", newPassWord);
					sendData(0, message, myHandler);
				}else{
					sendData(1, message, myHandler);
				}
			}
			
			@Override
			public void onError(int statusCode) {
				dialog.dismiss();
				sendData(2, "请求错误,请重试!", myHandler);
			}
		});
	}
	
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj carries the text given to sendData: the server message for codes 0 and 1,
			// and a fixed retry text for code 2.
			String result = (String)msg.obj;
			switch (msg.what) {
			case 0:   //HEANDLER_CHANGE_PWD_SUCCESS
				showMsg(result);
				Modify_pwdActivity.this.finish();
				break;
			case 1:   //HEANDLER_CHANGE_PWD_FAIL
				showMsg(result);
				break;
			case 2:   //HEANDLER_CHANGE_PWD_HTTP_FAIL
				showMsg(result);
				break;
			default:
				break;
			}
		};
	};
}
