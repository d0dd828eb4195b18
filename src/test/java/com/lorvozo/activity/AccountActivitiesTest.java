/*
 * Robolectric tests run the account screens against StubServer. Each test seeds accounts in
 * StubState and opens a screen with an intent carrying a SjyxLoginInfo built from the stub's app
 * id and key. It then types into fields found by id name, clicks, and waits on toasts or on the
 * activity finishing. The login screen is opened as a game would open it, through Sjyx.login and
 * the intent it starts, and results are read from the activity's result intent. AppConfig is
 * cleared before each test, and isFirst stays false unless a test sets it.
 */
package com.lorvozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorvozo.Wait;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.CreatFile;
import com.lorvozo.app.FindDialog;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.app.Seference;
import com.lorvozo.info.SjyxLoginInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.StubState;

/** Log in, register, change and find the password against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

	@BeforeClass
	public static void startStandIn() {
		// Started once for the class. Each test adds its accounts under distinct user names.
		StubServer.start();
	}

	@Before
	public void fresh() {
		AppConfig.clear();
		// The auto-login and shared-account tests set isFirst to true themselves.
		AppConfig.isFirst = false;
	}

	private static SjyxLoginInfo info() {
		SjyxLoginInfo info = new SjyxLoginInfo();
		// The stub's app id and key with server id 1, passed to every screen as sj_login_info.
		info.setAppId(StubState.APP_ID);
		info.setAppKey(StubState.APP_KEY);
		info.setServerId("1");
		return info;
	}

	private static <T extends Activity> T open(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("sj_login_info", info());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The game opens the login screen with Sjyx.login. */
	private static LoginActivity login() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Sjyx.login(game, info());
		// Sjyx.login must start the login screen for a result with LOGIN_RESULT_CODE as the
		// request code. That same intent is then used to build a LoginActivity.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Sjyx.LOGIN_RESULT_CODE, started.requestCode);
		return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
	}

	private static void type(Activity a, String id, String text) {
		((EditText) a.findViewById(AppConfig.resourceId(a, id, "id"))).setText(text);
	}

	private static void click(Activity a, String id) {
		a.findViewById(AppConfig.resourceId(a, id, "id")).performClick();
	}

	private static void toast(String text) throws InterruptedException {
		// Waits for an exact match on the latest toast's text, because server replies arrive on
		// other threads.
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in as user (typing pwd unless it is null); checks the game got "success" with the uid. */
	private static void loginSucceeds(String user, String pwd) throws InterruptedException {
		LoginActivity a = login();
		// A null pwd leaves both fields as the screen filled them, for an account it already
		// holds.
		if (pwd != null) {
			type(a, "edit_user", user);
			type(a, "edit_pwd", pwd);
		}
		click(a, "login");
		// Success means the activity finishes with the login request code as its result code and
		// the stub's uid in the result.
		Wait.until(a::isFinishing);
		assertEquals(Sjyx.LOGIN_RESULT_CODE, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("success", result.getStringExtra("result"));
		assertEquals(StubState.account(user).uid, result.getStringExtra("uid"));
	}

	@Test
	public void loginHandsTheGameItsUidAndAWrongPasswordShowsTheServersMessage() throws Exception {
		StubState.addAccount("player01", "secret01");
		LoginActivity a = login();
		type(a, "edit_user", "player01");
		type(a, "edit_pwd", "wrong001");
		click(a, "login");
		toast("密码错误");
		// A wrong password shows the server's text and keeps the screen open.
		assertFalse(a.isFinishing());

		loginSucceeds("player01", "secret01");
		// After a successful login the user name is stored under account_1 in account_file_name.
		assertEquals("player01", new Seference(a).getPreferenceData("account_file_name", "account_1"));
	}

	@Test
	public void registerReturnsTheNewAccountToLogin() throws Exception {
		RegisterActivity r = open(RegisterActivity.class);
		type(r, "edit_user", "newbie01");
		type(r, "edit_pwd", "ab");
		click(r, "register");
		// A 2-character password is refused locally, so the toast is checked without waiting.
		assertEquals("密码须为6-20位字母、数字或符号", ShadowToast.getTextOfLatestToast());
		type(r, "edit_pwd", "newpass1");
		click(r, "register");
		Wait.until(r::isFinishing);
		// Registration leaves the new user name in AppConfig.tempMap for the login screen.
		assertEquals("newbie01", AppConfig.tempMap.get("user"));

		loginSucceeds("newbie01", null); // LoginActivity.onResume fills in the new account
	}

	@Test
	public void changedPasswordIsSavedAndLogsIn() throws Exception {
		StubState.Account acc = StubState.addAccount("changer1", "oldpass1");
		// The current account is put in AppConfig before the change screen opens.
		AppConfig.saveMap("changer1", "oldpass1", acc.uid);
		Modify_pwdActivity m = open(Modify_pwdActivity.class);
		type(m, "edit_new_pwd", "newpass1");
		click(m, "modify");
		Wait.until(m::isFinishing);
		// The new password is stored under password_1 and must then log in.
		assertEquals("newpass1", new Seference(m).getContentPW("password_1"));

		loginSucceeds("changer1", "newpass1");
	}

	@Test
	public void findPasswordRefusesAMalformedPhoneAndSendsARightOne() throws Exception {
		StubState.addAccount("finder01", "pw123456").phone = "13800138000";
		FindpwdActivity f = open(FindpwdActivity.class);
		click(f, "telephone");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof FindDialog);
		((EditText) d.findViewById(AppConfig.resourceId(f, "userEdit", "id"))).setText("finder01");
		EditText phone = (EditText) d.findViewById(AppConfig.resourceId(f, "phoneEdit", "id"));
		phone.setText("1380013");
		d.findViewById(AppConfig.resourceId(f, "resultbutton", "id")).performClick();
		// Seven digits are refused at once with a toast, so this is checked without waiting.
		assertEquals("电话位数有误", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing() && ShadowDialog.getLatestDialog() == d); // no request, no wait dialog

		phone.setText("13800138000");
		d.findViewById(AppConfig.resourceId(f, "resultbutton", "id")).performClick();
		// An 11-digit phone closes the dialog, and the server's 成功 then follows as a toast.
		assertFalse(d.isShowing());
		toast("成功");
	}

	@Test
	public void sharedAccountFileKeepsNoPasswordAndItsAccountIsOfferedWithoutAutoLogin() throws Exception {
		StubState.Account acc = StubState.addAccount("shared01", "sharedpw1");
		loginSucceeds("shared01", "sharedpw1");
		// The shared file keeps user0 as name::uid, with no password.
		assertEquals("shared01::" + acc.uid, new CreatFile().userMap().get("user0"));

		// another game of the platform: no saved accounts of its own, only the shared file
		RuntimeEnvironment.getApplication().getSharedPreferences(Seference.ACCOUNT_FILE, 0).edit().clear().commit();
		AppConfig.isFirst = true;
		LoginActivity a = login();
		assertEquals("shared01", ((EditText) a.findViewById(AppConfig.resourceId(a, "edit_user", "id"))).getText().toString());
		// The shared account's name is filled in, but no Phonedialog follows.
		assertFalse(ShadowDialog.getLatestDialog() instanceof Phonedialog);
	}

	@Test
	public void autoLoginCountsDownAndLogsInByItself() throws Exception {
		StubState.Account acc = StubState.addAccount("auto0001", "autopwd1");
		// A saved account with its password, together with isFirst true, makes login open the
		// Phonedialog.
		new Seference(RuntimeEnvironment.getApplication()).saveAccount("auto0001", "autopwd1", acc.uid);
		AppConfig.isFirst = true;
		LoginActivity a = login();
		assertTrue(ShadowDialog.getLatestDialog() instanceof Phonedialog);
		// There is no click: the screen must log in and finish by itself.
		Wait.until(a::isFinishing);
		assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("result"));
		assertEquals(acc.uid, shadowOf(a).getResultIntent().getStringExtra("uid"));
	}
}
