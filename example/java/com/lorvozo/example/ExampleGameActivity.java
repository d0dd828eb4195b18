/*
 * A minimal host activity that drives the SDK through Sjyx and records each answer. Init and SMS
 * pay report through listener callbacks, while login and payment report through onActivityResult,
 * keyed on Sjyx.LOGIN_RESULT_CODE and Sjyx.PAY_RESULT_CODE. Every answer is kept in a
 * package-private field and printed, so a driver in the same package can poll the fields. Login
 * must succeed before pay. pay sends uid, which onActivityResult sets only on a successful login;
 * until then uid is the empty string.
 */
package com.lorvozo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.common.util.SecurityUtils;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.init.InitData;
import com.telnelia.vpaysmszf.IPayResultCallback;
import com.telnelia.vpaysmszf.SDKAPI;

/**
 * An example game: the host's part of the SDK and no more. It initialises the SDK, opens its login and pay
 * screens and exits, and prints each result it receives.
 */
public class ExampleGameActivity extends Activity {
	/** The ids the platform gave this game (the stand-in knows them as StubState.APP_ID / APP_KEY). */
	static final int APP_ID = 1001;
	/**
	 * APP_ID and APP_KEY go into every init, login and pay request. APP_KEY is also hashed into
	 * the SMS pay hmac, so both must match what the platform holds for this game.
	 */
	static final String APP_KEY = "stubkey1001";
	static final String SERVER_ID = "1";

	/** The last result of each call (null: none yet) and the player's uid. */
	String initResult, loginResult, payResult, uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("示例游戏");
		setContentView(text);
	}

	/** Initialises the SDK (channel from assets/sijiu.properties, with the floating menu). */
	public void init() {
		// Both listener branches write initResult, so a non-null initResult means an answer
		// arrived, not that init succeeded.
		Sjyx.initInterface(this, APP_ID, APP_KEY, "", true, new InitData.InitListener() {
			@Override
			public void Success(String sth) {
				initResult = sth;
				print("init: " + sth);
			}

			@Override
			public void fail(String sth) {
				initResult = sth;
				print("init: " + sth);
			}
		});
	}

	public void login() {
		SjyxLoginInfo info = new SjyxLoginInfo();
		info.setAppId(APP_ID);
		info.setAppKey(APP_KEY);
		info.setServerId(SERVER_ID);
		info.setAgent("");
		info.setOritation("portrait");
		// The game expects this screen's answer in onActivityResult under request code
		// Sjyx.LOGIN_RESULT_CODE.
		Sjyx.login(this, info);
	}

	public void pay(String amount) {
		SjyxPaymentInfo info = new SjyxPaymentInfo();
		info.setAgent("");
		info.setAppId(APP_ID);
		info.setAppKey(APP_KEY);
		info.setUid(uid);
		info.setGameMoney("元宝");
		// The payment page shows Math.round(amount × multiple) game money, so amount "10" with
		// multiple 10 shows 100 元宝. The amount must therefore parse as a number.
		info.setMultiple(10);
		// The bill number is "G" followed by the current millisecond clock, e.g. G and 13 digits.
		info.setBillNo("G" + System.currentTimeMillis());
		info.setAmount(amount);
		info.setServerId(SERVER_ID);
		info.setSubject(amount + "元宝礼包");
		info.setExtraInfo("role=1");
		info.setOritation("portrait");
		Sjyx.payment(this, info);
	}

	/** Pays through the SMS pay SDK itself; the hmac (from the game's server, no stand-in) is made here. */
	public void paySms(String amount) {
		String billNo = "G" + System.currentTimeMillis();
		// The hmac is the MD5 of bill number, amount and app key concatenated in that order. The
		// SMS pay SDK answers through IPayResultCallback, not through onActivityResult.
		SDKAPI.startPay(this, SecurityUtils.getMD5Str(billNo + amount + APP_KEY), billNo, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, int status, String description, String orderId,
					String merchantOrderId) {
				// Only the description is kept in payResult; the codes and order ids are just
				// printed.
				payResult = description;
				print("payment (SMS pay): resultCode=" + resultCode + ", status=" + status + ", " + description
						+ ", orderId=" + orderId + ", merchantOrderId=" + merchantOrderId);
			}
		});
	}

	public String exit() {
		// Sjyx.exit answers synchronously; the answer is printed and also returned to the caller.
		String result = Sjyx.exit(this);
		print("exit: " + result);
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code picks which flow is answering; any other code is ignored.
		if (requestCode == Sjyx.LOGIN_RESULT_CODE) {
			// A null intent (the screen closed without setting a result) records "none" and leaves
			// uid unchanged.
			loginResult = data == null ? "none" : data.getStringExtra("result");
			if (data != null && "success".equals(loginResult)) {
				// uid changes only on a "success" result, so a failed login keeps the previous uid
				// for later payments.
				uid = data.getStringExtra("uid");
			}
			print("login: " + (data == null ? "no result (code " + resultCode + ")" : loginResult + ", msg="
					+ data.getStringExtra("msg") + ", uid=" + data.getStringExtra("uid") + ", username="
					+ data.getStringExtra("username") + ", timestamp=" + data.getStringExtra("timestamp")
					+ ", sign=" + data.getStringExtra("sign")));
		} else if (requestCode == Sjyx.PAY_RESULT_CODE) {
			// The status extra is what PaymentActivity last recorded: cancel, wait, success or
			// fail.
			payResult = data == null ? "none" : data.getStringExtra("status");
			print("payment: " + (data == null ? "no result (code " + resultCode + ")" : payResult + ", billNo="
					+ data.getStringExtra("billNo") + ", msg=" + data.getStringExtra("msg")));
		}
	}

	/**
	 * The [game] prefix separates the game's lines from the driver's own output.
	 */
	static void print(String line) {
		System.out.println("[game] " + line);
	}
}
