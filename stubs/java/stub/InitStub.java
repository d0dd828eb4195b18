/*
 * Stand-in for the game platform's server (not the real one): Init (with the auto-registered account),
 * UpdateApp, GetPush and GameTime, plus the update package that UpdateApp's Url names.
 */
package stub;

import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class InitStub {
	/** The version UpdateApp answers: the one in assets/sijiu.properties unless a test sets another. */
	public static String version;
	/** The menu switches and the rest of the Init reply ("1" on, "0" off); tests may change them. */
	public static final Map<String, String> INIT = new LinkedHashMap<String, String>();
	/** The push the platform holds for the app (its Id; null: no push). */
	public static String pushId = "1";
	/** The last play time GameTime received: "uid:gameTime". */
	public static volatile String lastGameTime;
	private static int autoNo = 1;

	static {
		defaults();
	}

	public static void defaults() {
		version = assetVersion();
		pushId = "1";
		lastGameTime = null;
		for (String k : new String[] { "ClientFloat", "UserFloat", "ServiceFloat", "GiftFloat", "MoregameFloat",
				"InstallApp" }) {
			INIT.put(k, "1");
		}
		INIT.put("AppNoticeDays", "1,3");
	}

	static String assetVersion() {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/sijiu.properties")) {
			p.load(in);
		} catch (Exception e) {
			return "1.0";
		}
		return p.getProperty("version");
	}

	static void register() {
		StubServer.route("/api/v6/Basic/Init", req -> {
			JSONObject d = new JSONObject();
			String uid = "", user = "", pwd = "";
			if ("1".equals(req.param("isAutoReg"))) {
				synchronized (InitStub.class) {
					while (StubState.account("sj" + autoNo) != null) {
						autoNo++;
					}
					StubState.Account a = StubState.addAccount("sj" + autoNo, "pw" + (100000 + autoNo));
					uid = a.uid;
					user = a.user;
					pwd = a.password;
				}
			}
			d.put("Phone", "4000000049").put("QQ", "800049").put("Uid", uid).put("UserName", user).put("Passwd", pwd);
			for (Map.Entry<String, String> e : INIT.entrySet()) {
				d.put(e.getKey(), e.getValue());
			}
			return StubServer.ok(d);
		});
		StubServer.route("/api/v6/Games/UpdateApp", req -> StubServer.ok(new JSONObject().put("Versions", version)
				.put("Url", "http://api.sdk.example/download/update.apk")));
		StubServer.route("/download/update.apk", req -> "PK stand-in update package".getBytes("UTF-8"));
		StubServer.route("/api/v6/Games/GetPush", req -> pushId == null ? StubServer.fail("暂无推送")
				: StubServer.ok(new JSONObject().put("Id", pushId).put("Title", "新游推荐").put("Detail", "新游戏上线，登录即送礼包")
						.put("Url", "http://www.paysdk.example/app/" + pushId)));
		StubServer.route("/api/v6/Accounts/GameTime", req -> {
			lastGameTime = req.param("uid") + ":" + req.param("gameTime");
			return StubServer.ok(null);
		});
	}
}
