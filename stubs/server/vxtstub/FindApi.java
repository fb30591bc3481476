// Stands in for the company backend's endpoints of one area: picture requests (来图找货) and quotes.
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Picture requests are FindProductByPicVO rows in "picProducts" {id, typeid, description, pprs [{pid, prop_id,
 * prop_value_id}], pictureCount, uploadperson, uploadUserName, uploadUserIconUrl, uploaddate, code}; their
 * photos go through PublishApi's upload right and UPLOAD_PIC ("find/ID/N" in store.pictures). Quotes are
 * QuotedPriceVO rows in "quotes" {id, productid, quotedprice, quotedperson,
 * quotedUserName, quotedUserIcon, quoteddate}. quotedCount and fpp are filled in when answering.
 */
final class FindApi {
	private static final int PAGE_SIZE = 10;

	static void register(StubServer s, Store store) {
		// FindProductByPicVO {typeid, description, pictureCount, pprs}; answers PictureUploadAuthorize {pid, code}
		s.on("ADD_PICPRODUCT", true, call -> {
			String typeid = call.str("typeid"), description = call.str("description");
			if (typeid == null || description == null || description.trim().isEmpty()) {
				throw call.fail("请填写产品类型和描述");
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", store.nextId());
			row.addProperty("typeid", typeid);
			row.addProperty("description", description);
			row.add("pprs", Store.props(call.body.get("pprs"), Store.str(row, "id")));
			row.addProperty("pictureCount", call.body.has("pictureCount") ? call.body.get("pictureCount").getAsInt() : 0);
			row.addProperty("uploadperson", call.uid());
			row.addProperty("uploadUserName", name(call.user));
			row.add("uploadUserIconUrl", call.user.get("iconUrl"));
			row.addProperty("uploaddate", System.currentTimeMillis());
			row.add("code", row.get("id"));
			store.add("picProducts", row);
			return PublishApi.authorize(store, PublishApi.FIND, Store.str(row, "id"), call.uid());
		});

		// no body: the caller's own requests, newest first, with their quote counts
		s.on("GET_PICPRODUCT_BY_PERDSONID", true, call -> {
			JsonArray a = new JsonArray();
			for (JsonObject row : newestFirst(store.table("picProducts"), "uploaddate")) {
				if (call.uid().equals(Store.str(row, "uploadperson"))) {
					a.add(answer(store, row));
				}
			}
			return a;
		});

		// ProductSearchIVO {typeId, properties {prop_id: prop_value_id}, pager {pageIndex from 0}}; answers
		// DataResultVO {rows}: everyone's requests of that type having those property values, newest first
		s.on("FIND_PICPRODUCT_BY_PROP", true, call -> {
			String typeId = call.str("typeId");
			JsonObject props = Store.obj(call.body, "properties");
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject row : newestFirst(store.table("picProducts"), "uploaddate")) {
				if ((typeId == null || typeId.equals(Store.str(row, "typeid")))
						&& Store.hasProps(row.getAsJsonArray("pprs"), props)) {
					hits.add(answer(store, row));
				}
			}
			JsonObject pager = Store.obj(call.body, "pager");
			int page = pager.has("pageIndex") ? pager.get("pageIndex").getAsInt() : 0;
			JsonObject result = new JsonObject();
			result.add("rows", Store.page(hits, page, PAGE_SIZE));
			return result;
		});

		// {productId}: one request
		s.on("GET_PICPRODUCT_BY_ID", true, call -> answer(store, request(store, call, call.str("productId"))));

		// {Id}: deletes one of the caller's requests with its quotes and photos
		s.on("DELETE_PICPRODUCT_BY_ID", true, call -> {
			JsonObject row = request(store, call, call.str("Id"));
			if (!call.uid().equals(Store.str(row, "uploadperson"))) {
				throw call.fail("只能删除自己的找货需求");
			}
			store.table("picProducts").remove(Store.str(row, "id"));
			store.table("quotes").values().removeIf(q -> Store.str(row, "id").equals(Store.str(q, "productid")));
			store.pictures.keySet().removeIf(k -> k.startsWith(PublishApi.FIND + "/" + Store.str(row, "id") + "/"));
			return null;
		});

		// {productId}: the quotes on a request, newest first
		s.on("FIND_QUOTED_BY_PRODUCTID", true, call -> {
			String productId = Store.str(request(store, call, call.str("productId")), "id");
			JsonArray a = new JsonArray();
			for (JsonObject q : newestFirst(store.table("quotes"), "quoteddate")) {
				if (productId.equals(Store.str(q, "productid"))) {
					a.add(q.deepCopy());
				}
			}
			return a;
		});

		// QuotedPriceVO {productid, quotedprice}: the caller's quote on a request
		s.on("ADD_QUOTEDPRICE", true, call -> {
			JsonObject row = request(store, call, call.str("productid"));
			if (call.str("quotedprice") == null) {
				throw call.fail("请输入报价");
			}
			JsonObject q = new JsonObject();
			q.addProperty("id", store.nextId());
			q.add("productid", row.get("id"));
			q.addProperty("quotedprice", call.body.get("quotedprice").getAsDouble());
			q.addProperty("quotedperson", call.uid());
			q.addProperty("quotedUserName", name(call.user));
			q.add("quotedUserIcon", call.user.get("iconUrl"));
			q.addProperty("quoteddate", System.currentTimeMillis());
			return store.add("quotes", q);
		});

		// no body: the caller's quotes, newest first, each with its request as fpp
		s.on("GET_QUOTEDPRICE_BY_PERSONID", true, call -> {
			JsonArray a = new JsonArray();
			for (JsonObject q : newestFirst(store.table("quotes"), "quoteddate")) {
				JsonObject row = store.table("picProducts").get(Store.str(q, "productid"));
				if (call.uid().equals(Store.str(q, "quotedperson")) && row != null) {
					JsonObject vo = q.deepCopy();
					vo.add("fpp", answer(store, row));
					a.add(vo);
				}
			}
			return a;
		});

		// {Id}: withdraws one of the caller's quotes
		s.on("DELETE_QUOTEDPRICE_BY_ID", true, call -> {
			JsonObject q = store.table("quotes").get(call.str("Id"));
			if (q == null || !call.uid().equals(Store.str(q, "quotedperson"))) {
				throw call.fail("报价不存在");
			}
			store.table("quotes").remove(Store.str(q, "id"));
			return null;
		});

		// ?productId=: the request's page for FindProductInfoActivity's WebView
		s.on("PICPRODUCT_DETAIL", true, call -> {
			JsonObject row = answer(store, request(store, call, call.str("productId")));
			StringBuilder h = new StringBuilder();
			h.append("<h3>").append(StubServer.esc(Store.str(row, "uploadUserName"))).append(" 在找</h3>");
			h.append("<p id=\"description\">").append(StubServer.esc(Store.str(row, "description"))).append("</p><ul>");
			h.append("<li>类型：").append(StubServer.esc(store.typeName(Store.str(row, "typeid")))).append("</li>");
			for (String text : store.propertyTexts(row.getAsJsonArray("pprs"))) {
				h.append("<li>").append(StubServer.esc(text)).append("</li>");
			}
			h.append("<li>发布时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(row.get("uploaddate").getAsLong()))).append("</li>");
			h.append("<li>已有 ").append(row.get("quotedCount").getAsInt()).append(" 位商家报价</li></ul>");
			Base64.Encoder b64 = Base64.getEncoder();
			for (int i = 0; i < row.get("pictureCount").getAsInt(); i++) {
				h.append("<img style=\"width:100%\" src=\"/api/DOWNLOAD_PIC.action?code=").append(Store.str(row, "code"))
						.append("&name=").append(i).append("&watermark_flag=false&pid=")
						.append(b64.encodeToString(Store.str(row, "id").getBytes(StandardCharsets.UTF_8)))
						.append("&type=2&uid=").append(b64.encodeToString(call.uid().getBytes(StandardCharsets.UTF_8)))
						.append("\"/>");
			}
			return StubServer.html("找货详情", h.toString());
		});
	}

	/** The request named by the id, or a failed reply. */
	private static JsonObject request(Store store, StubServer.Call call, String id) {
		JsonObject row = id == null ? null : store.table("picProducts").get(id);
		if (row == null) {
			throw call.fail("找货需求不存在");
		}
		return row;
	}

	/** A copy of the request as the app reads it: with its quote count. */
	private static JsonObject answer(Store store, JsonObject row) {
		JsonObject vo = row.deepCopy();
		int count = 0;
		for (JsonObject q : store.table("quotes").values()) {
			if (Store.str(row, "id").equals(Store.str(q, "productid"))) {
				count++;
			}
		}
		vo.addProperty("quotedCount", count);
		return vo;
	}

	private static List<JsonObject> newestFirst(Map<String, JsonObject> table, String dateField) {
		List<JsonObject> rows = new ArrayList<JsonObject>(table.values());
		Collections.reverse(rows);
		rows.sort((a, b) -> Long.compare(b.get(dateField).getAsLong(), a.get(dateField).getAsLong()));
		return rows;
	}

	/** The name other users see: the nickname, else the user name. */
	private static String name(JsonObject user) {
		String nick = Store.str(user, "nickName");
		return nick == null || nick.isEmpty() ? Store.str(user, "userName") : nick;
	}
}
