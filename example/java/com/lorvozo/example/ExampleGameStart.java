/*
 * A single Robolectric test that plays one player's session with ExampleGameActivity. It starts
 * StubServer, then runs init, login, payment and exit as separate steps, each caught so one
 * failure does not stop the rest. For login and payment it takes the activity the game started for
 * a result and builds it with that intent. It then fills and clicks its views by resource name and
 * passes its result code and intent to the game's onActivityResult with the remembered request
 * code. Dialogs, toasts and started activities are read through Robolectric shadows. waitFor idles
 * the main looper while polling, because SDK work is posted there.
 */
package com.lorvozo.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.tianxiapay.TianxiaActivity;
import com.telnelia.vpaysmszf.MActivity_vpaysmszf;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.PayStub;
import stub.StubServer;
import stub.StubState;

/**
 * The start: runs ExampleGameActivity under Robolectric against the stand-ins, follows each screen the SDK opens
 * and hands its result back to the game. Inputs (system properties): start.user, start.password (registered on the
 * stand-in when missing: the player's existing account), start.amount, start.channel (a channel's ClientFlag or
 * name, see stub.PayStub; vpaysms: the SMS pay SDK the game calls itself), start.card, start.cardpwd.
 * Run with: mvn -B -q -Pstart test -Dstart.user=...
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {
	/**
	 * Every input has a default, so the test also runs with no properties set.
	 */
	private final String user = System.getProperty("start.user", "player01");
	private final String password = System.getProperty("start.password", "secret123");
	private final String amount = System.getProperty("start.amount", "10");
	private final String channel = System.getProperty("start.channel", "yeepay");
	private final String card = System.getProperty("start.card", "1234567890123456");
	private final String cardPwd = System.getProperty("start.cardpwd", "654321098765432109");
	private ExampleGameActivity game;
	/**
	 * Counts steps that threw; only this decides whether the test fails.
	 */
	private int failures;
	/**
	 * The request code of the last screen followed; handBack must pass it back so the game can
	 * tell login from payment.
	 */
	private int request;

	/**
	 * Lets steps throw checked exceptions, which step() catches together with errors.
	 */
	interface Step {
		void run() throws Exception;
	}

	@Test
	public void start() {
		// Started first so it is already up when the steps make their SDK calls.
		StubServer.start();
		game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		say("[start] stand-ins up; game started: user=" + user + " amount=" + amount + " channel=" + channel);
		step("init", this::init);
		step("login", this::login);
		// With channel vpaysms the game calls the SMS pay SDK directly instead of opening the
		// SDK's payment screen.
		step("payment", "vpaysms".equals(channel) ? this::paySms : this::pay);
		step("exit", () -> {
			// Clearing the queue first means any intent seen afterwards was started by exit
			// itself.
			shadowOf(game).clearNextStartedActivities();
			game.exit();
			Intent next = shadowOf(game).getNextStartedActivity();
			say("[screen] after exit: " + (next == null ? "no screen" : next.toString()));
		});
		// Only thrown exceptions count. A step that printed "no answer" or returned early still
		// passes.
		assertEquals("steps that threw", 0, failures);
	}

	private void init() {
		game.init();
		// waitFor gives up after about 10 s (200 rounds of 50 ms). initResult is then still null,
		// and the latest toast is printed instead.
		if (!waitFor(() -> game.initResult != null)) {
			say("[start] init: no answer; toast: " + ShadowToast.getTextOfLatestToast());
		}
		say("[screen] floating icon: " + (Sjyx.icon != null ? "shown" : "not shown"));
	}

	private void login() throws Exception {
		// The account is created only when StubState lacks it, so an existing account keeps its
		// password.
		if (StubState.account(user) == null) {
			say("[start] registered " + user + " (uid " + StubState.addAccount(user, password).uid + ") on the stand-in");
		}
		game.login();
		Activity login = follow("login");
		if (login == null) {
			return;
		}
		say("[screen] " + name(login) + ": " + texts(login.getWindow().getDecorView()));
		// A dialog on the login screen that holds a dialog_phone view is clicked first, so the
		// typing below goes to the login form itself.
		Dialog auto = ShadowDialog.getLatestDialog();
		if (auto != null && auto.isShowing() && view(auto, login, "dialog_phone") != null) {
			say("[screen] " + name(login) + " dialog: " + texts(auto.getWindow().getDecorView()));
			view(auto, login, "dialog_phone").performClick();
		}
		((TextView) view(null, login, "edit_user")).setText(user);
		((TextView) view(null, login, "edit_pwd")).setText(password);
		// The toast count is taken before the click so the wait can tell a new toast from an old
		// one.
		int toasts = ShadowToast.shownToastCount();
		view(null, login, "login").performClick();
		// Login ends either with the screen finishing or with a new toast, such as a rule message
		// from MyActivity.verfy.
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		say("[screen] " + name(login) + " toast: " + ShadowToast.getTextOfLatestToast());
		// If the screen is still open (for example after a rejected password), back closes it so a
		// result can still be handed back.
		if (!login.isFinishing()) {
			back(login);
		}
		handBack(login);
	}

	private void pay() throws Exception {
		game.pay(amount);
		Activity pay = follow("payment");
		if (pay == null) {
			return;
		}
		// The channel grid gets its adapter only after PaymentActivity's handler receives the pay
		// configuration, hence the wait.
		AdapterView<?> channels = (AdapterView<?>) view(null, pay, "pay_channel_grid");
		if (!waitFor(() -> channels.getAdapter() != null)) {
			say("[screen] " + name(pay) + ": no channels; toast: " + ShadowToast.getTextOfLatestToast());
		} else {
			// Position counts only rows with ParentId "0", the rows PaymentActivity puts in its
			// grid in config order. chosen is the first such row whose column 6 or column 2 equals
			// channel. For example, with ParentIds "0","0","7","0" and a match on the fourth row,
			// chosen is 2, because the "7" row is skipped.
			int position = 0, chosen = -1;
			for (String[] c : PayStub.config) {
				if ("0".equals(c[1])) {
					chosen = chosen < 0 && (channel.equals(c[6]) || channel.equals(c[2])) ? position : chosen;
					position++;
				}
			}
			// With no match, the channel PaymentActivity selected on its own (position 0) stays
			// selected.
			if (chosen < 0) {
				say("[start] no channel named " + channel + "; the first one stays chosen");
			} else {
				// performItemClick runs the grid's listener, PaymentActivity.selectChannel, which
				// also rebuilds the card grid and re-sends the order.
				channels.performItemClick(null, chosen, 0);
			}
			View cards = view(null, pay, "pay_card_layout");
			// The card section is visible only for channels that have card-type children; the
			// first card type is then taken.
			if (cards != null && cards.getVisibility() == View.VISIBLE) {
				((AdapterView<?>) view(null, pay, "pay_card_grid")).performItemClick(null, 0, 0);
				((TextView) view(null, pay, "pay_card_num")).setText(card);
				((TextView) view(null, pay, "pay_card_pwd")).setText(cardPwd);
			}
			say("[screen] " + name(pay) + ": " + texts(pay.getWindow().getDecorView()));
			int toasts = ShadowToast.shownToastCount();
			// The toast count, the latest dialog and an emptied start queue let the wait below
			// notice any of the three ways the screen can react to submit.
			Dialog before = ShadowDialog.getLatestDialog();
			shadowOf(pay).clearNextStartedActivities();
			view(null, pay, "pay_submit").performClick();
			waitFor(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != before
					|| shadowOf(pay).peekNextStartedActivity() != null);
			if (ShadowToast.shownToastCount() > toasts) {
				say("[screen] " + name(pay) + " message: " + ShadowToast.getTextOfLatestToast());
			}
			showDialog(pay, before);
			// A page opened by submit, for example a browser intent, is only printed unless it is
			// TianxiaActivity.
			Intent page = shadowOf(pay).getNextStartedActivity();
			if (page != null) {
				say("[screen] " + name(pay) + " opened: " + page);
				if (page.getComponent() != null
						&& TianxiaActivity.class.getName().equals(page.getComponent().getClassName())) {
					tianxia(pay, page);
				}
			}
		}
		// Back brings up PaymentActivity's exit question, which back() confirms so the screen
		// finishes with its result.
		back(pay);
		handBack(pay);
	}

	/** TianxiaActivity: its pay SDK's dialogs as a player goes through them, then its result to PaymentActivity. */
	private void tianxia(Activity pay, Intent intent) throws Exception {
		// Granted before TianxiaActivity is built, so its setup already sees the permission.
		shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE"); // the player allows it
		Activity tx = Robolectric.buildActivity(TianxiaActivity.class, intent).setup().get();
		// The order matters: each dialog appears only after the previous one is answered, and
		// dialogWith waits for the next one.
		tap(dialogWith(tx, "使用普通版"), "使用普通版");
		View plugin = dialogWith(tx, "确认支付");
		((TextView) find(plugin, "请输入卡号")).setText(card);
		((TextView) find(plugin, "请输入卡密")).setText(cardPwd);
		find(plugin, "确认支付").performClick();
		tap(dialogWith(tx, "确定"), "确定");
		// Robolectric does not deliver this result on its own, so it is read here and passed on by
		// hand.
		Intent result = shadowOf(tx).getResultIntent();
		say("[screen] " + name(tx) + " returns " + shadowOf(tx).getResultCode() + (result == null ? "" : ": status="
				+ result.getStringExtra("status") + ", result=" + result.getStringExtra("result")));
		int toasts = ShadowToast.shownToastCount();
		// Delivering with the same intent lets PaymentActivity receive resultCode TIANXIA_RESULT,
		// which starts its callback-URL confirmation.
		shadowOf(pay).receiveResult(intent, shadowOf(tx).getResultCode(), result);
		// The confirmation comes back through PaymentActivity's handler as a toast, so the wait is
		// for a new toast.
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		say("[screen] " + name(pay) + " message: " + ShadowToast.getTextOfLatestToast());
	}

	/** The SMS pay SDK, called by the game itself: its screen, the confirming dialog ("发送") and the SMS sent. */
	private void paySms() {
		game.paySms(amount);
		// The SMS pay SDK starts its screen with a plain start, not for a result, so it is taken
		// from the plain start queue.
		Intent next = shadowOf(game).getNextStartedActivity();
		if (next == null) {
			say("[start] payment: the SMS pay SDK started no screen");
			return;
		}
		Activity a = Robolectric.buildActivity(MActivity_vpaysmszf.class, next).setup().get();
		say("[screen] " + name(a) + ": " + texts(a.getWindow().getDecorView()));
		// This button opens the confirming dialog whose "发送" button triggers the send that
		// ShadowSmsManager records.
		view(null, a, "button2_vpaysmszf").performClick();
		find(dialogWith(a, "[发送]"), "发送").performClick();
		// Idling runs the posted send before the last SMS is read back.
		idle();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		say("[screen] " + name(a) + (a.isFinishing() ? " closed" : " still open") + "; SMS sent: "
				+ (sent == null ? "none" : "to " + sent.getDestinationAddress() + ": " + sent.getText()));
	}

	/** Waits for the latest dialog to show text, prints it and answers its view. */
	private View dialogWith(Activity a, String text) {
		// The latest dialog must be showing and its visible text must contain text; throwing ends
		// the whole step.
		if (!waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text))) {
			throw new IllegalStateException(name(a) + " shows no dialog with " + text);
		}
		// showDialog with null prints the same latest dialog and returns it.
		return showDialog(a, null).getWindow().getDecorView();
	}

	/** The pay SDK's dialog buttons are frames that answer a touch. */
	private static void tap(View dialog, String text) {
		// A single ACTION_UP at the origin. It is sent to the parent frame of the matching text,
		// the view that listens.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		((View) find(dialog, text).getParent()).dispatchTouchEvent(up);
		idle();
	}

	/** The view under v whose text or hint is text (null: none). */
	private static View find(View v, String text) {
		// Depth-first: a TextView matches on its text or its hint; otherwise children are searched
		// in order until one matches.
		View f = v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()))
				|| text.equals(String.valueOf(((TextView) v).getHint()))) ? v : null;
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			f = find(((ViewGroup) v).getChildAt(i), text);
		}
		return f;
	}

	/** The screen the SDK started for the game's result, built with its intent (null: none). */
	private Activity follow(String what) throws Exception {
		// Only activities started for a result are followed; their request code is saved for
		// handBack.
		ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
		if (next == null) {
			say("[start] " + what + ": the SDK started no screen");
			return null;
		}
		// The class is loaded by name from the intent's component, so only explicit intents can be
		// followed.
		Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		request = next.requestCode;
		Activity a = Robolectric.buildActivity(cls, next.intent).setup().get();
		idle();
		return a;
	}

	/** The player presses back: a confirming dialog is confirmed, else the screen closes as Android closes it. */
	private void back(Activity a) {
		// before keeps an older dialog from being mistaken for the answer to this back press.
		Dialog before = ShadowDialog.getLatestDialog();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		Dialog d = showDialog(a, before);
		// resultbutton is the confirm button of PaymentActivity's ResultDialog. Clicking it sets
		// the result and finishes the screen.
		if (d != null && view(d, a, "resultbutton") != null) {
			view(d, a, "resultbutton").performClick();
			idle();
		} else if (!a.isFinishing()) {
			// Otherwise the screen is finished, as the default back key would do.
			a.finish();
		}
	}

	/** Hands the screen's result back to the game's onActivityResult. */
	private void handBack(Activity a) {
		// As on Android, a screen that has not finished delivers nothing to the caller.
		if (!a.isFinishing()) {
			say("[start] " + name(a) + " is still open; the game receives nothing");
			return;
		}
		// The game gets the saved request code with the screen's own result code and intent. For
		// login, that result code is Sjyx.LOGIN_RESULT_CODE.
		game.onActivityResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private Dialog showDialog(Activity a, Dialog before) {
		Dialog d = ShadowDialog.getLatestDialog();
		// null for no dialog, for the dialog already seen, or for one that was dismissed.
		if (d == null || d == before || !d.isShowing()) {
			return null;
		}
		say("[screen] " + name(a) + " dialog: " + texts(d.getWindow().getDecorView()));
		return d;
	}

	private void step(String name, Step s) {
		try {
			s.run();
		} catch (Throwable t) {
			failures++;
			say("[start] " + name + " failed: " + t);
			t.printStackTrace(System.out);
		}
	}

	private static View view(Dialog d, Activity a, String name) {
		// getIdentifier gives 0 for an unknown name, which becomes null. When a dialog is given,
		// it is searched instead of the activity.
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		return id == 0 ? null : d != null ? d.findViewById(id) : a.findViewById(id);
	}

	/** The visible texts under v; buttons in brackets. */
	private static String texts(View v) {
		// Hidden views and empty texts add nothing. For example, a label "金额" and a button "确认"
		// give "金额 [确认] ".
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t == null || t.length() == 0 ? "" : v instanceof Button ? "[" + t + "] " : t + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String name(Activity a) {
		return a.getClass().getSimpleName();
	}

	private static boolean waitFor(BooleanSupplier cond) {
		// At most 200 rounds of 50 ms, about 10 s, and each round idles the main looper so posted
		// work runs. An interrupt ends the wait early. The answer is the condition's value at the
		// end.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
			idle();
		}
		return cond.getAsBoolean();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void say(String line) {
		System.out.println(line);
	}
}
