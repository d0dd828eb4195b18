/*
 * Drives Sjyx.payment from a bare Robolectric host activity into PaymentActivity and checks each
 * channel family against the StubServer. open starts the payment from the host activity, catches
 * the for-result intent it fires, builds PaymentActivity from that intent and waits for the
 * channel grid to fill. A test then picks a channel by its flag, submits, and reads the outcome
 * from toasts, dialogs, started intents and StubState orders. setUp prepares StubState and
 * AppConfig's app id and key before each test, and tearDown puts back the static portrait flag.
 */
package com.lorvozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvozo.Wait;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.YeepayDialog;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.payment.RecordsActivity;
import com.lorvozo.tianxiapay.TianxiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.PayStub;
import stub.StubServer;
import stub.StubState;

/** Sjyx.payment through PaymentActivity against the pay stand-in, one channel family a test. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	/**
	 * Host activity handed to Sjyx.payment; its shadow records the PaymentActivity start that open
	 * reads back.
	 */
	private Activity game;
	/**
	 * Set only by open, so view, grid, choose and submit must not run before open has returned.
	 */
	private PaymentActivity pay;

	@BeforeClass
	public static void standIn() {
		// Once per class; every test's payment requests go to this server.
		StubServer.start();
	}

	@Before
	public void setUp() {
		// Reset before AppConfig is filled in, so each test starts from StubState's reset state
		// and its bill numbers look up this test's orders.
		StubState.reset();
		AppConfig.appId = StubState.APP_ID; // as Sjyx.initInterface leaves them
		AppConfig.appKey = StubState.APP_KEY;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// AppConfig.ISPORTRAIT is static and boundCardPaysThroughYeepayList sets it false;
		// restoring it here keeps later tests opening in portrait even when that test fails.
		AppConfig.ISPORTRAIT = true;
	}

	/** The game opens the screen; waits for the channels of the stand-in's config. */
	private void open(String billNo, String amount) throws InterruptedException {
		SjyxPaymentInfo info = new SjyxPaymentInfo();
		info.setAgent("test");
		info.setAppId(StubState.APP_ID);
		info.setAppKey(StubState.APP_KEY);
		info.setUid("10001");
		info.setGameMoney("元宝");
		info.setMultiple(10);
		info.setBillNo(billNo);
		info.setAmount(amount);
		info.setServerId("1");
		info.setSubject("元宝");
		// Follows the static flag, so the landscape test sends "landscape" and every other test
		// sends "portrait".
		info.setOritation(AppConfig.ISPORTRAIT ? "portrait" : "landscape");
		Sjyx.payment(game, info);
		// Sjyx.payment must have used startActivityForResult on the host activity with
		// PAY_RESULT_CODE, otherwise the request code check fails.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Sjyx.PAY_RESULT_CODE, started.requestCode);
		// Building from the captured intent hands PaymentActivity the same SjyxPaymentInfo extras
		// the game sent.
		pay = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		// The grid's adapter is set only after the channel config arrives, so the test polls
		// instead of reading the grid at once.
		Wait.until(() -> grid("pay_channel_grid").getAdapter() != null);
	}

	private <T extends View> T view(String name) {
		// Unchecked cast chosen by the caller's target type; a view of another type throws
		// ClassCastException at the assignment, and an unknown name gives null.
		return (T) pay.findViewById(AppConfig.resourceId(pay, name, "id"));
	}

	private GridView grid(String name) {
		return view(name);
	}

	private static void click(AdapterView<?> v, int position) {
		// A null view and id 0 are enough because only the position reaches the grid's item
		// listener.
		v.performItemClick(null, position, 0);
	}

	/**
	 * Grid positions count only config rows whose column 1 is "0", so hidden rows are skipped.
	 * With rows {shown yeepay, hidden, shown onekey}, choose("onekey") clicks position 1. A flag
	 * with no match clicks nothing and gives no error.
	 */
	private void choose(String flag) {
		int position = 0;
		for (String[] c : PayStub.config) {
			if ("0".equals(c[1])) {
				if (flag.equals(c[6])) {
					click(grid("pay_channel_grid"), position);
					return;
				}
				position++;
			}
		}
	}

	private void submit() {
		view("pay_submit").performClick();
	}

	@Test
	public void cardPaymentSendsCardTypeCodes() throws Exception {
		open("B1", "10");
		choose("yeepay");
		submit();
		// Submitting before a card type and card data are set must give only this prompt.
		assertEquals("请选择卡类型并输入卡号和密码", ShadowToast.getTextOfLatestToast());
		// Money cell 3 stands for 50 yuan, and with the multiple of 10 from open the label shows
		// 50 × 10 = 500.
		click(grid("pay_money_grid"), 3);
		assertTrue(((TextView) view("pay_amount")).getText().toString().contains("50元  可获得500元宝"));
		// Card type 0 is the one whose codes the order later carries as pmId and pcId.
		click(grid("pay_card_grid"), 0);
		((EditText) view("pay_card_num")).setText("1234567890");
		((EditText) view("pay_card_pwd")).setText("0987654321");
		submit();
		// The submit reply comes back asynchronously, so the order is read only after the
		// confirmation toast.
		Wait.until(() -> "卡密已提交，等待充值卡验证".equals(ShadowToast.getTextOfLatestToast()));
		StubState.Order o = StubState.order("B1");
		assertEquals("CMJFK", o.extra.get("pmId"));
		assertEquals("CMJFK00010001", o.extra.get("pcId"));
		// The order takes the chosen money cell's 50 and not the "10" that open passed.
		assertEquals(50, o.amount);
	}

	@Test
	public void boundCardPaysThroughYeepayList() throws Exception {
		// Opens in landscape; tearDown restores the flag.
		AppConfig.ISPORTRAIT = false;
		open("B2", "10");
		choose("onekey");
		submit();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof YeepayDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(AppConfig.resourceId(pay, "yeepaylist", "id"));
		// Two bound cards are listed; clicking row 1 picks the second card, whose bindId must be
		// bind02, and must close the dialog.
		assertEquals(2, list.getCount());
		click(list, 1);
		assertFalse(dialog.isShowing());
		Wait.until(() -> "支付请求已提交，等待银行确认".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("bind02", StubState.order("B2").extra.get("bindId"));
	}

	@Test
	public void webChannelOpensReturnedPage() throws Exception {
		open("B3", "10");
		choose("alipayweb");
		submit();
		// Both the recorded order and the started page are needed before the intent is read.
		Wait.until(() -> StubState.order("B3") != null && shadowOf(pay).peekNextStartedActivity() != null);
		Intent page = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.paysdk.example/alipay/wap?billno=B3", page.getDataString());
	}

	@Test
	public void tianxiaStartsActivityAndReportsCallbackCode() throws Exception {
		open("B4", "10");
		choose("tianxia");
		submit();
		Wait.until(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(TianxiaActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("B4", started.intent.getStringExtra("billNum"));
		String token = started.intent.getStringExtra("token_id");
		// The token_id extra is 32 characters and finds the same order in StubState.
		assertEquals(32, token.length());
		assertEquals("B4", StubState.orderByToken(token).billNo);
		// The order is marked paid before TianxiaActivity's result (code 24) is delivered, and the
		// success toast is then expected.
		StubState.markPaid("B4");
		shadowOf(pay).receiveResult(started.intent, 24, new Intent());
		Wait.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedOrderShowsResultDialog() throws Exception {
		// 1000 is more than the 500 agent balance shown in pay_info, so the order must be refused.
		open("B5", "1000");
		choose("agent");
		// The balance is fetched after the agent channel is chosen, so submit waits for it.
		Wait.until(() -> ((TextView) view("pay_info")).getText().toString().startsWith("代充余额：500元"));
		submit();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("代充余额不足", ((TextView) dialog.findViewById(AppConfig.resourceId(pay, "result", "id"))).getText());
		TextView again = dialog.findViewById(AppConfig.resourceId(pay, "resultbutton", "id"));
		assertEquals("重新下单", again.getText());
		// The reorder button only closes the dialog: the activity stays open for another order.
		again.performClick();
		assertFalse(dialog.isShowing());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void backReturnsOutcomeToGame() throws Exception {
		open("B6", "10");
		// The records button starts RecordsActivity with the same SjyxPaymentInfo under
		// "sj_pay_info".
		view("pay_records").performClick();
		Intent records = shadowOf(pay).getNextStartedActivity();
		assertEquals(RecordsActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("B6", ((SjyxPaymentInfo) records.getParcelableExtra("sj_pay_info")).getBillNo());
		choose("unionpay");
		submit();
		Wait.until(() -> "订单已提交，订单号：B6".equals(ShadowToast.getTextOfLatestToast()));
		// Back asks for confirmation first; the dialog's button finishes with PAY_RESULT_CODE and
		// an intent whose status for the submitted unionpay order must be "wait".
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出支付返回游戏", ((TextView) dialog.findViewById(AppConfig.resourceId(pay, "result", "id"))).getText());
		dialog.findViewById(AppConfig.resourceId(pay, "resultbutton", "id")).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Sjyx.PAY_RESULT_CODE, shadowOf(pay).getResultCode());
		Intent result = shadowOf(pay).getResultIntent();
		assertEquals("B6", result.getStringExtra("billNo"));
		assertEquals("wait", result.getStringExtra("status"));
	}
}
