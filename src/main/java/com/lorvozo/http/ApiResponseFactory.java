/*
 * Turns an HttpResponse into a parsed result for a given API action. The body stream from
 * HttpUtils.getInputStreamResponse is read into one string, a leading byte order mark is removed,
 * and the action number selects the matching JSONParse method. Any exception from a parser is
 * printed and swallowed. Callers therefore see null for a parse failure and for an action with no
 * case here alike.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class ApiResponseFactory {

	public static final String LOGTAG = "ApiResponseFactory";

	public static final boolean DEBUG = false;

	/**
	 * 处理网络请求，并解析数据
	 * 
	 * @param action
	 *            请求类型
	 * @param response
	 *            网络响应
	 * @return 解析后的数据，失败或未知类型时返回null
	 */
	public static Object handleResponse(int action, HttpResponse response) {
		// inputStreamToString never returns null, because it falls back to "" on IOException, so
		// clearBom can call startsWith on its result without a check.
		String responseString = inputStreamToString(HttpUtils.getInputStreamResponse(response));
		// 处理响应数据开头的BOM不可见字符
		responseString = clearBom(responseString);
		BuildConfig.Log.v(DEBUG, LOGTAG, "data:" + responseString);

		// Assigned only when a parser returns, so a throwing parser or the default case leaves it
		// null.
		Object data = null;
		try {
			// Each action constant maps to one parser; a new action needs a case here besides its
			// entry in ApiRequestFactory's lists, or its responses always come back as null.
			switch (action) {
			// 登录
			case WebApi.ACTION_LOGON:
				data = JSONParse.parseLogon(responseString);
				break;
			// 初始化
			case WebApi.ACTION_INIT:
				data = JSONParse.parseInit(responseString);
				break;
			// 注册
			case WebApi.ACTION_REGISTER:
				data = JSONParse.parseRegister(responseString);
				break;
			// 支付宝sdk
			case WebApi.ACTION_ALYPAY:
				data = JSONParse.parseAliPay(responseString);
				break;
			// 网游礼包列表
			case WebApi.ACTION_GIFTLIST:
				data = JSONParse.parseGiftList(responseString);
				break;
			// 获取礼包
			case WebApi.ACTION_GETGIFT:
				data = JSONParse.parseGetGift(responseString);
				break;
			// 找回密码获取信息
			case WebApi.ACTION_FINDPWDINFO:
				data = JSONParse.parseFindPwdInfo(responseString);
				break;
			// 找回密码
			case WebApi.ACTION_FINDPASSWORD:
				data = JSONParse.parseFindPassword(responseString);
				break;
			// 获取绑定手机验证码
			case WebApi.ACTION_GETCODEBOUNDPHONE:
				data = JSONParse.parseGetCodeBoundPhone(responseString);
				break;
			// 绑定手机
			case WebApi.ACTION_BOUNDPHONE:
				data = JSONParse.parseBoundPhone(responseString);
				break;
			// 获取解绑验证码
			case WebApi.ACTION_GETCODEREMOVEBOUNDPHONE:
				data = JSONParse.parseGetCodeRemoveBoundPhone(responseString);
				break;
			// 解绑
			case WebApi.ACTION_REMOVEBOUNDPHONE:
				data = JSONParse.parseRemoveBoundPhone(responseString);
				break;
			// 推荐游戏列表
			case WebApi.ACTION_RECOMMENDGAMELIST:
				data = JSONParse.parseRecommendGameList(responseString);
				break;
			// 游戏详情
			case WebApi.ACTION_GAMEDETAIL:
				data = JSONParse.parseGameDetail(responseString);
				break;
			// 游戏新闻
			case WebApi.ACTION_NEWSLIST:
				data = JSONParse.parseNewsList(responseString);
				break;
			case WebApi.ACTION_INFOLIST:
				data = JSONParse.parseInfoList(responseString);
				break;
			// 客服信息
			case WebApi.ACTION_SERVICEINFO:
				data = JSONParse.parseServiceInfo(responseString);
				break;
			// 检测CheckBoundPhone返回
			case WebApi.ACTION_CHECKBOUNDPHONE:
				data = JSONParse.parseCheckBoundPhone(responseString);
				break;
			// 获取服务器配置
			case WebApi.ACTION_GETCONFIG:
				data = JSONParse.parseGetConfig(responseString);
				break;
			// YEEPAY
			case WebApi.ACTION_YEEPAY:
				data = JSONParse.parseYeePay(responseString);
				break;
			// 天下支付
			case WebApi.ACTION_TIANXIAPAY:
				data = JSONParse.parseTianXiaPay(responseString);
				break;
			// 用户绑卡信息
			case WebApi.ACTION_GETYEEPAYBINDLIST:
				data = JSONParse.parseGetYeePayBindList(responseString);
				break;
			// YEEPAY ONEKEY
			case WebApi.ACTION_YEEPAYONEKEYPAY:
				data = JSONParse.parseYeePayOnekeyPay(responseString);

				break;
			// YEEPAY 给绑定用户进行 YEEPAY 支付
			case WebApi.ACTION_YEEPAYONEKEYBINDPAY:
				data = JSONParse.parseYeePayOneKeyBindPay(responseString);
				break;
			// 获取订单列表
			case WebApi.ACTION_ORDERLIST:
				data = JSONParse.parseOrderList(responseString);
				break;
			// 更新密码
			case WebApi.ACTION_CHANGEPASSWORD:
				data = JSONParse.parseChangePassword(responseString);
				break;
			// 支付宝快捷支付
			case WebApi.ACTION_ALIPAYQUICK:
				data = JSONParse.parseAlipayQuick(responseString);
				break;
			// 短信支付
			case WebApi.ACTION_SMSPAY:
				data = JSONParse.parseSmsPay(responseString);
				break;
			// 银联支付
			case WebApi.ACTION_UNIONPAY:
				data = JSONParse.parseUnionPay(responseString);
				break;
			// 获取推送
			case WebApi.ACTION_GETPUSH:
				data = JSONParse.parseGetPush(responseString);
				break;
			case WebApi.ACTION_UPDATEAPP:
				data = JSONParse.parseUpdateApp(responseString);
				break;
			// 越南短信充值
			case WebApi.ACTION_VNETONEPAY:
				data = JSONParse.parseVnetonePay(responseString);
				break;
			case WebApi.ACTION_MO9PAY:
				data = JSONParse.parseMo9Pay(responseString);
				break;
			// ACTION_ALIPAYWEB and ACTION_TENPAY fall through to share parseAlipayWeb.
			case WebApi.ACTION_ALIPAYWEB:
			case WebApi.ACTION_TENPAY:
				data = JSONParse.parseAlipayWeb(responseString);
				break;
			case WebApi.ACTION_HEEPAY:
				data = JSONParse.parseHeepay(responseString);
				break;
			case WebApi.ACTION_TIME:
				data = JSONParse.parseTime(responseString);
				break;
			case WebApi.ACTION_ADDPAY:
				data = JSONParse.parseAddPay(responseString);
				break;
			case WebApi.ACTION_GETADD:
				data = JSONParse.parseGetAdd(responseString);
				break;
			// ACTION_19PAY reuses parseYeePay, the same parser as ACTION_YEEPAY.
			case WebApi.ACTION_19PAY:
				data = JSONParse.parseYeePay(responseString);
				break;
				
			default:
				break;

			}
		} catch (Exception e) {
			// Catching Exception covers any runtime failure inside a parser, such as a malformed
			// body, and the method still returns normally with data null.
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 将返回的数据流转化为字符串.
	 * 
	 * @param is
	 *            响应数据流
	 * @return 响应内容，读取失败时返回空字符串
	 */
	private static String inputStreamToString(InputStream is) {
		// try-with-resources closes the reader, and through it the stream, on every path;
		// InputStreamReader without a charset decodes with the platform default.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			StringBuilder data = new StringBuilder();
			String line = reader.readLine();
			// Lines are joined with no separator because readLine drops terminators: a two-line
			// body "{" and "}" yields "{}".
			while (line != null) {
				data.append(line);
				line = reader.readLine();
			}
			BuildConfig.Log.v(false, LOGTAG, data.toString());
			return data.toString();
		} catch (IOException e) {
			e.printStackTrace();
			BuildConfig.Log.e(false, LOGTAG, "read response error");
		}
		// Reached only after an IOException, so a read failure reaches the parsers as an empty
		// body.
		return "";
	}

	/**
	 * 清理BOM
	 * 
	 * @param data
	 *            原始数据
	 * @return 去掉开头BOM后的数据
	 */
	private static String clearBom(String data) {
		final String BOM_UTF8 = "\uFEFF";
		if (data.startsWith(BOM_UTF8)) {
			return data.substring(1);
		}
		return data;
	}

}
