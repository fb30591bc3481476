/*
 * Tests the main screen after login as the merchant or the buyer account. It covers the four tabs,
 * the sections each user kind sees, the advert banner and the rows of each function list. Each row
 * is checked by its toast, the intent it starts and that intent's JSON extra, or by the change the
 * server made to user u1 in the shared Store. Because those changes land in the live Store, keep()
 * copies the row before each test and restore() puts back the four fields the tests change. Only a
 * few started activities are built; the rest are judged from their intents.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.function.FAQActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.product.WritePic;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Gives the cache-clearing test a folder and a plain file to point WritePic.sdkUrl at.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The seed user's fields these tests change, put back for the other areas' tests. */
	private JsonObject saved;

	@Before
	public void keep() throws Exception {
		// deepCopy keeps the snapshot apart from the live row, which the tests change through the
		// server.
		saved = storeUser("u1").deepCopy();
	}

	@After
	public void restore() throws Exception {
		JsonObject u = storeUser("u1");
		// A field that was missing before the test is removed again, instead of keeping the value
		// the test wrote.
		for (String k : new String[] { "watermark", "description", "needMessage", "iconUrl" }) {
			if (saved.has(k)) {
				u.add(k, saved.get(k));
			} else {
				u.remove(k);
			}
		}
	}

	private static MainActivity merchant() throws Exception {
		return TestSupport.login("vxtdemo01", "123456");
	}

	private static JsonObject storeUser(String id) throws Exception {
		// Returns the live user object from the server's Store, so reads after a request see what
		// the server changed.
		return TestSupport.startServer().store.user(id);
	}

	/** Taps row pos of a function list as the user would. */
	private static View tap(MainActivity m, int listId, int pos) {
		ListView lv = (ListView) m.findViewById(listId);
		View row = lv.getAdapter().getView(pos, null, lv);
		// The row view is returned so that a test can read widgets inside it, such as the
		// watermark checkbox.
		lv.performItemClick(row, pos, pos);
		return row;
	}

	/** Types text into the latest dialog's input and presses its positive button. */
	private static void answer(String text) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work, so the effect of the button can be checked right
		// after this call.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void waitToast(String text) {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void tabsSwitchBetweenTheFourPages() throws Exception {
		MainActivity m = merchant();
		assertTrue(m.data.functionFragment.isVisible());
		android.view.ViewGroup bars = (android.view.ViewGroup) m.findViewById(R.id.bars);
		// The order 0, 1, 3, 2 also goes from the last tab back to an earlier one, and each step
		// checks that exactly one fragment is visible.
		for (int i : new int[] { 0, 1, 3, 2 }) {
			bars.getChildAt(i).performClick();
			// Fragment switches are applied on the looper, hence the wait before checking.
			TestSupport.idleUntil(() -> m.data.fragments[i].isVisible(), 5000);
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, m.data.fragments[j].isVisible());
			}
		}
	}

	@Test
	public void sectionsFollowTheUserKindAndFold() throws Exception {
		MainActivity m = merchant();
		// The merchant sees both of these sections, while the buyer below sees neither but still
		// has the lvQita list.
		assertEquals(View.VISIBLE, m.findViewById(R.id.gaojiLayout).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.sourceLayout).getVisibility());
		// The section button folds and unfolds its list, so two clicks bring it back.
		m.findViewById(R.id.btnGaoJi).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.lvGaoJi).getVisibility());
		m.findViewById(R.id.btnGaoJi).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.lvGaoJi).getVisibility());
		m.findViewById(R.id.btnDianPu).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.lvDianPu).getVisibility());

		MainActivity buyer = TestSupport.login("vxtdemo02", "123456");
		assertEquals(View.GONE, buyer.findViewById(R.id.gaojiLayout).getVisibility());
		assertEquals(View.GONE, buyer.findViewById(R.id.sourceLayout).getVisibility());
		assertEquals(View.VISIBLE, buyer.findViewById(R.id.lvQita).getVisibility());
	}

	@Test
	public void bannerShowsTheAdvertsAndCloses() throws Exception {
		MainActivity m = merchant();
		View banner = m.findViewById(R.id.slideshowView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// There is one banner page for each advert row in the Store.
		assertEquals(TestSupport.startServer().store.rows("adverts").size(),
				((ViewPager) banner.findViewById(R.id.viewPager)).getAdapter().getCount());
		m.findViewById(R.id.clear).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.clear).getVisibility());
	}

	@Test
	public void codeWithoutBranchSaysNotYetOpen() throws Exception {
		MainActivity m = merchant();
		// This row has no screen behind it, so tapping it only shows a toast.
		tap(m, R.id.lvQita, 4); // fun 45
		assertEquals("此功能暂缓开放，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void watermarkPrefixIsKept() throws Exception {
		MainActivity m = merchant();
		tap(m, R.id.lvDianPu, 3); // fun 34
		// The answered text must be saved as the user's watermark on the server.
		answer("ZS88");
		waitToast("修改水印成功！");
		assertEquals("ZS88", storeUser("u1").get("watermark").getAsString());
	}

	@Test
	public void merchantSignatureIsKept() throws Exception {
		MainActivity m = merchant();
		tap(m, R.id.lvShangJia, 0); // fun 21
		answer("专营真丝连衣裙");
		waitToast("修改签名成功！");
		assertEquals("专营真丝连衣裙", storeUser("u1").get("description").getAsString());
	}

	@Test
	public void storeProductByNumber() throws Exception {
		MainActivity m = merchant();
		tap(m, R.id.lvDianPu, 4); // fun 35
		// A non-number only brings a toast and starts nothing; a number opens the product list
		// with that code in its JSON extra.
		answer("abc");
		assertEquals("请输入数字编号", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(m).peekNextStartedActivity());
		tap(m, R.id.lvDianPu, 4);
		answer("1024");
		Intent it = TestSupport.started(m);
		assertEquals(PersonProductActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("PersonProductData").contains("\"code\":\"1024\""));
	}

	@Test
	public void merchantListsOfTheChosenCity() throws Exception {
		MainActivity m = merchant();
		// All three rows open the merchant list, with the list data for the saved city inside the
		// intent.
		for (int pos : new int[] { 0, 2, 3 }) { // fun 11, 13, 14
			tap(m, R.id.lvGaoJi, pos);
			Intent it = TestSupport.started(m);
			assertEquals(SourceUserActivity.class.getName(), it.getComponent().getClassName());
			assertTrue(it.getStringExtra("SourceUserData").contains("\"stall_name\":\"张三服饰\""));
			if (pos == 0) {
				// Only the first row's screen is built, to check that the list shows one row per
				// entry in the passed data.
				Activity list = Robolectric.buildActivity(SourceUserActivity.class, it).setup().get();
				assertEquals(new Gson().fromJson(it.getStringExtra("SourceUserData"), SourceUserData.class).suvos.size(),
						((ListView) list.findViewById(R.id.lvSourceUser)).getAdapter().getCount());
			}
		}
		// Once the saved city is switched to c2, the seeded merchant is no longer in the data.
		m.getApp().savaSharedString("cid", "cid", "c2");
		tap(m, R.id.lvGaoJi, 0);
		assertFalse(TestSupport.started(m).getStringExtra("SourceUserData").contains("张三服饰"));
	}

	@Test
	public void doNotDisturbFlips() throws Exception {
		MainActivity m = merchant();
		// Each tap flips needMessage on the server, first to false and then back to true, and no
		// screen is opened.
		tap(m, R.id.lvShangJia, 4); // fun 25
		waitToast("已开启消息免打扰");
		assertFalse(storeUser("u1").get("needMessage").getAsBoolean());
		tap(m, R.id.lvShangJia, 4);
		waitToast("已关闭消息免打扰");
		assertTrue(storeUser("u1").get("needMessage").getAsBoolean());
		assertEquals(null, shadowOf(m).peekNextStartedActivity());
	}

	@Test
	public void watermarkAndShareModeFlip() throws Exception {
		MainActivity m = merchant();
		// One tap turns the watermark switch off, and the string "false" is stored in the
		// isWatermark preferences.
		CheckBox cb = (CheckBox) tap(m, R.id.lvQita, 0).findViewById(R.id.cbSelect); // fun 41
		assertFalse(cb.isChecked());
		assertEquals("false", m.getSharedPreferences("isWatermark", 0).getString("isWatermark", ""));
		// Each tap toggles the share mode, so after two taps the fenxiang preference holds pic.
		tap(m, R.id.lvQita, 3); // fun 44
		assertEquals("您选择了网页连接分享方式！", ShadowToast.getTextOfLatestToast());
		tap(m, R.id.lvQita, 3);
		assertEquals("您选择了九宫格图片分享方式！", ShadowToast.getTextOfLatestToast());
		assertEquals("pic", m.getSharedPreferences("fenxiang", 0).getString("fenxiang", ""));
	}

	@Test
	public void clearCachedPictures() throws Exception {
		MainActivity m = merchant();
		File dir = tmp.newFolder("vxt");
		// sdkUrl is static, so it is saved and restored in finally, leaving other tests on the
		// usual path.
		String old = WritePic.sdkUrl;
		WritePic.sdkUrl = dir.getPath() + "/";
		try {
			for (int i = 0; i < 3; i++) {
				assertTrue(new File(dir, i + ".jpg").createNewFile());
			}
			tap(m, R.id.lvQita, 1); // fun 42
			waitToast("清理完毕");
			// All three files are deleted and the progress dialog has closed.
			assertEquals(0, dir.list().length);
			assertFalse(m.data.functionFragment.progressDialog.isShowing());
			// a file where the folder should be: nothing to list, and the dialog still closes
			WritePic.sdkUrl = tmp.newFile("vxt.jpg").getPath() + "/";
			tap(m, R.id.lvQita, 1);
			TestSupport.idleUntil(() -> !m.data.functionFragment.progressDialog.isShowing(), 10000);
		} finally {
			WritePic.sdkUrl = old;
		}
	}

	@Test
	public void logoutBringsBackLogin() throws Exception {
		MainActivity m = merchant();
		// Logout starts the login screen, finishes the main screen and empties the stored cookie
		// object.
		tap(m, R.id.lvQita, 2); // fun 43
		assertEquals(LoginActivity.class.getName(), TestSupport.started(m).getComponent().getClassName());
		assertTrue(m.isFinishing());
		assertEquals("", m.getApp().getSharedObject("httpCookie2", "httpCookie2"));
	}

	@Test
	public void helpShowsTheServedPage() throws Exception {
		MainActivity m = merchant();
		// On the main screen btnSeach opens the help page.
		m.findViewById(R.id.btnSeach).performClick();
		Intent it = TestSupport.started(m);
		assertEquals(FAQActivity.class.getName(), it.getComponent().getClassName());
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, it).setup().get();
		String url = shadowOf((WebView) faq.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1/help.html", url);
		// The shadow WebView loads nothing, so the page is fetched by hand to check that the
		// server serves it.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("常见问题"));
		}
	}

	@Test
	public void selfPageShowsProfileAndChangesAvatar() throws Exception {
		MainActivity m = merchant();
		((android.view.ViewGroup) m.findViewById(R.id.bars)).getChildAt(3).performClick();
		// Tab 3 holds the profile page.
		TestSupport.idleUntil(() -> m.data.selfFragment.isVisible(), 5000);
		assertEquals("张三", ((TextView) m.findViewById(R.id.txtNickName)).getText().toString());
		assertEquals("用户名：vxtdemo01", ((TextView) m.findViewById(R.id.txtUserName)).getText().toString());

		String oldIcon = storeUser("u1").get("iconUrl").getAsString();
		m.findViewById(R.id.changeIcon).performClick();
		// The avatar change starts an image-pick request; the result is fed back below with a
		// content URI whose stream is a red 40x40 PNG.
		Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(m.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitToast("头像修改成功！");
		// The server now holds a new icon URL, and the view shows the picked image, red at pixel
		// (5, 5).
		assertFalse(oldIcon.equals(storeUser("u1").get("iconUrl").getAsString()));
		ImageView icon = (ImageView) m.findViewById(R.id.changeIcon);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void otherCodesOpenTheirScreens() throws Exception {
		MainActivity m = merchant();
		// Each row gives the list id, the position, the simple class name the intent must end
		// with, and optionally "extra:substring", split at the first colon only. For example,
		// UploadData:"switchType":2 splits into the extra UploadData and the text "switchType":2.
		Object[][] rows = { { R.id.lvDianPu, 0, "PersonProductSeachActivity", null },
				{ R.id.lvDianPu, 1, "ShareStoreActivity", null },
				{ R.id.lvDianPu, 2, "UploadActivity", "UploadData:\"switchType\":2" },
				{ R.id.lvDianPu, 5, "SetMainProductTypeActivity", "ProductTypeData:\"switchType\":1" },
				{ R.id.lvGaoJi, 1, "ProductTypeActivity", "ProductTypeData:\"switchType\":3" },
				{ R.id.lvGaoJi, 4, "BazaarActivity", null }, { R.id.lvGaoJi, 5, "ProductSeachActivity", null },
				{ R.id.lvGaoJi, 6, "UploadFindActivity", null },
				{ R.id.lvShangJia, 1, "ProductActivity", "ProductData:\"u1\"" },
				{ R.id.lvShangJia, 2, "UploadActivity", "UploadData:\"switchType\":1" },
				{ R.id.lvShangJia, 3, "FindSeachActivity", null } };
		for (Object[] r : rows) {
			tap(m, (Integer) r[0], (Integer) r[1]);
			Intent it = TestSupport.started(m);
			// The message shows the expected name next to the component that was started.
			assertTrue(r[2] + " vs " + it.getComponent(), it.getComponent().getClassName().endsWith("." + r[2]));
			if (r[3] != null) {
				String[] kv = ((String) r[3]).split(":", 2);
				assertTrue(it.getStringExtra(kv[0]), it.getStringExtra(kv[0]).contains(kv[1]));
			}
		}
	}
}
