/*
 * Fetches a URL's body as one string over HTTP GET, sending it through a carrier WAP gateway when
 * the active mobile network reports the "cmwap" APN. The constructor checks connectivity once and
 * sets ConnectType, and download reads that field on every call, so a network change after
 * construction is not picked up. Response lines are joined into the result, and any non-200 status
 * or exception returns the fixed error text instead.
 */
package com.telnelia.vpaysmszf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;
	/**
	 * Overwritten by each download call, so it only ever refers to the most recent connection.
	 */
	public HttpURLConnection urlConn = null;
	private Context context;
	/**
	 * Stays "CMNET" unless getType sees a mobile network with APN "cmwap"; once set to "CMWAP"
	 * nothing switches it back.
	 */
	public String ConnectType = "CMNET";

	public HttpDownloader(Context context) {
		this.context = context;
		// Runs before any download so the proxy choice is already known.
		this.getType();
	}

	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			/* 返回值未使用 */
			Proxy.getDefaultHost();
			if (ConnectType.equals("CMWAP")) {
				//通过wap代理连接
				int contentBeginIdx = urlStr.indexOf('/', 7);
				StringBuffer urlStringBuffer = new StringBuffer(
						/* 代理IP */
						"http://10.0.0.172:80");
				// The gateway receives only the original path.
				urlStringBuffer.append(urlStr.substring(contentBeginIdx));
				URL proxyUrl = new URL(urlStringBuffer.toString());
				/*openConnection(代理IP)*/
				urlConn = (HttpURLConnection) proxyUrl.openConnection();
				/*
				 * 通过 X-Online-Host 告诉代理原始服务器的HOST
				 */
				urlConn.setRequestProperty("X-Online-Host", urlStr
						.substring(7/*排除前面的http://*/, contentBeginIdx));
			} else {
				// 直接使用net连接
				urlConn = (HttpURLConnection) url.openConnection();
			}
			/*//设置请求header*/
			urlConn.setRequestProperty("Accept", "*/*");
			urlConn.setRequestProperty("Pragma", "No-cache");
			urlConn.setRequestProperty("Cache-Control", "no-cache");
			// 告诉服务器连接不要关闭，好接着传输数据。
			urlConn.setRequestProperty("connection", "keep-alive");
			urlConn.setRequestProperty("accept-charset",  "utf-8");
			// Only a 200 response creates buffer; any other code leaves it null, so the finally
			// block returns the error text.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				buffer = new BufferedReader(new InputStreamReader(urlConn
						.getInputStream()));
				// readLine drops line breaks, so a multi-line body comes back joined with no
				// separators.
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sb = new StringBuffer("网络连接错误.");
		} finally {
			try {
				// A return inside finally overrides the normal return. A non-200 response or any
				// exception yields the fixed error text.
				if (buffer == null) {
					if (urlConn != null)
						urlConn.disconnect();
					return "网络连接错误.";
				} else {
					buffer.close();
					urlConn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true for wifi or mobile and false otherwise, but the constructor ignores the result
	 * and calls it only for its effect on ConnectType.
	 */
	private Boolean getType() {
		ConnectivityManager conn = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		String type = info.getTypeName();
		if (type == null) {
			return false;
		}
		// Lowercasing makes the type match case-insensitive, while the APN check below stays
		// case-sensitive.
		type = type.toLowerCase();
		if (type.equals("wifi")) {
			return true;
		} else if (type.equals("mobile")) {
			String apn = info.getExtraInfo();
			System.out.println("APN=" + apn);
			if (apn != null && apn.equals("cmwap")) {
				this.ConnectType = "CMWAP";
			}
			return true;
		}
		return false;
	}
}
