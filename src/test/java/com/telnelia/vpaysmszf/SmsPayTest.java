/*
 * Tests SDKAPI.startPay and the MActivity_vpaysmszf pay screen under Robolectric, plus
 * HttpDownloader against StubServer. payAndAnswer calls startPay from a plain activity, builds the
 * pay screen from the intent it started, taps confirm and answers the AlertDialog that opens. The
 * chosen button decides whether one SMS goes to SMS_NUMBER and what the callback reports. Callback
 * calls are kept as strings, so a whole run is checked in one assertion.
 */
package com.telnelia.vpaysmszf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {
	private final List<String> results = new ArrayList<String>();
	private final IPayResultCallback callback = new IPayResultCallback() {
		@Override
		public void onPayResult(int resultCode, int status, String description, String orderId, String merchantOrderId) {
			// One entry per call, as resultCode/status/orderId/merchantOrderId: [0/1/HMAC1/M1] is
			// one call with result code 0, status 1, order HMAC1 and merchant order M1.
			results.add(resultCode + "/" + status + "/" + orderId + "/" + merchantOrderId);
		}
	};
	/**
	 * Built per test instance, so each test starts with no started activities to read.
	 */
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Starts the pay screen the way a game does, taps confirm and answers the dialog. */
	private MActivity_vpaysmszf payAndAnswer(int button) {
		// Cleared first, so a null afterwards means this run sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// HMAC1 is the value that both the SMS text and the reported order id must equal.
		SDKAPI.startPay(game, "HMAC1", "M1", callback);
		Intent started = shadowOf(game).getNextStartedActivity();
		MActivity_vpaysmszf pay = Robolectric.buildActivity(MActivity_vpaysmszf.class, started).setup().get();
		pay.findViewById(R.id.button2_vpaysmszf).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs what the answer posted to the main looper before the caller checks the SMS, the
		// results and finishing.
		shadowOf(Looper.getMainLooper()).idle();
		return pay;
	}

	@Test
	public void confirmSendsOneSmsAndReportsSuccess() {
		MActivity_vpaysmszf pay = payAndAnswer(DialogInterface.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(MActivity_vpaysmszf.SMS_NUMBER, sms.getDestinationAddress());
		assertEquals("HMAC1", sms.getText());
		assertEquals("[0/1/HMAC1/M1]", results.toString());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void cancelReportsACancel() {
		MActivity_vpaysmszf pay = payAndAnswer(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling sends no SMS and still reports once, with result code 1 and status 0.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("[1/0/HMAC1/M1]", results.toString());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void nullArgumentStartsNothing() {
		// A null first argument or a null callback makes startPay start nothing and report
		// nothing.
		SDKAPI.startPay(game, null, "M1", callback);
		SDKAPI.startPay(game, "HMAC1", "M1", null);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(results.isEmpty());
	}

	@Test
	public void downloadReturnsThePageTextOrTheErrorText() {
		// Built with the application context; the connection type is already set right after
		// construction, before any download.
		HttpDownloader d = new HttpDownloader(RuntimeEnvironment.getApplication());
		// the direct route: the CMWAP proxy 10.0.0.172 is never asked
		assertEquals("CMNET", d.ConnectType);
		assertEquals("短信支付测试页", d.download("http://api.sdk.example/vpaysmszf/notice.txt"));
		// A missing page does not throw: download returns its error text in place of the page
		// text.
		assertEquals("网络连接错误.", d.download("http://api.sdk.example/vpaysmszf/missing.txt"));
	}
}
