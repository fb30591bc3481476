// Stands in for the company backend's endpoints of one area: start, login, registration, find password (account.md).
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountApi {
	static void register(StubServer s, Store store) {
		// body {userName, password: md5 hex, cityName}; answers LoginVO and starts the session
		s.on("USER_LOGIN", false, call -> {
			String userName = call.str("userName");
			JsonObject user = store.userByName(userName);
			boolean ok = user != null && Store.str(user, "password").equals(call.str("password"));
			JsonObject log = new JsonObject();
			log.addProperty("userName", userName);
			log.addProperty("cityName", call.str("cityName"));
			log.addProperty("success", ok);
			log.addProperty("time", System.currentTimeMillis());
			store.add("loginLogs", log);
			if (!ok) {
				throw call.fail("用户名或密码错误");
			}
			String uid = Store.str(user, "id");
			call.startSession(uid);
			JsonObject vo = new JsonObject();
			vo.add("user", user.deepCopy());
			vo.add("friends", friends(store, uid));
			vo.add("versions", store.rows("versions").deepCopy());
			JsonArray applies = new JsonArray();
			for (JsonObject apply : store.table("friendApplies").values()) {
				if (uid.equals(Store.str(apply, "beApplyUid"))) {
					applies.add(apply.deepCopy());
				}
			}
			vo.add("friendApplyList", applies);
			vo.add("mainProductType", mainProductTypes(store, user));
			vo.add("ad", store.rows("adverts").deepCopy());
			return vo;
		});
		s.on("BASEDATA_GET", true, call -> store.baseData);
	}

	/** FriendVOs of the user: each friend's user data with the friendship's remark, showProduct and addedTime. */
	static JsonArray friends(Store store, String uid) {
		JsonArray friends = new JsonArray();
		for (JsonObject f : store.table("friendships").values()) {
			JsonObject friend = store.user(Store.str(f, "fid"));
			if (uid.equals(Store.str(f, "uid")) && friend != null) {
				JsonObject vo = Store.publicUser(friend);
				vo.add("remark", f.get("remark"));
				vo.add("showProduct", f.get("showProduct"));
				vo.add("addedTime", f.get("addedTime"));
				friends.add(vo);
			}
		}
		return friends;
	}

	/** ProductTypeVOs {id, name} of the user's mainProductType ("t1,t2"). */
	static JsonArray mainProductTypes(Store store, JsonObject user) {
		JsonArray types = new JsonArray();
		String ids = Store.str(user, "mainProductType");
		JsonObject all = store.baseData.getAsJsonObject("productTypes");
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (all.has(id.trim())) {
				JsonObject t = new JsonObject();
				t.addProperty("id", id.trim());
				t.add("name", all.getAsJsonObject(id.trim()).get("name"));
				types.add(t);
			}
		}
		return types;
	}
}
