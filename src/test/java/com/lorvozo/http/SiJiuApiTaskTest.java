/*
 * Checks how ApiRequestFactory signs and encodes GET and POST requests, and how SiJiuApiTask and
 * SiJiuSDK report to an ApiRequestListener: a reply for a logon, NETWORK_ERROR for a refused
 * connection, and nothing once cancelled. Reply stores whichever callback arrives and releases its
 * latch, so await blocks the test thread for up to 10 s while the task runs elsewhere.
 */
package com.lorvozo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvozo.bean.LoginMessage;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;
import stub.StubState;

/** The signed requests, SiJiuApiTask's callbacks and one round trip through SiJiuSDK against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SiJiuApiTaskTest {

	/** Records the one callback a task makes. */
	static class Reply implements ApiRequestListener {
		/**
		 * Count 1: the first callback releases await; a later one would only overwrite the fields.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		Object data;
		Integer error;

		public void onSuccess(Object data) {
			this.data = data;
			done.countDown();
		}

		public void onError(int errorCode) {
			error = errorCode;
			done.countDown();
		}

		Reply await() throws InterruptedException {
			// The test fails with "no callback" when neither callback arrives within 10 s.
			assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	@BeforeClass
	public static void startStandIn() {
		StubServer.start();
	}

	/**
	 * Arguments are taken as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * at kv[i + 1].
	 */
	private static HashMap<String, Object> map(String... kv) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void getAndPostCarryTheSignOfTheSortedValues() throws Exception {
		HttpUriRequest get = ApiRequestFactory.getRequest("http://h/i", WebApi.ACTION_INIT,
				map("verId", "7", "appId", "1001", "isAutoReg", "1"), StubState.APP_KEY);
		// md5("1001" + "1" + "7" + key); cardType is appended unsigned, "null" when absent
		assertEquals("http://h/i?appId=1001&isAutoReg=1&verId=7&sign=61e09697c2406c0bfb2008746207d9f8&cardType=null",
				get.getURI().toString());

		// POST: each value URL-encoded, then form-encoded; 19pay leaves payType out of sign and form
		HttpPost post = (HttpPost) ApiRequestFactory.getRequest("http://h/p", WebApi.ACTION_19PAY,
				map("cardNum", "a b", "appId", "1001", "payType", "19payct", "cardType", "x"), StubState.APP_KEY);
		// "a b" first becomes "a+b" when URL-encoded, and form encoding then turns the '+' into
		// %2B.
		assertEquals("appId=1001&cardNum=a%2Bb&sign=e2d010ef5a9d00040d4e57584cff48ec&cardType=x",
				EntityUtils.toString(post.getEntity()));
	}

	private static LoginMessage logon(String appKey) throws Exception {
		Reply r = new Reply();
		SiJiuSDK.get().startLogon(null, StubState.APP_ID, appKey, "1", "trip_user", "pw 1", "7", "", r);
		// A refused logon also arrives through onSuccess as a LoginMessage, which is why the
		// wrong-key case reads its result and message.
		return (LoginMessage) r.await().data;
	}

	@Test
	public void logonRoundTripLogsNoSecretsAndWrongAppKeyRefused() throws Exception {
		StubState.Account a = StubState.addAccount("trip_user", "pw 1");
		LoginMessage msg = logon(StubState.APP_KEY);
		assertTrue(msg.getMessage(), msg.getResult());
		assertEquals(a.uid, msg.getUid());
		// Checks every entry Robolectric logged during the logon.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // neither the password nor the sign is logged
			assertFalse(item.msg, item.msg.contains("pw 1") || item.msg.contains(msg.getSign()));
		}

		msg = logon("wrongkey");
		assertFalse(msg.getResult());
		assertEquals("签名错误", msg.getMessage());
	}

	@Test
	public void refusedConnectionReachesOnError() throws Exception {
		String url = WebApi.API_URLS[WebApi.ACTION_INIT];
		// the stand-in's host, on a port where nothing listens
		WebApi.API_URLS[WebApi.ACTION_INIT] = "http://api.sdk.example:1/api/v6/Basic/Init";
		try {
			Reply r = new Reply();
			SiJiuSDK.get().startInit(null, StubState.APP_ID, StubState.APP_KEY, "7", 0, r);
			assertEquals(Integer.valueOf(SiJiuApiTask.NETWORK_ERROR), r.await().error);
		} finally {
			// API_URLS is a shared static array; restoring it in finally keeps later tests aimed
			// at the StubServer even when the assertion fails.
			WebApi.API_URLS[WebApi.ACTION_INIT] = url;
		}
	}

	@Test
	public void cancelledTaskMakesNoCallback() {
		Reply r = new Reply();
		SiJiuApiTask task = new SiJiuApiTask(WebApi.ACTION_INIT, r, map("appId", "1001"), StubState.APP_KEY);
		// Cancelled before run, and run executes on the test thread, so the untouched latch count
		// of 1 shows that neither callback ran.
		task.cancel(true);
		task.run();
		assertEquals(1, r.done.getCount());
	}
}
