/*
 * Drives the picture-request screens with Robolectric against the local server and its Store. In
 * the merchant role it searches, quotes and withdraws quotes; in the buyer role it posts requests,
 * reads the quotes on its own requests and deletes them. Rows are built straight from each
 * screen's list adapter, and dialogs and toasts are read through Robolectric shadows. Replies
 * arrive through the main looper, so every check after a request waits with TestSupport.idleUntil
 * instead of sleeping. Test rows are written into the Store's picProducts and quotes tables
 * directly, and results are checked there too. Rows are found by their text rather than by counts,
 * since the tables may hold other tests' rows.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MyQuotedActivity;
import com.example.dadawork.modules.find.FindProductActivity;
import com.example.dadawork.modules.find.FindProductInfoActivity;
import com.example.dadawork.modules.find.FindSeachActivity;
import com.example.dadawork.modules.find.PostPriceActivity;
import com.example.dadawork.modules.find.UploadFindActivity;
import com.example.dadawork.modules.upload.ImageItem;
import com.example.dadawork.modules.upload.TestPicActivity;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.example.dadawork.utils.HttpSender;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

import vxtstub.Store;

/** Picture requests and quotes: vxtdemo03 asks (fun 17), the merchant vxtdemo01 searches and quotes (fun 24). */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
	/**
	 * Holds the JPEG that the posting test writes as its picture; JUnit removes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Gives the Store of the server that TestSupport.startServer returns, so tests can seed and
	 * inspect the same tables the app's requests change.
	 */
	private static Store store() throws Exception {
		return TestSupport.startServer().store;
	}

	/** Taps a function of the main screen's list. */
	private static void fun(MainActivity m, int listId, int pos) {
		ListView lv = (ListView) m.findViewById(listId);
		// The row view is built from the adapter, and pos is passed as both position and id, as a
		// real tap on that row would report.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static void waitToast(String text) {
		// A toast may follow a network reply, so this runs the looper until the latest toast has
		// this exact text or 10 seconds pass.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Presses OK on the latest dialog, typing text first into its input when text is given. */
	private static void answer(String text) {
		// Only the most recent dialog is answered, so each call must come right after the click
		// that opened it.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A null text is for confirm dialogs with no input; an empty string is still typed, so it
		// reaches the app's number check.
		if (text != null) {
			((EditText) shadowOf(d).getView()).setText(text);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static ListView list(Activity a) {
		// The list has no id of its own; it is the first child of the listLayout container.
		return (ListView) ((ViewGroup) a.findViewById(R.id.listLayout)).getChildAt(0);
	}

	private static View row(Activity a, String what) {
		return row(a, R.id.txtContent, what);
	}

	/** The row (below the list's header) whose text view id contains what; null when none. */
	private static View row(Activity a, int id, String what) {
		ListView lv = list(a);
		// Starts at 1 and stops before the last item, skipping the header at position 0 and the
		// footer at the end; a list holding only those two gives null.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (text(v, id).contains(what)) {
				// The adapter position is kept on the view under the listLayout key, so callers
				// can later pass it to performItemClick, as the own-requests test does.
				v.setTag(R.id.listLayout, i);
				return v;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JsonObject request(String id, String uid, String typeid, String description, long date)
			throws Exception {
		// Starts from no property relations, zero pictures and code "c" plus the id, so id own1
		// gets code cown1, then fills the fields the list screens show and filter on.
		JsonObject r = JsonParser.parseString("{\"pprs\":[],\"pictureCount\":0,\"code\":\"c" + id + "\"}")
				.getAsJsonObject();
		r.addProperty("id", id);
		r.addProperty("uploadperson", uid);
		r.addProperty("uploadUserName", uid);
		r.addProperty("typeid", typeid);
		r.addProperty("description", description);
		r.addProperty("uploaddate", date);
		return store().add("picProducts", r);
	}

	/** Everyone's requests (fun 24, search with nothing chosen) as the merchant. */
	private static FindProductActivity everyonesRequests() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		fun(m, R.id.lvShangJia, 3);
		// The search screen is opened, and clicking child 0 of typeLayout at once, with no type or
		// property chosen, runs an unfiltered search.
		FindSeachActivity s = TestSupport.next(m, FindSeachActivity.class);
		((ViewGroup) s.findViewById(R.id.typeLayout)).getChildAt(0).performClick();
		FindProductActivity f = TestSupport.next(s, FindProductActivity.class);
		// Waits until a request already in the Store shows up, since the list is filled only after
		// the request returns.
		TestSupport.idleUntil(() -> row(f, "红色夏季连衣裙") != null, 10000);
		return f;
	}

	@Test
	public void searchFormPicksTypeAndPropertiesAndClears() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		fun(m, R.id.lvShangJia, 3); // fun 24
		FindSeachActivity s = TestSupport.next(m, FindSeachActivity.class);
		TextView txtId = (TextView) s.findViewById(R.id.txtId);
		txtId.setText("连衣裙");
		// The clear handler is called directly with no view and must empty the id field.
		s.clearText(null);
		assertEquals("", txtId.getText().toString());

		ViewGroup types = (ViewGroup) s.findViewById(R.id.typeLayout);
		ViewGroup props = (ViewGroup) s.findViewById(R.id.propertyLayout);
		// Child 1 of typeLayout is the type button; choosing a type fills propertyLayout with one
		// button per property of that type, two for this one.
		ClearLabelButton type = (ClearLabelButton) types.getChildAt(1);
		TestSupport.pick(s, type, R.id.txtText, "鞋子");
		// the chosen type's icon is drawn with the button's own display options (rounded)
		TestSupport.idleUntil(() -> type.getImage().getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 10000);
		assertEquals(2, props.getChildCount());
		// Clearing the type also forgets it in s.data and removes all of its property buttons.
		type.clearButton.performClick();
		assertNull(s.data.typeVo);
		assertEquals(0, props.getChildCount());

		TestSupport.pick(s, type, R.id.txtText, "女装");
		assertEquals(View.VISIBLE, type.clearButton.getVisibility());
		ClearLabelButton color = (ClearLabelButton) props.getChildAt(0);
		TestSupport.pick(s, color, R.id.txtDescription1, "白色");
		assertEquals(View.VISIBLE, color.clearButton.getVisibility());
		// Clearing a property removes its entry, so the map is empty again after the only choice
		// is undone.
		color.clearButton.performClick();
		assertTrue(s.data.proRelatives.isEmpty());
		TestSupport.pick(s, color, R.id.txtDescription1, "红色");
		TestSupport.pick(s, props.getChildAt(1), R.id.txtDescription1, "夏季");
		// proRelatives is keyed by property id, and after both picks p1 holds value v11.
		assertEquals("v11", s.data.proRelatives.get("p1").getProp_value_id());

		// Child 0 of typeLayout runs the search, this time with the chosen type and properties.
		types.getChildAt(0).performClick();
		FindProductActivity f = TestSupport.next(s, FindProductActivity.class);
		assertEquals("大家都在找", ((TextView) f.findViewById(R.id.txtTitle)).getText().toString());
		TestSupport.idleUntil(() -> row(f, "红色夏季连衣裙") != null, 10000);
		View r = row(f, "红色夏季连衣裙");
		assertEquals("用户：王五", text(r, R.id.txtTitle));
		assertEquals("这货我有", text(r, R.id.btnFunction));
		// Every loaded result has type id t1, showing that the chosen type was sent as the filter.
		for (int i = 0; i < f.data.pvos.size(); i++) {
			assertEquals("t1", f.data.pvos.get(i).getTypeid());
		}
	}

	@Test
	public void searchPagesTenAtATime() throws Exception {
		// Twelve t4 requests with dates one millisecond apart, so page0 is the oldest and page11
		// the newest.
		for (int i = 0; i < 12; i++) {
			request("page" + i, "u3", "t4", "箱包第" + i + "个", 1000000000000L + i); // older than the seed's
		}
		// Opens the result list directly with a JSON filter on type t4 alone, starting at page 0.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FindProductActivity.class)
				.putExtra("FindProductData", "{\"switchType\":1,\"page\":0,\"data\":{\"typeId\":\"t4\",\"pager\":{}}}");
		TestSupport.login("vxtdemo01", "123456");
		FindProductActivity f = Robolectric.buildActivity(FindProductActivity.class, it).setup().get();
		// The first load stops at 10 rows, the page size.
		TestSupport.idleUntil(() -> f.data.pvos.size() == 10, 10000);
		ListView lv = list(f);
		// The footer is the adapter's last item, and clicking it loads the next page, which holds
		// the last 2 of the 12 rows.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		TestSupport.idleUntil(() -> f.data.pvos.size() == 12, 10000);
		// Results run newest first, so page0, the oldest, sits at index 11 after both pages.
		assertEquals("箱包第0个", f.data.pvos.get(11).getDescription());
		// pull to refresh shows the first page again and the header closes
		TestSupport.pull(lv);
		// Right after the pull, the header shows its refreshing text.
		assertEquals("正在刷新...", text(lv, R.id.head_tipsTextView));
		// The refresh replaces the list with page 0 instead of appending to it, so the count drops
		// back to 10 and the header returns to its idle text.
		TestSupport.idleUntil(() -> f.data.pvos.size() == 10 && "下拉刷新".equals(text(lv, R.id.head_tipsTextView)), 10000);
		assertEquals("箱包第11个", f.data.pvos.get(0).getDescription());
	}

	@Test
	public void merchantQuotesOnAnotherUsersRequest() throws Exception {
		FindProductActivity f = everyonesRequests();
		View r = row(f, "红色夏季连衣裙");
		r.findViewById(R.id.btnFunction).performClick();
		// A non-numeric price only brings a toast and stores no quote, so the button is pressed
		// again to open a fresh dialog.
		answer("八十");
		waitToast("请输入数字!");
		r.findViewById(R.id.btnFunction).performClick();
		answer("88.5");
		waitToast("您已出价成功，请等待订单的到来吧!");
		// Every quote is scanned, because other rows may be present; a match needs request f1,
		// quoter u1 (the logged-in merchant) and the exact price.
		boolean found = false;
		for (JsonObject q : store().table("quotes").values()) {
			found |= "f1".equals(Store.str(q, "productid")) && "u1".equals(Store.str(q, "quotedperson"))
					&& q.get("quotedprice").getAsDouble() == 88.5;
		}
		assertTrue(found);
	}

	@Test
	public void ownRequestsShowQuotesOpenTheSellerAndDelete() throws Exception {
		// A new request owned by the buyer with no quotes, dated now so that it is among the
		// newest and lands on the first page.
		request("own1", "u3", "t2", "还没有人报价的男装需求", System.currentTimeMillis());
		MainActivity m = TestSupport.login("vxtdemo03", "123456");
		fun(m, R.id.lvGaoJi, 6); // fun 17
		UploadFindActivity u = TestSupport.next(m, UploadFindActivity.class);
		((ViewGroup) u.findViewById(R.id.funLayout)).getChildAt(0).performClick();
		// Child 0 of funLayout opens the list of the user's own requests, which has its own title
		// and no search button.
		FindProductActivity f = TestSupport.next(u, FindProductActivity.class);
		assertEquals("我找过的货", ((TextView) f.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(View.GONE, f.findViewById(R.id.btnSeach).getVisibility());
		TestSupport.idleUntil(() -> row(f, "还没有人报价") != null, 10000);

		View none = row(f, "还没有人报价");
		assertEquals("已有0位商家报价了", text(none, R.id.txtTitle));
		// The click uses the adapter position saved by row(); with no quotes it only shows a toast
		// and opens nothing.
		list(f).performItemClick(none, (Integer) none.getTag(R.id.listLayout), 0);
		waitToast("当前产品还没有出价纪录哦！");

		View r = row(f, "红色夏季连衣裙");
		// The count must be 1 or more with no leading zero, so the seeded request has at least one
		// quote.
		assertTrue(text(r, R.id.txtTitle).matches("已有[1-9]\\d*位商家报价了"));
		list(f).performItemClick(r, (Integer) r.getTag(R.id.listLayout), 0);
		// A request with quotes opens the quote list, and its first row opens the profile of the
		// quoting merchant, u1.
		PostPriceActivity p = TestSupport.next(f, PostPriceActivity.class);
		ListView lv = (ListView) p.findViewById(R.id.lvPostPrice);
		View q = lv.getAdapter().getView(0, null, lv);
		assertEquals("张三", text(q, R.id.txtTitle));
		lv.performItemClick(q, 0, 0);
		SourceUserInfo info = TestSupport.next(p, SourceUserInfo.class);
		assertEquals("u1", info.data.user.getId());

		// The row view kept from earlier is reused for its delete button, and the confirm dialog
		// has no input, hence answer(null).
		none.findViewById(R.id.btnFunction).performClick();
		answer(null);
		waitToast("删除成功");
		// A delete removes both the Store row and the list row.
		assertFalse(store().table("picProducts").containsKey("own1"));
		assertNull(row(f, "还没有人报价"));
	}

	@Test
	public void requestDetailPageCarriesTheLoginAndTakesAQuote() throws Exception {
		FindProductActivity f = everyonesRequests();
		// another cookie after the session's: the page still gets the login
		HttpCookie lang = new HttpCookie("lang", "zh");
		lang.setDomain("127.0.0.1");
		HttpSender.cookieManager.getCookieStore().add(new URI("http://127.0.0.1/"), lang);
		row(f, "红色夏季连衣裙").findViewById(R.id.imgPic).performClick();
		FindProductInfoActivity d = TestSupport.next(f, FindProductInfoActivity.class);
		// Removed once the detail page has opened, so the cookie stays out of later requests.
		HttpSender.cookieManager.getCookieStore().remove(new URI("http://127.0.0.1/"), lang);
		// The quote button shows here because the request belongs to another user; the check at
		// the end shows it hidden on the user's own request.
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnBianJi).getVisibility());
		String url = shadowOf((WebView) d.findViewById(R.id.webProduct)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1/api/PICPRODUCT_DETAIL.action?productId=f1", url);
		// The WebView's CookieManager must hold the session cookie for this URL. The shadow
		// WebView does not fetch the page, so the test fetches it by hand with that cookie.
		String cookie = CookieManager.getInstance().getCookie(url);
		assertTrue(cookie, cookie.contains("VXTSESSION="));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Cookie", cookie);
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes Scanner return the whole body as a single token.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page, page.contains("求购红色夏季连衣裙") && page.contains("颜色：红色"));
		}

		// Quoting from the detail page goes through shareProduct; an empty answer is refused
		// first, and the two attempts must add exactly one quote.
		int before = store().table("quotes").size();
		d.shareProduct(d.findViewById(R.id.btnBianJi));
		answer("");
		waitToast("请输入数字!");
		d.shareProduct(d.findViewById(R.id.btnBianJi));
		answer("70");
		waitToast("您已出价成功，请等待订单的到来吧!");
		assertEquals(before + 1, store().table("quotes").size());

		// uploadperson u1 is the logged-in merchant, so on this request the quote button must be
		// INVISIBLE.
		Intent own = new Intent(d, FindProductInfoActivity.class).putExtra("FindProductInfoData",
				"{\"productId\":\"f1\",\"uploadperson\":\"u1\"}");
		Activity mine = Robolectric.buildActivity(FindProductInfoActivity.class, own).setup().get();
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.btnBianJi).getVisibility());
	}

	@Test
	public void myQuotesListWithdrawAndOpenTheRequest() throws Exception {
		JsonObject q = JsonParser.parseString("{\"productid\":\"f1\",\"quotedprice\":66.0,\"quotedperson\":\"u1\","
				+ "\"quotedUserName\":\"张三\",\"quoteddate\":" + System.currentTimeMillis() + "}").getAsJsonObject();
		// The id the Store gives the quote is kept so its removal can be checked after the
		// withdrawal.
		String id = Store.str(store().add("quotes", q), "id");
		FindProductActivity f = everyonesRequests();
		// On the everyone's-requests list, btnSeach opens the merchant's own quotes.
		f.findViewById(R.id.btnSeach).performClick();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // so the list lays out its header
		MyQuotedActivity mq = TestSupport.next(f, MyQuotedActivity.class);
		assertEquals("我报过价的产品", ((TextView) mq.findViewById(R.id.txtTitle)).getText().toString());
		// Rows are matched on the price text: 66.0 is the quote added above, and 85.0, used at the
		// end, is another quote on f1 already in the Store.
		TestSupport.idleUntil(() -> row(mq, R.id.txtMyPrice, "66.0") != null, 10000);
		View r = row(mq, R.id.txtMyPrice, "66.0");
		assertEquals("用户：王五", text(r, R.id.txtTitle));
		assertEquals("我的报价：66.0", text(r, R.id.txtMyPrice));
		assertEquals("求购红色夏季连衣裙，L码，要现货，量大从优", text(r, R.id.txtContent));
		int rows = mq.data.pvos.size();
		r.findViewById(R.id.btnFunction).performClick();
		answer(null);
		waitToast("撤销成功");
		assertFalse(store().table("quotes").containsKey(id));
		// The withdrawn row leaves the loaded list as soon as the toast shows.
		assertEquals(rows - 1, mq.data.pvos.size());
		// a pull-down refresh: the quotes come once each and the header closes
		ListView lv = list(mq);
		TestSupport.pull(lv);
		assertEquals("正在刷新...", text(lv, R.id.head_tipsTextView));
		TestSupport.idleUntil(() -> "下拉刷新".equals(text(lv, R.id.head_tipsTextView)), 10000);
		// The count still equals rows - 1 after the refresh, so reloading brings each quote only
		// once.
		assertEquals(rows - 1, mq.data.pvos.size());

		// Tapping the picture of the 85.0 quote opens the detail page of its request, f1.
		row(mq, R.id.txtMyPrice, "85.0").findViewById(R.id.imgPic).performClick();
		FindProductInfoActivity d = TestSupport.next(mq, FindProductInfoActivity.class);
		assertEquals("http://127.0.0.1/api/PICPRODUCT_DETAIL.action?productId=f1",
				shadowOf((WebView) d.findViewById(R.id.webProduct)).getLastLoadedUrl());
	}

	@Test
	public void postPictureRequestWithItsChecks() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo03", "123456");
		fun(m, R.id.lvGaoJi, 6); // fun 17
		// The activity is built from the intent the main screen started, and the controller is
		// kept so that it can be paused and resumed later.
		ActivityController<UploadFindActivity> c = Robolectric.buildActivity(UploadFindActivity.class,
				shadowOf(m).getNextStartedActivity()).setup();
		UploadFindActivity u = c.get();
		EditText txt = (EditText) u.findViewById(R.id.txtDescription1);
		txt.setText("求购黑色冬季羽绒服");
		// The checks fire in this order, each with its own toast: description too short, then no
		// type, then missing properties, then no picture.
		u.uoloadClick(null);
		assertEquals("产品描述过短！", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the description unique, so the posted row can be found among the others
		// in picProducts.
		String description = "求购黑色冬季羽绒服，M码，要厚款，数量五百件 " + System.nanoTime();
		txt.setText(description);
		u.uoloadClick(null);
		assertEquals("请您选择产品类型！", ShadowToast.getTextOfLatestToast());
		ViewGroup props = (ViewGroup) u.findViewById(R.id.propertyLayout);
		// This type has three properties, so picking only the first fails the completeness check.
		TestSupport.pick(u, ((ViewGroup) u.findViewById(R.id.typeLayout)).getChildAt(0), R.id.txtText, "男装");
		TestSupport.pick(u, props.getChildAt(0), R.id.txtDescription1, "黑色");
		u.uoloadClick(null);
		assertEquals("属性选择不完整哦！", ShadowToast.getTextOfLatestToast());
		TestSupport.pick(u, props.getChildAt(1), R.id.txtDescription1, "冬季");
		TestSupport.pick(u, props.getChildAt(2), R.id.txtDescription1, "M");
		u.uoloadClick(null);
		assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast());

		android.widget.GridView grid = (android.widget.GridView) u.findViewById(R.id.noScrollgrid);
		// With no picture chosen, tapping cell 0 opens the picture picker.
		grid.performItemClick(null, 0, 0);
		assertEquals(TestPicActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
		File jpg = tmp.newFile("coat.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker is bypassed: the chosen picture is saved as the shared object picList, and
		// the pause and resume make the grid reload it, showing the picture plus one more cell.
		ImageItem item = new ImageItem();
		item.imagePath = jpg.getPath();
		u.getApp().savaSharedObject("picList", "picList", java.util.Collections.singletonList(item));
		c.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());
		u.uoloadClick(null);
		waitToast("发布产品成功！");
		// After the post the grid is back to a single cell, so the chosen pictures were cleared.
		assertEquals(1, grid.getAdapter().getCount());

		JsonObject posted = null;
		// The freshly posted row is found by its unique description.
		for (JsonObject r : store().table("picProducts").values()) {
			if (description.equals(Store.str(r, "description"))) {
				posted = r;
			}
		}
		assertEquals("u3", Store.str(posted, "uploadperson"));
		assertEquals("t2", Store.str(posted, "typeid"));
		// Three property relations are stored, one for each property picked.
		assertEquals(3, posted.getAsJsonArray("pprs").size());
		// Pictures are kept under find/, then the request id, then the index, which is 0 for the
		// only picture.
		assertTrue(store().pictures.containsKey("find/" + Store.str(posted, "id") + "/0"));

		((ViewGroup) u.findViewById(R.id.funLayout)).getChildAt(0).performClick();
		// The new request shows in the poster's own list and, seen from the merchant account, in
		// everyone's list under the poster's name.
		FindProductActivity own = TestSupport.next(u, FindProductActivity.class);
		TestSupport.idleUntil(() -> row(own, description) != null, 10000);
		FindProductActivity others = everyonesRequests();
		assertEquals("用户：王五", text(row(others, description), R.id.txtTitle));
	}
}
