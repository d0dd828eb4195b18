/*
 * Binds a phone number to the logged-in account. With no uid it only shows a dialog that closes
 * the screen; otherwise it fills in the user name and asks the server whether a phone is already
 * bound. Each request runs as a SiJiuSDK task whose listener posts to handler: what 0 for bind, 9
 * for code sent, 8 for check, and 1 or 2 for error text. handler dismisses the progress dialog and
 * routes results to initPage or showMsg. Requesting a code also starts a thread that posts what 6
 * ticks, which drive the button countdown until countingDown turns false.
 */
package com.lorvozo.assitive;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.regex.Pattern;

//绑定手机
public class BandingActivity extends BaseActivity implements View.OnClickListener {  
	private ImageView backButton;//返回按钮
	private Button cancelbtn;//取消按钮
	private EditText nameEditText;//用户名输入框
	private EditText codeEditText;//验证码框
	private EditText phoneEditText;//手机号输入框
	private Button okbtn;//确认按钮
	private Button codeBtn;//发送验证码按钮
	private LinearLayout line; //第一条虚线
	private LinearLayout codeLayout;//验证码布局
	private LinearLayout linear_button;//确定取消布局
	private Icon_gift_dialog pdialog;
	private Seference seference;
	private String username;
	private TextView codeLabel;
	/**
	 * A prefix from the list followed by exactly 8 digits, 11 in all; matches() needs the whole
	 * string, so "13800001111" passes and "+8613800001111" fails.
	 */
	private  static  Pattern phonePattern = Pattern.compile("(130|131|132|145|155|156|185|186|134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|133|153|189|180)\\d{8}");
	private String phone ="";
	private String code;
	/**
	 * Keeps the countdown thread posting ticks; set true when a code is requested and false by the
	 * handler once the count reaches zero.
	 */
	private  boolean countingDown=true; 
	/**
	 * Countdown tick counter; the button label shows 60-ticks seconds.
	 */
	private int ticks=0;

	
	/**
	 * Kept so that showProgressDialog can be handed the request that is running.
	 */
	private ApiAsyncTask bandTask;
	private ApiAsyncTask codeTask;
	private ApiAsyncTask checkTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this,"icon_bangding_ph", "layout"));
        Init();
        // An empty uid means nobody is logged in; in that case only the dialog appears and no
        // request is sent.
        if("".equals(AppConfig.uid)) {
        	showDiag("亲，还没有登陆哦!");
        }else {
        	nameEditText.setEnabled(false);
        	nameEditText.setText(AppConfig.loginMap.get("user"));
    		nameEditText.setTextColor(getResources().getColor(AppConfig.resourceId(this, "gray", "color")));
    		// checkHttp assigns checkTask, so it must run before showProgressDialog uses it; the
    		// reply comes back as what 8.
    		checkHttp();
    		showProgressDialog(checkTask);
        }

    }
    
    private void showDiag(String msg) {
    	// Only the dialog's cancel button does anything: it dismisses the dialog and finishes the
    	// activity. This is used both for the not-logged-in case and for a successful bind's
    	// message.
    	pdialog = new Icon_gift_dialog(this, AppConfig.resourceId(this, "Sj_MyDialog",  "style"), AppConfig.resourceId(this, "icon_gift_dialog", "layout"), msg, "uid is empty", new Icon_gift_dialog.Phonelistener()  {
			 @Override
			  public void onClick(View v, String text, String from) {
				 if(v.getId() == AppConfig.resourceId(BandingActivity.this, "icon_gift_dialog_cancel", "id")) {
					 pdialog.dismiss();
					 finish();					 
				 }
			  }
    	});
		pdialog.show();
    }
    
	//初始化控件
	private void Init() {
		backButton = (ImageView)findViewById(AppConfig.resourceId(this, "icon_back", "id"));
		cancelbtn = (Button)findViewById(AppConfig.resourceId(this, "icon_bangding_cancel", "id"));
		okbtn = (Button)findViewById(AppConfig.resourceId(this, "icon_bangding_ok", "id"));
		codeBtn = (Button)findViewById(AppConfig.resourceId(this, "icon_bangding_vc_image", "id"));
		codeLayout = (LinearLayout)findViewById(AppConfig.resourceId(this, "icon_bangding_linear_two", "id"));
		line = (LinearLayout)findViewById(AppConfig.resourceId(this, "icon_bangding_line_one", "id"));
		nameEditText=(EditText)findViewById(AppConfig.resourceId(this, "icon_bangding_name", "id"));
		linear_button=(LinearLayout)findViewById(AppConfig.resourceId(this, "con_bangding_button", "id"));
		codeLabel=(TextView)findViewById(AppConfig.resourceId(this, "icon_bangding_yanzhen", "id"));
		codeEditText=(EditText)findViewById(AppConfig.resourceId(this, "icon_bangding_input_vc", "id"));
		phoneEditText=(EditText)findViewById(AppConfig.resourceId(this, "icon_bangding_ph_vc", "id"));
		backButton.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		
	
	}	
    
	@Override
	public void onClick(View v) {
		if(v.getId() == AppConfig.resourceId(this, "icon_back", "id")) {
			finish();
		}else if(v.getId() == AppConfig.resourceId(this, "icon_bangding_cancel", "id")){
			finish();
		}else if(v.getId() == AppConfig.resourceId(this, "icon_bangding_ok", "id")){
			
			// Binding only checks that both fields are non-empty; the phone pattern is enforced
			// only when a code is requested.
			if(phoneEditText.getText()==null||"".equals(phoneEditText.getText().toString())){
				Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(codeEditText.getText()==null||"".equals(codeEditText.getText().toString())){
				Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
				return;
			}
			username=nameEditText.getText().toString();
			phone = phoneEditText.getText().toString();
			code=codeEditText.getText().toString();
			// bandHttp assigns bandTask, so the call order matters for the progress dialog.
			bandHttp();					
			showProgressDialog(bandTask);
			return;
		}else if(v.getId() == AppConfig.resourceId(this, "icon_bangding_vc_image", "id")) {
			if(phoneEditText.getText()==null||!patternPhoneNumber(phoneEditText.getText().toString())){
    			Toast.makeText(this, "请输入正确的号码", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		username=nameEditText.getText().toString();
    		phone = phoneEditText.getText().toString();
    		// Resetting ticks to 0 makes the first tick show 60s again; the button stays
    		// unclickable until the handler re-enables it at zero.
    		countingDown = true;
    		ticks = 0;
    		codeBtn.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(this, "vc_cl", "drawable")));
    		codeBtn.setClickable(false);
    		codeBtn.setText("60s");
    		codeBtn.setTextColor(getResources().getColor(AppConfig.resourceId(this, "white", "color")));    		
    		getCodeHttp();//获取验证码
			// Posts a tick (what 6) every 900 ms; ticks 0 to 60 span 60 intervals, so the
			// "60s" countdown ends after about 54 seconds.
			new Thread(new Runnable() {

	            @Override
	            public void run() {
	                while (countingDown) {
	                	handler.sendEmptyMessage(6);
	                    try {
	                        Thread.sleep(900);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        }).start();
			
		}
		
	}

	public void bandHttp() {
		// A non-null reply goes as what 0 to initPage with action "banding", a null reply becomes
		// a what 1 text, and a failure becomes what 2; statusCode is not shown to the user.
		bandTask =  SiJiuSDK.get().startBoundPhone(this,  appId,  appKey,AppConfig.uid, phone,code,new ApiRequestListener() {
			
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
				sendData(2, "链接出错，请重试!", handler);
			}
		});
	}
	
	public void getCodeHttp() {
		// A reply posts what 9, and initPage shows its message whether or not the server reports
		// success.
		codeTask =  SiJiuSDK.get().startGetCodeBoundPhone(this,  appId,  appKey,AppConfig.uid, phone,new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if(obj!=null){
					sendData(9, obj, handler);	
	 			}else {
	 				sendData(1, "获取失败！", handler);
	 			}
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(2, "链接出错，请重试!", handler);
			}
		});
	}
	
	
	public void checkHttp() {
		// Asks whether the account already has a bound phone; a reply is handled as what 8.
		checkTask =  SiJiuSDK.get().startCheckBoundPhone(this,  AppConfig.appId,  AppConfig.appKey,AppConfig.uid,new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if(obj!=null){
					sendData(8, obj, handler);	
	 			}else {
	 				sendData(1, "获取失败", handler);
	 			}
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(2, "链接出错，请重试!", handler);
			}
		});
	}
	
	/**
	 * action selects the branch. The handler only routes non-null ResultAndMessage objects here.
	 */
	public void initPage(ResultAndMessage rAndMessage, String action) {
		String message = rAndMessage.getMessage();
		String data = rAndMessage.getData();
		if("banding".equals(action)) {
			if(rAndMessage.getResult()) {
				// A successful bind reuses showDiag, so closing the dialog also closes the screen;
				// a failure is posted again as what 1 and ends up in showMsg.
				showDiag(message);
			}else {
				sendData(1, message, handler);
			}
		}else if("code".equals(action)) {
			if(rAndMessage.getResult()) {
				showMsg(message);
			}else {
				showMsg(message);
			}
		}else if("check".equals(action)) {
			if(rAndMessage.getResult()) {
				// If the server returns a bound number, the input rows and buttons are hidden and
				// the code field displays it masked, e.g. "13812345678" becomes "138****5678".
				// With no data the form stays open for binding.
				if(data != null && !data.equals("")) {
					codeLabel.setText("手机号码");
					line.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					linear_button.setVisibility(View.GONE);
					// Shows characters 0 to 2, then ****, then from index 7 to the end; data needs
					// at least 7 characters or substring throws.
					codeEditText.setText(data.substring(0, 3)+"****"+data.substring(7));
					codeEditText.setTextColor(Color.parseColor("#3e7f27"));
					return;
				}
			}
		}
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed on every message, countdown ticks included.
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				ResultAndMessage rMessage = (ResultAndMessage) msg.obj;
				initPage(rMessage, "banding");
				break;
			case 9:
				ResultAndMessage rCode = (ResultAndMessage) msg.obj;
				initPage(rCode, "code");
				break;
			case 8:
				ResultAndMessage rCheck = (ResultAndMessage) msg.obj;
				initPage(rCheck, "check");
				break;
			case 1:
				String message = (String) msg.obj;				
				showMsg(message);
				break;
			case 2:
				String error = (String) msg.obj;				
				showMsg(error);
				break;
			case 6:
				// 倒计时：每次减一秒，到 0 时恢复按钮
				if(60-ticks==0){
					codeBtn.setClickable(true);
					countingDown = false;
					codeBtn.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(BandingActivity.this, "vc_default", "drawable")));
					codeBtn.setText("");
					ticks=0;
				}else{	
		    		codeBtn.setText((60-ticks)+"s");
				}
				ticks++;
				break;
			
			}
		}

	};

	
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(dialog != null) {
    		dialog.dismiss();
    	}
    
    	
    	
    }
		//判断电话号码的格式是否正确
    public static boolean patternPhoneNumber(String num){
    	// A null number returns false; otherwise the whole string must match phonePattern.
    	if(num != null){
    		return phonePattern.matcher(num).matches();
    	}
    	return false;
    }

    
     
}
