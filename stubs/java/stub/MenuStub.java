/*
 * Stand-in for the game platform's floating-menu routes (not the real server): recommended games and their
 * icons, news, service info, gifts and their codes, and phone binding. ChangePassword is AccountStub's.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuStub {
	public static final int GAMES = 5;
	public static final int NEWS = 7;
	public static final int GIFTS = 2;
	public static final String ICON_PATH = "/img/game.png";
	/** Width and height of the served icon, so a test tells it from the placeholder. */
	public static final int ICON_SIZE = 3;
	/** The codes sent for binding: uid -> phone:code. */
	public static final Map<String, String> PHONE_CODES = new HashMap<String, String>();
	private static final Map<String, String> GIFT_CODES = new HashMap<String, String>();

	static void register() {
		StubServer.route(ICON_PATH, req -> png(ICON_SIZE));
		StubServer.route("/api/v6/Games/RecommendGameList", req -> {
			JSONArray list = new JSONArray();
			for (int id : page(req, GAMES)) {
				list.put(game(id));
			}
			return StubServer.ok(list);
		});
		StubServer.route("/api/v6/Games/GameDetail", req -> {
			int id = number(req.param("id"));
			if (id < 1 || id > GAMES) {
				return StubServer.fail("游戏不存在");
			}
			return StubServer.ok(game(id).put("Tags", "热门,新游").put("Language", "中文").put("GameScore", "" + id * 100)
					.put("Desc", "游戏" + id + "的介绍"));
		});
		StubServer.route("/api/v6/Games/NewsList", req -> {
			JSONArray list = new JSONArray();
			for (int id : page(req, NEWS)) {
				list.put(new JSONObject().put("Id", "" + id).put("Title", "活动" + id).put("Content", "活动" + id + "的内容")
						.put("CreateDate", "2026-01-0" + id).put("DetailUrl", "http://api.sdk.example/news/" + id));
			}
			return StubServer.ok(list);
		});
		StubServer.route("/api/v6/Games/ServiceInfo", req -> StubServer.ok(new JSONObject()
				.put("WebSite", "http://www.sdk.example").put("Phone", "4000000001").put("QQ", "800000001")
				.put("QQGroup", "300000001").put("Contex", "每天 9:00-22:00")));
		StubServer.route("/api/v6/Games/GiftList", req -> {
			JSONArray list = new JSONArray();
			for (int id = 1; id <= GIFTS; id++) {
				list.put(new JSONObject().put("GiftId", "" + id).put("GiftName", "礼包" + id).put("Content", "金币x" + id * 100)
						.put("GameName", "示例游戏").put("Icon", "http://api.sdk.example" + ICON_PATH));
			}
			return StubServer.ok(list);
		});
		StubServer.route("/api/v6/Games/GetGift", req -> {
			String uid = req.param("uid"), giftId = req.param("giftId");
			if (StubState.accountByUid(uid) == null) {
				return StubServer.fail("用户不存在");
			}
			if (number(giftId) < 1 || number(giftId) > GIFTS) {
				return StubServer.fail("礼包不存在");
			}
			synchronized (GIFT_CODES) {
				if (GIFT_CODES.containsKey(giftId + ":" + uid)) {
					return StubServer.fail("您已领取过该礼包");
				}
				String code = "LB" + giftId + "-" + StubServer.md5(giftId + ":" + uid).substring(0, 8).toUpperCase();
				GIFT_CODES.put(giftId + ":" + uid, code);
				return StubServer.ok(code);
			}
		});
		StubServer.route("/api/v6/Accounts/CheckBoundPhone", req -> {
			StubState.Account a = StubState.accountByUid(req.param("uid"));
			return a == null ? StubServer.fail("用户不存在") : reply(true, a.phone.isEmpty() ? "未绑定" : "已绑定", a.phone);
		});
		StubServer.route("/api/v6/Accounts/GetCodeBoundPhone", req -> {
			String uid = req.param("uid"), phone = req.param("phone");
			if (StubState.accountByUid(uid) == null) {
				return StubServer.fail("用户不存在");
			}
			if (phone == null || !phone.matches("1\\d{10}")) {
				return StubServer.fail("手机号码格式不正确");
			}
			String code = String.valueOf(100000 + (int) (Math.random() * 900000));
			synchronized (PHONE_CODES) {
				PHONE_CODES.put(uid, phone + ":" + code);
			}
			return reply(true, "验证码已发送至" + phone, "");
		});
		StubServer.route("/api/v6/Accounts/BoundPhone", req -> {
			String uid = req.param("uid");
			StubState.Account a = StubState.accountByUid(uid);
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			synchronized (PHONE_CODES) {
				if (!(req.param("phone") + ":" + req.param("code")).equals(PHONE_CODES.get(uid))) {
					return StubServer.fail("验证码错误");
				}
				PHONE_CODES.remove(uid);
			}
			a.phone = req.param("phone");
			return reply(true, "绑定成功", a.phone);
		});
	}

	private static String reply(boolean result, String msg, String data) throws Exception {
		return new JSONObject().put("Result", result).put("Msg", msg).put("Data", data).toString();
	}

	private static JSONObject game(int id) throws Exception {
		return new JSONObject().put("Id", "" + id).put("GameName", "游戏" + id).put("Icon", "http://api.sdk.example" + ICON_PATH)
				.put("Score", "" + (id % 5 + 0.5)).put("GameType", "角色扮演").put("FileSize", id * 10 + "M")
				.put("DownloadUrl", "http://api.sdk.example/download/game" + id + ".apk").put("DownloadCount", "" + id * 1000);
	}

	/** The ids 1..total on page pageIndex (from 1) of pageSize; past the end, none. */
	private static int[] page(Req req, int total) {
		int index = Math.max(1, number(req.param("pageIndex"))), size = Math.max(1, number(req.param("pageSize")));
		int from = (index - 1) * size + 1, to = Math.min(total, index * size);
		int[] ids = new int[Math.max(0, to - from + 1)];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = from + i;
		}
		return ids;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** A size x size PNG of one colour. */
	private static byte[] png(int size) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(new byte[] { (byte) 0xe0, 0x40, 0x40 });
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] z = new byte[1024];
		int n = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(z, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
