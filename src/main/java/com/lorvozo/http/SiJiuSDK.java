/*
 * Builds the parameter table for each platform call and starts it as a background task through
 * WebApi.startThreadRequest, returning that task so the caller can cancel it. get hands out one
 * shared instance that holds no state. Every public method passes its action, appKey and listener,
 * plus name-value pairs, to the private request; the payment calls that share a field set go
 * through pay or cardPay. Results and errors arrive later on the listener, not as return values.
 */
package com.lorvozo.http;

import android.content.Context;

import com.lorvozo.app.AppConfig;

import java.util.HashMap;

/**
 * 平台接口入口：每个方法把参数按服务端读取的名称放入参数表（值均为字符串），
 * 再以对应的 action 发起异步请求。appKey 只用作签名密钥，不随请求发送。
 */
public class SiJiuSDK {

	private static SiJiuSDK instance;

	private SiJiuSDK() {
	}

	/**
	 * Created on the first call; synchronized so two threads cannot both create an instance.
	 */
	public static synchronized SiJiuSDK get() {
		if (instance == null) {
			instance = new SiJiuSDK();
		}
		return instance;
	}

	/** kv: 依次为参数名、参数值 */
	private static ApiAsyncTask request(int action, String appKey, ApiRequestListener listener, Object... kv) {
		// kv is read two entries at a time, so it must have even length, and a name given twice
		// keeps its last value. String.valueOf turns every value into text, e.g. appId 1001
		// becomes "1001" and a null value becomes "null".
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		// The table is a HashMap, so the order of the pairs in kv does not matter to the request.
		return WebApi.startThreadRequest(action, listener, params, appKey);
	}

	// 账号

	public ApiAsyncTask startInit(Context context, int appId, String appKey, String verId, int isAutoReg,
			ApiRequestListener listener) {
		// isAutoReg is an int and is sent as its decimal text, e.g. 1 as "1".
		return request(WebApi.ACTION_INIT, appKey, listener, "appId", appId, "verId", verId, "isAutoReg", isAutoReg);
	}

	public ApiAsyncTask startUpdateApp(Context context, int appId, String appKey, String verId,
			ApiRequestListener listener) {
		return request(WebApi.ACTION_UPDATEAPP, appKey, listener, "appId", appId, "verId", verId);
	}

	public ApiAsyncTask startRegister(Context context, int appId, String appKey, String userName, String passWord,
			String verId, ApiRequestListener listener) {
		return request(WebApi.ACTION_REGISTER, appKey, listener, "appId", appId, "userName", userName, "passWord",
				passWord, "verId", verId);
	}

	public ApiAsyncTask startLogon(Context context, int appId, String appKey, String serverId, String userName,
			String passWord, String verId, String gameTime, ApiRequestListener listener) {
		// Logon is the only account call that sends serverId and gameTime together; gameTime is
		// sent exactly as the caller formats it.
		return request(WebApi.ACTION_LOGON, appKey, listener, "appId", appId, "serverId", serverId, "userName",
				userName, "passWord", passWord, "verId", verId, "gameTime", gameTime);
	}

	public ApiAsyncTask startChangePassword(Context context, int appId, String appKey, String uid, String oldPwd,
			String newPwd, ApiRequestListener listener) {
		// This call identifies the account by uid, while register and logon use userName.
		return request(WebApi.ACTION_CHANGEPASSWORD, appKey, listener, "appId", appId, "uid", uid, "oldPwd", oldPwd,
				"newPwd", newPwd);
	}

	public ApiAsyncTask startFindPassword(Context context, int appId, String appKey, String userName,
			String telephone, ApiRequestListener listener) {
		// The account is identified by userName and telephone rather than uid.
		return request(WebApi.ACTION_FINDPASSWORD, appKey, listener, "appId", appId, "userName", userName,
				"telephone", telephone);
	}

	public ApiAsyncTask startCheckBoundPhone(Context context, int appId, String appKey, String uid,
			ApiRequestListener listener) {
		return request(WebApi.ACTION_CHECKBOUNDPHONE, appKey, listener, "appId", appId, "uid", uid);
	}

	public ApiAsyncTask startGetCodeBoundPhone(Context context, int appId, String appKey, String uid, String phone,
			ApiRequestListener listener) {
		// The same fields as startCheckBoundPhone plus phone.
		return request(WebApi.ACTION_GETCODEBOUNDPHONE, appKey, listener, "appId", appId, "uid", uid, "phone", phone);
	}

	public ApiAsyncTask startBoundPhone(Context context, int appId, String appKey, String uid, String phone,
			String code, ApiRequestListener listener) {
		// The same fields as startGetCodeBoundPhone plus code.
		return request(WebApi.ACTION_BOUNDPHONE, appKey, listener, "appId", appId, "uid", uid, "phone", phone, "code",
				code);
	}

	public ApiAsyncTask requestTime(Context context, int appId, String appKey, String uid, String gameTime,
			ApiRequestListener listener) {
		return request(WebApi.ACTION_TIME, appKey, listener, "appId", appId, "uid", uid, "gameTime", gameTime);
	}

	// 悬浮菜单

	public ApiAsyncTask startRecommendGameList(Context context, int appId, String appKey, int pageIndex,
			int pageSize, ApiRequestListener listener) {
		// pageIndex and pageSize are ints sent as text, e.g. page 2 of size 10 is sent as "2" and
		// "10".
		return request(WebApi.ACTION_RECOMMENDGAMELIST, appKey, listener, "appId", appId, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public ApiAsyncTask startGameDetail(Context context, String id, int appId, String appKey,
			ApiRequestListener listener) {
		// In this signature id comes before appId; the table keys go by name, so this makes no
		// difference to the request.
		return request(WebApi.ACTION_GAMEDETAIL, appKey, listener, "appId", appId, "id", id);
	}

	public ApiAsyncTask startNewsList(Context context, int pageIndex, int pageSize, int appId, String appKey,
			ApiRequestListener listener) {
		// Here pageIndex and pageSize come before appId in the signature, unlike
		// startRecommendGameList, but the same three fields are sent.
		return request(WebApi.ACTION_NEWSLIST, appKey, listener, "appId", appId, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	public ApiAsyncTask startServiceInfo(Context context, int appId, String appKey, ApiRequestListener listener) {
		// Sends only appId.
		return request(WebApi.ACTION_SERVICEINFO, appKey, listener, "appId", appId);
	}

	public ApiAsyncTask startGiftList(Context context, int appId, String appKey, String uid,
			ApiRequestListener listener) {
		return request(WebApi.ACTION_GIFTLIST, appKey, listener, "appId", appId, "uid", uid);
	}

	public ApiAsyncTask startGetGift(Context context, int appId, String appKey, String uid, String giftId,
			ApiRequestListener listener) {
		return request(WebApi.ACTION_GETGIFT, appKey, listener, "appId", appId, "uid", uid, "giftId", giftId);
	}

	public ApiAsyncTask startGetPush(Context context, int appId, String appKey, String uid,
			ApiRequestListener listener) {
		return request(WebApi.ACTION_GETPUSH, appKey, listener, "appId", appId, "uid", uid);
	}

	public ApiAsyncTask startOrderList(Context context, int appId, String appKey, String uid, int pageIndex,
			int pageSize, int status, ApiRequestListener listener) {
		// status is the order status filter, sent as text; SuccessFragment passes its status field
		// here.
		return request(WebApi.ACTION_ORDERLIST, appKey, listener, "appId", appId, "uid", uid, "pageIndex", pageIndex,
				"pageSize", pageSize, "status", status);
	}

	// 支付

	public ApiAsyncTask startGetConfig(Context context, int appId, String appKey, String amount,
			ApiRequestListener listener) {
		// amount is already text and is sent unchanged.
		return request(WebApi.ACTION_GETCONFIG, appKey, listener, "appId", appId, "amount", amount);
	}

	/** 各通用支付渠道共用的参数 */
	private static ApiAsyncTask pay(int action, int appId, String appKey, String billNo, String uid, String amount,
			String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		// Nine fields shared by the plain payment channels; each public channel method below
		// differs only in the action it passes.
		return request(action, appKey, listener, "appId", appId, "billNo", billNo, "uid", uid, "amount", amount,
				"serverId", serverId, "subject", subject, "onlyPay", onlyPay, "extraInfo", extraInfo, "isTest",
				isTest);
	}

	public ApiAsyncTask startTenPay(Context context, int appId, String appKey, String billNo, String uid,
			String amount, String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		return pay(WebApi.ACTION_TENPAY, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay, extraInfo,
				isTest, listener);
	}

	public ApiAsyncTask startAlipayQuickWeb(Context context, int appId, String appKey, String billNo, String uid,
			String amount, String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		return pay(WebApi.ACTION_ALIPAYWEB, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay,
				extraInfo, isTest, listener);
	}

	public ApiAsyncTask startAlipayQuick(Context context, int appId, String appKey, String billNo, String uid,
			String amount, String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		return pay(WebApi.ACTION_ALIPAYQUICK, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay,
				extraInfo, isTest, listener);
	}

	public ApiAsyncTask startUnionPay(Context context, int appId, String appKey, String billNo, String uid,
			String amount, String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		return pay(WebApi.ACTION_UNIONPAY, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay,
				extraInfo, isTest, listener);
	}

	public ApiAsyncTask startMo9Pay(Context context, int appId, String appKey, String billNo, String uid,
			String amount, String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		return pay(WebApi.ACTION_MO9PAY, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay, extraInfo,
				isTest, listener);
	}

	public ApiAsyncTask startVnetonePay(Context context, int appId, String appKey, String billNo, String uid,
			String amount, String serverId, String subject, String onlyPay, String extraInfo, String isTest,
			ApiRequestListener listener) {
		return pay(WebApi.ACTION_VNETONEPAY, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay,
				extraInfo, isTest, listener);
	}

	public ApiAsyncTask startTianXiaPay(Context context, int appId, String appKey, String billNo, String uid,
			String subject, String extraInfo, String onlyPay, String amount, String serverId, String isTest,
			ApiRequestListener listener) {
		// The parameters of this method come in a different order from the other channels
		// (subject, extraInfo and onlyPay before amount), so callers must follow this signature;
		// they are put into pay's order here and end up under the same keys.
		return pay(WebApi.ACTION_TIANXIAPAY, appId, appKey, billNo, uid, amount, serverId, subject, onlyPay,
				extraInfo, isTest, listener);
	}

	public ApiAsyncTask startGetYeePayBindList(Context context, int appId, String appKey, String uid,
			String cardType, ApiRequestListener listener) {
		// Sends uid and cardType under ACTION_GETYEEPAYBINDLIST.
		return request(WebApi.ACTION_GETYEEPAYBINDLIST, appKey, listener, "appId", appId, "uid", uid, "cardType",
				cardType);
	}

	/** 点卡支付（易宝、19pay）共用的参数 */
	private static ApiAsyncTask cardPay(int action, int appId, String appKey, String billNo, String uid,
			String payType, String subject, String extraInfo, String onlyPay, String amount, String serverId,
			String cardAmount, String cardNum, String cardPwd, String isTest, String pmId, String pcId,
			ApiRequestListener listener) {
		// Adds payType, cardAmount, cardNum, cardPwd, pmId and pcId to the plain payment fields,
		// 15 fields in all.
		return request(action, appKey, listener, "appId", appId, "billNo", billNo, "uid", uid, "payType", payType,
				"subject", subject, "extraInfo", extraInfo, "onlyPay", onlyPay, "amount", amount, "serverId",
				serverId, "cardAmount", cardAmount, "cardNum", cardNum, "cardPwd", cardPwd, "isTest", isTest,
				"pmId", pmId, "pcId", pcId);
	}

	public ApiAsyncTask startYeePay(Context context, int appId, String appKey, String billNo, String uid,
			String payType, String subject, String extraInfo, String onlyPay, String amount, String serverId,
			String cardAmount, String cardNum, String cardPwd, String isTest, String pmId, String pcId,
			ApiRequestListener listener) {
		return cardPay(WebApi.ACTION_YEEPAY, appId, appKey, billNo, uid, payType, subject, extraInfo, onlyPay,
				amount, serverId, cardAmount, cardNum, cardPwd, isTest, pmId, pcId, listener);
	}

	public ApiAsyncTask start19Pay(Context context, int appId, String appKey, String billNo, String uid,
			String payType, String subject, String extraInfo, String onlyPay, String amount, String serverId,
			String cardAmount, String cardNum, String cardPwd, String isTest, String pmId, String pcId,
			ApiRequestListener listener) {
		return cardPay(WebApi.ACTION_19PAY, appId, appKey, billNo, uid, payType, subject, extraInfo, onlyPay,
				amount, serverId, cardAmount, cardNum, cardPwd, isTest, pmId, pcId, listener);
	}

	public ApiAsyncTask startYeePayOneKeyBindPay(Context context, int appId, String appKey, String billNo,
			String uid, String subject, String extraInfo, String onlyPay, String amount, String serverId,
			String isTest, String bindId, ApiRequestListener listener) {
		// The plain payment fields plus bindId; built directly, because pay takes a fixed set of
		// fields.
		return request(WebApi.ACTION_YEEPAYONEKEYBINDPAY, appKey, listener, "appId", appId, "billNo", billNo, "uid",
				uid, "subject", subject, "extraInfo", extraInfo, "onlyPay", onlyPay, "amount", amount, "serverId",
				serverId, "isTest", isTest, "bindId", bindId);
	}

	public ApiAsyncTask startYeePayOnekeyPay(Context context, int appId, String appKey, String billNo, String uid,
			String subject, String extraInfo, String onlyPay, String amount, String serverId, String isTest,
			String cardType, ApiRequestListener listener) {
		// The plain payment fields plus cardType.
		return request(WebApi.ACTION_YEEPAYONEKEYPAY, appKey, listener, "appId", appId, "billNo", billNo, "uid", uid,
				"subject", subject, "extraInfo", extraInfo, "onlyPay", onlyPay, "amount", amount, "serverId",
				serverId, "isTest", isTest, "cardType", cardType);
	}

	public ApiAsyncTask startAddPay(Context context, int appId, String appKey, String billNo, String uid,
			String subject, String extraInfo, String onlyPay, String amount, String serverId, String orderType,
			String addAmount, String isTest, ApiRequestListener listener) {
		// The plain payment fields plus orderType and addAmount.
		return request(WebApi.ACTION_ADDPAY, appKey, listener, "appId", appId, "billNo", billNo, "uid", uid,
				"subject", subject, "extraInfo", extraInfo, "onlyPay", onlyPay, "amount", amount, "serverId",
				serverId, "orderType", orderType, "addAmount", addAmount, "isTest", isTest);
	}

	/** 代充余额，签名密钥取 AppConfig.appKey */
	public ApiAsyncTask getMyAdd(Context context, int appId, String uid, ApiRequestListener listener) {
		// There is no appKey parameter, so every call uses whatever AppConfig.appKey holds at the
		// moment of the call.
		return request(WebApi.ACTION_GETADD, AppConfig.appKey, listener, "appId", appId, "uid", uid);
	}
}
