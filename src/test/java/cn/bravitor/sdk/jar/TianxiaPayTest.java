/*
 * Robolectric tests drive TianxiaActivity against StubServer. Each test seeds order TX1001 with
 * token TOKEN, starts the activity with that bill number and a token, and then waits with
 * Wait.until for dialogs, toasts or results produced on other threads. Helpers read every
 * TextView's text and hint in a view tree, find a view by its text or by a predicate, and tap a
 * button inside the latest showing dialog. The tests cover the card payment in the plugin dialog,
 * SDK result codes, voice entry of a card number, the web page's result links and the server's
 * error messages.
 */
package cn.bravitor.sdk.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvozo.Wait;
import com.lorvozo.tianxiapay.MerchantConfig;
import com.lorvozo.tianxiapay.TianxiaActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.StubState;

@RunWith(RobolectricTestRunner.class)
public class TianxiaPayTest {
	/**
	 * Token of the seeded order. start(TOKEN) finds that order, and any other token does not.
	 */
	private static final String TOKEN = "0123456789abcdef0123456789abcdef";

	@BeforeClass
	public static void server() {
		// Started once for the whole class. Per-test state is reset in order().
		StubServer.start();
	}

	@Before
	public void order() {
		// Resets the static state shared across tests: the stub orders, the pay way back to the
		// dialog, and service's dialog fields. Without this, a test could see the previous test's
		// dialogs.
		StubState.reset();
		StubState.newOrder("TX1001", "10000", "1001", 6, "TianXiaPay").token = TOKEN;
		MerchantConfig.PAY_WAY = "1";
		service.plugin = null;
		service.wapview = null;
		// The phone-state permission is granted by default, and noDeviceIdStillOpensPlugin revokes
		// it through the telephony shadow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
	}

	private static TianxiaActivity start(String token) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TianxiaActivity.class).putExtra("billNum", "TX1001")
				.putExtra("token_id", token);
		// setup runs create, start, resume and visible, so the activity's start-up work has begun
		// when this returns.
		return Robolectric.buildActivity(TianxiaActivity.class, i).setup().get();
	}

	/**
	 * Joins text|hint| of every TextView in depth-first order. A contains check can then match an
	 * exact text by including the trailing bar, as in 支付失败|.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|" + ((TextView) v).getHint() + "|";
		}
		String s = "";
		// The instanceof test in the loop condition ends the loop at once for a plain View.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static View find(View v, String text) {
		// Matches a TextView whose text or hint equals text exactly, so EditTexts can be found by
		// their hint.
		return find(v, f -> f instanceof TextView && (text.equals(String.valueOf(((TextView) f).getText()))
				|| text.equals(String.valueOf(((TextView) f).getHint()))));
	}

	/**
	 * Depth-first search that returns the first match, the root included, or null when nothing
	 * matches.
	 */
	private static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static View latest() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog counts as none, so shows() never matches a dialog that has
		// already closed.
		return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
	}

	private static BooleanSupplier shows(final String text) {
		return () -> latest() != null && texts(latest()).contains(text);
	}

	/** The buttons of the pay SDK's own dialog answer a touch on the button's frame. */
	private static void tap(String text) {
		((View) find(latest(), text).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** pay_way 1 without the plugin app: confirm(-1000), then "使用普通版" opens the plugin with the order. */
	private static TianxiaActivity openPlugin() throws Exception {
		TianxiaActivity a = start(TOKEN);
		Wait.until(shows("使用普通版"));
		tap("使用普通版");
		Wait.until(() -> service.plugin != null && service.plugin.isShowing());
		View v = service.plugin.getWindow().getDecorView();
		// The plugin must show MerchantConfig.MCH_NAME and the 6-yuan amount that order() seeded.
		assertTrue(texts(v).contains("游戏充值|") && texts(v).contains("金额：6元"));
		return a;
	}

	@Test
	public void cardPaymentAnsweredUnpaidReturnsCode24() throws Exception {
		TianxiaActivity a = openPlugin();
		View v = service.plugin.getWindow().getDecorView();
		((EditText) find(v, "请输入卡号")).setText("1234567890");
		((EditText) find(v, "请输入卡密")).setText("888888");
		// performClick runs the listener directly. The reply comes back on another thread, so the
		// test waits for its dialog.
		find(v, "确认支付").performClick();
		Wait.until(shows("订单未支付"));
		tap("确定");
		assertTrue(a.isFinishing());
		assertEquals(24, shadowOf(a).getResultCode());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("status"));
		assertEquals("订单未支付", shadowOf(a).getResultIntent().getStringExtra("result"));
	}

	/** Codes 1000 and -1000 of the pay SDK: the dialog's button hands the result back. */
	@Test
	public void sdkCode1000ReturnsCode24() throws Exception {
		TianxiaActivity a = start(TOKEN);
		// Posts straight to the activity's handler with what 1000 and the text as obj, skipping
		// the SDK.
		a.mHandler.sendMessage(a.mHandler.obtainMessage(1000, "支付成功"));
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(24, shadowOf(a).getResultCode());
		assertEquals("1000", shadowOf(a).getResultIntent().getStringExtra("status"));
	}

	/** Without the phone permission the device has no serial; the pay dialog still opens. */
	@Test
	public void noDeviceIdStillOpensPlugin() throws Exception {
		// Denies phone-state access on the telephony shadow after order() granted it.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		openPlugin();
	}

	/** setCancelable before create() sets the new dialog; a dialog with a view needs no message. */
	@Test
	public void dialogBuilders() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		dialog first = new dialog.Builder(a).setMessage("一").create();
		dialog second = new dialog.Builder(a).setMessage("二").setCancelable(false).create();
		assertTrue(shadowOf(first).isCancelable());
		assertFalse(shadowOf(second).isCancelable());
		new dialog.Builder(a, new TextView(a)).setPositiveButton("确定", null).create();
		loading l = loading.createDialog(a, "加载中");
		// setProgressStyle returns the same instance, so calls on it can be chained.
		assertSame(l, l.setProgressStyle(0));
	}

	@Test
	public void voiceResultReachesSetcard() throws Exception {
		TianxiaActivity a = openPlugin();
		find(service.plugin.getWindow().getDecorView(), "语音").performClick();
		// The 语音 button must start speech recognition for a result. The test takes that intent so
		// it can answer it.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// The spoken number contains spaces and a hyphen, and the card field is expected to hold
		// only the digits 622202110203.
		Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("6222 0211-0203")));
		// Delivered as the result for that request. The assertion expects it to reach the plugin's
		// card field.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, spoken);
		assertEquals("622202110203",
				((EditText) find(service.plugin.getWindow().getDecorView(), "请输入卡号")).getText().toString());
	}

	@Test
	public void webPageResultLinks() throws Exception {
		// Pay way 2 opens the web page instead of the dialog, and order() sets it back to 1 for
		// the next test.
		MerchantConfig.PAY_WAY = "2";
		start(TOKEN);
		Wait.until(() -> service.wapview != null && service.wapview.isShowing());
		WebView wv = (WebView) find(service.wapview.getWindow().getDecorView(), f -> f instanceof WebView);
		ndkcls n = new ndkcls();
		String link = "bravitor://setResult?";
		// Calls the WebView client's URL hook directly. code=0 is expected to end in the
		// 获取订单支付结果失败 message.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
				link + n.ensign("code=0&message=ok&token_id=" + TOKEN));
		Wait.until(shows("获取订单支付结果失败"));
		// The message is URL-encoded in the link and must show decoded. The trailing bar in the
		// wait makes it an exact text match.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
				link + n.ensign("code=2&message=" + URLEncoder.encode("支付失败", "UTF-8") + "&token_id=" + TOKEN));
		Wait.until(shows("支付失败|"));
	}

	@Test
	public void unknownTokenEndsInServerMessage() throws Exception {
		// A 32-character token unknown to the stub, whose error text must surface as a toast.
		start("ffffffffffffffffffffffffffffffff");
		Wait.until(toast("订单不存在或已失效"));
		// a reply the SDK cannot read (a "%" in the subject) ends in a message too, the progress closed
		StubState.orderByToken(TOKEN).extra.put("subject", "首充100%返利");
		start(TOKEN);
		Wait.until(toast("返回数据不完整"));
		assertFalse(service.progress.isShowing());
	}

	/**
	 * Reads the latest toast's view through texts, so a custom toast layout is matched too.
	 */
	private static BooleanSupplier toast(final String text) {
		return () -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains(text);
	}
}
