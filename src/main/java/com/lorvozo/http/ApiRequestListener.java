/*
 * Callback pair for an API call: parsed data, or an integer error code.
 */
package com.lorvozo.http;

public interface ApiRequestListener {

	public abstract void onSuccess(Object data);

	public abstract void onError(int errorCode);

}
