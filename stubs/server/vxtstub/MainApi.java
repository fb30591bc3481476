// Stands in for the company backend's endpoints of one area: main screen, function hub, self tab.
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MainApi {
	static void register(StubServer s, Store store) {
		// body {watermark}: the logged-in user's watermark prefix
		s.on("UPDATE_WATERMARK", true, call -> {
			call.user.addProperty("watermark", call.str("watermark"));
			return call.user.get("watermark");
		});
		// body {description}: the logged-in user's merchant signature
		s.on("UPDATE_DESCRIPTION", true, call -> {
			call.user.addProperty("description", call.str("description"));
			return call.user.get("description");
		});
		// no body: flips whether the user gets message alerts; msg says how it now stands, data is the new setting
		s.on("IS_NEED_MESSAGE", true, call -> {
			boolean need = !call.user.has("needMessage") || call.user.get("needMessage").getAsBoolean();
			call.user.addProperty("needMessage", !need);
			return new StubServer.Reply(true, null, need ? "已开启消息免打扰" : "已关闭消息免打扰", !need);
		});
		// ?cid=: SourceUserVOs of the city's merchants that are sponsors / pay a guarantee / newest first
		s.on("FIND_SOURCE_USER_BY_SPONSOR", true, call -> sourceUsers(store, call.query.get("cid"), "sponsor"));
		s.on("FIND_SOURCE_USER_BY_GUARANTEE", true, call -> sourceUsers(store, call.query.get("cid"), "guarantee"));
		s.on("FIND_NEW_SOURCE_USER", true, call -> {
			List<JsonObject> list = sourceUserList(store, call.query.get("cid"), null);
			list.sort((a, b) -> Long.compare(time(b), time(a)));
			JsonArray a = new JsonArray();
			for (int i = 0; i < list.size() && i < 20; i++) {
				a.add(list.get(i));
			}
			return a;
		});
		// the page FAQActivity shows
		s.onPath("/help.html", false, call -> StubServer.html("帮助", "<h3>常见问题</h3>"
				+ "<p><b>怎样发布商品？</b> 在“功能”里点“发布商品”，选好图片和属性后上传。</p>"
				+ "<p><b>怎样更换头像？</b> 在“我”里点头像，选一张图片即可。</p>"
				+ "<p><b>图片水印怎么关？</b> 在“功能”的“其他”里点“图片水印”。</p>"));
	}

	private static JsonArray sourceUsers(Store store, String cid, String flag) {
		JsonArray a = new JsonArray();
		for (JsonObject su : sourceUserList(store, cid, flag)) {
			a.add(su);
		}
		return a;
	}

	/** Copies of the enabled SourceUserVOs of users in city cid, with flag (when given) equal to 1. */
	private static List<JsonObject> sourceUserList(Store store, String cid, String flag) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : store.table("users").values()) {
			JsonObject vo = Store.merchant(u);
			if (vo != null && cid != null && cid.equals(Store.str(u, "cid"))
					&& (flag == null || "1".equals(Store.str(vo, flag)))) {
				list.add(vo.deepCopy());
			}
		}
		return list;
	}

	private static long time(JsonObject vo) {
		return vo.has("created_time") ? vo.get("created_time").getAsLong() : 0;
	}
}
