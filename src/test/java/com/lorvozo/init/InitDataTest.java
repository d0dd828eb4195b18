/*
 * Drives Sjyx.initInterface through InitData against the StubServer using InitStub's init reply,
 * and checks what a game sees: the listener's answer, the floating icon, the push service, the
 * update screen and the cached client APK. setUp restores InitStub's defaults, clears the static
 * icon and AppConfig.initMap and builds a fresh host activity, because those statics outlive a
 * test. init is public and static, so MyTextViewTest reuses it; it returns once the listener has
 * answered.
 */
package com.lorvozo.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvozo.Wait;
import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.common.util.UpdateActivity;
import com.lorvozo.push.PushService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.InitStub;
import stub.StubServer;
import stub.StubState;

/** Sjyx.initInterface through InitData against the stand-in: init, the update check and a refused init. */
@RunWith(RobolectricTestRunner.class)
public class InitDataTest {
	private Activity game;

	@BeforeClass
	public static void standIn() {
		StubServer.start();
	}

	@Before
	public void setUp() {
		InitStub.defaults();
		// A null icon lets a test tell whether this init created one.
		Sjyx.icon = null;
		AppConfig.initMap.clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Sjyx.initInterface as a game calls it: the listener's answers. */
	public static List<String> init(Activity game, String appKey) throws InterruptedException {
		final List<String> results = new ArrayList<String>();
		// Both callbacks add their string, so the list shows which one fired.
		Sjyx.initInterface(game, StubState.APP_ID, appKey, "", true, new InitData.InitListener() {
			public void Success(String sth) {
				results.add(sth);
			}

			public void fail(String sth) {
				results.add(sth);
			}
		});
		Wait.until(() -> !results.isEmpty());
		return results;
	}

	@Test
	public void firstStartRegistersShowsTheIconAndStartsPush() throws Exception {
		assertEquals("[success]", init(game, StubState.APP_KEY).toString());
		// no saved account: the server registered one and the reply carries it
		assertNotNull(StubState.account(AppConfig.initMap.get("userName")));
		assertTrue(Sjyx.icon.isAttachedToWindow());
		// Init starts PushService and saves the app key under "push" for it.
		assertEquals(PushService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		assertEquals(StubState.APP_KEY, new Seference(game).getPreferenceData("push", "appkey"));
		// The client APK from assets was copied into the cache directory and is not empty.
		assertTrue(new File(game.getCacheDir(), "temp.apk").length() > 0);
	}

	@Test
	public void aNewVersionOpensUpdateWhichDownloadsAndInstalls() throws Exception {
		// A server version above the app's leads to "update" with no icon.
		InitStub.version = "9.9";
		assertEquals("[update]", init(game, StubState.APP_KEY).toString());
		assertNull(Sjyx.icon);
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
		View ok = update.findViewById(AppConfig.resourceId(update, "update_ok", "id"));
		// The OK button is enabled only after the package has downloaded.
		Wait.until(ok::isEnabled);
		ok.performClick();
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer holds exactly the body the StubServer served.
		assertEquals("PK stand-in update package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		assertTrue(update.isFinishing());
	}

	@Test
	public void aRefusedInitAnUnreadableNoticeDayOrAnUnansweredUpdateCheckFails() throws Exception {
		assertEquals("[fail]", init(game, "wrongkey").toString());
		assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
		assertNull(Sjyx.icon);

		// A notice day that isn't a number makes init fail with the request-error toast.
		InitStub.INIT.put("AppNoticeDays", "1,x");
		assertEquals("[fail]", init(game, StubState.APP_KEY).toString());
		assertEquals("请求错误!", ShadowToast.getTextOfLatestToast());
		assertNull(Sjyx.icon);

		// the update check goes unanswered (404)
		InitStub.defaults();
		// Returning null from the route gives no answer; the finally block re-registers InitStub's
		// routes so later tests get the update check back.
		StubServer.route("/api/v6/Games/UpdateApp", req -> null);
		try {
			assertEquals("[fail]", init(game, StubState.APP_KEY).toString());
		} finally {
			ReflectionHelpers.callStaticMethod(InitStub.class, "register");
		}
		assertEquals("请求错误!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initSucceedsWhenTheClientApkCannotBeCached() throws Exception {
		// temp.apk taken by a folder: the copy fails
		assertTrue(new File(game.getCacheDir(), "temp.apk").mkdirs());
		final List<String> results = new ArrayList<String>();
		Sjyx.initInterface(game, StubState.APP_ID, StubState.APP_KEY, "", true, new InitData.InitListener() {
			public void Success(String sth) {
				results.add(sth);
			}

			public void fail(String sth) {
				results.add(sth);
			}
		});
		// a task at a time, as a message that posts itself again would keep idle() from returning
		for (int i = 0; i < 3000 && results.isEmpty(); i++) {
			Thread.sleep(5);
			// At most 3000 rounds of 5 ms, about 15 s, before the assertion reports no answer.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("[success]", results.toString());
		// The failed copy only shows a toast: init still succeeds and still adds the icon.
		assertEquals("assets目录下缺失文件", ShadowToast.getTextOfLatestToast());
		assertNotNull(Sjyx.icon);
	}

	@Test
	public void aNoticeDayIsUsedUpOnlyOnItsDay() throws Exception {
		Seference seference = new Seference(game);
		Calendar day = Calendar.getInstance();
		// Entry 3 is a notice day, and its shown flag starts at "No".
		seference.savePreferenceData("noticeTimeContent", "time", "[1, 3]");
		seference.savePreferenceData("isDiaplayTime", "3", "No");
		// Tomorrow's day of the month never equals today's, even at a month's end, where it rolls
		// to 1, so entry 3 is not due and stays "No".
		day.add(Calendar.DAY_OF_MONTH, 1);
		seference.savePreferenceData("noticeTime", "3", String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		assertEquals("[success]", init(game, StubState.APP_KEY).toString());
		assertFalse(InitData.clientIsTimeDisplay);
		assertEquals("No", seference.getPreferenceData("isDiaplayTime", "3"));

		// Today's day makes entry 3 due: the display flag is set and the entry is stored as "Yes".
		seference.savePreferenceData("noticeTime", "3", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		assertEquals("[success]", init(game, StubState.APP_KEY).toString());
		assertTrue(InitData.clientIsTimeDisplay);
		assertEquals("Yes", seference.getPreferenceData("isDiaplayTime", "3"));
	}
}
