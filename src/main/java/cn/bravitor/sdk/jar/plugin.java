/*
 * Builds a card-payment dialog in code from an order map with the keys banner, subject, total_fee,
 * mode and token_id. Its buttons offer voice input of the card number, card pay, web top-up and
 * cancel. All outside work goes through service.operate with numeric operation codes, and outcomes
 * are handed to operation 38 as a code and a message. Card pay sends its request on a background
 * thread and posts the reply handling back through mHandler. The static chargeStatus and
 * isWebReturn are written elsewhere and read when the web page is dismissed.
 */
package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * 天下支付（普通版）：订单信息，卡号卡密支付或网页充值，界面由代码生成。
 */
public class plugin extends Dialog {

	/**
	 * Neither static is written in this class; charge's dismiss listener reads them. chargeStatus
	 * 1 is reported as success and any other non-zero value as failure.
	 */
	protected static int chargeStatus = 0; // web 充值返回的结果码
	protected static boolean isWebReturn = false; // web 充值页面已返回
	private Activity context = null;
	/**
	 * A copy of the caller's entries, so later changes to the caller's map do not reach the
	 * dialog.
	 */
	private LinkedHashMap<String, String> orderInfo = new LinkedHashMap<String, String>();
	private EditText card = null;
	private EditText pwd = null;
	/**
	 * Created with the dialog, so it posts to the thread that built it; pay relies on this to get
	 * back to the UI thread.
	 */
	private Handler mHandler = new Handler();

	public plugin(Activity context, LinkedHashMap<String, String> map) {
		super(context);
		this.context = context;
		orderInfo.putAll(map);
		// requestWindowFeature must run before any content is set, which is why it is in the
		// constructor rather than in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.WHITE);
		TextView banner = text(orderInfo.get("banner"));
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(219, 2, 23));
		main.addView(banner);
		main.addView(text("商品：" + orderInfo.get("subject")));
		main.addView(text("金额：" + orderInfo.get("total_fee") + "元"));
		LinearLayout row = new LinearLayout(context);
		card = edit("请输入卡号", InputType.TYPE_CLASS_NUMBER);
		// Width 0 with weight 1 gives the card field all the row space the voice button leaves.
		row.addView(card, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(button("语音", 0));
		main.addView(row);
		pwd = edit("请输入卡密", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		main.addView(pwd);
		row = new LinearLayout(context);
		row.addView(button("确认支付", 1));
		row.addView(button("网页充值", 2));
		row.addView(button("取消", 3));
		main.addView(row);
		setContentView(main);
		// The window background is whatever operation 3 returns for the given name, cast to a
		// Drawable.
		getWindow().setBackgroundDrawable((Drawable) service.operate(3, "sb.9.png"));
	}

	private TextView text(String s) {
		TextView t = new TextView(context);
		t.setText(s);
		t.setTextSize(17);
		t.setTextColor(Color.BLACK);
		t.setPadding(20, 12, 20, 12);
		return t;
	}

	private EditText edit(String hint, int type) {
		EditText e = new EditText(context);
		e.setHint(hint);
		e.setInputType(type);
		return e;
	}

	private Button button(String s, final int what) {
		Button b = new Button(context);
		b.setText(s);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index given in onCreate picks the action: 0 voice, 1 card pay, 2 web top-up,
				// anything else cancel.
				if (what == 0) {
					voice();
				} else if (what == 1) {
					pay();
				} else if (what == 2) {
					charge();
				} else {
					service.operate(6, config.FLAG_PAY_EXIT);
				}
			}
		});
		return b;
	}

	/** 语音读卡号：结果由 base.onActivityResult 交给 setcard。 */
	private void voice() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请读出卡号");
		try {
			// The recognizer's answer goes to the host activity under config.FLAG_REQUEST_VOICE,
			// not to this dialog. With no recognizer installed, operation 6 is called with
			// FLAG_INSTALL_VOICE instead.
			context.startActivityForResult(intent, config.FLAG_REQUEST_VOICE);
		} catch (ActivityNotFoundException e) {
			service.operate(6, config.FLAG_INSTALL_VOICE);
		}
	}

	public void setcard(String number) {
		// card is null until onCreate runs, so a number that arrives before the dialog was first
		// shown is dropped.
		if (card != null) {
			card.setText(number);
		}
	}

	/** 卡号卡密提交支付服务器，结果以 notify 提示返回（同 web）。 */
	private void pay() {
		final LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("action", "card_pay");
		// Both texts are read on the UI thread before the thread starts, and the map is not
		// changed afterwards.
		data.put("card_no", card.getText().toString());
		data.put("card_pwd", pwd.getText().toString());
		new Thread(new Runnable() {
			public void run() {
				// The request runs off the UI thread. The reply is turned into a String (null
				// becomes "null") and parsed on the UI thread by operation 23 into the map whose
				// code and message are reported.
				final Object reply = service.operate(1, data);
				mHandler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						LinkedHashMap<String, String> ret = (LinkedHashMap<String, String>) service.operate(23,
								String.valueOf(reply));
						service.operate(38, new String[] { ret.get("code"), ret.get("message") });
					}
				});
			}
		}).start();
	}

	/** 网页充值：关闭充值页后读 chargeStatus/isWebReturn。 */
	private void charge() {
		// charge_via is "1" while the web page is open and is set back to "0" when it is
		// dismissed.
		service.orderInfo.put("charge_via", "1");
		// Cleared first so a return from an earlier page is not counted for this one.
		isWebReturn = false;
		// The dialog is hidden, not dismissed, so show() can bring it back with the typed card
		// data.
		hide();
		// mode indexes config.URL_HOST: mode "1" picks URL_HOST[1], and a non-numeric mode throws
		// NumberFormatException.
		service.operate(32, config.URL_HOST[Integer.parseInt(orderInfo.get("mode"))]
				+ "/Server/wap?action=charge&token_id=" + orderInfo.get("token_id"));
		// Set after operation 32, so service.wapview must already refer to the page that operation
		// opened.
		service.wapview.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				service.orderInfo.put("charge_via", "0");
				// Only a page that reported back with a non-zero status ends the flow; otherwise
				// the card dialog is shown again.
				if (isWebReturn && chargeStatus != 0) {
					service.operate(38, new String[] { String.valueOf(chargeStatus),
							chargeStatus == 1 ? "充值成功" : "充值失败" });
				} else {
					show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handled like the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			service.operate(6, config.FLAG_PAY_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
