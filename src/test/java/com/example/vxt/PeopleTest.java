/*
 * Robolectric tests that drive the app's people screens against a local stub server: the merchant
 * list, merchant and user profiles, friend requests, the contacts and conversation tabs, and chat.
 * They check both what the screens show and the rows the server keeps in its Store tables. Each
 * test logs in through TestSupport, builds or follows activities and clicks views. It then polls
 * with idleUntil until the expected row or toast appears. The before-method removes any friendship
 * or request between u1 and u2, and tests that need friends add both directed friendship rows
 * themselves.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.user.UserInfoActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vxtstub.Store;

/** Merchants, profiles, friends, friend requests, contacts, chat; u1 = vxtdemo01, u2 = vxtdemo02. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	/**
	 * The server's Store, shared with the requests the app sends. Helpers lock on it while
	 * iterating or removing, so a table can't change in the middle of a scan.
	 */
	private Store store;

	/**
	 * Runs before each test and leaves u1 and u2 as strangers in both directions, so no test
	 * depends on what an earlier one accepted or sent.
	 */
	@Before
	public void noFriendship() throws Exception {
		store = TestSupport.startServer().store;
		synchronized (store) {
			// removeIf on the values view deletes the matching entries from the table map itself,
			// not from a copy.
			store.table("friendships").values().removeIf(f -> pair(f, "uid", "fid"));
			store.table("friendApplies").values().removeIf(a -> pair(a, "applyUid", "beApplyUid"));
		}
	}

	/**
	 * True when the row links u1 and u2 through columns a and b in either order. For example,
	 * uid=u2 with fid=u1 matches, while uid=u1 with fid=u1 does not.
	 */
	private static boolean pair(JsonObject row, String a, String b) {
		String x = Store.str(row, a), y = Store.str(row, b);
		return ("u1".equals(x) && "u2".equals(y)) || ("u2".equals(x) && "u1".equals(y));
	}

	/**
	 * Scans one table for the first row whose column a equals x and whose column b equals y. x and
	 * y must be non-null because equals is called on them.
	 */
	private JsonObject row(String table, String a, String x, String b, String y) {
		synchronized (store) {
			for (JsonObject r : store.table(table).values()) {
				if (x.equals(Store.str(r, a)) && y.equals(Store.str(r, b))) {
					return r;
				}
			}
		}
		// Returning null instead of failing lets tests poll for a row to appear or assert that it
		// is gone.
		return null;
	}

	/**
	 * Seeds a friendship as two directed rows, u1→u2 and u2→u1, each with an empty remark and
	 * showProduct "1". The remark and product switches edit the u2→u1 row, and deleting a friend
	 * must remove both rows.
	 */
	private void makeFriends() {
		for (String[] p : new String[][] { { "u1", "u2" }, { "u2", "u1" } }) {
			JsonObject f = new JsonObject();
			f.addProperty("uid", p[0]);
			f.addProperty("fid", p[1]);
			f.addProperty("remark", "");
			f.addProperty("showProduct", "1");
			store.add("friendships", f);
		}
	}

	/** Waits for the activity that {@code from} starts and checks its class. */
	private static Intent started(Activity from, Class<?> type) {
		// TestSupport.started supplies the intent; the assertion fails fast when a different
		// activity class was launched.
		Intent it = TestSupport.started(from);
		assertEquals(type.getName(), it.getComponent().getClassName());
		return it;
	}

	/** The LabelButton row whose text contains label. */
	private static View label(Activity a, int layout, String label) {
		// Matches with contains on each direct child's txtContent, so a label may be part of a
		// longer button text. A missing label throws an AssertionError with the label, rather than
		// returning null and failing later.
		ViewGroup g = (ViewGroup) a.findViewById(layout);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (((TextView) g.getChildAt(i).findViewById(R.id.txtContent)).getText().toString().contains(label)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Precondition: the click just before opened an AlertDialog whose custom view is an EditText.
	 * The text is typed there and the positive button confirms it.
	 */
	private static void answer(String text) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a laid-out child, so rows work
	 * even when the list hasn't been measured or the row is off screen.
	 */
	private static String rowText(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the item with a freshly built row view, using pos as both position and id.
	 */
	private static void tap(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Shows a tab of the main screen (0 消息, 1 通讯录) and returns its list. */
	private static ListView tab(MainActivity main, int index) {
		((LinearLayout) main.findViewById(R.id.bars)).getChildAt(index).performClick();
		// Any index other than 0 maps to the contact list fragment.
		Fragment f = index == 0 ? main.data.chatHistoryFragment : main.data.contactListFragment;
		// The fragment's view exists only once the tab switch has been processed, so this waits up
		// to 5000 ms before reading its list.
		TestSupport.idleUntil(() -> f.getView() != null && f.isVisible(), 5000);
		return (ListView) f.getView().findViewById(R.id.list);
	}

	/**
	 * Returns the first position whose text in view id equals text exactly, or -1. Callers check
	 * pos > 0 because contacts row 0 is the requests entry ("申请与通知").
	 */
	private static int find(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text.equals(rowText(lv, i, id))) {
				return i;
			}
		}
		return -1;
	}

	/** The merchant u1's profile as USER_GET_BY_ID hands it over. */
	private SourceUserInfo merchantProfile(Activity from) {
		// Wraps u1's public user under "user", the shape that SourceUserInfo reads from its
		// "SourceUserInfoData" extra.
		JsonObject data = new JsonObject();
		data.add("user", Store.publicUser(store.user("u1")));
		return Robolectric.buildActivity(SourceUserInfo.class,
				new Intent(from, SourceUserInfo.class).putExtra("SourceUserInfoData", data.toString())).setup().get();
	}

	/**
	 * Reaches u1's user profile through the merchant profile's "查看个人信息" button, the same path a
	 * user takes.
	 */
	private UserInfoActivity userProfile(MainActivity main) {
		SourceUserInfo info = merchantProfile(main);
		label(info, R.id.friendsLayout, "查看个人信息").performClick();
		return TestSupport.next(info, UserInfoActivity.class);
	}

	@Test
	public void merchantListFiltersAndOpensProfileAndProducts() throws Exception {
		MainActivity main = TestSupport.login("vxtdemo02", "123456");
		// Two merchants: u1's seeded sourceUserVO, and s9, whose stall name is its only text.
		JsonArray suvos = new JsonArray();
		suvos.add(store.user("u1").get("sourceUserVO"));
		JsonObject other = new JsonObject();
		other.addProperty("id", "s9");
		other.addProperty("stall_name", "李记鞋业"); // and no description
		suvos.add(other);
		JsonObject data = new JsonObject();
		data.add("suvos", suvos);
		SourceUserActivity list = Robolectric.buildActivity(SourceUserActivity.class,
				new Intent(main, SourceUserActivity.class).putExtra("SourceUserData", data.toString())).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lvSourceUser);
		assertEquals(2, lv.getAdapter().getCount());
		EditText filter = (EditText) list.findViewById(R.id.txtText);
		// "鞋" appears only in s9's stall name, so one row is left. "女装" later keeps only u1,
		// through its description.
		filter.setText("鞋");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("李记鞋业", rowText(lv, 0, R.id.btnGaoJi));
		filter.setText("");
		assertEquals(2, lv.getAdapter().getCount());
		filter.setText("女装");
		assertEquals("张三服饰", rowText(lv, 0, R.id.btnGaoJi));

		// Tapping a row opens that merchant's products, while the avatar (imgHeard) opens the
		// merchant's profile instead.
		tap(lv, 0);
		assertTrue(started(list, ProductActivity.class).getStringExtra("ProductData").contains("u1"));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgHeard).performClick();
		SourceUserInfo info = TestSupport.next(list, SourceUserInfo.class);
		assertEquals("张三服饰", ((TextView) info.findViewById(R.id.txtStallName)).getText().toString());
	}

	@Test
	public void merchantProfileAddsFriendChatsAndOpensProductsAndProfile() throws Exception {
		MainActivity main = TestSupport.login("vxtdemo02", "123456");
		SourceUserInfo info = merchantProfile(main);
		assertEquals("白马服装市场三楼，女装男装批发", ((TextView) info.findViewById(R.id.txtMiaoShu)).getText().toString());

		// The text typed into the dialog becomes the request's description column. The request is
		// created on the server asynchronously, so the test waits up to 10 s.
		info.findViewById(R.id.txtAddFriend).performClick();
		answer("我是李四");
		TestSupport.idleUntil(() -> row("friendApplies", "applyUid", "u2", "beApplyUid", "u1") != null, 10000);
		assertEquals("我是李四", Store.str(row("friendApplies", "applyUid", "u2", "beApplyUid", "u1"), "description"));

		// The chat intent carries u1's id as userId and the nickname, not the stall name.
		label(info, R.id.friendsLayout, "立即联系商家").performClick();
		Intent chat = started(info, ChatActivity.class);
		assertEquals("u1", chat.getStringExtra("userId"));
		assertEquals("张三", chat.getStringExtra("nick"));

		label(info, R.id.friendsLayout, "查看商家产品").performClick();
		assertTrue(started(info, ProductActivity.class).getStringExtra("ProductData").contains("u1"));
		label(info, R.id.friendsLayout, "查看个人信息").performClick();
		UserInfoActivity user = TestSupport.next(info, UserInfoActivity.class);
		assertEquals("用户名：vxtdemo01", ((TextView) user.findViewById(R.id.txtUserName)).getText().toString());
	}

	@Test
	public void friendProfileSetsRemarkShowProductAndOpensChatAndStore() throws Exception {
		makeFriends();
		MainActivity main = TestSupport.login("vxtdemo02", "123456");
		UserInfoActivity user = userProfile(main);

		// The remark is stored on u2's own row (uid u2, fid u1), and the contacts tab then lists
		// u1 under the remark.
		label(user, R.id.friendsLayout, "设置备注").performClick();
		answer("老张");
		TestSupport.idleUntil(() -> "修改备注成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("老张", Store.str(row("friendships", "uid", "u2", "fid", "u1"), "remark"));
		assertTrue(find(tab(main, 1), R.id.name, "老张") > 0);

		label(user, R.id.friendsLayout, "发送消息").performClick();
		assertEquals("u1", started(user, ChatActivity.class).getStringExtra("userId"));
		label(user, R.id.friendsLayout, "进入Ta的店铺").performClick();
		assertTrue(started(user, PersonProductActivity.class).getStringExtra("PersonProductData").contains("u1"));

		// Unticking cobSelect sets showProduct to "0" on the same u2→u1 row.
		label(user, R.id.friendsLayout, "是否允许查看店铺产品").findViewById(R.id.cobSelect).performClick();
		TestSupport.idleUntil(() -> "0".equals(Store.str(row("friendships", "uid", "u2", "fid", "u1"), "showProduct")), 10000);
	}

	@Test
	public void deleteFriendEndsBothSides() throws Exception {
		makeFriends();
		MainActivity main = TestSupport.login("vxtdemo02", "123456");
		UserInfoActivity user = userProfile(main);
		// The confirm dialog's positive button sends the delete. The profile finishes once the
		// server answers, and then both directed rows must be gone.
		label(user, R.id.deleteFriendLayout, "删除好友").performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(user::isFinishing, 10000);
		assertNull(row("friendships", "uid", "u2", "fid", "u1"));
		assertNull(row("friendships", "uid", "u1", "fid", "u2"));
		assertEquals(-1, find(tab(main, 1), R.id.name, "张三"));
	}

	@Test
	public void friendRequestIsSeenAndAcceptedThenTheFriendOpensTheChat() throws Exception {
		UserInfoActivity stranger = userProfile(TestSupport.login("vxtdemo02", "123456"));
		// Without a friendship the profile has no friendsLayout at all, only addFriendLayout.
		assertNull(stranger.findViewById(R.id.friendsLayout));
		label(stranger, R.id.addFriendLayout, "添加好友").performClick();
		answer("加个好友");
		TestSupport.idleUntil(() -> row("friendApplies", "applyUid", "u2", "beApplyUid", "u1") != null, 10000);

		MainActivity main = TestSupport.login("vxtdemo01", "123456");
		ListView contacts = tab(main, 1);
		assertEquals("申请与通知", rowText(contacts, 0, R.id.name));
		tap(contacts, 0);
		// Row 0 of u1's contacts opens the request list, which shows the sender's nickname and the
		// message typed at 239.
		NewFriendsMsgActivity requests = TestSupport.next(main, NewFriendsMsgActivity.class);
		ListView lv = (ListView) requests.findViewById(R.id.list);
		assertEquals("李四", rowText(lv, 0, R.id.name));
		assertEquals("加个好友", rowText(lv, 0, R.id.message));
		// user_state accepts the request. The test waits until the progress dialog has been
		// created and hidden again before checking that both directed rows exist and the request
		// row is gone.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.user_state).performClick();
		TestSupport.idleUntil(() -> requests.progressDialog != null && !requests.progressDialog.isShowing(), 10000);
		assertNotNull(row("friendships", "uid", "u1", "fid", "u2"));
		assertNotNull(row("friendships", "uid", "u2", "fid", "u1"));
		assertNull(row("friendApplies", "applyUid", "u2", "beApplyUid", "u1"));
		assertEquals(0, lv.getAdapter().getCount());

		// Switches to the conversation tab and back before looking up the new friend in contacts.
		tab(main, 0);
		int pos = find(tab(main, 1), R.id.name, "李四");
		assertTrue(pos > 0);
		tap(contacts, pos);
		assertEquals("u2", started(main, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void refuseDropsTheRequest() throws Exception {
		// Seeds the request directly, with the nickname and user name the request list displays.
		JsonObject apply = new JsonObject();
		apply.addProperty("applyUid", "u2");
		apply.addProperty("beApplyUid", "u1");
		apply.addProperty("nickName", "李四");
		apply.addProperty("userName", "vxtdemo02");
		store.add("friendApplies", apply);
		MainActivity main = TestSupport.login("vxtdemo01", "123456");
		tap(tab(main, 1), 0);
		NewFriendsMsgActivity requests = TestSupport.next(main, NewFriendsMsgActivity.class);
		ListView lv = (ListView) requests.findViewById(R.id.list);
		// Refusing deletes the request without creating any friendship row.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.refuse).performClick();
		TestSupport.idleUntil(() -> row("friendApplies", "applyUid", "u2", "beApplyUid", "u1") == null, 10000);
		assertEquals(0, lv.getAdapter().getCount());
		assertNull(row("friendships", "uid", "u1", "fid", "u2"));
	}

	@Test
	public void chatSendsTextAndConversationListReopensIt() throws Exception {
		MainActivity main = TestSupport.login("vxtdemo02", "123456");
		// nanoTime makes the text unique, so the last chat row can't be an older message from
		// another run.
		String text = "你好 " + System.nanoTime();
		SourceUserInfo info = merchantProfile(main);
		label(info, R.id.friendsLayout, "立即联系商家").performClick();
		ChatActivity chat = TestSupport.next(info, ChatActivity.class);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		ListView lv = (ListView) chat.findViewById(R.id.list);
		// The sent message is the last row of the chat list, and it also becomes row 0 of the
		// sender's conversation list.
		assertEquals(text, rowText(lv, lv.getAdapter().getCount() - 1, R.id.tv_chatcontent));

		ListView history = tab(main, 0);
		assertEquals(text, rowText(history, 0, R.id.message));
		assertEquals("张三", rowText(history, 0, R.id.name));
		tap(history, 0);
		ChatActivity again = TestSupport.next(main, ChatActivity.class);
		assertEquals("张三", ((TextView) again.findViewById(R.id.name)).getText().toString());
		ListView lv2 = (ListView) again.findViewById(R.id.list);
		assertEquals(text, rowText(lv2, lv2.getAdapter().getCount() - 1, R.id.tv_chatcontent));

		// The receiver sees the conversation under the sender's nickname even though the two are
		// not friends. It is drawn with view type 0, the received layout.
		MainActivity receiver = TestSupport.login("vxtdemo01", "123456");
		ListView received = tab(receiver, 0);
		assertEquals(text, rowText(received, 0, R.id.message));
		assertEquals("a stranger by the nick the message carries", "李四", rowText(received, 0, R.id.name));
		tap(received, 0);
		ChatActivity reply = TestSupport.next(receiver, ChatActivity.class);
		assertEquals("李四", ((TextView) reply.findViewById(R.id.name)).getText().toString());
		ListView lv3 = (ListView) reply.findViewById(R.id.list);
		int last = lv3.getAdapter().getCount() - 1;
		assertEquals(text, rowText(lv3, last, R.id.tv_chatcontent));
		assertEquals("shown as received", 0, lv3.getAdapter().getItemViewType(last));
	}

	@Test
	public void selfAndStrangerAreRefused() throws Exception {
		TestSupport.login("vxtdemo02", "123456");
		// A profile of u2 opened while logged in as u2 itself.
		UserInfoActivity self = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("UserInfoData",
				"{\"user\":" + Store.publicUser(store.user("u2")) + "}")).setup().get();
		label(self, R.id.addFriendLayout, "添加好友").performClick();
		// This toast is checked right after the click, without polling. The remark refusal comes
		// back asynchronously and is polled for.
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
		self.updateRemark("x");
		TestSupport.idleUntil(() -> "不是好友".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}
}
