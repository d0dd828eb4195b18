/*
 * Keeps one shared set of order parameters and starts payment-related server requests through
 * SiJiuSDK, turning each reply into an Android Message for the caller's Handler. Callers take the
 * instance from get(), store an order with a handleData overload, then call one request method,
 * which passes the stored fields and a listener to the SDK. In most listeners a true result posts
 * a method-specific what code, a false result posts 21 with the server message, and a null reply
 * or onError posts code 1 with fixed text. Each handleData call replaces the order that every
 * later request reads.
 */
package com.lorvozo.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.MoPay;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.bean.TianXiaPay;
import com.lorvozo.bean.UnionPay;
import com.lorvozo.bean.YeePayOnekeyPay;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

public class PayRequest {
	/**
	 * Created lazily by get() and never cleared, so the stored order and Handler stay in place
	 * across calls and are shared by every caller.
	 */
	private static PayRequest instance;
	private Context context;
	private int appId;
	/**
	 * String fields start empty, but context and handler stay null until handleData runs; a
	 * request made before that hands a null context to the SDK, and sendData would throw
	 * NullPointerException on the null Handler.
	 */
	private String appKey = "";
	private String serverId = "";
	private String billNo = "";
	private String amount = "";
	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	private String isTest = "";
	private String onlyPay = "";
	/**
	 * Set only by the second handleData overload; read by yeepayOneKey and yeepayWeb.
	 */
	private String cardType = "";
	private Handler handler;

	private PayRequest() {

	}

	public static PayRequest get() {
		if (instance == null) {
			instance = new PayRequest();
		}
		return instance;
	}

	/**
	 * Stores the order for later request methods, replacing the previous one; cardType is not
	 * touched, so it keeps whatever the other overload last stored, or an empty string if that
	 * overload never ran.
	 */
	public void handleData(Context context, int appId, String appKey,
			String billNo, String uid, String amount, String serverId,
			String onlyPay, String extraInfo, String subject, String isTest,
			Handler handler) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.onlyPay = onlyPay;
		this.serverId = serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest = isTest;
		this.handler = handler;

	}
	/**
	 * Same as the other overload but also stores cardType, which yeepayOneKey and yeepayWeb send.
	 */
	public void handleData(Context context, int appId, String appKey,
			String billNo, String uid, String amount, String serverId,
			String onlyPay, String extraInfo, String subject, String isTest,
			Handler handler,String cardType) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.onlyPay = onlyPay;
		this.serverId = serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest = isTest;
		this.handler = handler;
		this.cardType=cardType;


	}




	/**
	 * Takes a Message from the Handler's pool, sets what and obj, and queues it on that Handler,
	 * so the result is handled on the Handler's own thread rather than the listener's.
	 */
	public static void sendData(int what, Object data, Handler callback) {
		Message msg = callback.obtainMessage();
		msg.what = what;
		msg.obj = data;
		msg.sendToTarget();
	}

	/**
	 * Fetches configuration using appId, appKey and amount only; a non-null reply posts 12 with
	 * the reply, a null reply posts 11 with fixed error text, and onError posts 11 with an empty
	 * string.
	 */
	public void initRequest(ApiAsyncTask task) {
		task = SiJiuSDK.get().startGetConfig(context, appId, appKey, amount,
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							sendData(12, obj, handler);
						} else {
							sendData(11, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(11, "", handler);
					}

				});

	}

	/**
	 * Starts the order via startTenPay; the reply is cast to AliPayMessage, a true result posts 31
	 * with the whole reply, and a false one posts 21 with just its message.
	 */
	public void tenPayRequest(ApiAsyncTask task) {
		task = SiJiuSDK.get().startTenPay(context, appId, appKey, billNo, uid,
				amount, serverId, subject, onlyPay, extraInfo, isTest,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {

							AliPayMessage result = (AliPayMessage) obj;
							// The handler field is read when the callback runs, not when the
							// request starts, so a handleData call made in between sends this
							// reply to the newer Handler.
							if (result.getResult()) {
								PayRequest.sendData(31, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);
						} else {

							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}

				});

	}
	/**
	 * Same flow as tenPayRequest through startAlipayQuickWeb; success posts 29 with the reply.
	 */
	public void alipayWebRequest(ApiAsyncTask task) {
		task = SiJiuSDK.get().startAlipayQuickWeb(context, appId, appKey,
				billNo, uid, amount, serverId, subject, onlyPay, extraInfo,
				isTest, new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {

							AliPayMessage result = (AliPayMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(29, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}

				});

	}

	/**
	 * Same flow through startAlipayQuick; success posts 20 with the reply.
	 */
	public void alipayQuick(ApiAsyncTask task) {
		task = SiJiuSDK.get().startAlipayQuick(context, appId, appKey, billNo,
				uid, amount, serverId, subject, onlyPay, extraInfo, isTest,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							AliPayMessage result = (AliPayMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(20, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}

				});

	}

	/**
	 * Requests data for uid and cardType instead of placing an order; any non-null reply posts 14
	 * unchanged with no result check, while null or onError posts 1.
	 */
	public void yeepayOneKey(ApiAsyncTask task) {
		task = SiJiuSDK.get().startGetYeePayBindList(context, appId, appKey,
				uid,cardType, new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							sendData(14, obj, handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}
				});
	}

	/**
	 * Passes subject, extraInfo and onlyPay before amount and serverId, an order unlike the other
	 * SDK calls; a true TianXiaPay result posts 19, a false one posts 21 with getMsg(), and null
	 * or onError posts 1 with different fixed text.
	 */
	public void braviTor(ApiAsyncTask task) {
		task = SiJiuSDK.get().startTianXiaPay(context, appId, appKey, billNo,
				uid, subject, extraInfo, onlyPay, amount, serverId, isTest,
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {

							TianXiaPay msg = (TianXiaPay) obj;
							if (msg.getResult()) {
								PayRequest.sendData(19, obj, handler);
							} else {
								PayRequest.sendData(21, msg.getMsg(), handler);
							}
						} else {
							PayRequest.sendData(1, "链接错误!", handler);

						}
					}

					@Override
					public void onError(int statusCode) {
						PayRequest.sendData(1, "链接错误!", handler);

					}
				});

	}


	/**
	 * Same flow through startUnionPay with a UnionPay reply; success posts 16.
	 */
	public void unionPay(ApiAsyncTask task) {
		task = SiJiuSDK.get().startUnionPay(context, appId, appKey, billNo,
				uid, amount, serverId, subject, onlyPay, extraInfo, isTest,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {

						if (obj != null) {
							UnionPay result = (UnionPay) obj;

							if (result.getResult()) {
								PayRequest.sendData(16, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);

						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}
				});
	}

	/**
	 * MoPay is checked through isResult() and getMsg() rather than getResult() and getMessage();
	 * success posts 26 with the reply.
	 */
	public void mo9Pay(ApiAsyncTask task) {
		task = SiJiuSDK.get().startMo9Pay(context, appId, appKey, billNo, uid,
				amount, serverId, subject, onlyPay, extraInfo, isTest,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							MoPay result = (MoPay) obj;

							if (result.isResult()) {
								PayRequest.sendData(26, obj, handler);
							} else
								PayRequest.sendData(21, result.getMsg(),
										handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}
				});
	}

	/**
	 * Same flow through startVnetonePay; success posts 22 with the AliPayMessage reply.
	 */
	public void Sms(ApiAsyncTask task) {
		task = SiJiuSDK.get().startVnetonePay(context, appId, appKey, billNo,
				uid, amount, serverId, subject, onlyPay, extraInfo, isTest,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							AliPayMessage result = (AliPayMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(22, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}
				});
	}


	/**
	 * Card payment: payType chooses pmId and pcId, and a payType outside the three codes leaves
	 * both empty but the request is still sent; success posts 13 with only the result message, not
	 * the reply object.
	 */
	public void yeepay(ApiAsyncTask task, String payType, String cardNum,
			String cardPwd) {
		String pmId = "";
		String pcId = "";

		// Each matched code keeps pcId equal to payType and pmId equal to its first five letters,
		// e.g. DXJFK00010001 gives pmId DXJFK.
		if (payType.equals("CMJFK00010001")) {
			pmId = "CMJFK";
			pcId = "CMJFK00010001";
		} else if (payType.equals("LTJFK00020000")) {
			pmId = "LTJFK";
			pcId = "LTJFK00020000";
		} else if (payType.equals("DXJFK00010001")) {
			pmId = "DXJFK";
			pcId = "DXJFK00010001";
		}

		task = SiJiuSDK.get().startYeePay(context, appId, appKey, billNo, uid,
				payType, subject, extraInfo, onlyPay, amount, serverId, amount,
				cardNum, cardPwd, isTest, pmId, pcId, new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							ResultAndMessage result = (ResultAndMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(13, result.getMessage(),
										handler);
							} else {
								PayRequest.sendData(21, result.getMessage(),
										handler);
							}
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}

				});
	}

	/**
	 * Same flow as yeepay through start19Pay, but the 19pay codes map to the same pmId and pcId
	 * pairs, e.g. 19paychinaunicom gives LTJFK and LTJFK00020000; payType itself is still sent as
	 * given.
	 */
	public void to19pay(ApiAsyncTask task, String payType, String cardNum,
			String cardPwd) {
		String pmId = "";
		String pcId = "";

		if (payType.equals("19pay10086")) {
			pmId = "CMJFK";
			pcId = "CMJFK00010001";
		} else if (payType.equals("19paychinaunicom")) {
			pmId = "LTJFK";
			pcId = "LTJFK00020000";
		} else if (payType.equals("19payct")) {
			pmId = "DXJFK";
			pcId = "DXJFK00010001";
		}

		task = SiJiuSDK.get().start19Pay(context, appId, appKey, billNo, uid,
				payType, subject, extraInfo, onlyPay, amount, serverId, amount,
				cardNum, cardPwd, isTest, pmId, pcId, new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							ResultAndMessage result = (ResultAndMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(13, result.getMessage(),
										handler);
							} else {
								PayRequest.sendData(21, result.getMessage(),
										handler);
							}
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}

				});
	}

	/**
	 * Pays with the given bindId; success posts 18 with only the result message.
	 */
	public void yeepayList(ApiAsyncTask task, String bindId) {
		task = SiJiuSDK.get().startYeePayOneKeyBindPay(context, appId, appKey,
				billNo, uid, subject, extraInfo, onlyPay, amount, serverId,
				isTest, bindId, new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							ResultAndMessage result = (ResultAndMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(18, result.getMessage(),
										handler);
							} else {

								PayRequest.sendData(21, result.getMessage(),
										handler);

							}

						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}
				});
	}

	/**
	 * Sends the stored cardType with the order; a true YeePayOnekeyPay result posts 17 with the
	 * whole reply.
	 */
	public void yeepayWeb(ApiAsyncTask task) {
		task = SiJiuSDK.get().startYeePayOnekeyPay(context, appId, appKey,
				billNo, uid, subject, extraInfo, onlyPay, amount, serverId, isTest,cardType,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {

							YeePayOnekeyPay result = (YeePayOnekeyPay) obj;

							if (result.getResult()) {

								PayRequest.sendData(17, obj, handler);

							} else {

								PayRequest.sendData(21, result.getMessage(),
										handler);

							}

						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "请求错误", handler);
					}
				});
	}

	/**
	 * Places an order of the given orderType, logging the raw reply and any error code under tag
	 * kk; success posts 33 with the AliPayMessage reply.
	 */
	public void addpay(ApiAsyncTask addPayTask, String orderType) {
		addPayTask = SiJiuSDK.get().startAddPay(context, appId, appKey, billNo,
				uid, subject, extraInfo, onlyPay, amount, serverId, orderType,
				amount, isTest, new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						Log.i("kk", "onsuccessobj:" + obj);
						if (obj != null) {
							AliPayMessage result = (AliPayMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(33, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						Log.i("kk", "onError:" + statusCode);
						sendData(1, "请求错误", handler);
					}
				});
	}

	/**
	 * Queries with the appId field and the uid argument, which shadows the stored uid; success
	 * posts 34 with the reply and a false result posts 21.
	 */
	public void getMyAdd(ApiAsyncTask getAddTask, String appid, String uid) {
		getAddTask = SiJiuSDK.get().getMyAdd(context, appId, uid,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						Log.i("kk", "onsuccessobj:" + obj);
						if (obj != null) {
							AliPayMessage result = (AliPayMessage) obj;
							if (result.getResult()) {
								PayRequest.sendData(34, obj, handler);
							} else
								PayRequest.sendData(21, result.getMessage(),
										handler);
						} else {
							sendData(1, "请求错误", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						Log.i("kk", "onError:" + statusCode);
						sendData(1, "请求错误", handler);
					}
				});
	}

}
