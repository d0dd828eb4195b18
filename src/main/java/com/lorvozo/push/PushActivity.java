/*
 * Shows a full-screen promotion built from intent extras: a title, a description with an expand
 * toggle when the full text is taller than the short view, a pager of screenshot fragments with a
 * row of indicator dots, and buttons that leave the screen. onCreate stores the extras in fields
 * before Init, initDescriptionView and initScreenShotsView run, so those calls rely on that order.
 * The download button and a single touch on the pager both open the "url" extra with ACTION_VIEW
 * and finish. The back button launches the top task's package and finishes. Layouts, views and
 * drawables are all looked up by name through getIdentifier.
 */
package com.lorvozo.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvozo.assitive.AppDetailShotFragment;
import com.lorvozo.assitive.AppDetsilViewPager;

import java.util.List;

public class PushActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView backbtn;
	private Button btn_down,btn_detail_more;
	private TextView title, detail, long_detail;
	private String title_tx, detail_tx, app_url;
	private List<String> image;
	/**
	 * True while the short description view is the one shown; the toggle button flips it.
	 */
	private boolean isShortDescription = true;
	/**
	 * Set after the first pre-draw measurement so the visibility choice is made only once.
	 */
	private boolean isInit = false;
	private AppDetsilViewPager mPager;
	private LinearLayout mAdPoints;
	private AppShotFragmentAdapter mAdapter;
	/**
	 * Index of the dot currently disabled; starts at 0 and is kept below the image count by
	 * modulo.
	 */
	private int mPreviousSelectPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature (Window.FEATURE_NO_TITLE); 
		getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier("push", "layout",
				getPackageName()));
		// image feeds both the screenshot adapter and the dot row, so its size sets the page count
		// and the number of dots.
		Bundle bundle = getIntent().getExtras();
		title_tx = bundle.getString("title");
		detail_tx = bundle.getString("detail");
		app_url = bundle.getString("url");
		image = bundle.getStringArrayList("imgelist");
		Init();
		initDescriptionView();
		initScreenShotsView();
	}

	/**
	 * Binds views by resource name and wires the back and download buttons; the expand button gets
	 * its listener in initDescriptionView.
	 */
	private void Init() {
		mAdPoints = (LinearLayout) findViewById(getResources().getIdentifier("imgae_shop", "id", getPackageName()));
		backbtn = (ImageView) findViewById(getResources().getIdentifier("icon_back", "id", getPackageName()));
		title = (TextView) findViewById(getResources().getIdentifier("push_title", "id", getPackageName()));
		detail = (TextView) findViewById(getResources().getIdentifier("push_detail", "id", getPackageName()));
		long_detail = (TextView) findViewById(getResources().getIdentifier("detail_long", "id", getPackageName()));
		btn_detail_more=(Button)findViewById(getResources().getIdentifier("btn_more", "id", getPackageName()));
		btn_down = (Button) findViewById(getResources().getIdentifier("btn_down", "id", getPackageName()));

		backbtn.setOnClickListener(this);
		btn_down.setOnClickListener(this);

		title.setText(title_tx);
	}

	@Override
	public void onClick(View v) {
		// The ID is looked up by name on each click, the same way Init found the view.
		if (v.getId() == getResources().getIdentifier("icon_back", "id", getPackageName())) {
			
			// Relaunch the package of the top running task before closing
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) asks for at most one task, and its top activity gives the package
			// whose launch intent is started.
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			String packageName = cn.getPackageName();
			if (packageName != null) {
				PackageManager packageManager = getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(packageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				startActivity(intent);
			}
			finish();
		} else if (v.getId() == getResources().getIdentifier("btn_down", "id", getPackageName())) {
			// Hands app_url to whichever app handles ACTION_VIEW for its scheme, then closes this
			// screen.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(app_url);
			intent.setData(content_url);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initDescriptionView() {

		LinearLayout descriptLayout = (LinearLayout) findViewById(getResources().getIdentifier("detail", "id", getPackageName()));
		detail.setText(detail_tx);
		long_detail.setText(detail_tx);
		// Text heights are zero before layout, so measuring waits for the first pre-draw;
		// returning true lets that draw go ahead.
		ViewTreeObserver observer = descriptLayout.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isInit) {
					return true;
				} else {
					// Shows the expand button only when the full text is taller than the short
					// view.
					if (mesureDescription(detail, long_detail)) {
						btn_detail_more.setVisibility(View.VISIBLE);
					} else {
						btn_detail_more.setVisibility(View.GONE);
					}
					isInit = true;
					return true;
				}
			}
		});
		btn_detail_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps which text view is visible and switches the button label between its two
				// texts.
				if (isShortDescription) {
					detail.setVisibility(View.GONE);
					long_detail.setVisibility(View.VISIBLE);
					btn_detail_more.setText("收起");
				} else {
					detail.setVisibility(View.VISIBLE);
					long_detail.setVisibility(View.GONE);
					btn_detail_more.setText("展开");
				}
				isShortDescription = !isShortDescription;
			}
		});
	}

	/**
	 * Both views hold the same text, so a taller long view means the short one cuts it off. For
	 * example, short 60px and long 120px returns true and keeps the short view; equal heights show
	 * the long view and return false.
	 */
	private boolean mesureDescription(TextView tvShort, TextView tvLong) {
		int shortHeight = tvShort.getHeight();
		int longHeight = tvLong.getHeight();
		if (longHeight > shortHeight) {

			tvShort.setVisibility(View.VISIBLE);
			tvLong.setVisibility(View.GONE);
			return true;

		} else {
			tvShort.setVisibility(View.GONE);
			tvLong.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Adds one 8x8-pixel enabled dot per image; onPageSelected later disables the dot for the
	 * current page.
	 */
	private void indicator(List<String> images) {
		for (int i = 0; i < images.size(); i++) {
			View point = new View(this);
			point.setBackgroundResource(getResources().getIdentifier("point_background", "drawable", getPackageName()));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(8, 8);
			params.setMargins(4, 4, 4, 4);
			point.setLayoutParams(params);
			point.setEnabled(true);
			mAdPoints.addView(point);
		}

	}

	class AppShotFragmentAdapter extends FragmentPagerAdapter {
		private int mCount;
		private List<String> imgList;
		private String app;

		/**
		 * This constructor leaves imgList null and mCount 0.
		 */
		public AppShotFragmentAdapter(Fragment fragment) {
			super(fragment.getChildFragmentManager());
		}

		public AppShotFragmentAdapter(FragmentManager fm, Context context, List<String> imgList, String app) {
			super(fm);
			this.imgList = imgList;
			this.app = app;

			// The page count starts as the image count; setCount can change it afterwards.
			mCount = this.imgList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo wraps positions past the list: with 3 images and a count raised to 5,
			// position 4 shows image 1.
			return AppDetailShotFragment.newInstance(imgList.get(position % imgList.size()), position, app);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		public void setCount(int count) {
			// Only counts from 1 to 10 are accepted; any other value leaves the count unchanged.
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}
	}

	private void initScreenShotsView() {
		mPager = (AppDetsilViewPager) findViewById(getResources().getIdentifier("pager_app_shot", "id", getPackageName()));
		mAdapter = new AppShotFragmentAdapter(getSupportFragmentManager(), this, image, "appinfo");
		indicator(image);
		mPager.setAdapter(mAdapter);
		mPager.setOnSingleTouchListener(new AppDetsilViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {

			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Re-enables the previous dot and disables the new one; position 4 with 3 images
				// selects dot 1.
				mAdPoints.getChildAt(mPreviousSelectPosition).setEnabled(true);
				mAdPoints.getChildAt(position % image.size()).setEnabled(false);
				mPreviousSelectPosition = position % image.size();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A single touch on a screenshot opens app_url just like the download button.
		mPager.setOnSingleTouchListener(new AppDetsilViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(app_url);
				intent.setData(content_url);
				startActivity(intent);
				finish();
			}
		});

	}

}
