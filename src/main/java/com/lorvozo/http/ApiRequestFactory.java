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
		GET_REQUESTS.add(2);
		GET_REQUESTS.add(4);
		GET_REQUESTS.add(5);
		GET_REQUESTS.add(7);
		GET_REQUESTS.add(8);
		GET_REQUESTS.add(9);
		GET_REQUESTS.add(11);
		GET_REQUESTS.add(13);
		GET_REQUESTS.add(14);
		GET_REQUESTS.add(15);
		GET_REQUESTS.add(16);
		GET_REQUESTS.add(17);
		GET_REQUESTS.add(18);
		GET_REQUESTS.add(19);
		GET_REQUESTS.add(22);
		GET_REQUESTS.add(25);
		GET_REQUESTS.add(29);
		GET_REQUESTS.add(30);
		GET_REQUESTS.add(36);
		GET_REQUESTS.add(38);
	}

	// post请求的action枚举集合
	private static ArrayList<Integer> POST_REQUESTS = new ArrayList<Integer>();
	static {
		POST_REQUESTS.add(0);
		POST_REQUESTS.add(1);
		POST_REQUESTS.add(3);
		POST_REQUESTS.add(6);
		POST_REQUESTS.add(10);
		POST_REQUESTS.add(12);
		POST_REQUESTS.add(20);
		POST_REQUESTS.add(21);
		POST_REQUESTS.add(23);
		POST_REQUESTS.add(24);
		POST_REQUESTS.add(26);
		POST_REQUESTS.add(27);
		POST_REQUESTS.add(28);
		POST_REQUESTS.add(31);
		POST_REQUESTS.add(32);
		POST_REQUESTS.add(33);
		POST_REQUESTS.add(34);
		POST_REQUESTS.add(35);
		POST_REQUESTS.add(37);
		POST_REQUESTS.add(39);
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
	 * @param hfive
	 *            签名密钥
	 * @return 请求对象，请求类型错误时返回null
	 */
	public static HttpUriRequest getRequest(String baseUrl, int action, HashMap<String, Object> map, String hfive) {
		// 设置请求参数
		Object[] obj = map.keySet().toArray();
		Arrays.sort(obj);

		// 如果是Get请求
		if (GET_REQUESTS.contains(action)) {
			StringBuilder md5ResultString = new StringBuilder();
			StringBuilder urlString = new StringBuilder(baseUrl);
			urlString.append("?");
			String value = "";
			for (Object k : obj) {
				if (k.toString().equals("cardType") || ((39 == action) && k.toString().equals("payType"))) {
					continue;
				}
				value = (String) map.get(k);
				try {
					urlString.append(k).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
					md5ResultString.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String md5Result = SecurityUtils.getMD5Str(md5ResultString.toString() + hfive);
			urlString.append("sign=").append(md5Result);
			urlString.append("&cardType=").append((String) map.get("cardType"));

			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5ResultString.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result" + md5Result);
			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + urlString.toString());

			HttpGet request = null;
			request = new HttpGet(urlString.toString());

			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + urlString.toString());
			return request;
		}
		// 如果是POST请求
		else if (POST_REQUESTS.contains(action)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			StringBuilder md5ResultString = new StringBuilder();
			String value = "";
			for (Object k : obj) {
				if (k.toString().equals("cardType") || ((39 == action) && k.toString().equals("payType"))) {
					continue;
				}
				value = (String) map.get(k);
				try {
					params.add(new BasicNameValuePair((String) k, URLEncoder.encode(value, "UTF-8")));
					md5ResultString.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String md5Result = SecurityUtils.getMD5Str(md5ResultString.toString() + hfive);
			params.add(new BasicNameValuePair("sign", md5Result));
			params.add(new BasicNameValuePair("cardType", ((String) map.get("cardType")) + ""));

			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5ResultString.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result " + md5Result);

			HttpPost request = new HttpPost(baseUrl);
			try {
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
			return null;
		}
	}
}
