/*
 * Robolectric tests for the shop functions 31, 32, 35 and 36 on the main screen's shop list:
 * browsing and paging, search by text, type and property, sharing by link or pictures, deleting,
 * editing, collecting another holder's product, setting main types, and the store's QR code and
 * preview. fun() turns a function number into a row tap. byCode() goes through function 35 to
 * reach a single product, and row() reads its list row. Tests that change data first insert their
 * own row with newProduct(), then check both the screen and the server store. The store is always
 * touched under its lock, and setsMainProductTypes restores its user's setting in a finally block.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.product.person.PersonProductCollectActivity;
import com.example.dadawork.modules.product.person.PersonProductEditActivity;
import com.example.dadawork.modules.product.person.PersonProductSeachActivity;
import com.example.dadawork.modules.product.person.PersonWritePic;
import com.example.dadawork.modules.product.person.SetMainProductTypeActivity;
import com.example.dadawork.modules.store.ShareStoreActivity;
import com.example.dadawork.modules.store.StoreInfoActivity;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.example.dadawork.modules.utils.SwitchButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.ProductTypeVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import vxtstub.Store;

/** Shops (fun 31, 32, 35, 36): browse, search, share, delete, edit, collect, main types, store share and preview. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Every use goes through TestSupport.startServer(). The code both locks on and reads from what
	 * this returns.
	 */
	private static Store store() throws Exception {
		return TestSupport.startServer().store;
	}

	/** Taps the shop function fun (31..36) of the main screen. */
	private static void fun(MainActivity m, int fun) {
		ListView lv = (ListView) m.findViewById(R.id.lvDianPu);
		// The function number minus 31 is the row position: 35 is row 4, and 31 is row 0.
		lv.performItemClick(lv.getAdapter().getView(fun - 31, null, lv), fun - 31, fun - 31);
	}

	private static void waitToast(String text) {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Opens the shop product with that code through fun 35 and waits for its row. */
	private static PersonProductActivity byCode(MainActivity m, String code) throws Exception {
		fun(m, 35);
		// Function 35 asks for the code in a dialog whose view is the EditText.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(code);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PersonProductActivity a = (PersonProductActivity) TestSupport.next(m);
		// A code matches one product, so the wait ends when exactly one is loaded.
		TestSupport.idleUntil(() -> a.data.pvos.size() == 1, 10000);
		return a;
	}

	private static ListView list(Activity a) {
		// The product list is listLayout's first child.
		return (ListView) ((ViewGroup) a.findViewById(R.id.listLayout)).getChildAt(0);
	}

	/** The row view of the list's product at position i. */
	private static View row(PersonProductActivity a, int i) {
		ListView lv = list(a);
		// Unwrapping the header adapter makes i count products, not the pull-to-refresh header.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A new shop product of holder (so that changing it disturbs no other test), with its code. */
	private static String newProduct(String holder, String code) throws Exception {
		// Single-quoted JSON is accepted because Gson's parseString reads leniently. The code also
		// serves as picturePath, and the row carries two property choices.
		JsonObject p = JsonParser.parseString("{'holder':'" + holder + "','parentId':'u1','tid':'t3','code':'" + code
				+ "','description':'测试用黑色休闲鞋一双，软底舒适','address':'白马三楼','price':50.0,'picturePath':'" + code
				+ "','pictureCount':0,'source':0,'createdTime':1,'state':1,'props':[{'prop_id':'p1','prop_value_id':'v13'},"
				+ "{'prop_id':'p4','prop_value_id':'v43'}]}").getAsJsonObject();
		synchronized (store()) {
			// add returns the stored row with the id the store gave it.
			return store().add("personProducts", p).get("id").getAsString();
		}
	}

	@Test
	public void browseOwnShopPagesAndRefreshes() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		fun(m, 31);
		PersonProductSeachActivity s = (PersonProductSeachActivity) TestSupport.next(m);
		((ViewGroup) s.findViewById(R.id.typeLayout)).getChildAt(0).performClick();
		PersonProductActivity a = (PersonProductActivity) TestSupport.next(s);
		int n;
		synchronized (store()) {
			// Counts u1's rows at run time, so the expected page sizes hold however many rows
			// earlier tests left. For example, with 7 rows the first page holds 5 and the second
			// brings 7.
			n = (int) store().table("personProducts").values().stream()
					.filter(p -> "u1".equals(Store.str(p, "holder"))).count();
		}
		TestSupport.idleUntil(() -> a.data.pvos.size() == Math.min(5, n), 10000);
		// Read from the decor view because the store name sits outside listLayout.
		assertEquals("张三", text(a.getWindow().getDecorView(), R.id.txtStoreName));
		View first = row(a, 0);
		// Own products show a delete button and a visible edit button.
		// collectsSomeonesProductIntoOwnShop checks the other case.
		assertEquals("删除", text(first, R.id.btnFunction));
		assertEquals(View.VISIBLE, first.findViewById(R.id.btnBianJi).getVisibility());
		// the end of the list loads the next page
		ListView lv = list(a);
		// Clicking the adapter's last view, past the products, loads the next page of up to 5.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		TestSupport.idleUntil(() -> a.data.pvos.size() == Math.min(10, n), 10000);
		assertTrue(a.data.pvos.containsKey("s6"));
		View s6 = row(a, new ArrayList<>(a.data.pvos.keySet()).indexOf("s6"));
		// s6 is shown with an off-shelf label instead of its product ID.
		assertEquals("该产品已下架", text(s6, R.id.txtAttrebute));
		// pull to refresh reloads the first page and the header comes back
		TestSupport.pull(lv);
		// During the pull the header shows the refreshing text, and it returns to the pull hint
		// once the reload ends.
		assertEquals("正在刷新...", text(lv, R.id.head_tipsTextView));
		TestSupport.idleUntil(() -> "下拉刷新".equals(text(lv, R.id.head_tipsTextView)), 10000);
		// A refresh reloads from page 1.
		assertEquals(Integer.valueOf(1), a.data.page);
	}

	@Test
	public void searchesByCodeTextAndTypeWithProperties() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		PersonProductActivity a = byCode(m, "100103");
		// A row found by code shows its product ID in the attribute text.
		assertEquals("商品ID：100103", text(row(a, 0), R.id.txtAttrebute));
		// the shop's search: text
		a.seachProduct(null);
		PersonProductSeachActivity s = (PersonProductSeachActivity) TestSupport.next(a);
		EditText id = (EditText) s.findViewById(R.id.txtId);
		id.setText("手提包");
		ViewGroup types = (ViewGroup) s.findViewById(R.id.typeLayout);
		// With typed text and no type chosen, the first child of typeLayout starts the search.
		types.getChildAt(0).performClick();
		PersonProductActivity t = (PersonProductActivity) TestSupport.next(s);
		TestSupport.idleUntil(() -> !t.data.pvos.isEmpty(), 10000);
		assertTrue(t.data.pvos.containsKey("s5"));
		for (PersonProductVO p : t.data.pvos.values()) {
			// Every result's description must contain the typed text.
			assertTrue(p.getDescription().contains("手提包"));
		}
		s.clearText(null);
		assertEquals("", id.getText().toString());
		// type 女装 with colour 红色
		ClearLabelButton type = (ClearLabelButton) types.getChildAt(1);
		// TestSupport.pick chooses, from the list the button opens, the row whose text matches.
		TestSupport.pick(s, type, R.id.txtText, "女装");
		ViewGroup props = (ViewGroup) s.findViewById(R.id.propertyLayout);
		// The chosen type brings three property buttons, each tagged with its property id.
		assertEquals(3, props.getChildCount());
		ClearLabelButton colour = (ClearLabelButton) props.findViewWithTag("p1");
		TestSupport.pick(s, colour, R.id.txtDescription1, "红色");
		// A chosen value shows the button's clear control.
		assertEquals(View.VISIBLE, colour.clearButton.getVisibility());
		types.getChildAt(0).performClick();
		PersonProductActivity f = (PersonProductActivity) TestSupport.next(s);
		TestSupport.idleUntil(() -> !f.data.pvos.isEmpty(), 10000);
		assertTrue(f.data.pvos.containsKey("s1") && f.data.pvos.containsKey("s6"));
		for (PersonProductVO p : f.data.pvos.values()) {
			assertEquals("t1", p.getTid());
			// Every result must have type t1 and property p1 set to v11.
			assertTrue(p.getProps().stream().anyMatch(r -> "p1".equals(r.getProp_id()) && "v11".equals(r.getProp_value_id())));
		}
		// clearing the colour, then the type, widens the search again
		colour.clearButton.performClick();
		// Clearing the colour empties the chosen property values. Clearing the type then removes
		// all property buttons and the chosen type.
		assertTrue(s.data.proRelatives.isEmpty());
		type.clearButton.performClick();
		assertEquals(0, props.getChildCount());
		assertEquals(null, s.data.typeVo);
	}

	@Test
	public void sharesByLinkOrDownloadsPictures() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		PersonProductActivity a = byCode(m, "100102");
		// The menu's item 1 makes the row's share button send a link, and item 0 makes it send
		// pictures.
		a.seachClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		row(a, 0).findViewById(R.id.txtClick).performClick();
		// The share goes out as a chooser, with the send intent wrapped in EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String link = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link.endsWith("/api/GET_PRIVATE_PRODUCT_DETAILS.action?pid=s2"));
		// The link text may carry words before the address, so the URL is cut from "http" on. The
		// whole page is read and must contain the description.
		try (Scanner in = new Scanner(new URL(link.substring(link.indexOf("http"))).openStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains("白色夏季棉麻衬衫裙"));
		}
		// pictures: both of s2's into /sdcard/vxt/, then to WeChat's timeline; watermarked (the default), then plain
		a.seachClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The first round uses the default watermark. savaSharedString then turns it off for the
		// second round.
		for (String mark : new String[] { "yes", "no" }) {
			row(a, 0).findViewById(R.id.txtClick).performClick();
			// Waits until the picture download finishes and the target activity is started.
			TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
			Intent wx = shadowOf(a).getNextStartedActivity();
			assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
			// Both of s2's pictures are attached.
			assertEquals(2, wx.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
			a.getApp().savaSharedString("isWatermark", "isWatermark", "false");
		}
		for (int i = 0; i < 2; i++) {
			// File names are built from a watermark prefix, u1 and s2, and the picture index.
			File marked = new File(PersonWritePic.sdkUrl + "sy_yes_u1s2_" + i + ".jpg");
			File plain = new File(PersonWritePic.sdkUrl + "sy_no_u1s2_" + i + ".jpg");
			synchronized (store()) {
				// The plain copy must match the stored picture byte for byte, and the watermarked
				// copy must differ.
				assertTrue(java.util.Arrays.equals(store().pictures.get("person/s2/" + i), Files.readAllBytes(plain.toPath())));
			}
			assertFalse(java.util.Arrays.equals(Files.readAllBytes(marked.toPath()), Files.readAllBytes(plain.toPath())));
			marked.delete();
			plain.delete();
		}
		// Sharing pictures also puts the description on the clipboard.
		assertEquals("白色夏季棉麻衬衫裙，宽松版型，L码", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		// a picture that can't be written is left out, and the download still ends
		PersonWritePic.sdkUrl = Files.createTempDirectory("vxt") + "/";
		File second = new File(PersonWritePic.sdkUrl + "sy_no_u1s2_1.jpg");
		assertTrue(second.mkdir());
		row(a, 0).findViewById(R.id.txtClick).performClick();
		// Only the written picture is attached.
		assertEquals(1, TestSupport.started(a).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// The progress dialog is closed, and nothing is left at the failed path.
		assertFalse(a.progressDialog.isShowing() || second.exists());
	}

	@Test
	public void deletesOwnProductAfterConfirming() throws Exception {
		// A fresh row, so the delete removes no seed product.
		String id = newProduct("u1", "900001");
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		PersonProductActivity a = byCode(m, "900001");
		row(a, 0).findViewById(R.id.btnFunction).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除产品信息？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除成功！");
		// The row leaves both the list and the store.
		assertTrue(a.data.pvos.isEmpty());
		synchronized (store()) {
			assertFalse(store().table("personProducts").containsKey(id));
		}
	}

	@Test
	public void editsOwnProduct() throws Exception {
		String id = newProduct("u1", "900002");
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		PersonProductActivity a = byCode(m, "900002");
		row(a, 0).findViewById(R.id.btnBianJi).performClick();
		PersonProductEditActivity e = (PersonProductEditActivity) TestSupport.next(a);
		((EditText) e.findViewById(R.id.txtDescription1)).setText("改过的黑色休闲鞋，真皮软底，舒适百搭");
		((EditText) e.findViewById(R.id.txtPrice)).setText("55.5.0");
		e.updateClick(null);
		assertEquals("价格格式不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(e.progressDialog.isShowing());
		((EditText) e.findViewById(R.id.txtPrice)).setText("55.5");
		((EditText) e.findViewById(R.id.txtAddress)).setText("白马四楼");
		((SwitchButton) ((ViewGroup) e.findViewById(R.id.typeLayout)).getChildAt(0)).dispachClick();
		e.updateClick(null);
		waitToast("修改产品成功！");
		synchronized (store()) {
			JsonObject p = store().table("personProducts").get(id);
			assertEquals("改过的黑色休闲鞋，真皮软底，舒适百搭", Store.str(p, "description"));
			assertEquals(55.5, p.get("price").getAsDouble(), 0);
			assertEquals("白马四楼", Store.str(p, "address"));
			assertEquals(0, p.get("state").getAsInt());
			// The edit keeps the row's two property choices.
			assertEquals(2, p.getAsJsonArray("props").size());
		}
	}

	@Test
	public void collectsSomeonesProductIntoOwnShop() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		// The points before collecting. A collect must add 5.
		int points = CacheUtile.getLoginVO(m).getUser().getIntegral();
		// someone's (vxtdemo03's) product: no friendship hides it from vxtdemo01
		String from = newProduct("u3", "900003");
		PersonProductActivity a = byCode(m, "900003");
		View r = row(a, 0);
		assertEquals("收藏", text(r, R.id.btnFunction));
		// The edit button is hidden but still takes its place in the layout.
		assertEquals(View.INVISIBLE, r.findViewById(R.id.btnBianJi).getVisibility());
		r.findViewById(R.id.btnFunction).performClick();
		PersonProductCollectActivity c = (PersonProductCollectActivity) TestSupport.next(a);
		((EditText) c.findViewById(R.id.txtPrice)).setText("¥199");
		c.collectProduct(null);
		assertEquals("价格格式不正确！", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.txtPrice)).setText("199");
		((ViewGroup) c.findViewById(R.id.collectLayout)).getChildAt(0).performClick();
		TestSupport.idleUntil(c::isFinishing, 10000);
		synchronized (store()) {
			JsonObject p = store().table("personProducts").values().stream()
					.filter(x -> "u1".equals(Store.str(x, "holder")) && from.equals(Store.str(x, "pid"))).findFirst().get();
			assertEquals(199.0, p.get("price").getAsDouble(), 0);
			assertEquals("900003", Store.str(p, "picturePath"));
			assertEquals(points + 5, store().user("u1").get("integral").getAsInt());
		}
		// a second time is refused
		PersonProductCollectActivity again = (PersonProductCollectActivity) Robolectric
				.buildActivity(PersonProductCollectActivity.class, c.getIntent()).setup().get();
		((EditText) again.findViewById(R.id.txtPrice)).setText("199");
		again.collectProduct(null);
		waitToast("您已收藏过该产品");
	}

	@Test
	public void setsMainProductTypes() throws Exception {
		// Logs in as vxtdemo02, whose stored user u2 the finally block resets.
		MainActivity m = TestSupport.login("vxtdemo02", "123456");
		try {
			fun(m, 36);
			SetMainProductTypeActivity s = (SetMainProductTypeActivity) TestSupport.next(m);
			s.findViewById(R.id.btnSeach).performClick();
			// Saving with nothing ticked shows a dialog instead of sending.
			assertEquals("请选择类型！！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ListView lv = (ListView) s.findViewById(R.id.lvFriendApply);
			// The key order of the types map gives each type's row position.
			List<String> keys = new ArrayList<>(s.data.types.keySet());
			for (String t : new String[] { "t3", "t4" }) {
				int pos = keys.indexOf(t);
				lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
			}
			s.findViewById(R.id.btnSeach).performClick();
			TestSupport.idleUntil(() -> "设置成功！！".equals(
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000);
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.idleUntil(s::isFinishing, 5000);
			// A fresh login reloads the main types from the server, in the order checked below.
			MainActivity again = TestSupport.login("vxtdemo02", "123456");
			List<String> names = new ArrayList<>();
			for (ProductTypeVO t : CacheUtile.getLoginVO(again).getMainProductType()) {
				names.add(t.getName());
			}
			assertEquals("[鞋子, 箱包]", names.toString());
			// the saved types start ticked; unticked, they stay so when their rows are drawn again
			fun(again, 36);
			SetMainProductTypeActivity s2 = (SetMainProductTypeActivity) TestSupport.next(again);
			ListView lv2 = (ListView) s2.findViewById(R.id.lvFriendApply);
			for (String t : new String[] { "t3", "t4" }) {
				int pos = keys.indexOf(t);
				View row = lv2.getAdapter().getView(pos, null, lv2);
				assertTrue(((CheckBox) row.findViewById(R.id.checkstatus)).isChecked());
				// Ticked rows start checked. A tap unticks them, and a newly drawn row keeps the
				// unticked state.
				lv2.performItemClick(row, pos, pos);
				assertFalse(((CheckBox) lv2.getAdapter().getView(pos, null, lv2).findViewById(R.id.checkstatus)).isChecked());
			}
		} finally {
			synchronized (store()) {
				// Runs whether or not the assertions pass, so u2's mainProductType is put back for
				// other tests.
				store().user("u2").addProperty("mainProductType", "");
			}
		}
	}

	@Test
	public void sharesStoreWithQrCode() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		fun(m, 32);
		ShareStoreActivity s = (ShareStoreActivity) TestSupport.next(m);
		ImageView qr = (ImageView) s.findViewById(R.id.imgErWeiMa);
		TestSupport.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000);
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The bitmap's pixels are decoded with ZXing's QR reader and must give the store address.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String address = "http://store-host.example/store/vxtdemo01";
		assertEquals(address, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
		ViewGroup buttons = (ViewGroup) s.findViewById(R.id.buttonsLayout);
		// Button 0 saves the QR code: a toast appears and an insert goes to the MediaStore images
		// URI.
		buttons.getChildAt(0).performClick();
		assertEquals("保存二维码成功,请到相册查看", ShadowToast.getTextOfLatestToast());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(s.getContentResolver()).getInsertStatements().get(0).getUri());
		// Button 1 shares text ending with the address, and button 2 copies the address.
		buttons.getChildAt(1).performClick();
		Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(address));
		buttons.getChildAt(2).performClick();
		assertEquals(address, ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString());
		// Button 3 opens StoreInfoActivity.
		buttons.getChildAt(3).performClick();
		assertEquals(StoreInfoActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void previewsStoreWithLoginCookie() throws Exception {
		MainActivity m = TestSupport.login("vxtdemo01", "123456");
		fun(m, 32);
		ShareStoreActivity s = (ShareStoreActivity) TestSupport.next(m);
		((ViewGroup) s.findViewById(R.id.buttonsLayout)).getChildAt(3).performClick();
		StoreInfoActivity p = (StoreInfoActivity) TestSupport.next(s);
		// The WebView loads the shop address, not the address encoded in the QR code.
		String url = shadowOf((WebView) p.findViewById(R.id.webProduct)).getLastLoadedUrl();
		assertEquals("http://shop.example/store/vxtdemo01", url);
		// The login session cookie is set for the API host, so the WebView's requests carry it.
		assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1/").contains("VXTSESSION="));
		// what the WebView opens: the stand-in's store page (through the proxy of test runs)
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			String page = in.useDelimiter("\\A").next();
			// The page names the store and links s1, but leaves out s6, which is off the shelf.
			assertTrue(page.contains("张三的店铺") && page.contains("pid=s1") && !page.contains("pid=s6"));
		}
		// fenxiang shares text that ends with the loaded URL.
		p.fenxiang(null);
		Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
	}
}
