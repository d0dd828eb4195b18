/*
 * Shows a download prompt with OK and cancel buttons. Only cancel acts: it finishes the activity
 * and makes the shared Sjyx.icon visible again. The back key also shows that icon and the home key
 * hides it. handler ignores every message.
 */
package com.lorvozo.assitive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;

public class DownActivity extends Activity implements View.OnClickListener {
	private Button okButton;
	private Button cancelbutton;
	private String url = "";
	private boolean open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, "icon_49app", "layout"));
		okButton = (Button) findViewById(AppConfig.resourceId(this, "icon_download_button_ok", "id"));
		cancelbutton = (Button) findViewById(AppConfig.resourceId(this, "icon_download_button_cancel", "id"));
		okButton.setOnClickListener(this);
		cancelbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {			//监听到的点击事件
		
		// The first test is implied by the second, so only the cancel id matters; an OK tap
		// matches neither action.
		if (v.getId() != AppConfig.resourceId(this, "icon_download_button_ok", "id")
				&& v.getId() == AppConfig.resourceId(this, "icon_download_button_cancel", "id")) {
			finish();
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	//当点击手机某个按钮的时候
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
		if(keyCode == KeyEvent.KEYCODE_HOME) {
			Sjyx.icon.setVisibility(View.GONE);
		}
		// Keys still get default handling, so back still finishes the activity after the icon is
		// shown.
		return super.onKeyDown(keyCode, event);
	}
	

	

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	
	
}
