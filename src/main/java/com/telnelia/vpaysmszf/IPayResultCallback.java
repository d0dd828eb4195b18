/*
 * One callback carries a payment's result code, status, text and both order ids.
 */
package com.telnelia.vpaysmszf;

/**
 * The game's callback for one SDKAPI.startPay: the outcome PayLauncher holds when the pay screen
 * closes (see MActivity_vpaysmszf for the codes).
 */
public interface IPayResultCallback {
	void onPayResult(int resultCode, int status, String description, String orderId, String merchantOrderId);
}
