package com.telnelia.vpaysmszf;

import android.app.Activity;

/**
 * VPaySmsZf SDK API，供外部调用
 */
public class SDKAPI {
	
	/**
	 * @param activity
	 * @param hmac
	 * @param merchantOrderId
	 * @param callback
	 * 
	 * 参数均不为null时启动支付界面，否则直接返回
	 */
	public static void startPay(Activity activity, String hmac,String merchantOrderId,IPayResultCallback callback) {
		// A null argument returns silently and the callback is never invoked. activity is not
		// checked here.
		if (callback == null) {
			return;
		}

		if (hmac == null) {
			return;
		}

		if (merchantOrderId == null) {
			return;
		}
		PayLauncher launcher = PayLauncher.getInstance();
		launcher.launch(activity,hmac,merchantOrderId, callback);
	}
	
}
