package com.lorvozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.FindDialog;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.app.Seference;
import com.lorvozo.info.SjyxLoginInfo;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.StubState;

/** Log in, register, change and find the password against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

	@BeforeClass
	public static void startStandIn() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		AppConfig.clear();
		AppConfig.isFirst = false;
	}

	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	private static <T extends Activity> T open(Class<T> cls) {
		SjyxLoginInfo info = new SjyxLoginInfo();
		info.setAppId(StubState.APP_ID);
		info.setAppKey(StubState.APP_KEY);
		info.setServerId("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("sj_login_info", info);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, String id, String text) {
		((EditText) a.findViewById(AppConfig.resourceId(a, id, "id"))).setText(text);
	}

	private static void click(Activity a, String id) {
		a.findViewById(AppConfig.resourceId(a, id, "id")).performClick();
	}

	private static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in as user (typing pwd unless it is null); checks the game got "success" with the uid. */
	private static void loginSucceeds(String user, String pwd) throws InterruptedException {
		LoginActivity a = open(LoginActivity.class);
		if (pwd != null) {
			type(a, "edit_user", user);
			type(a, "edit_pwd", pwd);
		}
		click(a, "login");
		waitFor(a::isFinishing);
		assertEquals(Sjyx.LOGIN_RESULT_CODE, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("success", result.getStringExtra("result"));
		assertEquals(StubState.account(user).uid, result.getStringExtra("uid"));
	}

	@Test
	public void loginHandsTheGameItsUidAndAWrongPasswordShowsTheServersMessage() throws Exception {
		StubState.addAccount("player01", "secret01");
		LoginActivity a = open(LoginActivity.class);
		type(a, "edit_user", "player01");
		type(a, "edit_pwd", "wrong001");
		click(a, "login");
		toast("密码错误");
		assertFalse(a.isFinishing());

		loginSucceeds("player01", "secret01");
		assertEquals("player01", new Seference(a).getPreferenceData("account_file_name", "account_1"));
	}

	@Test
	public void registerReturnsTheNewAccountToLogin() throws Exception {
		RegisterActivity r = open(RegisterActivity.class);
		type(r, "edit_user", "newbie01");
		type(r, "edit_pwd", "ab");
		click(r, "register");
		assertEquals("密码须为6-20位字母、数字或符号", ShadowToast.getTextOfLatestToast());
		type(r, "edit_pwd", "newpass1");
		click(r, "register");
		waitFor(r::isFinishing);
		assertEquals("newbie01", AppConfig.tempMap.get("user"));

		loginSucceeds("newbie01", null); // LoginActivity.onResume fills in the new account
	}

	@Test
	public void changedPasswordIsSavedAndLogsIn() throws Exception {
		StubState.Account acc = StubState.addAccount("changer1", "oldpass1");
		AppConfig.saveMap("changer1", "oldpass1", acc.uid);
		Modify_pwdActivity m = open(Modify_pwdActivity.class);
		type(m, "edit_new_pwd", "newpass1");
		click(m, "modify");
		waitFor(m::isFinishing);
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
		assertEquals("电话位数有误", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing() && ShadowDialog.getLatestDialog() == d); // no request, no wait dialog

		phone.setText("13800138000");
		d.findViewById(AppConfig.resourceId(f, "resultbutton", "id")).performClick();
		assertFalse(d.isShowing());
		toast("成功");
	}

	@Test
	public void autoLoginCountsDownAndLogsInByItself() throws Exception {
		StubState.Account acc = StubState.addAccount("auto0001", "autopwd1");
		new Seference(RuntimeEnvironment.getApplication()).saveAccount("auto0001", "autopwd1", acc.uid);
		AppConfig.isFirst = true;
		LoginActivity a = open(LoginActivity.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Phonedialog);
		waitFor(a::isFinishing);
		assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("result"));
		assertEquals(acc.uid, shadowOf(a).getResultIntent().getStringExtra("uid"));
	}
}
