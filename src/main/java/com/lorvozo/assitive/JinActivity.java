/*
 * Shows a full-screen list of recommended games fetched through SiJiuSDK and opens a detail screen
 * for the tapped game. onCreate finds the views and starts the request; the request listener posts
 * its outcome to handler, which either builds the list through initPage or shows an error text.
 * Tapping a row passes that game's id and row position to JinGameSubActivity. Closing the screen
 * makes the shared Sjyx icon visible again.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Game;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.List;

public class JinActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private ListView list;
	private JinAdapter adapter;
	private List<Game> data=null;
	private LinearLayout progressLayout;
	private ApiAsyncTask jinTask;
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView adds content, otherwise
		// Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(AppConfig.resourceId(this, "icon_jin","layout"));
		// Init must run before anything touches list or progressLayout.
		Init();
		// data starts null on a new instance, so the fetch runs; initPage later sets data, which
		// the click listener reads.
		if(data==null){
			jinHttp();
		}
		else{
			initPage(data);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id){
				Intent intent=new Intent();
				intent.putExtra("id", data.get(position).getId());
				intent.putExtra("position", position);
				intent.setClass(JinActivity.this, JinGameSubActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void jinHttp(){
	  // The listener only forwards the result to handler: 0 carries the game list, 1 a message for
	  // a null result, 2 a connection error message.
	  jinTask=SiJiuSDK.get().startRecommendGameList(this, AppConfig.appId,
	  AppConfig.appKey, 1, 4,new ApiRequestListener() {
	  @Override public void onSuccess(Object obj) {
		  
	  if(obj!=null){
		  		 sendData(0, obj, handler); 
			  }else{ sendData(1, "获取失败!", handler); } }
	  
	  @Override public void onError(int statusCode) { sendData(2, "链接出错，请重试!",
	  handler); } });
	  }
	 
	

	public void initPage(List<Game> dataList){
		try {
		  data=dataList;
		  // handler is handed to the adapter so each row's button listener receives it; an
		  // exception while building the adapter is printed and the list is left without an
		  // adapter.
		  adapter=new JinAdapter(this, AppConfig.resourceId(this, "icon_jin_list_style",
		  "layout"), data, handler); list.setAdapter(adapter);
		} catch (Exception e) {
		 e.printStackTrace();
		 }
	}
	private void Init(){
		backButton=(ImageView)findViewById(AppConfig.resourceId(this, "icon_back","id"));
		list=(ListView)findViewById(AppConfig.resourceId(this, "icon_jin_list","id"));
		progressLayout=(LinearLayout) findViewById(AppConfig.resourceId(this, "myprogressbar", "id"));
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		if(v.getId()==AppConfig.resourceId(this, "icon_back","id")){
			finish();
		}
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden for every outcome, success or failure.
			progressLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				List<Game> games=(List<Game>) msg.obj;
				initPage(games);
				break;
			case 1:
				showMsg((String)msg.obj);
				break;
			case 2:
				showMsg((String)msg.obj);
			}
		}	
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sjyx.isShow and Sjyx.icon are static state of another screen; resetting them restores
		// its icon whenever this screen goes away.
		Sjyx.isShow=true;
		Sjyx.icon.setVisibility(View.VISIBLE);
	}
	
}
