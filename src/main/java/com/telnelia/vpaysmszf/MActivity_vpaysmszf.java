/*
 * Reads the pending order from the PayLauncher singleton and shows it, then sends the order id by
 * SMS once the user confirms. report writes the outcome onto the launcher, invokes its callback
 * and finishes.
 */
package com.telnelia.vpaysmszf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The pay screen: shows the order PayLauncher holds; confirming opens the dialog with the pay
 * SMS (the order id), "发送" sends it through SmsManager and reports a success, "取消" or back
 * reports a cancel. Either way PayLauncher.callback hears the outcome and the screen closes.
 */
public class MActivity_vpaysmszf extends Activity {
	/** The code names no SMS number or result codes: these are the plainest values (README). */
	public static final String SMS_NUMBER = "10690000";
	/**
	 * resultCode and status always travel in pairs: success goes with STATUS_PAID and cancel with
	 * STATUS_UNPAID.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int STATUS_PAID = 1;
	public static final int STATUS_UNPAID = 0;

	private PayLauncher launcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created with it.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mactivity_vpaysmszf);
		setTitle(R.string.app_name_vpaysmszf);
		launcher = PayLauncher.getInstance();
		((TextView) findViewById(R.id.textView4_vpaysmszf)).setText("订单信息");
		((TextView) findViewById(R.id.widget34_vpaysmszf)).setText("订单号：" + launcher.orderId);
		((TextView) findViewById(R.id.widget35_vpaysmszf)).setText("商户订单号：" + launcher.merchantOrderId);
		((TextView) findViewById(R.id.widget37_vpaysmszf)).setText("应用：" + launcher.appId);
		((TextView) findViewById(R.id.widget38_vpaysmszf)).setText("支付短信将发送至 " + SMS_NUMBER);
		findViewById(R.id.button2_vpaysmszf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		View view = getLayoutInflater().inflate(R.layout.altxxxxxxxx_vpaysmszf, null);
		final EditText text = (EditText) view.findViewById(R.id.edit1_text1_vpaysmszf);
		// The SMS body is prefilled with the order id but stays editable. Whatever the field holds
		// when 发送 is tapped is what gets sent.
		text.setText(launcher.orderId);
		// Because the dialog is not cancelable, only its two buttons close it, and each of them
		// reaches report.
		new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_vpaysmszf).setTitle(R.string.app_name_vpaysmszf)
				.setView(view).setCancelable(false)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No sent or delivery intents are passed, so success is reported once the
						// message is handed to SmsManager, not when it arrives.
						SmsManager.getDefault().sendTextMessage(SMS_NUMBER, null, text.getText().toString(), null, null);
						report(RESULT_SUCCESS, STATUS_PAID, "支付短信已发送");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						report(RESULT_CANCEL, STATUS_UNPAID, "用户取消支付");
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		// super is not called here. finish inside report closes the screen instead.
		report(RESULT_CANCEL, STATUS_UNPAID, "用户取消支付");
	}

	private void report(int resultCode, int status, String description) {
		launcher.resultCode = resultCode;
		launcher.status = status;
		launcher.description = description;
		// launcher.callback must be set before this screen opens, because it is called directly
		// here.
		launcher.callback.onPayResult(resultCode, status, description, launcher.orderId, launcher.merchantOrderId);
		// finish runs after the callback, so the launcher fields are already updated when the game
		// hears the result.
		finish();
	}
}
