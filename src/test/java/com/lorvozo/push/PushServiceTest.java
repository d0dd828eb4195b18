/*
 * Exercises PushService under Robolectric against StubServer, mostly by running its
 * HttpRequestTask by hand instead of waiting on the service's timer. setUp resets InitStub and the
 * static AppConfig app id, key and uid before every test. tearDown clears the init map and the
 * client flag and destroys each service kept in services, so one test's static state does not leak
 * into the next. The login state for a push poll is set through a real LoginActivity. The exit
 * test feeds the service intent that Sjyx.exit starts into a built PushService.
 */
package com.lorvozo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorvozo.Wait;
import com.lorvozo.activity.LoginActivity;
import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.init.InitData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.InitStub;
import stub.StubServer;
import stub.StubState;

/** PushService against the stand-in: pushed messages become notifications once, and exit submits the play time. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@BeforeClass
	public static void standIn() {
		StubServer.start();
	}

	@Before
	public void setUp() {
		// InitStub's fields are static; this puts pushId back to 1 and lastGameTime back to null
		// after a test has changed them.
		InitStub.defaults();
		AppConfig.appId = StubState.APP_ID;
		AppConfig.appKey = StubState.APP_KEY;
		// The uid that the exit test expects to see in the submitted play time.
		AppConfig.uid = "10001";
	}

	/**
	 * Every service a test creates and leaves running is added here for tearDown.
	 */
	private final List<PushService> services = new ArrayList<PushService>();

	@After
	public void tearDown() {
		// The exit test puts isInstallClient here and sets clientIsTimeDisplay; both are static.
		AppConfig.initMap.clear();
		InitData.clientIsTimeDisplay = false;
		// destroy the services so their timers do not reach later tests
		for (PushService service : services) {
			service.onDestroy();
		}
	}

	private static void type(Activity a, String id, String text) {
		((EditText) a.findViewById(AppConfig.resourceId(a, id, "id"))).setText(text);
	}

	@Test
	public void aNewPushIdIsNotifiedOnceAfterARefusedLogin() throws Exception {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		services.add(service);
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// a refused login leaves the player logged out: the poll asks for nothing and goes on
		AppConfig.uid = "";
		AppConfig.isFirst = false;
		StubState.Account account = StubState.addAccount("push" + System.nanoTime(), "right001");
		SjyxLoginInfo info = new SjyxLoginInfo();
		info.setAppId(StubState.APP_ID);
		info.setAppKey(StubState.APP_KEY);
		info.setServerId("1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("sj_login_info", info))
				.setup().get();
		type(login, "edit_user", account.user);
		type(login, "edit_pwd", "wrong001");
		login.findViewById(AppConfig.resourceId(login, "login", "id")).performClick();
		// Waiting for the refusal toast makes sure the login reply has been handled before the
		// poll runs.
		Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Runs one poll on the test thread; with the uid still empty, no notification may appear.
		service.new HttpRequestTask().run();
		assertFalse(Wait.holds(20, () -> shadowOf(nm).size() > 0));

		type(login, "edit_pwd", account.password);
		login.findViewById(AppConfig.resourceId(login, "login", "id")).performClick();
		// The activity finishing marks a successful login, after which AppConfig.uid holds the
		// account's uid.
		Wait.until(login::isFinishing);
		assertEquals(account.uid, AppConfig.uid);
		service.new HttpRequestTask().run();
		Wait.until(() -> shadowOf(nm).size() == 1);
		// The notification is read by id 1, the same as the push Id the server gave; the second
		// push below is read by id 2.
		Notification n = shadowOf(nm).getNotification(1);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("新游推荐", open.getStringExtra("title"));
		assertEquals("http://www.paysdk.example/app/1", open.getStringExtra("url"));

		nm.cancelAll();
		// Polling again for the same push id notifies nothing, even after the user cleared the
		// first notification: a push is notified once.
		service.new HttpRequestTask().run();
		assertFalse(Wait.holds(20, () -> shadowOf(nm).size() > 0));

		// A new push id from the server is notified again.
		InitStub.pushId = "2";
		service.new HttpRequestTask().run();
		Wait.until(() -> shadowOf(nm).size() == 1);
		assertEquals("http://www.paysdk.example/app/2", shadowOf(shadowOf(nm).getNotification(2).contentIntent)
				.getSavedIntent().getStringExtra("url"));
		// the first notification's click still opens its own message
		assertFalse(shadowOf(n.contentIntent).isCanceled());
		// The two notifications keep separate pending intents: posting the second neither
		// cancelled the first nor overwrote its url.
		assertEquals("http://www.paysdk.example/app/1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
	}

	@Test
	public void aDestroyedServiceNoLongerShowsTheIcon() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The icon is static; clearing it before and after the test keeps other tests' icons out.
		Sjyx.icon = null;
		Sjyx.assitiveTouch(game);
		// Starts hidden with isShow set, so only a check still running after destroy could make it
		// visible.
		Sjyx.isShow = true;
		Sjyx.icon.setVisibility(View.GONE);
		// Created and destroyed at once, so it is not kept for tearDown.
		Robolectric.buildService(PushService.class).create().destroy();
		// the icon check ran every 600 ms while the game is in front
		assertFalse(Wait.holds(30, () -> Sjyx.icon.getVisibility() == View.VISIBLE));
		Sjyx.icon = null;
	}

	@Test
	public void exitRemovesTheIconInstallsTheClientAndSubmitsThePlayTime() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Sjyx.icon = null;
		Sjyx.assitiveTouch(game);
		Seference seference = new Seference(game);
		// The session began 90000 ms, that is 90 seconds, ago. It is stored as the begin time
		// under GAME_TIME in yyyy-MM-dd HH:mm:ss form.
		String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 90000));
		seference.savePreferenceData(AppConfig.GAME_TIME, "begin", begin);
		// the init reply asked for the client and today is a notice day
		AppConfig.initMap.put("isInstallClient", "true");
		AppConfig.isAppInstalled = false;
		InitData.clientIsTimeDisplay = true;

		// Before it returns, exit gives success, removes the icon, starts the VIEW activity for
		// the client install and empties AppConfig.uid.
		assertEquals("success", Sjyx.exit(game));
		assertNull(Sjyx.icon);
		assertEquals("android.intent.action.VIEW", shadowOf(game).getNextStartedActivity().getAction());
		assertEquals("", AppConfig.uid);

		// exit also starts a service intent; running that intent through a built PushService is
		// what submits the play time.
		Intent time = shadowOf(game).getNextStartedService();
		services.add(Robolectric.buildService(PushService.class, time).create().startCommand(0, 1).get());
		// Waits for the stored totalTime to become empty, which the test takes as the sign that
		// the play time went out.
		Wait.until(() -> "".equals(seference.getPreferenceData(AppConfig.GAME_TIME, "totalTime")));
		String[] sent = InitStub.lastGameTime.split(":");
		// The uid sent is 10001 from setUp, even though exit has already emptied AppConfig.uid.
		assertEquals("10001", sent[0]);
		// At least 90 seconds, the age of the begin time; more is allowed for the time the test
		// itself took.
		assertTrue(Integer.parseInt(sent[1]) >= 90);
	}
}
