/*
 * Robolectric tests for the product screens. They cover the merchant product list with paging and
 * pull-to-refresh, sharing by link or by downloaded pictures, the details web page, and editing,
 * sticking and collecting products. They also cover opening a merchant, and the search screen with
 * its type, property, market and city pickers. Activities are built from the intents the app
 * starts, and picker results are handed back to their callers by hand through Robolectric shadows.
 * Server effects are checked in the stub's Store under its lock, and tests that change seeded rows
 * restore them in finally blocks so later tests see the same data.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.product.ProductEditActivity;
import com.example.dadawork.modules.product.ProductSeachActivity;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.product.WritePic;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import vxtstub.Store;

/** Platform products: lists, share/download, details, edit, stick, collect, merchant, search, types, properties, markets, cities. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * Fetched through startServer at each use, since this class keeps no field and has no
	 * before-method.
	 */
	private static Store store() throws Exception {
		return TestSupport.startServer().store;
	}

	/**
	 * Creates and sets up whichever activity the intent names, with that intent as its extras.
	 * asSubclass throws when the named class is not an Activity.
	 */
	private static Activity build(Intent it) throws Exception {
		return Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it)
				.setup().get();
	}

	/** Hands the finished child's result back to the screen that started it with req. */
	private static void result(Activity from, Intent req, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The product list as its callers open it, once n rows are in. */
	private static ProductActivity products(ProductData pd, int n) throws Exception {
		return waitRows(productList(pd).get(), n);
	}

	private static ActivityController<ProductActivity> productList(ProductData pd) {
		// Targets ProductActivity explicitly and passes the ProductData as Gson JSON. The
		// controller is returned so a test can pause and resume the list.
		Intent it = new Intent(Intent.ACTION_VIEW).setClassName("com.example.vxt", ProductActivity.class.getName())
				.putExtra("ProductData", new Gson().toJson(pd));
		return Robolectric.buildActivity(ProductActivity.class, it).setup();
	}

	private static ProductActivity waitRows(ProductActivity a, int n) {
		// Waits up to 10 s for the pvos map to hold exactly n products; a count that never equals
		// n times out.
		TestSupport.idleUntil(() -> a.data.pvos.size() == n, 10000);
		return a;
	}

	private static ListView list(Activity a) {
		// The list is the first child of listLayout rather than a view with its own id.
		return (ListView) ((ViewGroup) a.findViewById(R.id.listLayout)).getChildAt(0);
	}

	/** The row view of product id. */
	private static View row(ProductActivity a, String id) {
		// Finds the product's index in the pvos key order and builds that row from the wrapped
		// adapter, so header views don't shift it. For example, with keys 200201, 200202, 200203…,
		// id 200203 gives index 2.
		ListView lv = list(a);
		int i = new ArrayList<>(a.data.pvos.keySet()).indexOf(id);
		assertTrue(id + " listed", i >= 0);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	/** The row of product id as the list shows it on screen, scrolled into view. */
	private static View shown(ProductActivity a, String id) {
		// Adds the header count to get the list position, selects it and runs the main looper for
		// 100 ms so it is laid out. It then returns the child actually on screen, so changes drawn
		// later on that row are visible, unlike with row().
		ListView lv = list(a);
		int pos = lv.getHeaderViewsCount() + new ArrayList<>(a.data.pvos.keySet()).indexOf(id);
		lv.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 10 s until the latest toast has exactly this text.
	 */
	private static void waitToast(String text) {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * seachClick opens the share mode dialog: item 0 downloads pictures and item 1 shares a link,
	 * as the share test uses them.
	 */
	private static void chooseShare(ProductActivity a, int item) {
		a.seachClick(null);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Taps v, which opens a picker, taps row pos there and hands the result back. */
	private static Activity pick(Activity from, View v, int pos) throws Exception {
		v.performClick();
		Intent it = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity p = build(it);
		ListView lv = (ListView) p.findViewById(p instanceof BazaarActivity ? R.id.lvBazaar : R.id.lvFriendApply);
		lv.performItemClick(null, pos, pos);
		result(from, it, p);
		return p;
	}

	@Test
	public void merchantListPagesRefreshesAndHidesOffShelfFromOthers() throws Exception {
		TestSupport.login("vxtdemo01", "123456");
		// a finger on the screen: touch mode (Robolectric starts outside it, with the hidden header unlaid)
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Page one of u1's products holds 5 rows. Clicking the last view of the header-wrapped
		// adapter loads the sixth.
		ProductActivity a = products(new ProductData(1, "u1"), 5);
		ListView lv = list(a);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitRows(a, 6);
		// The owner still sees the off-shelf product 200206, marked as off shelf, while another
		// user gets no row for it.
		assertEquals("该产品已下架", text(row(a, "200206"), R.id.txtAttrebute));
		View own = row(a, "200201");
		// Owner rows offer sticking (置顶) and an edit button, and another user's rows offer
		// collecting (收藏).
		assertEquals("置顶", text(own, R.id.btnFunction));
		assertEquals("¥89.0", text(own, R.id.txtPrice));
		assertEquals(View.VISIBLE, own.findViewById(R.id.btnBianJi).getVisibility());
		// pull to refresh starts again from the first page and the header closes
		TestSupport.pull(lv);
		assertEquals("正在刷新...", text(lv, R.id.head_tipsTextView));
		// A refresh drops back to the 5 rows of page one and resets the page counter to 1.
		waitRows(a, 5);
		TestSupport.idleUntil(() -> "下拉刷新".equals(text(lv, R.id.head_tipsTextView)), 10000);
		assertEquals(Integer.valueOf(1), a.data.page);

		TestSupport.login("vxtdemo02", "123456");
		ProductActivity other = products(new ProductData(1, "u1"), 5);
		assertFalse(other.data.pvos.containsKey("200206"));
		assertEquals("收藏", text(row(other, "200201"), R.id.btnFunction));
	}

	@Test
	public void sharesAsLinkOrDownloadsPicturesForSharing() throws Exception {
		TestSupport.login("vxtdemo02", "123456");
		ProductActivity a = products(new ProductData(1, "u1"), 5);
		// In link mode a tap opens a chooser wrapping a send intent whose text ends with the
		// product's details URL.
		chooseShare(a, 1);
		assertEquals("您选择了网页连接分享方式！", ShadowToast.getTextOfLatestToast());
		row(a, "200203").findViewById(R.id.txtClick).performClick();
		Intent chooser = TestSupport.started(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1/api/GET_PRODUCT_DETAILS.action?pid=200203"));

		// Pictures go to a fresh temporary folder. sdkUrl is a static field, so it sets where
		// WritePic saves files.
		File dir = Files.createTempDirectory("vxt").toFile();
		WritePic.sdkUrl = dir.getPath() + "/vxt/";
		chooseShare(a, 0);
		row(a, "200201").findViewById(R.id.txtClick).performClick();
		// The progress dialog is up right after the tap and hidden by the time the share intent
		// has started, with its message at 100%.
		assertTrue(a.progressDialog.isShowing());
		Intent share = TestSupport.started(a);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		List<Uri> pics = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, pics.size());
		for (Uri u : pics) {
			assertTrue(new File(u.getPath()).length() > 100);
			// Files are named sy_yes_ followed by the merchant id and product id (u1200201), an
			// underscore and a number. Each must hold more than 100 bytes.
			assertTrue(u.getPath().startsWith(WritePic.sdkUrl + "sy_yes_u1200201_"));
		}
		assertFalse(a.progressDialog.isShowing());
		assertEquals("下载图片资源100%", shadowOf(a.progressDialog).getMessage().toString());
		synchronized (store()) {
			assertTrue(store().table("downloads").values().stream()
					.anyMatch(d -> "u2".equals(Store.str(d, "uid")) && "200201".equals(Store.str(d, "pid"))));
		}
		// The download is also recorded in the server's downloads table, and locally under key
		// u1200201 as the JSON string "1".
		assertEquals("\"1\"", a.getApp().getSharedObject("u1200201", "u1200201")); // the downloaded flag
		// a picture that can't be written is left out, and the download still ends
		File second = new File(WritePic.sdkUrl + "sy_yes_u1200201_1.jpg");
		// Replaces the second picture with a directory of the same name so it can't be written.
		// Only one Uri is shared, and the dialog still closes.
		assertTrue(second.delete() && second.mkdir());
		row(a, "200201").findViewById(R.id.txtClick).performClick();
		assertEquals(1, TestSupport.started(a).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertFalse(a.progressDialog.isShowing());
	}

	@Test
	public void detailsPageOpensWithTheLoginCookie() throws Exception {
		TestSupport.login("vxtdemo02", "123456");
		ProductActivity a = products(new ProductData(1, "u1"), 5);
		// Tapping the picture opens an activity whose WebView loads the details URL. The login
		// session cookie VXTSESSION must already be set for that URL.
		row(a, "200202").findViewById(R.id.imgPic).performClick();
		Activity info = TestSupport.next(a);
		WebView web = (WebView) info.findViewById(R.id.webProduct);
		String url = "http://127.0.0.1/api/GET_PRODUCT_DETAILS.action?pid=200202";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(url).contains("VXTSESSION="));
		// Also fetches the page straight from the stub server; the \A delimiter makes Scanner
		// return the whole stream as one token.
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			String page = s.useDelimiter("\\A").next();
			assertTrue(page.contains("春装新款白色长袖衬衫女") && page.contains("¥129.0") && page.contains("颜色：白色"));
		}
	}

	@Test
	public void editsOwnProductAndTheListShowsIt() throws Exception {
		JsonObject before;
		synchronized (store()) {
			// A deep copy of the seeded product, put back in finally so later tests see the
			// original row.
			before = store().table("products").get("200204").deepCopy();
		}
		try {
			TestSupport.login("vxtdemo01", "123456");
			ProductActivity a = products(new ProductData(1, "u1"), 5);
			row(a, "200204").findViewById(R.id.btnBianJi).performClick();
			Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
			ProductEditActivity edit = (ProductEditActivity) build(req);
			EditText desc = (EditText) edit.findViewById(R.id.txtDescription1);
			// Validation runs before any request: a short description, then a price with a unit
			// suffix, are each rejected with a toast, and no progress dialog stays up.
			desc.setText("太短");
			edit.updateClick(null);
			assertEquals("产品描述过短！", ShadowToast.getTextOfLatestToast());
			desc.setText("夏季男装纯棉圆领短袖T恤，蓝色XL码，新到货");
			((EditText) edit.findViewById(R.id.txtPrice)).setText("65.5元");
			edit.updateClick(null);
			assertEquals("价格格式不正确！", ShadowToast.getTextOfLatestToast());
			assertFalse(edit.progressDialog.isShowing());
			((EditText) edit.findViewById(R.id.txtPrice)).setText("65.5");
			((EditText) edit.findViewById(R.id.txtAddress)).setText("白马服装市场五楼 张三服饰");
			edit.updateClick(null);
			// A valid edit finishes the editor once the server has stored price 65.5, the new
			// description and the product's three property entries.
			TestSupport.idleUntil(edit::isFinishing, 10000);
			synchronized (store()) {
				JsonObject p = store().table("products").get("200204");
				assertEquals(65.5, p.get("price").getAsDouble(), 0);
				assertTrue(Store.str(p, "description").endsWith("新到货"));
				assertEquals(3, p.getAsJsonArray("pprs").size());
			}
			// Handing the result back updates the existing row's price, and a freshly loaded list
			// shows the new address in the title.
			result(a, req, edit);
			assertEquals("¥65.5", text(row(a, "200204"), R.id.txtPrice));
			// a fresh list shows the edited address
			assertEquals("商家：白马服装市场五楼 张三服饰", text(row(products(new ProductData(1, "u1"), 5), "200204"), R.id.txtTitle));
		} finally {
			synchronized (store()) {
				store().table("products").put("200204", before);
			}
		}
	}

	@Test
	public void sticksOwnProductToTheTop() throws Exception {
		try {
			TestSupport.login("vxtdemo01", "123456");
			ProductActivity a = products(new ProductData(1, "u1"), 5);
			// pvos keeps the server's order, so its first key is the product listed on top.
			assertEquals("200201", a.data.pvos.keySet().iterator().next());
			row(a, "200203").findViewById(R.id.btnFunction).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming the stick dialog makes 200203 the first product of a fresh list. finally
			// clears the sticks and resets u1's stickNum to 0.
			waitToast("置顶成功，请进入平台查看!");
			ProductActivity again = products(new ProductData(1, "u1"), 5);
			assertEquals("200203", again.data.pvos.keySet().iterator().next());
		} finally {
			synchronized (store()) {
				store().table("sticks").clear();
				store().user("u1").getAsJsonObject("sourceUserVO").addProperty("stickNum", 0);
			}
		}
	}

	@Test
	public void collectsAnotherMerchantsProductIntoOwnShop() throws Exception {
		try {
			TestSupport.login("vxtdemo02", "123456");
			// The controller is kept so the list can be paused while the collect screen is in
			// front and resumed afterwards, as Android would do.
			ActivityController<ProductActivity> list = productList(new ProductData(1, "u1"));
			ProductActivity a = waitRows(list.get(), 5);
			View shown = shown(a, "200205");
			assertEquals("收藏", text(shown, R.id.btnFunction));
			shown.findViewById(R.id.btnFunction).performClick();
			list.pause();
			Activity c = TestSupport.next(a);
			((EditText) c.findViewById(R.id.txtPrice)).setText(".");
			((ViewGroup) c.findViewById(R.id.collectLayout)).getChildAt(0).performClick();
			assertEquals("价格格式不正确！", ShadowToast.getTextOfLatestToast());
			((EditText) c.findViewById(R.id.txtPrice)).setText("219");
			((ViewGroup) c.findViewById(R.id.collectLayout)).getChildAt(0).performClick();
			TestSupport.idleUntil(c::isFinishing, 10000);
			assertEquals("成功收藏至我的店铺,获得5个微积分", ShadowToast.getTextOfLatestToast());
			synchronized (store()) {
				JsonObject pp = store().table("personProducts").values().stream()
						.filter(p -> "u2".equals(Store.str(p, "holder")) && "200205".equals(Store.str(p, "productId")))
						.findFirst().get();
				// The collected copy belongs to u2, keeps product 200205's type t1 and its three
				// properties, and takes the price u2 entered.
				assertEquals(219.0, pp.get("price").getAsDouble(), 0);
				assertEquals("t1", Store.str(pp, "tid"));
				assertEquals(3, pp.getAsJsonArray("props").size());
			}
			// back on the list, the row on screen is drawn anew
			list.resume();
			// After resume the row on screen shows 已收藏. finally removes the copy and resets u2's
			// integral to 10.
			assertEquals("已收藏", text(shown(a, "200205"), R.id.btnFunction));
		} finally {
			synchronized (store()) {
				store().table("personProducts").values().removeIf(p -> "200205".equals(Store.str(p, "productId")));
				store().user("u2").addProperty("integral", 10);
			}
		}
	}

	@Test
	public void merchantOfAProductOpensItsProfile() throws Exception {
		TestSupport.login("vxtdemo02", "123456");
		ProductActivity a = products(new ProductData(1, "u1"), 5);
		// The merchant title opens SourceUserInfo with the merchant's data. Building it checks
		// that the screen accepts that extra.
		row(a, "200201").findViewById(R.id.txtTitle).performClick();
		Intent it = TestSupport.started(a);
		assertEquals("com.example.dadawork.modules.user.source.SourceUserInfo", it.getComponent().getClassName());
		assertTrue(it.getStringExtra("SourceUserInfoData").contains("\"stall_name\":\"张三服饰\""));
		build(it);
	}

	@Test
	public void searchesByConditionsCodeAndKeyword() throws Exception {
		TestSupport.login("vxtdemo01", "123456");
		ProductSeachActivity s = Robolectric.buildActivity(ProductSeachActivity.class).setup().get();
		// typeLayout's children as this test uses them: 0 starts the search, 2 picks a market, 3
		// picks a type.
		ViewGroup buttons = (ViewGroup) s.findViewById(R.id.typeLayout);
		ClearLabelButton type = (ClearLabelButton) buttons.getChildAt(3);
		pick(s, type, 0); // 女装
		ViewGroup props = (ViewGroup) s.findViewById(R.id.propertyLayout);
		// Choosing a type adds one button per property of that type, three here, and shows the
		// type's clear button.
		assertEquals(3, props.getChildCount());
		assertEquals(View.VISIBLE, type.clearButton.getVisibility());
		ClearLabelButton colour = (ClearLabelButton) props.findViewWithTag("p1");
		pick(s, colour, 2); // sorted 白 粉 红 黑 灰 蓝
		assertEquals("红色", text(colour, R.id.txtContent));
		pick(s, buttons.getChildAt(2), 0); // 白马服装市场
		assertEquals("白马服装市场", text(buttons.getChildAt(2), R.id.txtContent));
		buttons.getChildAt(0).performClick();
		// Type, colour and market together match only 200201.
		ProductActivity found = waitRows((ProductActivity) TestSupport.next(s), 1);
		assertTrue(found.data.pvos.containsKey("200201"));
		// the clear buttons empty a condition: without the colour the whole type is found
		colour.clearButton.performClick();
		// Clearing the colour empties proRelatives, so the next search matches all three women's
		// products. Clearing the type removes the property buttons and resets its label.
		assertTrue(s.data.proRelatives.isEmpty());
		buttons.getChildAt(0).performClick();
		ProductActivity women = waitRows((ProductActivity) TestSupport.next(s), 3);
		assertTrue(women.data.pvos.keySet().containsAll(Arrays.asList("200201", "200202", "200205")));
		type.clearButton.performClick();
		assertEquals(0, props.getChildCount());
		assertEquals("请选择类型", text(type, R.id.txtContent));
		// a code, then a keyword
		EditText txt = (EditText) s.findViewById(R.id.txtText);
		// A product code gives switchType 4 and finds that product; a keyword gives switchType 5.
		txt.setText("200203");
		buttons.getChildAt(0).performClick();
		ProductActivity byCode = waitRows((ProductActivity) TestSupport.next(s), 1);
		assertEquals(4, byCode.data.switchType);
		assertTrue(byCode.data.pvos.containsKey("200203"));
		txt.setText("连衣裙");
		buttons.getChildAt(0).performClick();
		ProductActivity byWord = waitRows((ProductActivity) TestSupport.next(s), 1);
		assertEquals(5, byWord.data.switchType);
		assertTrue(byWord.data.pvos.containsKey("200201"));
		s.clearText(null);
		assertEquals("", txt.getText().toString());
	}

	@Test
	public void typeModeThreeFindsMerchantsOfAMainType() throws Exception {
		TestSupport.login("vxtdemo02", "123456");
		ProductTypeData ptd = new ProductTypeData();
		// switchType 3 makes a type choice look for merchants of that type instead of products.
		ptd.switchType = 3;
		ptd.types = CacheUtile.getBaseData(RuntimeEnvironment.getApplication()).getProductTypes();
		ProductTypeActivity t = (ProductTypeActivity) build(new Intent().setClassName("com.example.vxt",
				ProductTypeActivity.class.getName()).putExtra("ProductTypeData", new Gson().toJson(ptd)));
		ListView lv = (ListView) t.findViewById(R.id.lvFriendApply);
		assertEquals(4, lv.getAdapter().getCount());
		((TextView) t.findViewById(R.id.txtText)).setText("鞋");
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		waitToast("暂无此类型商家");
		((TextView) t.findViewById(R.id.txtText)).setText("");
		assertEquals(4, lv.getAdapter().getCount());
		((TextView) t.findViewById(R.id.txtText)).setText("女装");
		lv.performItemClick(null, 0, 0);
		Intent it = TestSupport.started(t);
		assertTrue(it.getComponent().getClassName().endsWith("SourceUserActivity"));
		assertTrue(it.getStringExtra("SourceUserData").contains("\"id\":\"u1\""));
	}

	@Test
	public void propertyValuesAreGroupedByLetterAndPicked() throws Exception {
		TestSupport.login("vxtdemo01", "123456");
		Intent it = new Intent().setClassName("com.example.vxt", PropertyActivity.class.getName()).putExtra("property",
				new Gson().toJson(CacheUtile.getBaseData(RuntimeEnvironment.getApplication()).getProperties().get("p1")));
		PropertyActivity p = (PropertyActivity) build(it);
		assertEquals("颜色", text(p.getWindow().getDecorView(), R.id.txtTitle));
		ListView lv = (ListView) p.findViewById(R.id.lvFriendApply);
		// Collects the visible letter header of each row, or "-" where a row continues the
		// previous letter. "BFH--L" means six values, with rows 2 to 4 under H.
		StringBuilder headers = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			headers.append(r.findViewById(R.id.header).getVisibility() == View.VISIBLE ? text(r, R.id.header) : "-");
		}
		assertEquals("BFH--L", headers.toString());
		// a finger on the index's "H", the eighth of its 27 letters
		View bar = p.findViewById(R.id.sidebar);
		// The sidebar is split into 27 equal slots, and 7.5/27 of its height is the centre of slot
		// index 7. Touching it selects position 2, the first H row.
		float y = bar.getHeight() * 7.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(2, lv.getSelectedItemPosition());
		((TextView) p.findViewById(R.id.txtDescription1)).setText("蓝");
		// Filtering by 蓝 leaves one value. Picking it returns result code 2 with the chosen
		// property as JSON.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(p).getResultCode());
		assertTrue(shadowOf(p).getResultIntent().getStringExtra("property").contains("\"prop_value_id\":\"v14\""));
	}

	@Test
	public void marketsListMerchantsAndFollowTheChosenCity() throws Exception {
		TestSupport.login("vxtdemo01", "123456");
		BazaarActivity b = Robolectric.buildActivity(BazaarActivity.class).setup().get();
		ListView lv = (ListView) b.findViewById(R.id.lvBazaar);
		// Two markets are listed, and tapping the first opens its merchant list, which contains
		// u1.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Intent it = TestSupport.started(b);
		assertTrue(it.getComponent().getClassName().endsWith("SourceUserActivity"));
		assertTrue(it.getStringExtra("SourceUserData").contains("\"id\":\"u1\""));

		// chosen for the search (switchType 2), after a change of city
		ProductSeachActivity s = Robolectric.buildActivity(ProductSeachActivity.class).setup().get();
		View market = ((ViewGroup) s.findViewById(R.id.typeLayout)).getChildAt(2);
		market.performClick();
		Intent req = shadowOf(s).getNextStartedActivityForResult().intent;
		BazaarActivity pickMarket = (BazaarActivity) build(req);
		// The city picker is opened from the market picker for a result. Choosing row 1 stores cid
		// c2 and narrows the markets to one.
		pickMarket.cityClick(null);
		Intent cityReq = shadowOf(pickMarket).getNextStartedActivityForResult().intent;
		Activity city = build(cityReq);
		((ListView) city.findViewById(R.id.lvCity)).performItemClick(null, 1, 1); // 杭州
		result(pickMarket, cityReq, city);
		assertEquals("c2", b.getApp().getSharedObject("cid", "cid"));
		ListView markets = (ListView) pickMarket.findViewById(R.id.lvBazaar);
		assertEquals(1, markets.getAdapter().getCount());
		markets.performItemClick(null, 0, 0);
		// Choosing a market returns result code 3, and the search screen then shows its name on
		// the market button.
		assertEquals(3, shadowOf(pickMarket).getResultCode());
		result(s, req, pickMarket);
		assertEquals("四季青", text(market, R.id.txtContent));
	}
}
