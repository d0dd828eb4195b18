/* Stand-in for the game platform's account routes (not the real server): register, log on, change and find the password. */
package stub;

import org.json.JSONObject;

public class AccountStub {
	static void register() {
		StubServer.route("/api/v6/Accounts/Register", req -> {
			String user = req.param("userName"), pwd = req.param("passWord");
			if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
				return StubServer.fail("账号和密码不能为空");
			}
			if (StubState.account(user) != null) {
				return StubServer.fail("该账号已被注册");
			}
			StubState.Account a = StubState.addAccount(user, pwd);
			return StubServer.ok(new JSONObject().put("Uid", a.uid).put("UserName", a.user));
		});
		StubServer.route("/api/v6/Accounts/LogOn", req -> {
			StubState.Account a = StubState.account(req.param("userName"));
			if (a == null) {
				return StubServer.fail("账号不存在");
			}
			if (!a.password.equals(req.param("passWord"))) {
				return StubServer.fail("密码错误");
			}
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			return StubServer.ok(new JSONObject().put("Uid", a.uid).put("UserName", a.user).put("Timestamp", time)
					.put("Sign", StubServer.md5(a.uid + a.user + time + StubState.APP_KEY)));
		});
		StubServer.route("/api/v6/Accounts/ChangePassword", req -> {
			StubState.Account a = StubState.accountByUid(req.param("uid"));
			if (a == null) {
				return StubServer.fail("账号不存在");
			}
			if (!a.password.equals(req.param("oldPwd"))) {
				return StubServer.fail("原密码错误");
			}
			String pwd = req.param("newPwd");
			if (pwd == null || pwd.isEmpty()) {
				return StubServer.fail("新密码不能为空");
			}
			a.password = pwd;
			return StubServer.ok("");
		});
		StubServer.route("/api/v6/Accounts/FindPassword", req -> {
			StubState.Account a = StubState.account(req.param("userName"));
			if (a == null) {
				return StubServer.fail("账号不存在");
			}
			if (a.phone.isEmpty() || !a.phone.equals(req.param("telephone"))) {
				return StubServer.fail("手机号码与账号绑定的不一致");
			}
			return StubServer.ok("密码已发送到手机" + a.phone);
		});
	}
}
