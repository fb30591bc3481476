// Stands in for the company backend's endpoints of one area: platform products, product types, markets, merchants.
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Platform products are ProductVO rows of "products". Lists show stuck products first (latest
 * stick first, kept in "sticks" {id: product id, order}), then the newest. Others see only
 * products on the shelf (state 1); the owner sees all of his. DOWNLOAD_PRODUCT keeps "downloads"
 * {uid, pid}, which the search's filter leaves out.
 */
final class ProductApi {
	/** rows per page of the merchant list and the condition search (the app sends no page size) */
	private static final int PAGE = 5;

	static void register(StubServer s, Store store) throws Exception {
		// the seed products' pictures (kept as PublishApi keeps uploads: product/ID/N): solid colours
		for (JsonObject p : store.table("products").values()) {
			for (int i = 0; i < count(p); i++) {
				store.pictures.put(PublishApi.PRODUCT + "/" + Store.str(p, "id") + "/" + i,
						StubServer.solid((Store.str(p, "id") + i).hashCode(), 120, "jpg"));
			}
		}

		// {sid: merchant (user) id, page}
		s.on("FIND_PRODUCT_BY_SOURCE", true, call -> {
			String sid = call.str("sid");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : ordered(store)) {
				if (Store.str(p, "holder").equals(sid) && (sid.equals(call.uid()) || onShelf(p))) {
					list.add(p);
				}
			}
			return Store.page(list, intOf(call.str("page")), PAGE);
		});
		// ProductSearchIVO {cid, bazaarId, typeId, properties {prop_id: prop_value_id}, filter, filterUid, pager {pageIndex}}
		s.on("PRODUCT_SEARCH", true, call -> {
			JsonObject b = call.body;
			String cid = Store.str(b, "cid"), bazaarId = Store.str(b, "bazaarId"), typeId = Store.str(b, "typeId");
			JsonObject props = Store.obj(b, "properties");
			boolean filter = b.has("filter") && b.get("filter").getAsBoolean();
			String filterUid = Store.str(b, "filterUid") != null ? Store.str(b, "filterUid") : call.uid();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : ordered(store)) {
				if (!onShelf(p) || cid != null && !cid.equals(cityOf(store, p))
						|| bazaarId != null && !bazaarId.equals(Store.str(p, "bid"))
						|| typeId != null && !typeId.equals(Store.str(p, "tid"))
						|| !Store.hasProps(p.getAsJsonArray("pprs"), props)
						|| filter && downloaded(store, filterUid, Store.str(p, "id"))) {
					continue;
				}
				list.add(p);
			}
			JsonObject result = new JsonObject();
			result.add("rows", Store.page(list, intOf(Store.str(Store.obj(b, "pager"), "pageIndex")), PAGE));
			return result;
		});
		// {code}: the one product with that code
		s.on("GET_PRODUCT_BY_CODE", true, call -> {
			for (JsonObject p : store.table("products").values()) {
				if (Store.str(p, "code").equals(call.str("code"))
						&& (onShelf(p) || Store.str(p, "holder").equals(call.uid()))) {
					return p.deepCopy();
				}
			}
			throw call.fail("没有找到该产品");
		});
		// {keyword, pageSize, pageIndex}: products whose description, code or merchant contains the keyword
		s.on("PRODUCT_KEYWORD_SEARCH", true, call -> {
			String keyword = call.str("keyword") == null ? "" : call.str("keyword").trim();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : ordered(store)) {
				if (onShelf(p) && (contains(p, "description", keyword) || contains(p, "code", keyword)
						|| contains(p, "address", keyword))) {
					list.add(p);
				}
			}
			int size = call.str("pageSize") == null ? PAGE : Math.max(1, intOf(call.str("pageSize")));
			return Store.page(list, intOf(call.str("pageIndex")), size);
		});
		// {pid}: the owner pins his product to the top; uses one of his merchant's stick rights
		s.on("STICK_PRODUCT", true, call -> {
			JsonObject p = call.own(store.table("products"), call.str("pid"));
			JsonObject su = call.user.getAsJsonObject("sourceUserVO");
			int used = su.has("stickNum") ? su.get("stickNum").getAsInt() : 0;
			if (su.has("stickLimit") && used >= su.get("stickLimit").getAsInt()) {
				throw call.fail("您的置顶次数已用完");
			}
			su.addProperty("stickNum", used + 1);
			JsonObject stick = new JsonObject();
			stick.addProperty("id", Store.str(p, "id"));
			stick.addProperty("order", Long.parseLong(store.nextId()));
			store.table("sticks").remove(Store.str(p, "id"));
			store.add("sticks", stick);
			return null;
		});
		// ProductVO: the owner's changes to type, description, price, state, merchant address and properties
		s.on("UPDATE_PRODUCT", true, call -> {
			JsonObject b = call.body;
			JsonObject p = call.own(store.table("products"), Store.str(b, "id"));
			if (Store.str(b, "tid") == null || !store.baseData.getAsJsonObject("productTypes").has(Store.str(b, "tid"))) {
				throw call.fail("产品类型不存在");
			}
			if (Store.str(b, "price") == null || Store.str(b, "description") == null) {
				throw call.fail("参数错误");
			}
			for (String key : new String[] { "tid", "description", "price", "agencyPrice", "state", "address" }) {
				if (b.has(key)) {
					p.add(key, b.get(key));
				}
			}
			p.add("pprs", Store.props(b.get("pprs"), Store.str(p, "id")));
			return p.deepCopy();
		});
		// {pid}: the user downloads a product's pictures
		s.on("DOWNLOAD_PRODUCT", true, call -> {
			JsonObject p = store.table("products").get(call.str("pid"));
			if (p == null) {
				throw call.fail("产品不存在");
			}
			if (!downloaded(store, call.uid(), Store.str(p, "id"))) {
				JsonObject d = new JsonObject();
				d.addProperty("uid", call.uid());
				d.addProperty("pid", Store.str(p, "id"));
				store.add("downloads", d);
			}
			Store.increase(call.user, "downloadedCount", 1);
			return null;
		});
		// PersonProductVO {code, productId, description, tid, price, props}: a copy in the user's shop
		s.on("PERSON_PRODUCT_COLLECT", true, call -> {
			JsonObject b = call.body;
			JsonObject p = store.table("products").get(Store.str(b, "productId"));
			if (p == null || !onShelf(p)) {
				throw call.fail("产品不存在或已下架");
			}
			if (Store.str(p, "holder").equals(call.uid())) {
				throw call.fail("不能收藏自己的产品");
			}
			for (JsonObject row : store.table("personProducts").values()) {
				if (call.uid().equals(Store.str(row, "holder")) && Store.str(p, "id").equals(Store.str(row, "productId"))) {
					throw call.fail("您已经收藏过该产品");
				}
			}
			if (Store.str(b, "price") == null || Store.str(b, "tid") == null) {
				throw call.fail("参数错误");
			}
			JsonObject pp = new JsonObject();
			String id = store.nextId();
			pp.addProperty("id", id);
			pp.addProperty("holder", call.uid());
			pp.add("parentId", p.get("holder"));
			pp.add("pid", p.get("id"));
			pp.add("productId", p.get("id"));
			pp.add("tid", b.get("tid"));
			pp.add("code", p.get("code"));
			pp.add("description", b.get("description"));
			pp.add("address", p.get("address"));
			pp.add("price", b.get("price"));
			// source 1: the pictures are the platform product's (productPicturePath + code)
			pp.add("picturePath", p.get("code"));
			pp.add("pictureCount", p.get("picture_count"));
			pp.addProperty("source", 1);
			pp.addProperty("createdTime", System.currentTimeMillis());
			pp.addProperty("state", 1);
			pp.add("props", Store.props(b.get("props"), id));
			store.add("personProducts", pp);
			Store.increase(call.user, "integral", 5);
			return null;
		});
		// {ptid}: the merchants whose main product types include the type
		s.on("FIND_SOURCEUSER_BY_MAINTYPE", true, call -> {
			JsonArray a = new JsonArray();
			for (JsonObject u : store.table("users").values()) {
				String types = Store.str(u, "mainProductType");
				if (types != null && Arrays.asList(types.split("\\s*,\\s*")).contains(call.str("ptid"))
						&& Store.merchant(u) != null) {
					a.add(Store.merchant(u).deepCopy());
				}
			}
			return a;
		});
		// {bid}: the merchants of a market
		s.on("FIND_SOURCE_USER_BY_BID", true, call -> {
			JsonArray a = new JsonArray();
			for (JsonObject u : store.table("users").values()) {
				JsonObject su = Store.merchant(u);
				if (su != null && call.str("bid") != null && call.str("bid").equals(Store.str(su, "bid"))) {
					a.add(su.deepCopy());
				}
			}
			return a;
		});
		// ?pid=: the product's page (WebView and shared links)
		s.on("GET_PRODUCT_DETAILS", false, call -> {
			JsonObject p = store.table("products").get(call.query.get("pid"));
			if (p == null) {
				return StubServer.html("产品详情", "<p>该产品不存在</p>");
			}
			StringBuilder h = new StringBuilder();
			h.append("<h3>").append(StubServer.esc(Store.str(p, "description"))).append("</h3>");
			h.append("<p>价格：¥").append(Store.str(p, "price")).append("</p>");
			h.append("<p>产品ID：").append(StubServer.esc(Store.str(p, "code"))).append("</p>");
			h.append("<p>商家：").append(StubServer.esc(Store.str(p, "address"))).append("</p>");
			h.append("<p>类型：").append(StubServer.esc(store.typeName(Store.str(p, "tid")))).append("</p>");
			for (String text : store.propertyTexts(p.getAsJsonArray("pprs"))) {
				h.append("<p>").append(StubServer.esc(text)).append("</p>");
			}
			if (!onShelf(p)) {
				h.append("<p style=\"color:red\">该产品已下架</p>");
			}
			String pid = java.util.Base64.getEncoder().encodeToString(Store.str(p, "id").getBytes("UTF-8"));
			for (int i = 0; i < count(p); i++) {
				h.append("<p><img style=\"max-width:100%\" src=\"/api/DOWNLOAD_PIC.action?code=")
						.append(StubServer.esc(Store.str(p, "code")))
						.append("&amp;name=").append(i).append("&amp;watermark_flag=false&amp;type=0&amp;pid=").append(pid)
						.append("\"></p>");
			}
			return StubServer.html("产品详情", h.toString());
		});
	}

	private static int count(JsonObject p) {
		return p.has("picture_count") && !p.get("picture_count").isJsonNull() ? p.get("picture_count").getAsInt() : 0;
	}

	/** The products in list order: stuck ones (latest stick first), then the newest. */
	private static List<JsonObject> ordered(Store store) {
		final Map<String, JsonObject> sticks = store.table("sticks");
		List<JsonObject> list = new ArrayList<JsonObject>(store.table("products").values());
		list.sort((a, b) -> {
			long sa = stick(sticks, a), sb = stick(sticks, b);
			if (sa != sb) {
				return Long.compare(sb, sa);
			}
			return Long.compare(time(b), time(a));
		});
		return list;
	}

	private static long stick(Map<String, JsonObject> sticks, JsonObject p) {
		JsonObject s = sticks.get(Store.str(p, "id"));
		return s == null ? 0 : s.get("order").getAsLong();
	}

	private static long time(JsonObject p) {
		return p.has("createdTime") && !p.get("createdTime").isJsonNull() ? p.get("createdTime").getAsLong() : 0;
	}

	private static int intOf(String s) {
		return s == null ? 0 : (int) Double.parseDouble(s);
	}

	private static boolean onShelf(JsonObject p) {
		return "1".equals(Store.str(p, "state"));
	}

	private static boolean contains(JsonObject p, String key, String text) {
		return Store.str(p, key) != null && Store.str(p, key).toLowerCase().contains(text.toLowerCase());
	}

	/** The city of the product's market, else its merchant's city. */
	private static String cityOf(Store store, JsonObject p) {
		for (JsonElement c : store.baseData.getAsJsonArray("citys")) {
			for (JsonElement bz : c.getAsJsonObject().getAsJsonArray("bazaars")) {
				if (Store.str(bz.getAsJsonObject(), "id").equals(Store.str(p, "bid"))) {
					return Store.str(c.getAsJsonObject(), "id");
				}
			}
		}
		JsonObject u = store.user(Store.str(p, "holder"));
		return u == null ? null : Store.str(u, "cid");
	}

	private static boolean downloaded(Store store, String uid, String pid) {
		for (JsonObject d : store.table("downloads").values()) {
			if (uid.equals(Store.str(d, "uid")) && pid.equals(Store.str(d, "pid"))) {
				return true;
			}
		}
		return false;
	}
}
