/*
 * Exercises the assistive menu screens against the StubServer and MenuStub data: the game list and
 * a game's detail, the gift, news and service pages of GiftActivity, phone binding and password
 * change. app() clears the static login uid and StubState.down before each test, so a test runs
 * logged out unless it calls login, which registers a new account and saves it into AppConfig. The
 * helpers find views by resource name through AppConfig.resourceId. Results are read from
 * adapters, toasts, the latest Icon_gift_dialog and intents captured by Robolectric shadows, with
 * Wait.until covering the asynchronous replies.
 */
package com.lorvozo.assitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvozo.Wait;
import com.lorvozo.app.AppConfig;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.MenuStub;
import stub.StubServer;
import stub.StubState;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void app() {
		AppConfig.appId = StubState.APP_ID;
		AppConfig.appKey = StubState.APP_KEY;
		// An empty uid counts as logged out; the gift claim test's first click relies on it.
		AppConfig.uid = "";
		// down is static and the news test turns it on partway; clearing it here keeps a failed
		// run from leaving the server refusing later tests.
		StubState.down = false;
	}

	private static View view(View root, String name) {
		// The id is resolved through the root's own context, so the same helper works for
		// activities, dialogs, list rows and fragment views.
		return root.findViewById(AppConfig.resourceId(root.getContext(), name, "id"));
	}

	private static View view(Activity a, String name) {
		// The decor view covers the whole window, including views outside the content layout.
		return view(a.getWindow().getDecorView(), name);
	}

	private static String text(View root, String name) {
		return ((TextView) view(root, name)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Any other latest dialog, or none, gives "" so that a Wait.until comparing the text keeps
		// polling instead of throwing.
		return d instanceof Icon_gift_dialog ? text(d.getWindow().getDecorView(), "icon_gift_dialog_text") : "";
	}

	private static StubState.Account login() {
		// The nanoTime suffix gives every call a new user name, because this class never resets
		// StubState and a repeated name would clash.
		StubState.Account a = StubState.addAccount("menu" + System.nanoTime(), "pw123");
		AppConfig.uid = a.uid;
		// saveMap stores the credentials locally; changedPasswordIsSaved later reads the "pwd"
		// entry of AppConfig.loginMap.
		AppConfig.saveMap(a.user, a.password, a.uid);
		return a;
	}

	private static GiftActivity gift(String from) {
		// These tests pass "gift", "ac" or "ser" as the "from" extra and then use the gift list,
		// the news list or the service page.
		return Robolectric.buildActivity(GiftActivity.class, new Intent().putExtra("from", from)).setup().get();
	}

	@Test
	public void gamesListDownloadsAGameAndOpensItsDetail() throws Exception {
		JinActivity jin = Robolectric.buildActivity(JinActivity.class).setup().get();
		ListView list = (ListView) view(jin, "icon_jin_list");
		Wait.until(() -> list.getAdapter() != null);
		// MenuStub's game list has four entries; index 1 is the second game.
		assertEquals(4, list.getAdapter().getCount());
		// A row built straight from the adapter with no convertView, so its download button's
		// listener can be clicked without any layout.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("游戏2", text(row, "icon_jin_list_name"));
		view(row, "icon_jin_button").performClick();
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		// enqueued for the game's DownloadUrl, into Download/sjyx/, which Download.makeDir made
		ShadowDownloadManager downloads = shadowOf((DownloadManager) jin.getSystemService(Context.DOWNLOAD_SERVICE));
		// Exactly one download is queued for the single click.
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals("http://api.sdk.example/download/game2.apk", request.getUri().toString());
		File apk = new File(request.getDestination().getPath());
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		assertEquals(new File(folder, "sjyx/game2.apk"), apk);
		// The folder must already exist when the request is queued.
		assertTrue(apk.getParentFile().isDirectory());
		// Clicking the same row opens the game's detail screen.
		list.performItemClick(row, 1, 0);
		Intent next = shadowOf(jin).getNextStartedActivity();
		assertEquals(JinGameSubActivity.class.getName(), next.getComponent().getClassName());

		JinGameSubActivity sub = Robolectric.buildActivity(JinGameSubActivity.class, next).setup().get();
		ImageView icon = (ImageView) view(sub, "icon_game_image");
		// the placeholder once the detail arrives, then the stand-in's icon
		Wait.until(() -> icon.getDrawable() != null
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == MenuStub.ICON_SIZE);
		assertEquals("游戏2", text(sub.getWindow().getDecorView(), "icon_game_name"));
		assertEquals("标签：热门,新游", text(sub.getWindow().getDecorView(), "icon_game_stag"));
	}

	@Test
	public void aClaimAsksToLogInThenShowsTheGiftCodeOnce() throws Exception {
		ListView list = (ListView) view(gift("gift"), "icon_gift_list");
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(MenuStub.GIFTS, list.getAdapter().getCount());
		// The button of row 0 is reused for all three clicks, so one listener covers the
		// logged-out, first-claim and repeat cases.
		View button = view(list.getAdapter().getView(0, null, list), "icon_gift_list_button");
		button.performClick();
		Wait.until(() -> "亲，还没有登陆哦!".equals(dialogText()));
		// getLatestDialog still returns this dialog until a new one opens, so the next wait passes
		// only when the new dialog's text matches.
		ShadowDialog.getLatestDialog().dismiss();

		// Logging in after the first click means the listener must read AppConfig.uid on each
		// click, not when the row was built.
		login();
		button.performClick();
		Wait.until(() -> dialogText().startsWith("领取成功，礼包码：LB1-"));
		ShadowDialog.getLatestDialog().dismiss();
		button.performClick();
		// A repeated claim ends with a toast, not a dialog.
		Wait.until(() -> "领取失败，您已领取过该礼包!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list stops scrolling with its footer in sight (a tall screen shows every row). */
	private static void scrollToEnd(ListViewRefreshMore list) {
		// Idling first lets pending layout and adapter updates finish, so the idle scroll state
		// sees the footer and triggers a load-more.
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	@Config(qualifiers = "w480dp-h1600dp")
	public void newsPagesLoadMoreAndRowOpensItsLink() throws Exception {
		GiftActivity page = gift("ac");
		assertEquals(View.VISIBLE, view(page, "icon_gift_account").getVisibility());
		ListViewRefreshMore list = (ListViewRefreshMore) view(page, "icon_s_list");
		Wait.until(() -> list.getAdapter() != null);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The first page holds five news rows.
		assertEquals(5, adapter.getWrappedAdapter().getCount());
		// a load-more while the server is down, then another: page 2 all the same
		StubState.down = true;
		scrollToEnd(list);
		// The failed load-more must leave page 2 to be requested again by the next scroll.
		Wait.until(() -> "链接错误,请重试!".equals(ShadowToast.getTextOfLatestToast()));
		StubState.down = false;
		scrollToEnd(list);
		// After page 2 the list holds every MenuStub.NEWS row.
		Wait.until(() -> adapter.getWrappedAdapter().getCount() == MenuStub.NEWS);
		scrollToEnd(list);
		// A third scroll finds no further page and only toasts.
		Wait.until(() -> "亲，没有多余的数据了!".equals(ShadowToast.getTextOfLatestToast()));

		// ListView positions count header views, so headers + 6 is the seventh news row, whose
		// link ends in /news/7.
		list.performItemClick(null, list.getHeaderViewsCount() + 6, 0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(SActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://api.sdk.example/news/7", next.getStringExtra("link"));
	}

	@Test
	public void serviceShowsTheNumbersEachTimeItsPageComesBack() throws Exception {
		GiftActivity page = gift("ser");
		ViewPager pager = (ViewPager) view(page, "icon_gift_vp");
		// The adapter's getItem(2) must return the fragment the pager shows, or its view would
		// never be filled.
		Fragment ser = ((MyPagerAdapter) pager.getAdapter()).getItem(2);
		// The button appears only once the service info has loaded.
		Wait.until(() -> view(ser.getView(), "icon_ser_button").getVisibility() == View.VISIBLE);
		// the gifts page, then back: the service page's view is made again from the info it holds
		for (int i = 0; i < 2; i++) {
			View root = ser.getView();
			assertEquals(View.VISIBLE, view(root, "icon_ser_button").getVisibility());
			assertEquals(View.GONE, view(root, "myprogressbar").getVisibility());
			assertEquals("800000001", text(root, "icon_ser_qq"));
			assertEquals("300000001", text(root, "icon_ser_qqun"));
			assertEquals("4000000001", text(root, "icon_ser_ph"));
			assertEquals("http://www.sdk.example", text(root, "icon_ser_net"));
			// Leaving for page 0 and coming back, with the looper idled each time, lets the pager
			// tear down and rebuild the page's view between the two passes of the checks.
			pager.setCurrentItem(0, false);
			shadowOf(Looper.getMainLooper()).idle();
			pager.setCurrentItem(2, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void bindingChecksTheCodeAndShowsTheBoundPhoneMasked() throws Exception {
		StubState.Account a = login();
		BandingActivity bind = Robolectric.buildActivity(BandingActivity.class).setup().get();
		EditText phone = (EditText) view(bind, "icon_bangding_ph_vc");
		EditText code = (EditText) view(bind, "icon_bangding_input_vc");
		phone.setText("13800138000");
		view(bind, "icon_bangding_vc_image").performClick();
		// Waits until the server has stored a code for this uid.
		Wait.until(() -> MenuStub.PHONE_CODES.containsKey(a.uid));
		// the code button's countdown thread runs until its handler counts 60 ticks, whatever the screen does: stop it
		ReflectionHelpers.setField(bind, "countingDown", false);
		code.setText("000000");
		view(bind, "icon_bangding_ok").performClick();
		Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The stored entry is split at ':' and its second part is typed in as the code.
		code.setText(MenuStub.PHONE_CODES.get(a.uid).split(":")[1]);
		view(bind, "icon_bangding_ok").performClick();
		Wait.until(() -> "绑定成功".equals(dialogText()));
		// The server-side account now holds the bound phone.
		assertEquals("13800138000", a.phone);

		BandingActivity again = Robolectric.buildActivity(BandingActivity.class).setup().get();
		EditText shown = (EditText) view(again, "icon_bangding_input_vc");
		// A fresh screen loads the binding and masks the middle four digits: 138 + **** + 8000.
		Wait.until(() -> "138****8000".equals(shown.getText().toString()));
		assertEquals(View.GONE, view(again, "icon_bangding_linear_two").getVisibility());
	}

	@Test
	public void changedPasswordIsSaved() throws Exception {
		StubState.Account a = login();
		ChangPWActivity change = Robolectric.buildActivity(ChangPWActivity.class).setup().get();
		((EditText) view(change, "icon_change_input_vc")).setText("newpw456");
		view(change, "icon_change_ok").performClick();
		// Finishing marks the end of the request; the password checks run only after it.
		Wait.until(change::isFinishing);
		assertEquals("newpw456", a.password);
		// The locally saved login is updated as well as the server's account.
		assertEquals("newpw456", AppConfig.loginMap.get("pwd"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
	}
}
