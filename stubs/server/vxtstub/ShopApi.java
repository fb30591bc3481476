// Stands in for the company backend's endpoints of one area: personal stores and their products.
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shop products are PersonProductVO rows in "personProducts": {id, holder (owner), parentId (the merchant's user
 * id), pid (the shop product it was collected from), productId (the platform product), tid, code (digits), description,
 * address, price, picturePath (the code of the row whose pictures these are), pictureCount, source (1: platform
 * pictures, 0: shop pictures), createdTime, state (1 on sale, 0 off), props [{pid, prop_id, prop_value_id}]}. Their
 * pictures are PublishApi's. Other users see only rows on sale, and none of an owner who hides the shop from them
 * (their friendship's showProduct "0").
 */
final class ShopApi {
	private static final int PAGE = 5;

	static void register(StubServer s, Store store) throws Exception {
		// the seed's shop products have pictures of their own: solid colours, one per product and index
		for (JsonObject p : store.table("personProducts").values()) {
			for (int i = 0; Store.str(p, "pid") == null && i < p.get("pictureCount").getAsInt(); i++) {
				store.pictures.put(PublishApi.PERSON + "/" + Store.str(p, "id") + "/" + i,
						StubServer.solid((Store.str(p, "id") + i).hashCode(), 240, "jpg"));
			}
		}
		// PersonProductSearchVO {uid, typeId, properties {propId: valueId}, pageIndex}; answers DataResultVO
		s.on("PERSON_PRODUCT_SEARCH", true, call -> {
			JsonObject props = Store.obj(call.body, "properties");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject p : shop(store, call, call.str("uid"))) {
				if ((call.str("typeId") == null || call.str("typeId").equals(Store.str(p, "tid")))
						&& Store.hasProps(p.getAsJsonArray("props"), props)) {
					found.add(p);
				}
			}
			return page(found, call.str("pageIndex"));
		});

		// {text, uid, page}: the shop's products whose description, address or code holds the text
		s.on("PERSON_PRODUCT_SEARCH_BY_TEXT", true, call -> {
			String text = call.str("text") == null ? "" : call.str("text").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject p : shop(store, call, call.str("uid"))) {
				for (String field : new String[] { "description", "address", "code" }) {
					if (Store.str(p, field) != null && Store.str(p, field).contains(text)) {
						found.add(p);
						break;
					}
				}
			}
			return page(found, call.str("page"));
		});

		// {code}: one shop product by its code, the user's own first, else from any shop the user may see
		s.on("PERSON_PRODUCT_GET", true, call -> {
			JsonObject found = null;
			for (JsonObject p : store.table("personProducts").values()) {
				if (Store.str(p, "code").equals(call.str("code")) && visible(store, call, p)
						&& (found == null || Store.str(p, "holder").equals(call.uid()))) {
					found = p;
				}
			}
			if (found == null) {
				throw call.fail("没有找到该产品");
			}
			return found;
		});

		// {id}: the owner deletes one of their shop products
		s.on("PERSON_PRODUCT_DELETE", true, call -> {
			JsonObject p = call.own(store.table("personProducts"), call.str("id"));
			store.table("personProducts").remove(Store.str(p, "id"));
			return null;
		});

		// PersonProductVO {id, tid, description, price, state, props, address when sent}
		s.on("PERSON_PRODUCT_UPDATE", true, call -> {
			JsonObject p = call.own(store.table("personProducts"), call.str("id"));
			if (!store.baseData.getAsJsonObject("productTypes").has(call.str("tid"))) {
				throw call.fail("产品类型不存在");
			}
			for (String field : new String[] { "tid", "description", "price", "state", "address" }) {
				if (call.body.has(field)) {
					p.add(field, call.body.get(field));
				}
			}
			p.add("props", Store.props(call.body.get("props"), Store.str(p, "id")));
			return null;
		});

		// PersonProductVO {code, productId: the shop product collected, description, tid, picturePath, price, props}:
		// copies it into the user's shop and gives the user 5 points
		s.on("PERSON_PRODUCT_COLLECT_BROTHER", true, call -> {
			JsonObject from = store.table("personProducts").get(call.str("productId"));
			if (from == null || !visible(store, call, from)) {
				throw call.fail("该产品不存在或已下架");
			}
			for (JsonObject p : store.table("personProducts").values()) {
				if (call.uid().equals(Store.str(p, "holder")) && Store.str(from, "id").equals(Store.str(p, "pid"))) {
					throw call.fail("您已收藏过该产品");
				}
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", store.nextId());
			p.addProperty("holder", call.uid());
			p.add("parentId", from.get("parentId"));
			p.add("pid", from.get("id"));
			p.add("productId", from.get("productId"));
			p.add("tid", call.body.get("tid"));
			p.addProperty("code", newCode(store));
			p.add("description", call.body.get("description"));
			p.add("address", from.get("address"));
			p.add("price", call.body.get("price"));
			p.add("picturePath", from.get("picturePath"));
			p.add("pictureCount", from.get("pictureCount"));
			p.add("source", from.get("source"));
			p.addProperty("createdTime", System.currentTimeMillis());
			p.addProperty("state", 1);
			p.add("props", Store.props(call.body.get("props"), Store.str(p, "id")));
			store.add("personProducts", p);
			Store.increase(call.user, "integral", 5);
			return null;
		});

		// ["t1", "t3"]: the user's main product types
		s.on("ADD_USER_MAIN_PRODUCT_TYPE", true, call -> {
			List<String> ids = new ArrayList<String>();
			for (JsonElement e : call.json.isJsonArray() ? call.json.getAsJsonArray() : new JsonArray()) {
				if (!store.baseData.getAsJsonObject("productTypes").has(e.getAsString())) {
					throw call.fail("产品类型不存在");
				}
				ids.add(e.getAsString());
			}
			if (ids.isEmpty()) {
				throw call.fail("请选择类型");
			}
			call.user.addProperty("mainProductType", String.join(",", ids));
			if (call.user.has("sourceUserVO")) {
				call.user.getAsJsonObject("sourceUserVO").add("mainTypes", AccountApi.mainProductTypes(store, call.user));
			}
			return null;
		});

		// ?pid=<id>: the shop product's page, as shared links and ProductInfoActivity open it
		s.on("GET_PRIVATE_PRODUCT_DETAILS", false, call -> {
			JsonObject p = store.table("personProducts").get(call.query.get("pid"));
			if (p == null || p.get("state").getAsInt() != 1 && !Store.str(p, "holder").equals(call.uid())) {
				return StubServer.html("产品不存在", "<p>该产品不存在或已下架</p>");
			}
			return StubServer.html(StubServer.esc(Store.str(p, "description")), productHtml(p));
		});

		// /store/<userName>: the store's page (the address ShareStoreActivity shares, StoreInfoActivity previews)
		s.onPath("/store/", false, call -> {
			JsonObject u = store.userByName(call.path.substring("/store/".length()));
			if (u == null) {
				return StubServer.html("店铺不存在", "<p>店铺不存在</p>");
			}
			StringBuilder b = new StringBuilder("<h2>" + StubServer.esc(Store.str(u, "nickName")) + "的店铺</h2><p>"
					+ StubServer.esc(Store.str(u, "description")) + "</p>");
			for (JsonObject p : sorted(store, Store.str(u, "id"))) {
				if (p.get("state").getAsInt() == 1) {
					b.append("<div><a href=\"/api/GET_PRIVATE_PRODUCT_DETAILS.action?pid=").append(Store.str(p, "id"))
							.append("\">").append(StubServer.esc(Store.str(p, "description"))).append("</a> ¥")
							.append(p.get("price").getAsString()).append("</div>");
				}
			}
			return StubServer.html(StubServer.esc(Store.str(u, "nickName")) + "的店铺", b.toString());
		});

		// The outside QR service (api.uihoo.com, reached as the JVM's http proxy):
		// ?string=&width=&bgc=&fgc=&el=0..3&format=json answers {base64: a PNG data URI, code}
		s.onPath("/qrcode/", false, call -> {
			int width = Integer.parseInt(call.query.getOrDefault("width", "300"));
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.ERROR_CORRECTION,
					ErrorCorrectionLevel.values()[Integer.parseInt(call.query.getOrDefault("el", "1"))]);
			BitMatrix m = new QRCodeWriter().encode(call.query.get("string"), BarcodeFormat.QR_CODE, width, width, hints);
			int bg = Integer.parseInt(call.query.getOrDefault("bgc", "FFFFFF"), 16);
			int fg = Integer.parseInt(call.query.getOrDefault("fgc", "000000"), 16);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? fg : bg);
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("base64", "data:image/png;base64,"
					+ Base64.getEncoder().encodeToString(StubServer.encode(img, "png")));
			JsonArray code = new JsonArray();
			code.add(call.query.get("string"));
			r.add("code", code);
			return StubServer.bytes("application/json; charset=utf-8",
					r.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		});
	}

	/** The shop's rows that the caller may see, newest first. */
	private static List<JsonObject> shop(Store store, StubServer.Call call, String uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : sorted(store, uid == null ? call.uid() : uid)) {
			if (visible(store, call, p)) {
				rows.add(p);
			}
		}
		return rows;
	}

	private static List<JsonObject> sorted(Store store, String uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : store.table("personProducts").values()) {
			if (uid.equals(Store.str(p, "holder"))) {
				rows.add(p);
			}
		}
		Collections.sort(rows, (a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
		return rows;
	}

	private static boolean visible(Store store, StubServer.Call call, JsonObject p) {
		String holder = Store.str(p, "holder");
		if (holder.equals(call.uid())) {
			return true;
		}
		JsonObject f = PeopleApi.friendship(store, holder, call.uid());
		return p.get("state").getAsInt() == 1 && (f == null || !"0".equals(Store.str(f, "showProduct")));
	}

	private static JsonObject page(List<JsonObject> rows, String pageIndex) {
		JsonObject r = new JsonObject();
		r.add("rows", Store.page(rows, pageIndex == null ? 0 : Integer.parseInt(pageIndex), PAGE));
		r.addProperty("total", rows.size());
		return r;
	}

	/** A new numeric product code, one above the highest in use. */
	private static String newCode(Store store) {
		long max = 100000;
		for (JsonObject p : store.table("personProducts").values()) {
			String c = Store.str(p, "code");
			if (c != null && c.matches("[0-9]{1,18}")) {
				max = Math.max(max, Long.parseLong(c));
			}
		}
		return String.valueOf(max + 1);
	}

	private static String productHtml(JsonObject p) throws Exception {
		String pid = java.net.URLEncoder.encode(
				Base64.getEncoder().encodeToString(Store.str(p, "id").getBytes(java.nio.charset.StandardCharsets.UTF_8)),
				"UTF-8");
		StringBuilder b = new StringBuilder("<h3>" + StubServer.esc(Store.str(p, "description")) + "</h3><p>¥"
				+ p.get("price").getAsString() + "　商品ID：" + StubServer.esc(Store.str(p, "code")) + "</p><p>商家："
				+ StubServer.esc(Store.str(p, "address")) + "</p>");
		for (int i = 0; i < p.get("pictureCount").getAsInt(); i++) {
			b.append("<img width=\"100%\" src=\"/api/DOWNLOAD_PIC.action?type=1&pid=").append(pid).append("&name=")
					.append(i).append("\"/>");
		}
		return b.toString();
	}
}
