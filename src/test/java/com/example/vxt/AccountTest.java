/*
 * Robolectric tests that drive the account screens end to end against the StubServer that
 * TestSupport starts. They cover login with the device's city, empty and wrong credentials, a
 * forced upgrade, the phone-code check with registration and password reset, registration without
 * the check, and the find-password page. Each test reaches the login screen by launching
 * LoaderActivity and taking the activity it starts, and TestSupport.idleUntil waits for
 * asynchronous replies. startServer is called again inside tests, and the store it returns holds
 * records written earlier in the test, so all calls share one server and one store. Tests that
 * change versions or settings records restore them in finally blocks.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.loader.LoaderActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.user.FindPasswordActivity;
import com.example.dadawork.modules.user.PhoneVerifyActivity;
import com.example.dadawork.modules.user.RegisterActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import vxtstub.StubServer;
import vxtstub.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The device's geocoder: it names the city of the fix. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("广州");
			return Collections.singletonList(a);
		}
	}

	/** Starts the app and returns the login screen it opens. */
	private static LoginActivity loginScreen() throws Exception {
		// The server must be running before the loader launches, since the start-up requests go to
		// it. The cast fails if the loader's next activity is not LoginActivity.
		TestSupport.startServer();
		Activity loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return (LoginActivity) TestSupport.next(loader);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void waitToast(String text) {
		// Polls for up to 10000 ms until the latest toast equals the text. A matching toast from
		// an earlier step would satisfy it at once.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void startAndLogInWithTheDevicesCity() throws Exception {
		// A network fix stamped with the current time is stored as the last known location. The
		// app can then read it without location updates, and DeviceGeocoder turns it into 广州.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		MainActivity main = TestSupport.login("vxtdemo01", "123456");
		assertNotNull(main);
		MyApplication a = (MyApplication) main.getApplication();
		assertEquals("广州", a.getCityName());
		// After login, the app holds a saved session cookie, base data containing a known market
		// name, and a contact list with the new-friends entry.
		assertFalse(a.getSharedObject("httpCookie2", "httpCookie2").isEmpty());
		assertTrue(a.getSharedObject("baseData", "baseData").contains("白马服装市场"));
		assertTrue(a.getContactList().containsKey("item_new_friends"));
		StubServer s = TestSupport.startServer();
		// The loop keeps whichever loginLogs entry comes last in the table's iteration order, and
		// takes it as this login's record.
		JsonObject log = null;
		for (JsonObject l : s.store.table("loginLogs").values()) {
			log = l;
		}
		assertEquals("广州", Store.str(log, "cityName"));
		assertEquals("true", Store.str(log, "success"));

		// the saved credentials fill the login screen at the next start
		LoginActivity again = loginScreen();
		assertEquals("vxtdemo01", text(again, R.id.txtUserName));
		assertEquals("123456", text(again, R.id.txtPassWord));
	}

	@Test
	public void emptyFieldsAndWrongPasswordStayOnLogin() throws Exception {
		LoginActivity login = loginScreen();
		// Both fields are blank, so the login must toast at once and leave no dialog showing,
		// which means no request was started.
		login.loginClick(null);
		waitToast("用户名或密码不能为空!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		type(login, R.id.txtUserName, "vxtdemo01");
		type(login, R.id.txtPassWord, "wrong-password");
		login.loginClick(null);
		waitToast("用户名或密码错误");
		// Nothing started and not finishing: a wrong password leaves the user on this screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forcedUpgradeDownloadsThePackageAndDeletesItUnsigned() throws Exception {
		StubServer s = TestSupport.startServer();
		JsonObject version = s.store.table("versions").get("vs2");
		// The download count before the test, so the assertion below can require exactly one new
		// download.
		int downloads = s.store.table("downloads").size();
		LoginActivity login = loginScreen();
		// The version is raised only after the login screen is up, so only the login step sees
		// 9.0. The finally block puts back 1.0 even if the wait times out, so later tests see no
		// upgrade.
		version.addProperty("versionsNum", 9.0);
		try {
			type(login, R.id.txtUserName, "vxtdemo02");
			type(login, R.id.txtPassWord, "123456");
			login.loginClick(null);
			TestSupport.idleUntil(login::isFinishing, 20000);
		} finally {
			version.addProperty("versionsNum", 1.0);
		}
		// The latest dialog is the upgrade's progress dialog, and its message is polled until it
		// reads 100%.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("微销通进入升级中...", shadowOf(dialog).getTitle());
		// the download is over: the last progress shown is the whole package, no more
		TestSupport.idleUntil(() -> "下载新版安装包100%".equals(shadowOf(dialog).getMessage().toString()), 5000);
		assertEquals(downloads + 1, s.store.table("downloads").size());
		// The package written to /sdcard/vxt.apk is gone, which is the deleted-when-unsigned case
		// in the test name, and no other activity has been started.
		assertFalse(new File("/sdcard/vxt.apk").exists());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void phoneCheckSendsAndVerifiesTheCode() throws Exception {
		StubServer s = TestSupport.startServer();
		LoginActivity login = loginScreen();
		// the stand-in allows registration by mobile: once its answer is in, switchRegist opens the phone check
		Intent[] started = new Intent[1];
		// Each try clicks again and takes the next started intent, so clicks made before the
		// setting arrives are used up until one targets PhoneVerifyActivity.
		TestSupport.idleUntil(() -> {
			login.switchRegist(null);
			started[0] = shadowOf(login).getNextStartedActivity();
			return started[0].getComponent().getClassName().equals(PhoneVerifyActivity.class.getName());
		}, 10000);
		PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class, started[0]).setup().get();
		Button getCode = (Button) verify.findViewById(R.id.btnGetCode);

		// Two bad numbers, five digits and one with a comma, are rejected without waiting, so this
		// check runs before any request. ShadowToast.reset clears the first toast so the second
		// assertion cannot pass on it.
		type(verify, R.id.txtUname, "12345");
		getCode.performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.txtUname, "1,012345678");
		ShadowToast.reset();
		getCode.performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

		// Builds 199 plus an eight-digit value from 10000000 to 99999998. For example, with
		// nanoTime/1000 = 5000000000, the remainder is 50000055, so the phone is 19960000055. Each
		// run very likely gets a number the store has not seen.
		String phone = "199" + (10000000 + (System.nanoTime() / 1000) % 89999999);
		type(verify, R.id.txtUname, phone);
		getCode.performClick();
		// The button switching to a countdown shows the code request succeeded, and the server's
		// code is then in smsCodes under this phone.
		TestSupport.idleUntil(() -> getCode.getText().toString().endsWith("秒后获取"), 10000);
		String code = Store.str(s.store.table("smsCodes").get(phone), "code");

		// 12 is rejected locally as too short. Then a six-digit code chosen to differ from the
		// real one (999998 if the real one is 999999) goes to the server, is refused, and opens no
		// screen.
		type(verify, R.id.txtCode, "12");
		verify.findViewById(R.id.btnNext).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.txtCode, code.equals("999999") ? "999998" : "999999");
		verify.findViewById(R.id.btnNext).performClick();
		waitToast("验证码不正确或已过期");
		assertNull(shadowOf(verify).peekNextStartedActivity());

		type(verify, R.id.txtCode, code);
		verify.findViewById(R.id.btnNext).performClick();
		RegisterActivity register = (RegisterActivity) TestSupport.next(verify);
		// The phone extra holds the number wrapped in double quotes, e.g. "19960000055", not the
		// bare digits.
		assertEquals("\"" + phone + "\"", register.getIntent().getStringExtra("phone"));

		// the account registered after the check keeps the phone: the find-password page resets by it
		String name = "vxtphone" + System.nanoTime() % 1000000;
		type(register, R.id.txtUname, name);
		type(register, R.id.txtPsd, "abc123");
		type(register, R.id.txtPsdConfrim, "abc123");
		register.regist(null);
		TestSupport.idleUntil(register::isFinishing, 10000);
		LoginActivity again = loginScreen();
		again.switchFindPassword(null);
		// The URL the find-password WebView loaded is called directly with user name, phone and
		// new password as query values. The reply must report the reset, and the stored password
		// must become the MD5 of newpass1.
		String url = shadowOf((WebView) TestSupport.next(again).findViewById(R.id.webContent)).getLastLoadedUrl();
		java.net.URLConnection c = new java.net.URL(url + "?userName=" + name + "&phone=" + phone
				+ "&password=newpass1").openConnection();
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("密码已重置"));
		assertEquals(Store.md5("newpass1"), Store.str(s.store.userByName(name), "password"));
	}

	@Test
	public void registerWithoutPhoneCheckThenLogIn() throws Exception {
		StubServer s = TestSupport.startServer();
		// mobileReg is turned off before the app starts, because the login screen reads the
		// setting then. It is turned back on only after switchRegist, so the click still sees it
		// off.
		JsonObject setting = s.store.table("settings").get("mobileReg");
		setting.addProperty("allowed", false);
		LoginActivity login;
		try {
			login = loginScreen();
			login.switchRegist(null);
		} finally {
			setting.addProperty("allowed", true);
		}
		RegisterActivity register = (RegisterActivity) TestSupport.next(login);
		// Without the phone check, the register screen still gets a phone extra: the fixed, quoted
		// 13000000000.
		assertEquals("\"13000000000\"", register.getIntent().getStringExtra("phone"));

		String name = "vxtnew" + System.nanoTime() % 1000000;
		// Checks run in the order shown. A user name under 8 characters fails ("short" has 5),
		// then mismatched passwords, then a password under 6 ("abc" has 3); these three toast at
		// once. Last comes the server's duplicate-name check on vxtdemo01, which must be awaited.
		type(register, R.id.txtUname, "short");
		register.regist(null);
		assertEquals("用户名不能少于8位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.txtUname, name);
		type(register, R.id.txtPsd, "abc123");
		type(register, R.id.txtPsdConfrim, "abc124");
		register.regist(null);
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.txtPsd, "abc");
		type(register, R.id.txtPsdConfrim, "abc");
		register.regist(null);
		assertEquals("密码不能少于6位！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.txtPsd, "abc123");
		type(register, R.id.txtPsdConfrim, "abc123");
		type(register, R.id.txtUname, "vxtdemo01");
		register.regist(null);
		waitToast("用户名已存在");
		assertFalse(register.isFinishing());
		type(register, R.id.txtUname, name);
		type(register, R.id.txtNickName, "新用户");
		register.regist(null);
		TestSupport.idleUntil(register::isFinishing, 10000);
		assertEquals("非常感谢您的注册,现在您可以使用微销通了！", ShadowToast.getTextOfLatestToast());
		// The store keeps the MD5 of the typed password, not the password itself.
		assertEquals(Store.md5("abc123"), Store.str(s.store.userByName(name), "password"));

		// At the next start the login fields hold the new account, and logging in with them
		// reaches MainActivity.
		LoginActivity again = loginScreen();
		assertEquals(name, text(again, R.id.txtUserName));
		assertEquals("abc123", text(again, R.id.txtPassWord));
		again.loginClick(null);
		assertTrue(TestSupport.next(again) instanceof MainActivity);
	}

	@Test
	public void findPasswordOpensTheStandInsPage() throws Exception {
		LoginActivity login = loginScreen();
		login.switchFindPassword(null);
		FindPasswordActivity find = (FindPasswordActivity) TestSupport.next(login);
		WebView web = (WebView) find.findViewById(R.id.webContent);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://127.0.0.1/api/USER_CHANGE.action", url);
		// Fetching the page's address directly must return HTML containing 找回密码.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("找回密码"));
	}
}
