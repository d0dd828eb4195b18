/*
 * Stand-in for the platform's pay server (not the real one): the channel config and one route a pay channel.
 * A billing stand-in answers unpaid: each pay request records (or re-opens) an order in ORDER_WAIT;
 * only a test's own StubState.markPaid marks one paid, and a paid bill is refused ("该订单已支付").
 * PayConfig: ParentId "0" = a channel, ClientFlag picks the client flow; children (ParentId = channel Id)
 * are card types whose PayType is the code PayRequest maps to pmId/pcId.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayStub {
	static final String HOST = "http://www.paysdk.example";
	/** Bound bank cards: BindId, Bank, LastNo. */
	static final String[][] BINDS = { { "bind01", "招商银行", "1234" }, { "bind02", "工商银行", "5678" } };
	/** Id, ParentId, ClassName, PayType, PayClass, SelectMoney, ClientFlag, IsFixMoney, Remark. */
	static final String[][] CHANNELS = {
			{ "1", "0", "充值卡", "yeepay", "card", "10,20,30,50,100,300,500", "yeepay", "true", "移动、联通、电信充值卡" },
			{ "2", "0", "19pay充值卡", "19pay", "card", "10,20,30,50,100", "19pay", "true", "19pay 充值卡" },
			{ "3", "0", "银行卡一键支付", "1", "bank", "", "onekey", "false", "储蓄卡，绑定后一键支付" },
			{ "4", "0", "支付宝快捷", "alipayquick", "web", "", "alipayquick", "true", "支付宝客户端支付" },
			{ "5", "0", "支付宝网页", "alipaywap", "web", "", "alipayweb", "true", "支付宝网页支付" },
			{ "6", "0", "财付通", "tenpay", "web", "", "tenpay", "true", "财付通网页支付" },
			{ "7", "0", "mo9先玩后付", "mo9", "web", "", "mo9", "true", "mo9 网页支付" },
			{ "8", "0", "银联", "unionpay", "web", "", "unionpay", "true", "银联手机支付" },
			{ "9", "0", "手机短信", "vnetone", "web", "", "sms", "true", "盈华讯方短信支付" },
			{ "10", "0", "天下支付", "tianxia", "sdk", "", "tianxia", "true", "天下支付" },
			{ "11", "0", "代充", "1", "agent", "", "agent", "false", "代充账户余额支付" },
			{ "101", "1", "移动充值卡", "CMJFK00010001", "card", "", "cmjfk", "true", "" },
			{ "102", "1", "联通充值卡", "LTJFK00020000", "card", "", "ltjfk", "true", "" },
			{ "103", "1", "电信充值卡", "DXJFK00010001", "card", "", "dxjfk", "true", "" },
			{ "201", "2", "移动充值卡", "19pay10086", "card", "", "cmjfk", "true", "" },
			{ "202", "2", "联通充值卡", "19paychinaunicom", "card", "", "ltjfk", "true", "" },
			{ "203", "2", "电信充值卡", "19payct", "card", "", "dxjfk", "true", "" } };
	/** The channels GetConfig answers with (a test may set fewer). */
	public static String[][] config = CHANNELS;

	static void register() {
		StubServer.route("/api/common/Pay/GetConfig", req -> {
			JSONArray list = new JSONArray();
			for (String[] c : config) {
				list.put(new JSONObject().put("Id", c[0]).put("ParentId", c[1]).put("ClassName", c[2])
						.put("PayType", c[3]).put("PayClass", c[4]).put("SelectMoney", c[5]).put("ClientFlag", c[6])
						.put("IsFixMoney", Boolean.parseBoolean(c[7])).put("Remark", c[8]));
			}
			return StubServer.ok(list);
		});
		StubServer.route("/api/common/Pay/YeePay", req -> card(req, "易宝充值卡"));
		StubServer.route("/api/common/Pay/Pay19", req -> card(req, "19pay充值卡"));
		StubServer.route("/api/common/Pay/TianXiaPay", req -> {
			StubState.Order o = record(req, "天下支付");
			if (o == null) {
				return StubServer.fail("该订单已支付");
			}
			o.token = StubServer.md5(o.billNo + System.nanoTime());
			return StubServer.ok(new JSONObject().put("Billno", o.billNo).put("TokenId", o.token)
					.put("MchId", BravitorStub.MCH_ID)
					.put("CallbackUrl", "http://api.sdk.example/tianxia/callback?token_id=" + o.token));
		});
		// the platform's answer on a Tianxia order: its state (StubState.ORDER_* number as code)
		StubServer.route("/tianxia/callback", req -> {
			StubState.Order o = StubState.orderByToken(req.param("token_id"));
			return new JSONObject().put("code", o == null ? -1 : o.status).put("token_id", req.param("token_id"))
					.put("order_id", o == null ? "" : o.billNo).toString();
		});
		StubServer.route("/api/common/Pay/GetYeepayBindList", req -> {
			JSONArray list = new JSONArray();
			for (String[] b : BINDS) {
				list.put(new JSONObject().put("BindId", b[0]).put("Bank", b[1]).put("LastNo", b[2]));
			}
			return StubServer.ok(list);
		});
		StubServer.route("/api/common/Pay/YeepayOnekeyPay", req -> {
			StubState.Order o = record(req, "银行卡一键支付");
			return o == null ? StubServer.fail("该订单已支付")
					: StubServer.ok(new JSONObject().put("BillNo", o.billNo).put("Url", page("yeepay/onekey", o)));
		});
		StubServer.route("/api/common/Pay/YeepayOneKeyBindPay", req -> {
			boolean bound = false;
			for (String[] b : BINDS) {
				bound |= b[0].equals(req.param("bindId"));
			}
			if (!bound) {
				return StubServer.fail("银行卡未绑定");
			}
			return record(req, "银行卡一键支付") == null ? StubServer.fail("该订单已支付")
					: reply("支付请求已提交，等待银行确认", "");
		});
		web("AlipayQuick", "支付宝快捷", "Callback", null);
		web("AlipayQuickWap", "支付宝网页", "PayUrl", "alipay/wap");
		web("TenPay", "财付通", "PayUrl", "tenpay");
		web("mo9pay", "mo9先玩后付", "PayUrl", "mo9");
		web("VnetonePay", "手机短信", "Callback", "vnetone");
		StubServer.route("/api/common/Pay/unionpay", req -> {
			StubState.Order o = record(req, "银联");
			return o == null ? StubServer.fail("该订单已支付")
					: StubServer.ok(new JSONObject().put("Billno", o.billNo).put("UnionTn", StubServer.md5(o.billNo).substring(0, 21)));
		});
		// 代充: the asking account's agent balance, then a payment taken off it
		StubServer.route("/api/common/Pay/Give49AppMoney", req -> StubServer.ok(new JSONObject()
				.put("Money", String.valueOf(StubState.agentMoney(req.param("uid")))).put("Remark", "代充账户可用余额")));
		StubServer.route("/api/common/Pay/give49app", req -> {
			int left = StubState.agentMoney(req.param("uid"));
			if (amount(req) > left) {
				return StubServer.fail("代充余额不足");
			}
			StubState.Order o = record(req, "代充");
			if (o == null) {
				return StubServer.fail("该订单已支付");
			}
			StubState.setAgentMoney(req.param("uid"), left - amount(req));
			return reply("代充订单已提交", new JSONObject().put("Billno", o.billNo));
		});
	}

	/** A web channel: records the order and answers its bill and, where there is one, its pay page. */
	private static void web(String name, String payType, String urlKey, String page) {
		StubServer.route("/api/common/Pay/" + name, req -> {
			StubState.Order o = record(req, payType);
			return o == null ? StubServer.fail("该订单已支付")
					: StubServer.ok(new JSONObject().put("Billno", o.billNo).put(urlKey, page == null ? "" : page(page, o)));
		});
	}

	/** Card payment: the card type reaches the server as pmId/pcId (Pay19 does not send payType). */
	private static String card(Req req, String payType) throws Exception {
		if (req.param("pmId") == null || "".equals(req.param("pmId"))) {
			return StubServer.fail("不支持的卡类型");
		}
		if ("".equals(req.param("cardNum")) || "".equals(req.param("cardPwd"))) {
			return StubServer.fail("请输入卡号和密码");
		}
		StubState.Order o = record(req, payType);
		if (o == null) {
			return StubServer.fail("该订单已支付");
		}
		o.extra.put("pmId", req.param("pmId"));
		o.extra.put("pcId", req.param("pcId"));
		return reply("卡密已提交，等待充值卡验证", "");
	}

	/** The order of the request's billNo in ORDER_WAIT (new or re-opened), or null when it is paid. */
	private static StubState.Order record(Req req, String payType) {
		StubState.Order o = StubState.order(req.param("billNo"));
		if (o != null && o.status == StubState.ORDER_SUCCESS) {
			return null;
		}
		if (o == null) {
			o = StubState.newOrder(req.param("billNo"), req.param("uid"), req.param("appId"), amount(req), payType);
		}
		o.payType = payType;
		o.amount = amount(req);
		o.status = StubState.ORDER_WAIT;
		for (String k : new String[] { "subject", "serverId", "extraInfo", "cardType", "bindId", "orderType" }) {
			if (req.param(k) != null) {
				o.extra.put(k, req.param(k));
			}
		}
		return o;
	}

	private static int amount(Req req) {
		return (int) Double.parseDouble(req.param("amount"));
	}

	private static String page(String path, StubState.Order o) {
		return HOST + "/" + path + "?billno=" + o.billNo;
	}

	private static String reply(String msg, Object data) throws Exception {
		return new JSONObject().put("Result", true).put("Msg", msg).put("Data", data).toString();
	}
}
