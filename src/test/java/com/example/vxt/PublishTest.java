/*
 * Robolectric tests that drive the upload screen the way a merchant would: log in, tap a function
 * row, type the form, choose a type and its properties, add pictures through the album picker, and
 * publish. They then check the toasts, the row that landed in the server's store, and the picture
 * download. The Media provider answers the album picker's queries with rows that picture()
 * inserts, so pictures must be made before the screen is opened. media() runs before each test and
 * snapshots the product keys. unpublish() runs after each test and uses that snapshot to drop what
 * the test published. The store is always read under its own lock.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.upload.ImageGridActivity;
import com.example.dadawork.modules.upload.TestPicActivity;
import com.example.dadawork.modules.upload.UploadActivity;
import com.google.gson.JsonObject;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import vxtstub.Store;

/** Publishing a product with pictures to the platform and to the own shop; the album picker. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so the JPEG paths kept in
	 * the DATA column are only valid during one test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Comes from TestSupport.startServer() in media(). Every read or change here is made while
	 * holding a lock on this object.
	 */
	private Store store;
	private MainActivity main;
	/**
	 * Keys of both product tables taken before the test, so that unpublish() can remove everything
	 * added since.
	 */
	private final java.util.Set<String> before = new java.util.HashSet<String>();

	/** Stands in for the system's media provider: MediaStore.Images rows that the test inserts. */
	public static class Media extends ContentProvider {
		/**
		 * Rows in insertion order. A row's list position plus one becomes its _ID.
		 */
		final List<ContentValues> images = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Mutates the caller's ContentValues: the first insert gets _ID 1, the second 2, and
			// the returned Uri ends with that same number.
			v.put(MediaStore.Images.Media._ID, images.size() + 1);
			images.add(v);
			return Uri.withAppendedPath(uri, "" + images.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Any path containing "thumbnails" gets an empty cursor. Any other query returns every
			// image and ignores selection, args and order, so three pictures always give three
			// rows. Grouping into albums is left to whoever reads the BUCKET columns.
			for (ContentValues v : uri.getPath().contains("thumbnails") ? new ArrayList<ContentValues>() : images) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					// A projected column the row never got comes back as a null cell.
					row[i] = v.get(projection[i]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void media() throws Exception {
		// The store outlives single tests, which is why the key snapshot below is needed.
		store = TestSupport.startServer().store;
		// "media" is the authority of MediaStore's content URIs, so resolver inserts and queries
		// on those URIs reach this provider.
		Robolectric.buildContentProvider(Media.class).create("media");
		synchronized (store) {
			// Taken before any publish, so the snapshot holds only seed rows and leftovers from
			// earlier tests.
			before.addAll(store.table("products").keySet());
			before.addAll(store.table("personProducts").keySet());
		}
	}

	/** Other areas' tests count the seed's products: the ones published here go again. */
	@After
	public void unpublish() {
		synchronized (store) {
			// retainAll on a keySet view removes the matching entries from the backing map,
			// dropping every product the test published.
			store.table("products").keySet().retainAll(before);
			store.table("personProducts").keySet().retainAll(before);
		}
	}

	/** Makes a JPEG file and registers it in MediaStore under the album. */
	private void picture(String album, int rgb) throws Exception {
		// 64 by 48 pixels, all one colour, so each picture's bytes depend only on rgb.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		// The name joins the album and the colour in hex. For example, "Camera" with 0x00ff00
		// gives "Cameraff00.jpg", and 0x222222 gives a name ending in "222222.jpg", which
		// albumPickerAddsAndTapRemoves checks.
		File f = new File(tmp.getRoot(), album + Integer.toHexString(rgb) + ".jpg");
		ImageIO.write(img, "jpg", f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		// Equal album names give equal hash codes, so pictures of one album share a bucket id.
		v.put(MediaStore.Images.Media.BUCKET_ID, album.hashCode());
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		// DATE_ADDED is in seconds, hence the division of the millisecond clock.
		v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		// Reaches the Media provider registered in media().
		org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private static void tap(AdapterView<?> list, int pos) {
		// The row is built from the adapter instead of taken from the list's children, and its
		// position doubles as the item id.
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
	}

	private static void waitToast(String text) {
		// Polls for up to 15 seconds until the latest toast shows exactly this text.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
	}

	/** Logs in as the merchant and taps the function at pos of a function list. */
	private ActivityController<UploadActivity> open(int listId, int pos) throws Exception {
		// Kept in main because the tests tap its function lists again after publishing.
		main = TestSupport.login("vxtdemo01", "123456");
		tap((ListView) main.findViewById(listId), pos);
		// The intent that main asked to start is replayed through Robolectric, and setup() takes
		// the screen through create, start and resume.
		return Robolectric.buildActivity(UploadActivity.class, TestSupport.started(main)).setup();
	}

	/** Adds pictures through the album picker: the add cell, the first album, its first n pictures. */
	private static void pick(ActivityController<UploadActivity> c, int n) {
		UploadActivity u = c.get();
		GridView grid = (GridView) u.findViewById(R.id.noScrollgrid);
		// The grid's last cell is the add cell. With no pictures it is the only cell, which is why
		// a reset form shows a count of 1.
		tap(grid, grid.getAdapter().getCount() - 1);
		TestPicActivity albums = TestSupport.next(u, TestPicActivity.class);
		tap((GridView) albums.findViewById(R.id.gridview), 0);
		ImageGridActivity pics = TestSupport.next(albums, ImageGridActivity.class);
		GridView g = (GridView) pics.findViewById(R.id.gridview);
		for (int i = 0; i < n; i++) {
			tap(g, i);
		}
		// Confirming the choice has to close both picker screens, or the assert fails.
		pics.findViewById(R.id.bt).performClick();
		assertTrue(pics.isFinishing() && albums.isFinishing());
		// The pause and resume cycle is what brings the picks into the grid: after two picks the
		// grid holds three cells.
		c.pause().resume();
	}

	/** Picks the first type on ProductTypeActivity, then the first value of every property. */
	private static void chooseType(UploadActivity u) throws Exception {
		LinearLayout typeLayout = (LinearLayout) u.findViewById(R.id.typeLayout);
		// The type button starts a list screen for a result, which returnFirstRow answers.
		typeLayout.getChildAt(0).performClick();
		returnFirstRow(u, R.id.lvFriendApply);
		LinearLayout props = (LinearLayout) u.findViewById(R.id.propertyLayout);
		// Property buttons exist only once a type is chosen. Each opens its own value list, from
		// which the first row is taken.
		for (int i = 0; i < props.getChildCount(); i++) {
			props.getChildAt(i).performClick();
			returnFirstRow(u, R.id.lvFriendApply);
		}
	}

	/** Starts the screen u opened for a result, taps its first row and hands the result back to u. */
	private static void returnFirstRow(UploadActivity u, int listId) throws Exception {
		Activity a = TestSupport.next(u);
		tap((ListView) a.findViewById(listId), 0);
		assertTrue(a.isFinishing());
		// Robolectric does not deliver results on its own, so the finished screen's code and
		// intent are handed to u by hand.
		shadowOf(u).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private static void publishTap(UploadActivity u, String expectedToast) {
		// the title bar's "发布" button (android:onClick="uoloadClick")
		((android.view.ViewGroup) u.findViewById(R.id.txtTitle).getParent()).getChildAt(1).performClick();
		// Null skips the toast check. It is used when the tap is expected to start the upload.
		if (expectedToast != null) {
			assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
		}
	}

	private JsonObject newest(String table) {
		synchronized (store) {
			JsonObject last = null;
			for (JsonObject r : store.table(table).values()) {
				// Returns the last row held by u1 in the table's value order, or null if u1 holds
				// none.
				if ("u1".equals(Store.str(r, "holder"))) {
					last = r;
				}
			}
			return last;
		}
	}

	/** GETs a picture as the list screens build its DOWNLOAD_PIC URL. */
	private static byte[] download(String query) throws Exception {
		// Copies the whole body in 8 KB chunks until read reports no more bytes.
		try (InputStream in = new URL("http://127.0.0.1/api/DOWNLOAD_PIC.action?" + query).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The description shown in row i of a product list screen. */
	private static String rowText(Activity a, int i) {
		// The product list is listLayout's first child. Its adapter is a HeaderViewListAdapter, so
		// unwrapping it lets row i mean product i rather than counting the header.
		ListView lv = (ListView) ((android.view.ViewGroup) a.findViewById(R.id.listLayout)).getChildAt(0);
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.txtContent)).getText().toString();
	}

	private static String b64(String s) {
		// NO_WRAP keeps the encoded id on one line, as a query value needs.
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	@Test
	public void publishToThePlatform() throws Exception {
		picture("Camera", 0xff0000);
		picture("Camera", 0x00ff00);
		ActivityController<UploadActivity> c = open(R.id.lvShangJia, 2); // fun 23
		UploadActivity u = c.get();
		assertEquals("发布产品到平台", ((TextView) u.findViewById(R.id.txtTitle)).getText().toString());
		assertNotNull(u.findViewById(R.id.txTagencyPrice));
		// The platform form has an agency price field but no address field. The shop form below
		// has the reverse.
		assertEquals(null, u.findViewById(R.id.txtAddress));
		EditText description = (EditText) u.findViewById(R.id.txtDescription1);
		EditText price = (EditText) u.findViewById(R.id.txtPrice);

		// Each tap reports only the first failing check, in this order: description length,
		// missing price, no type, incomplete properties, no pictures, then price format.
		description.setText("短描述");
		publishTap(u, "产品描述过短！");
		description.setText("二零一五新款春装女士修身连衣裙批发");
		publishTap(u, "请输入商品价格！");
		price.setText("88.5");
		publishTap(u, "请您选择产品类型！");
		((LinearLayout) u.findViewById(R.id.typeLayout)).getChildAt(0).performClick();
		returnFirstRow(u, R.id.lvFriendApply);
		publishTap(u, "属性选择不完整哦！");
		chooseType(u);
		publishTap(u, "请选择图片！");
		pick(c, 2);
		((EditText) u.findViewById(R.id.txTagencyPrice)).setText("70");
		// A lone "." passes the missing-price check but fails the format check, which runs only
		// after pictures exist.
		price.setText(".");
		publishTap(u, "价格格式不正确！");
		price.setText("88.5");

		publishTap(u, null);
		// isUpload turns true once the upload is under way.
		TestSupport.idleUntil(() -> u.isUpload, 10000);
		// A second tap while uploading is turned away.
		publishTap(u, "请勿重复操作！！");
		waitToast("发布产品成功！");
		// Success resets the form: the grid is back to just the add cell, and the description is
		// empty.
		assertFalse(u.isUpload);
		assertEquals(1, ((GridView) u.findViewById(R.id.noScrollgrid)).getAdapter().getCount());
		assertEquals("", description.getText().toString());

		JsonObject p = newest("products");
		assertEquals(1, p.get("state").getAsInt());
		// The platform table spells the count picture_count. The shop table below uses
		// pictureCount.
		assertEquals(2, p.get("picture_count").getAsInt());
		assertEquals(88.5, p.get("price").getAsDouble(), 0);
		assertEquals(70, p.get("agencyPrice").getAsDouble(), 0);
		assertEquals(3, p.getAsJsonArray("pprs").size());
		String id = Store.str(p, "id");
		// The name "small" and the indexes of the two picked pictures must each download more than
		// 100 bytes.
		for (String name : new String[] { "small", "0", "1" }) {
			assertTrue(download("code=" + Store.str(p, "code") + "&name=" + name + "&watermark_flag=false&type=0&pid="
					+ b64(id)).length > 100);
		}

		// Reuses main, which is still logged in.
		tap((ListView) main.findViewById(R.id.lvShangJia), 1); // fun 22: my products
		ProductActivity list = TestSupport.next(main, ProductActivity.class);
		TestSupport.idleUntil(() -> list.data.pvos.containsKey(id), 10000);
		// The row position is the id's index in pvos key order.
		assertEquals("二零一五新款春装女士修身连衣裙批发", rowText(list, new ArrayList<String>(list.data.pvos.keySet()).indexOf(id)));
	}

	@Test
	public void publishToTheOwnShop() throws Exception {
		picture("Shop", 0x0000ff);
		// Row 2 of the shop list opens the same UploadActivity, but with the shop's title and
		// fields.
		ActivityController<UploadActivity> c = open(R.id.lvDianPu, 2); // fun 33
		UploadActivity u = c.get();
		assertEquals("发布到我的店铺", ((TextView) u.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(null, u.findViewById(R.id.txTagencyPrice));
		((EditText) u.findViewById(R.id.txtDescription1)).setText("自家店铺新到一批纯棉男士短袖衬衫");
		((EditText) u.findViewById(R.id.txtPrice)).setText("45");
		((EditText) u.findViewById(R.id.txtAddress)).setText("白马服装市场三楼A12");
		// a property that the cached base data lacks gets no button and is not required
		java.util.Collection<SimpleProductTypeVO> types = CacheUtile.getBaseData(u).getProductTypes().values();
		// Every cached type gets an extra property that the base data does not describe. If
		// chooseType finishes and publish succeeds, that property made no button and blocked
		// nothing. The finally block takes it out again, so the shared cache is unchanged for
		// other tests.
		types.forEach(t -> t.getProps().add("p9"));
		try {
			chooseType(u);
		} finally {
			types.forEach(t -> t.getProps().remove("p9"));
		}
		pick(c, 1);
		publishTap(u, null);
		waitToast("发布产品成功！");

		JsonObject p = newest("personProducts");
		assertEquals(1, p.get("state").getAsInt());
		assertEquals(1, p.get("pictureCount").getAsInt());
		assertEquals("白马服装市场三楼A12", Store.str(p, "address"));
		// The shop download query also carries the uid, the private flag and the watermark flag
		// set to true.
		assertTrue(download("code=" + Store.str(p, "code") + "&uid=" + b64("u1")
				+ "&name=0&watermark_flag=true&private_product_flag=true&pic_path=null&source=0&pid="
				+ b64(Store.str(p, "id")) + "&type=1&parentId=null").length > 100);

		// Row 4 asks for a product number in a dialog.
		tap((ListView) main.findViewById(R.id.lvDianPu), 4); // fun 35: my shop's product by its number
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(Store.str(p, "code"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PersonProductActivity shop = TestSupport.next(main, PersonProductActivity.class);
		TestSupport.idleUntil(() -> shop.data.pvos.containsKey(Store.str(p, "id")), 10000);
		// The number matches one product, so its row is 0.
		assertEquals("自家店铺新到一批纯棉男士短袖衬衫", rowText(shop, 0));
	}

	@Test
	public void albumPickerAddsAndTapRemoves() throws Exception {
		picture("Camera", 0x111111);
		picture("Camera", 0x222222);
		picture("Screenshots", 0x333333);
		ActivityController<UploadActivity> c = open(R.id.lvShangJia, 2);
		UploadActivity u = c.get();
		GridView grid = (GridView) u.findViewById(R.id.noScrollgrid);
		// With no pictures, cell 0 is the add cell.
		tap(grid, 0);
		TestPicActivity albums = TestSupport.next(u, TestPicActivity.class);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		// The three pictures fall into two buckets, with Camera first holding 2.
		assertEquals(2, buckets.getAdapter().getCount());
		View cam = buckets.getAdapter().getView(0, null, buckets);
		assertEquals("Camera", ((TextView) cam.findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((TextView) cam.findViewById(R.id.count)).getText().toString());
		// Closed without choosing, so nothing is added.
		albums.finish();

		pick(c, 2);
		// Two picks plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping a picture removes it. Cell 0 is the 111111 one, so the 222222 picture stays.
		tap(grid, 0);
		assertEquals(2, grid.getAdapter().getCount());
		// The resume shows that the removal also reached the activity's data, not just the grid.
		c.pause().resume();
		assertEquals(1, u.data.drr.size());
		assertTrue(u.data.drr.get(0).imagePath.endsWith("222222.jpg"));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		ActivityController<UploadActivity> c = open(R.id.lvShangJia, 2);
		UploadActivity u = c.get();
		// The key is consumed, and a confirmation dialog appears instead of the screen closing.
		assertTrue(u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否放弃本次编辑？", shadowOf(d).getMessage().toString());
		// The negative button keeps the edit going.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idleUntil(() -> !d.isShowing(), 5000);
		assertFalse(u.isFinishing());
		u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(u::isFinishing, 5000);
	}
}
