/*
 * Full-screen activity that shows records in four swipeable pages, each also reachable through its
 * own tab text view. initPage binds the tabs and the back button to onClick and fills the pager
 * with one fragment per page. onClick moves the pager, and the page-change listener repaints the
 * tabs so only the selected one is highlighted. The tab positions in onClick and onPageSelected
 * must match the order in which fragments are added to dataFragments.
 */
package com.lorvozo.payment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.assitive.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordsActivity extends FragmentActivity implements View.OnClickListener{
	private TextView successView;
	private TextView waitView;
	private TextView failView;
	private TextView remitFailView;
	private LinearLayout backBtn;
	
	private List<Fragment> dataFragments;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so both calls come before it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Orientation is locked to the one mode chosen by AppConfig.ISPORTRAIT.
		if(AppConfig.ISPORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		int mLayoutId = this.getResources().getIdentifier("records", "layout",this.getPackageName());
		setContentView(mLayoutId);
		initPage();
	}

	private void initPage() {
		int backBtnid =  this.getResources().getIdentifier("record_backbtn", "id", this.getPackageName());
		backBtn = (LinearLayout)findViewById(backBtnid);
		successView=(TextView)findViewById(this.getResources().getIdentifier("textSuccess", "id", this.getPackageName()));
		waitView=(TextView)findViewById(this.getResources().getIdentifier("textWait", "id", this.getPackageName()));
		failView=(TextView)findViewById(this.getResources().getIdentifier("textFail", "id", this.getPackageName()));
		remitFailView=(TextView)findViewById(this.getResources().getIdentifier("textGameMoneyFail", "id", this.getPackageName()));
		pager=(ViewPager)findViewById(this.getResources().getIdentifier("records_vp", "id", this.getPackageName()));
		
		backBtn.setOnClickListener(this);
		successView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		failView.setOnClickListener(this);
		remitFailView.setOnClickListener(this);
		
		
		
		// The order of this list sets the page positions: 0 success, 1 wait, 2 fail, 3 remit.
		// These match the tab checks in onClick and onPageSelected.
		dataFragments=new ArrayList<Fragment>();
		SuccessFragment success=new SuccessFragment();
		WaitFragment wait=new WaitFragment();
		FailFragment fail=new FailFragment();
		RemitFailFragment remit=new RemitFailFragment();
		
		dataFragments.add(success);
		dataFragments.add(wait);
		dataFragments.add(fail);
		dataFragments.add(remit);
		adapter=new MyPagerAdapter(getSupportFragmentManager(), dataFragments);
		// ViewPager raises any limit below 1 to 1, so the pages next to the current one stay
		// created.
		pager.setOffscreenPageLimit(0);
		//设置adapter显示fragment
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Every tab returns to the plain background before the selected one gets
						// the highlighted drawable. A position outside 0 to 3 leaves all tabs
						// plain.
						resetBg();
						if(position==0){
							successView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
						}else if(position==1){
							waitView.setBackgroundDrawable( getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
						}else if(position==2){
							failView.setBackgroundDrawable( getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
						}else if(position==3){
							remitFailView.setBackgroundDrawable( getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
	}
	/**
	 * Used by onPageSelected to clear the previous highlight. Each tab's drawable is looked up by
	 * resource name on every call.
	 */
	public void resetBg(){
		successView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		waitView.setBackgroundDrawable( getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		failView.setBackgroundDrawable( getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		remitFailView.setBackgroundDrawable( getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
	}

	@Override
	public void onClick(View v) {
		// Example: tapping textFail calls setCurrentItem(2). The pager then calls
		// onPageSelected(2), which highlights failView.
		if (v.getId() == this.getResources().getIdentifier("record_backbtn", "id", this.getPackageName())) {
			finish();
		}
		if(v.getId()==this.getResources().getIdentifier("textSuccess", "id", this.getPackageName())){
			pager.setCurrentItem(0);
		}
		if(v.getId()==this.getResources().getIdentifier("textWait", "id", this.getPackageName())){
			pager.setCurrentItem(1);
		}
		if(v.getId()==this.getResources().getIdentifier("textFail", "id", this.getPackageName())){
			pager.setCurrentItem(2);
		}
		if(v.getId()==this.getResources().getIdentifier("textGameMoneyFail", "id", this.getPackageName())){
			pager.setCurrentItem(3);
		}
	}
}
