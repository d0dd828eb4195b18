/*
 * Stand-in for the Tianxia pay server (not the real one): the hosts of cn.bravitor.sdk.jar.config.URL_HOST.
 * Its encoding is the one of the stand-in native library stubs/native/bravitor.c:
 * ensign(s) = base64url(md5hex(s) + s) without padding; design reverses it and checks the MD5 digest.
 * It knows the orders whose token the platform stand-in issued with TianXiaPay; every pay action answers unpaid.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class BravitorStub {
	/** The merchant and app numbers the pay server holds for the game. */
	public static final String MCH_ID = "880001";
	public static final String TX_APP_ID = "300001";

	static void register() {
		StubServer.route("/Server/api", BravitorStub::api);
		StubServer.route("/Server/wap", req -> page("天下支付"));
		StubServer.route("/Server/wap_redirect", req -> page("天下支付快捷版"));
		for (String apk : new String[] { "bravitor.apk", "alipay.apk", "tenpay.apk", "UPPayPluginEx.apk",
				"google.voice.apk" }) {
			StubServer.route("/downloads/apk/" + apk, req -> "stand-in apk".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String page(String title) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + title
				+ "</body></html>";
	}

	private static String api(Req req) throws Exception {
		String query = design(req.param("data"));
		if (query == null) {
			return ensign("code=-2&message=" + enc("数据校验失败"));
		}
		Map<String, String> q = new HashMap<String, String>();
		StubServer.parse(query, q, false);
		StubState.Order o = StubState.orderByToken(q.get("token_id"));
		if (o == null) {
			return ensign("code=-1&message=" + enc("订单不存在或已失效"));
		}
		if (!"get_order_info".equals(q.get("action"))) {
			return ensign("code=0&message=" + enc("订单未支付"));
		}
		String subject = o.extra.containsKey("subject") ? o.extra.get("subject") : "游戏充值";
		return ensign("code=1&message=" + enc("成功") + "&token_id=" + o.token + "&pay_type=114&mch_id=" + MCH_ID
				+ "&app_id=" + TX_APP_ID + "&order_id=" + enc(o.billNo) + "&subject=" + enc(subject)
				+ "&quantity=1&price=" + o.amount + "&total_fee=" + o.amount + "&remark=&reserve=");
	}

	private static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	public static String ensign(String s) {
		return Base64.getUrlEncoder().withoutPadding()
				.encodeToString((StubServer.md5(s) + s).getBytes(StandardCharsets.UTF_8));
	}

	public static String design(String x) {
		try {
			String s = new String(Base64.getUrlDecoder().decode(x.replace("=", "")), StandardCharsets.UTF_8);
			return s.length() >= 32 && StubServer.md5(s.substring(32)).equals(s.substring(0, 32)) ? s.substring(32)
					: null;
		} catch (Exception e) {
			return null;
		}
	}
}
