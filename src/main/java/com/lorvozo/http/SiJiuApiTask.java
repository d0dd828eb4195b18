/*
 * Runs one platform API call inside run. It builds the request for action against WebApi.API_URLS,
 * executes it with a client made for this call, and hands a 200 response to ApiResponseFactory,
 * whose result goes to listener.onSuccess; every other outcome ends in listener.onError with a
 * code. cancel may come from another thread, so cancelled and request are volatile and shared with
 * run; once cancelled is set, no callback is made.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 平台接口请求任务：生成签名请求，执行后解析响应并回调
 */
public class SiJiuApiTask extends ApiAsyncTask {

	private static final String LOGTAG = "SiJiuApiTask";
	/** 网络连接失败（连接被拒、超时等） */
	public static final int NETWORK_ERROR = 0;
	/** 请求类型错误，无法生成请求 */
	public static final int REQUEST_ERROR = 1;
	/**
	 * Milliseconds, used for both the connect and the socket read timeout, so a silent server ends
	 * the call after 15 s as NETWORK_ERROR.
	 */
	private static final int TIMEOUT = 15000;

	private int action;
	private ApiRequestListener listener;
	private HashMap<String, Object> params;
	private String appKey;
	private volatile HttpUriRequest request;
	private volatile boolean cancelled = false;

	public SiJiuApiTask(int action, ApiRequestListener listener, HashMap<String, Object> params, String appKey) {
		this.action = action;
		this.listener = listener;
		this.params = params;
		this.appKey = appKey;
	}

	@Override
	public void cancel(boolean stop) {
		cancelled = true;
		HttpUriRequest r = request;
		if (stop && r != null) {
			r.abort();
		}
	}

	@Override
	public void run() {
		// action must be a valid index into WebApi.API_URLS; the same action also chooses how the
		// response is parsed.
		request = ApiRequestFactory.getRequest(WebApi.API_URLS[action], action, params, appKey);
		if (request == null) {
			error(REQUEST_ERROR);
			return;
		}
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			// A cancel that arrives before this point skips the network call and makes no
			// callback.
			if (cancelled) {
				return;
			}
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200 is passed to onError as it is, e.g. 404; HTTP statuses
			// have three digits, so they never clash with NETWORK_ERROR 0 or REQUEST_ERROR 1.
			if (status != HttpStatus.SC_OK) {
				error(status);
				return;
			}
			Object data = ApiResponseFactory.handleResponse(action, response);
			if (!cancelled && listener != null) {
				listener.onSuccess(data);
			}
		} catch (Exception e) {
			BuildConfig.Log.e(LOGTAG, "request failed: " + e);
			error(NETWORK_ERROR);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private void error(int code) {
		if (!cancelled && listener != null) {
			listener.onError(code);
		}
	}
}
