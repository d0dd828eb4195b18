/*
 * Shows the detail of one game chosen in JinActivity and lets the user download it. onCreate reads
 * the game id and row position from the intent, finds the views, then requests the detail through
 * SiJiuSDK. The listener posts the outcome to handler, which hides the spinner and on success
 * stores the GameDetail and fills the screen through LoadData. LoadData needs both Init, for the
 * views and BitmapManager, and a non-null data, so it runs only after the fetch.
 */
package com.lorvozo.assitive;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.GameDetail;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.net.BitmapManager;

public class JinGameSubActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private LinearLayout progressLayout;
	private Button headButton;
	private ImageView imageView;
	private TextView text_tag;
	private TextView game_name;
	private TextView game_type;
	private TextView game_stag;
	private TextView game_capacity;
	private TextView game_integration;
	private TextView game_language;
	private TextView game_text;
	private RatingBar ratingBar;
	private Button bottombutton;
	private GameDetail data;
	private String id="";
	private BitmapManager bManager;
	private ApiAsyncTask jinSubTask;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(AppConfig.resourceId(this, "icon_game_info","layout"));
		// Both extras are put by JinActivity's row click; started without extras, getExtras
		// returns null and this line throws.
		id=getIntent().getExtras().getString("id");
		position=getIntent().getExtras().getInt("position");
		Init();
		// data is null on a new instance, so the detail request runs here.
		if(data==null){
			jinSubHttp();
		}
		else{
			initPage(data);
		}
	}
	
	private void Init(){
		backButton=(ImageView)findViewById(AppConfig.resourceId(this, "icon_back","id"));
		headButton=(Button)findViewById(AppConfig.resourceId(this, "icon_game_button","id"));
		bottombutton=(Button)findViewById(AppConfig.resourceId(this, "icon_game_bottom_button","id"));
		progressLayout=(LinearLayout) findViewById(AppConfig.resourceId(this, "myprogressbar", "id"));
		text_tag=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_tag","id"));
		game_name=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_name","id"));
		game_capacity=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_capacity","id"));
		game_type=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_type","id"));
		game_integration=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_integration","id"));
		game_language=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_language","id"));
		game_stag=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_stag","id"));
		imageView=(ImageView)findViewById(AppConfig.resourceId(this, "icon_game_image","id"));
		ratingBar=(RatingBar)findViewById(AppConfig.resourceId(this, "icon_game_ratingbar","id"));
		game_text=(TextView)findViewById(AppConfig.resourceId(this, "icon_game_text","id"));
		// The drawable named icon is decoded here, before any fetch can finish, so LoadData finds
		// bManager ready.
		bManager=new BitmapManager(BitmapFactory.decodeResource(getResources(), AppConfig.resourceId(this,"icon","drawable")));
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		if(v.getId()==AppConfig.resourceId(this, "icon_back","id")){
			finish();
		}
	}
	public void jinSubHttp(){
	   // The request is keyed by id; what codes 0, 1 and 2 tell handler it got a GameDetail, an
	   // empty result or a connection error, the last two with text to show.
	   jinSubTask=SiJiuSDK.get().startGameDetail(this, id, AppConfig.appId, AppConfig.appKey, new ApiRequestListener() {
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
	public void initPage(GameDetail dataDetail){
		data=dataDetail;
		LoadData();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Hidden first so the spinner goes away whichever branch follows.
			progressLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				GameDetail gameDetail=(GameDetail)msg.obj;
				initPage(gameDetail);
				break;
			case 1:
				showMsg((String)msg.obj);
				break;
			case 2:
				showMsg((String)msg.obj);
				break;
			}
		}
		
	};
	
	
   /**
    * Fills every view from data; called only from initPage, so data is set by then.
    */
   public void LoadData(){
	   bManager.loadBitmap(data.getIcon(),imageView);
	   text_tag.setText(data.getTags());
	   game_name.setText(data.getGameName());
	   // Each detail line is a label followed by its value: type, tags, size, language and points
	   // in turn; text_tag and game_stag both show the tags.
	   game_type.setText("类型："+data.getGameType());
	   game_stag.setText("标签："+data.getTags());
	   game_capacity.setText("大小："+data.getFileSize());
	   game_language.setText("语言："+data.getLanguage());
	   game_integration.setText("积分："+data.getGameScore());
	   // A null or non-numeric score throws here, leaving the description and both download
	   // buttons unset.
	   ratingBar.setRating(Float.parseFloat(data.getScore()));
	   game_text.setText(data.getDesc());
	   // Both buttons get the same listener setup with the gamecenter source, so either one starts
	   // a download of the game's URL into the /sjyx/ folder, named after the URL's last path
	   // segment.
	   headButton.setOnClickListener(new MyClickListener(JinGameSubActivity.this, position, data.getDownloadUrl(), "gamecenter", 0, myHandler));
	   bottombutton.setOnClickListener(new MyClickListener(JinGameSubActivity.this, position, data.getDownloadUrl(), "gamecenter", 0, myHandler));
   }
	
}
