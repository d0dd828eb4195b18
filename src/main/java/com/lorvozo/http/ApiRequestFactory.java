/*
 * Builds Apache HttpClient requests for numbered API actions: which static list holds the action
 * decides between a GET with a query string and a form POST. In both branches the parameter map is
 * walked in sorted key order. Each value is URL-encoded into the request and also appended raw to
 * a string that, followed by signKey, is passed to SecurityUtils.getMD5Str to form the sign
 * parameter. The cardType entry is kept out of that loop and added after sign, so it never enters
 * the hashed string. Actions in neither list yield null.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;
import com.lorvozo.common.util.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ApiRequestFactory {

	public static final String LOGTAG = "ApiRequestFactory";
	public static final boolean DEBUG = false;

	// get请求的action枚举集合
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	static {
		GET_REQUESTS.add(WebApi.ACTION_LOGON);
		GET_REQUESTS.add(WebApi.ACTION_INIT);
		GET_REQUESTS.add(WebApi.ACTION_GIFTLIST);
		GET_REQUESTS.add(WebApi.ACTION_FINDPWDINFO);
		GET_REQUESTS.add(WebApi.ACTION_FINDPASSWORD);
		GET_REQUESTS.add(WebApi.ACTION_GETCODEBOUNDPHONE);
		GET_REQUESTS.add(WebApi.ACTION_GETCODEREMOVEBOUNDPHONE);
		GET_REQUESTS.add(WebApi.ACTION_RECOMMENDGAMELIST);
		GET_REQUESTS.add(WebApi.ACTION_GAMEDETAIL);
		GET_REQUESTS.add(WebApi.ACTION_NEWSLIST);
		GET_REQUESTS.add(WebApi.ACTION_INFOLIST);
		GET_REQUESTS.add(WebApi.ACTION_SERVICEINFO);
		GET_REQUESTS.add(WebApi.ACTION_CHECKBOUNDPHONE);
		GET_REQUESTS.add(WebApi.ACTION_GETCONFIG);
		GET_REQUESTS.add(WebApi.ACTION_GETYEEPAYBINDLIST);
		GET_REQUESTS.add(WebApi.ACTION_ORDERLIST);
		GET_REQUESTS.add(WebApi.ACTION_GETPUSH);
		GET_REQUESTS.add(WebApi.ACTION_UPDATEAPP);
		GET_REQUESTS.add(WebApi.ACTION_TIME);
		GET_REQUESTS.add(WebApi.ACTION_GETADD);
	}

	// post请求的action枚举集合
	private static ArrayList<Integer> POST_REQUESTS = new ArrayList<Integer>();
	static {
		POST_REQUESTS.add(WebApi.ACTION_REGISTER);
		POST_REQUESTS.add(WebApi.ACTION_CHANGEPASSWORD);
		POST_REQUESTS.add(WebApi.ACTION_ALYPAY);
		POST_REQUESTS.add(WebApi.ACTION_GETGIFT);
		POST_REQUESTS.add(WebApi.ACTION_BOUNDPHONE);
		POST_REQUESTS.add(WebApi.ACTION_REMOVEBOUNDPHONE);
		POST_REQUESTS.add(WebApi.ACTION_YEEPAY);
		POST_REQUESTS.add(WebApi.ACTION_TIANXIAPAY);
		POST_REQUESTS.add(WebApi.ACTION_YEEPAYONEKEYPAY);
		POST_REQUESTS.add(WebApi.ACTION_YEEPAYONEKEYBINDPAY);
		POST_REQUESTS.add(WebApi.ACTION_ALIPAYQUICK);
		POST_REQUESTS.add(WebApi.ACTION_SMSPAY);
		POST_REQUESTS.add(WebApi.ACTION_UNIONPAY);
		POST_REQUESTS.add(WebApi.ACTION_VNETONEPAY);
		POST_REQUESTS.add(WebApi.ACTION_MO9PAY);
		POST_REQUESTS.add(WebApi.ACTION_ALIPAYWEB);
		POST_REQUESTS.add(WebApi.ACTION_HEEPAY);
		POST_REQUESTS.add(WebApi.ACTION_TENPAY);
		POST_REQUESTS.add(WebApi.ACTION_ADDPAY);
		POST_REQUESTS.add(WebApi.ACTION_19PAY);
	}

	/**
	 * 根据不同的请求，生成不同的请求对象
	 * 
	 * @param baseUrl
	 *            请求地址
	 * @param action
	 *            请求类型
	 * @param map
	 *            请求参数
	 * @param signKey
	 *            签名密钥
	 * @return 请求对象，请求类型错误时返回null
	 */
	public static HttpUriRequest getRequest(String baseUrl, int action, HashMap<String, Object> map, String signKey) {
		// 设置请求参数
		Object[] keys = map.keySet().toArray();
		// Keys are Strings and sort lexicographically, which fixes the order of the hashed value
		// string, so the same map always yields the same sign.
		Arrays.sort(keys);

		// 如果是Get请求
		if (GET_REQUESTS.contains(action)) {
			StringBuilder md5ResultString = new StringBuilder();
			StringBuilder urlString = new StringBuilder(baseUrl);
			urlString.append("?");
			String value = "";
			for (Object key : keys) {
				// cardType is skipped here and appended after sign; for ACTION_19PAY, payType is
				// skipped and never sent at all. Example: {b="2", a="1", cardType="x"} gives
				// baseUrl?a=1&b=2&sign=getMD5Str("12"+signKey)&cardType=x.
				if (key.toString().equals("cardType") || ((WebApi.ACTION_19PAY == action) && key.toString().equals("payType"))) {
					continue;
				}
				// Each value must be a non-null String: another type fails this cast with
				// ClassCastException and null makes URLEncoder.encode throw NullPointerException,
				// and neither is caught here.
				value = (String) map.get(key);
				// Every Java platform must support UTF-8, so the catch is not reached in practice;
				// if it were, the pair would be missing from both the URL and the hashed string.
				try {
					urlString.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
					// The raw value, not the encoded one, goes into the hashed string.
					md5ResultString.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String md5Result = SecurityUtils.getMD5Str(md5ResultString.toString() + signKey);
			urlString.append("sign=").append(md5Result);
			// If the map has no cardType, StringBuilder.append writes the text "null".
			urlString.append("&cardType=").append((String) map.get("cardType"));

			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5ResultString.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result" + md5Result);
			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + urlString.toString());

			HttpGet request = new HttpGet(urlString.toString());

			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + urlString.toString());
			return request;
		}
		// 如果是POST请求
		else if (POST_REQUESTS.contains(action)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			StringBuilder md5ResultString = new StringBuilder();
			String value = "";
			for (Object key : keys) {
				if (key.toString().equals("cardType") || ((WebApi.ACTION_19PAY == action) && key.toString().equals("payType"))) {
					continue;
				}
				value = (String) map.get(key);
				try {
					params.add(new BasicNameValuePair((String) key, URLEncoder.encode(value, "UTF-8")));
					md5ResultString.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String md5Result = SecurityUtils.getMD5Str(md5ResultString.toString() + signKey);
			params.add(new BasicNameValuePair("sign", md5Result));
			// Concatenating with an empty string likewise turns a missing cardType into "null";
			// the pair is always present.
			params.add(new BasicNameValuePair("cardType", ((String) map.get("cardType")) + ""));

			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5ResultString.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result " + md5Result);

			HttpPost request = new HttpPost(baseUrl);
			try {
				// The name-value pairs become a UTF-8 form-encoded body; if building the entity
				// failed, the POST would be returned with no body.
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				request.setEntity(httpEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BuildConfig.Log.v(DEBUG, LOGTAG, "post params:" + params.toString());
			return request;
		}
		// 错误请求
		else {
			BuildConfig.Log.e(LOGTAG, "request type error.");
			// Callers must check for null, since an action in neither list produces no request.
			return null;
		}
	}
}
