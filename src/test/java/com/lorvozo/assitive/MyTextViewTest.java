/*
 * Runs init with the GiftFloat item turned off, then taps the floating icon and checks that the
 * popup menu hides that item and that the client item's dialog installs the APK cached during
 * init. tap sends a down and an up 50 ms apart and 1 px apart, a short touch with almost no
 * movement.
 */
package com.lorvozo.assitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.init.InitDataTest;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.InitStub;
import stub.StubServer;
import stub.StubState;

/** The floating icon after init: a tap opens the menu without the items the init reply turned off. */
@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {

	@BeforeClass
	public static void standIn() {
		StubServer.start();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 11, 10, 0));
	}

	@Test
	public void aTapOpensTheMenuWithoutTheItemsTurnedOffAndTheClientInstalls() throws Exception {
		InitStub.defaults();
		InitStub.INIT.put("GiftFloat", "0");
		// Sjyx.icon is static; clearing it makes the checks below read the icon built by this
		// init.
		Sjyx.icon = null;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("[success]", InitDataTest.init(game, StubState.APP_KEY).toString());

		tap(Sjyx.icon);
		assertTrue(MyTextView.popupWindow.isShowing());
		// With GiftFloat at "0" the test expects button2 hidden while button1 stays shown.
		assertEquals(View.GONE, Sjyx.icon.button2.getVisibility());
		assertEquals(View.VISIBLE, Sjyx.icon.button1.getVisibility());

		// the client item: its dialog installs the APK cached from assets
		Sjyx.icon.button5.performClick();
		DownDialog dialog = (DownDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(AppConfig.resourceId(game, "icon_download_button_ok", "id")).performClick();
		Intent install = shadowOf(game).getNextStartedActivity();
		// The install intent must point at the temp.apk that init copied into the cache directory.
		assertEquals(new File(game.getCacheDir(), "temp.apk").getPath(), install.getData().getPath());
	}
}
