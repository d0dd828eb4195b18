/*
 * Reads the bill number and token from the launching intent, builds an ordered parameter map from
 * the token and MerchantConfig, and hands it to Bravitor together with mHandler. Each reply code
 * then either finishes at once, shows a dialog, or reads order_id and result from a returned map.
 * Where a result is reported, callBackInfo sets it before the activity closes.
 */
package com.lorvozo.tianxiapay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.bravitor.sdk.jar.base;

import java.util.LinkedHashMap;

/**
 * Starts the Tianxia payment through the base class's Bravitor and returns the outcome to the caller
 * with result code 24.
 */
public class TianxiaActivity extends base {
	
	/**
	 * Both values are filled from the launching intent's extras in onCreate, and a null getExtras
	 * there would throw.
	 */
	private String billNum ="";
	private String token_id ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is looked up by name at runtime, so a missing tianxia layout yields id 0.
		int id = getResources().getIdentifier("tianxia", "layout", getPackageName());
		setContentView(id);
		Bundle extras = getIntent().getExtras();
		billNum = extras.getString("billNum");
		token_id = extras.getString("token_id");
		turnToTianxiaPay(billNum, token_id);
	}
	
	public void turnToTianxiaPay(String billNo, String token_id) {
		String pay_type = "114";
		// LinkedHashMap keeps insertion order, so the parameters reach Bravitor in the order they
		// are put.
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("mode", String.valueOf(MerchantConfig.BRAVITOR_MODE));

		paramMap.put("token_id", token_id);

		paramMap.put("pay_type", pay_type);

		paramMap.put("banner", MerchantConfig.MCH_NAME);
		paramMap.put("pay_way", String.valueOf(MerchantConfig.PAY_WAY));
		System.out.println("-----------------------tianxiapay-------------------");
		Bravitor(mHandler, paramMap);
	}

	/**
	 * 获取返回结果并回调
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 3001 finishes without calling callBackInfo, so the caller receives the default
			// canceled result.
			if (msg.what == 3001) {
				System.out.println("----------下载完成，准备安装-------------");
				finish();
			} else {
				// 1000 and -1000 set the result and show a dialog; its button finishes the activity.
				if (msg.what == 1000 || msg.what == -1000) {
					System.out.println(msg.toString());
					callBackInfo(msg.what, msg.obj.toString());
					new AlertDialog.Builder(TianxiaActivity.this).setTitle("提示").setCancelable(false)
							.setMessage("【接口返回的支付结果】\n" + msg.obj.toString())
							.setPositiveButton("交易结束", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							}).create().show();
				} else {

					// Other codes carry a map with order_id and result; a missing key throws on
					// toString. The raw what code is passed on as the status.
					LinkedHashMap<String, String> map = (LinkedHashMap<String, String>)msg.obj;
					String orderId = map.get("order_id").toString(); 		//获取返回的订单号
					String payResult = map.get("result").toString(); 		//获取交易结果
					
					String content = "单号：" + orderId + "；支付结果：[" + msg.what + "]" + payResult;
					System.out.println("天下支付同步返回的结果：" + content);
					
					callBackInfo(msg.what, payResult);
					finish();
				}
			}
		};
	};
	

	/**
	 * 设置支付结果回调
	 */
	public void callBackInfo(int status, String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("status", String.valueOf(status));
		// status travels as a string extra, so -1000 arrives as "-1000".
		setResult(24, intent);
	}

}
