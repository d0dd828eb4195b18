/*
 * A fragment activity with a three-page ViewPager and a tab bar kept in step with it. Tab taps
 * move the pager, and every page change, from a tap or a swipe, passes through onPageSelected to
 * select. select recolours the tabs and shows the bind and change-password bar only on page 1. The
 * launch extra picks the first page shown. When the activity closes, the floating icon is shown
 * again through Sjyx's static fields.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating menu's tab pages: gifts (0), news and account actions (1) and service (2). The
 * "from" extra ("gift", "ac", "ser") picks the page it opens on.
 */
public class GiftActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The order must match the pages list, because index i is both a tab and a page number for
	 * from and select.
	 */
	private static final String[] TABS = { "icon_gift_tab_gift", "icon_gift_tab_ac", "icon_gift_tab_ser" };
	private ViewPager pager;
	private View accountBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(AppConfig.resourceId(this, "icon_gift", "layout"));
		pager = (ViewPager) findViewById(AppConfig.resourceId(this, "icon_gift_vp", "id"));
		accountBar = findViewById(AppConfig.resourceId(this, "icon_gift_account", "id"));
		findViewById(AppConfig.resourceId(this, "icon_back", "id")).setOnClickListener(this);
		findViewById(AppConfig.resourceId(this, "icon_gift_bangding", "id")).setOnClickListener(this);
		findViewById(AppConfig.resourceId(this, "icon_gift_change_pw", "id")).setOnClickListener(this);
		for (String tab : TABS) {
			findViewById(AppConfig.resourceId(this, tab, "id")).setOnClickListener(this);
		}
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new GiftFragment());
		pages.add(new SFragment());
		pages.add(new SerFragment());
		// The pages are added in tab order: GiftFragment, SFragment, then SerFragment.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		String from = getIntent().getStringExtra("from");
		// Any other or missing value, including null, gives 0; "ac" gives 1 and "ser" gives 2.
		int page = "ac".equals(from) ? 1 : "ser".equals(from) ? 2 : 0;
		pager.setCurrentItem(page);
		// select is called directly because setting the page the pager already shows, such as 0,
		// does not fire onPageSelected.
		select(page);
	}

	/**
	 * Highlights the tab of the shown page; the account actions show only with the news page.
	 */
	private void select(int page) {
		for (int i = 0; i < TABS.length; i++) {
			// The selected tab gets icon_gift_se_cl and the others get icon_gift_se.
			findViewById(AppConfig.resourceId(this, TABS[i], "id")).setBackgroundResource(
					AppConfig.resourceId(this, i == page ? "icon_gift_se_cl" : "icon_gift_se", "drawable"));
		}
		accountBar.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppConfig.resourceId(this, "icon_back", "id")) {
			finish();
		} else if (id == AppConfig.resourceId(this, "icon_gift_bangding", "id")) {
			startActivity(new Intent(this, BandingActivity.class));
		} else if (id == AppConfig.resourceId(this, "icon_gift_change_pw", "id")) {
			startActivity(new Intent(this, ChangPWActivity.class));
		} else {
			for (int i = 0; i < TABS.length; i++) {
				// Moving to a new page fires onPageSelected, which updates the tabs; tapping the
				// tab already shown changes nothing.
				if (id == AppConfig.resourceId(this, TABS[i], "id")) {
					pager.setCurrentItem(i);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// As in JinActivity: closing the page shows the floating icon again.
		Sjyx.isShow = true;
		// Sjyx.icon must already be set when this page closes, since it is dereferenced here.
		Sjyx.icon.setVisibility(View.VISIBLE);
	}
}
