/*
 * Changes the logged-in account's password. Without a uid, a dialog finishes the activity when
 * cancelled. Otherwise the account name and current password come from AppConfig.loginMap and are
 * shown read-only. OK sends the old and new passwords through SiJiuSDK; the listener posts what 0,
 * 1 or 2 to handler, which dismisses the progress dialog. handler passes what 0 to initPage, which
 * on success saves the new password and closes the screen.
 */
package com.lorvozo.assitive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

//修改密码
public class ChangPWActivity extends BaseActivity implements View.OnClickListener {  
	private ImageView backButton;//返回按钮
	private Button okbtn;//确定按钮
	private Button cancelbtn;//取消按钮
	private EditText nameEditText;//账号框
	private EditText pwdEditText;//原密码框
	private EditText newPwdEditText;//新密码输入框
	private Seference seference;
	private Icon_gift_dialog pdialog;
	private String oldPwd;
	private String newPwd;
	private ApiAsyncTask changePwdTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this,"icon_change_pw", "layout"));
        Init();
        // Created after Init; only initPage uses it, to store the changed password.
        seference = new Seference(this);
        if("".equals(AppConfig.uid)) {
        	showDialog("亲，还没有登陆哦!");
        }else {
        	nameEditText.setEnabled(false);
        	pwdEditText.setEnabled(false);
        	// The old password is prefilled from loginMap and read back as oldPwd in onClick, so
        	// the user never types it.
        	pwdEditText.setText(AppConfig.loginMap.get("pwd"));
        	nameEditText.setText(AppConfig.loginMap.get("user"));
    		nameEditText.setTextColor(getResources().getColor(AppConfig.resourceId(this, "gray", "color")));
    		pwdEditText.setTextColor(getResources().getColor(AppConfig.resourceId(this, "gray", "color")));
        }
    }
    
    
    public void changPwdHttp() {

		// A non-null reply goes as what 0 to initPage; a null reply or a failure becomes a text
		// for showMsg, and statusCode is not shown.
		changePwdTask =  SiJiuSDK.get().startChangePassword(this,  appId,  appKey,AppConfig.uid, oldPwd,newPwd,new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if(obj!=null){
					sendData(0, obj, handler);	
	 			}else {
	 				sendData(1, "获取数据失败!", handler);
	 			}
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(2, "链接错误，请稍后重试!", handler);
			}
		});
	}
    
    private void showDialog(String msg) {
    	pdialog = new Icon_gift_dialog(this, AppConfig.resourceId(this, "Sj_MyDialog",  "style"), AppConfig.resourceId(this, "icon_gift_dialog", "layout"), msg, "uid is empty", new Icon_gift_dialog.Phonelistener()  {
			 @Override
			  public void onClick(View v, String text, String from) {
				 if(v.getId() == AppConfig.resourceId(ChangPWActivity.this, "icon_gift_dialog_cancel", "id")) {
					 pdialog.dismiss();
					 finish();
				 }
			  }
    	});
		pdialog.show();
    }
    
  //处理修改密码的结果
	public void initPage(ResultAndMessage rAndMessage) {
		String message = rAndMessage.getMessage();
		if(rAndMessage.getResult()) {
			// Both the stored account and the in-memory loginMap are updated, so later logins and
			// screens use newPwd; the uid is taken from loginMap as well.
			seference.saveAccount(AppConfig.loginMap.get("user"), newPwd, AppConfig.loginMap.get("uid"));
			AppConfig.loginMap.put("pwd", newPwd);
			// The message goes to myHandler, which is not this class's handler, because the
			// activity finishes right after.
			sendData(0, message, myHandler);
			finish();
		}else {
			sendData(1, message, myHandler);
		}
		
	}
	
	
	//初始化控件
	private void Init() {
		backButton = (ImageView)findViewById(AppConfig.resourceId(this, "icon_back", "id"));
		okbtn = (Button)findViewById(AppConfig.resourceId(this, "icon_change_ok", "id"));
		cancelbtn = (Button)findViewById(AppConfig.resourceId(this, "icon_change_cancel", "id"));
		nameEditText=(EditText)findViewById(AppConfig.resourceId(this, "icon_change_name", "id"));
		pwdEditText=(EditText)findViewById(AppConfig.resourceId(this, "icon_change_ph_vc", "id"));
		newPwdEditText=(EditText)findViewById(AppConfig.resourceId(this, "icon_change_input_vc", "id"));
		backButton.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
	
	}	
    
	@Override
	public void onClick(View v) {
		if(v.getId() == AppConfig.resourceId(this, "icon_back", "id")) {
			finish();
		}else if(v.getId() == AppConfig.resourceId(this, "icon_change_ok", "id")){
			// Only emptiness is checked; the new password may equal the old one.
			if(newPwdEditText.getText()==null||"".equals(newPwdEditText.getText().toString())){
				Toast.makeText(this, "输入的密码为空", Toast.LENGTH_SHORT).show();
				return;
			}
			oldPwd = pwdEditText.getText().toString();
			newPwd = newPwdEditText.getText().toString();
			changPwdHttp();
			// changPwdHttp assigns changePwdTask, so it must run first.
			showProgressDialog(changePwdTask);
		}else if(v.getId() == AppConfig.resourceId(this, "icon_change_cancel", "id")){
			finish();
		}
		
	}

	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				ResultAndMessage rMessage = (ResultAndMessage) msg.obj;
				initPage(rMessage);
				break;
			case 1:
				String message = (String) msg.obj;				
				showMsg(message);
				break;
			case 2:
				String error = (String) msg.obj;				
				showMsg(error);
				break;
			}
		}
	};

}
