/*
 * Holds a single shared payment session. launch stores the caller's activity, callback and order
 * identifiers on the singleton and then starts MActivity_vpaysmszf. The fields are public and
 * overwritten by each launch, so a second launch replaces the first session's callback.
 */
package com.telnelia.vpaysmszf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

final public class PayLauncher {

    public IPayResultCallback callback;
    public String orderId;
    public Activity activity;
    public IPayManager payManager;
    private static PayLauncher instance;
    public Context context;
    public String merchantOrderId;

    public static synchronized PayLauncher getInstance() {
        if (instance == null) {
            instance = new PayLauncher();
        }
        return instance;
    }

    public final void launch(final Activity activity, final String hmac, String merchantOrderId, IPayResultCallback callback) {
    	this.callback = callback;
    	// The hmac argument is kept under the name orderId.
    	this.orderId = hmac;
        this.activity = activity;
        this.merchantOrderId = merchantOrderId;
        Intent intent = new Intent(this.activity, MActivity_vpaysmszf.class);
        this.activity.startActivity(intent);
    }

    /**
     * Starts at -1, and status at 0, until other code assigns them.
     */
    public int resultCode = -1;

    public int status = 0;

    public String description = "";

    public String appId = "xxxxxxx";
}
