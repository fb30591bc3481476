// Stands in for the company backend's endpoints of one area: users, friends, friend applications.
package vxtstub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Friendships are rows {uid, fid, remark, showProduct, addedTime}, one per direction (AccountApi.friends reads
 * them); friend applications are FriendApplyVO rows {applyUid (applicant), beApplyUid, nickName, icon, userName,
 * description}.
 */
final class PeopleApi {
	static void register(StubServer s, Store store) {
		// {fid}: a user id, or the id of a user's source record; answers PlatformUserVO
		s.on("USER_GET_BY_ID", true, call -> Store.publicUser(userOf(store, call.str("fid"))));

		// {applyUid: the user asked, description}
		s.on("ADD_APPLY", true, call -> {
			JsonObject target = userOf(store, call.str("applyUid"));
			String to = Store.str(target, "id");
			if (to.equals(call.uid())) {
				throw call.fail("不能添加自己");
			}
			if (friendship(store, call.uid(), to) != null) {
				throw call.fail("已经是好友关系，不能再次添加");
			}
			JsonObject apply = apply(store, call.uid(), to);
			if (apply == null) {
				apply = new JsonObject();
				apply.addProperty("applyUid", call.uid());
				apply.addProperty("beApplyUid", to);
			}
			apply.add("nickName", call.user.get("nickName"));
			apply.add("icon", call.user.get("iconUrl"));
			apply.add("userName", call.user.get("userName"));
			apply.addProperty("description", call.str("description"));
			return store.add("friendApplies", apply);
		});

		// {applyUid: the applicant}
		s.on("REFUSE_APPLY", true, call -> {
			JsonObject apply = apply(store, call.str("applyUid"), call.uid());
			if (apply == null) {
				throw call.fail("好友申请不存在");
			}
			store.table("friendApplies").remove(Store.str(apply, "id"));
			return null;
		});

		// {userName: the applicant's, remark}: accepts the application, both become friends
		s.on("FRIENDS_ADD", true, call -> {
			JsonObject other = store.userByName(call.str("userName"));
			JsonObject apply = other == null ? null : apply(store, Store.str(other, "id"), call.uid());
			if (apply == null) {
				throw call.fail("好友申请不存在");
			}
			store.table("friendApplies").remove(Store.str(apply, "id"));
			String fid = Store.str(other, "id");
			befriend(store, call.uid(), fid, call.str("remark"));
			befriend(store, fid, call.uid(), null);
			return null;
		});

		// no body: the caller's friends as FriendVOs
		s.on("FRIENDS_FINDBYID", true, call -> AccountApi.friends(store, call.uid()));

		// {fid}: ends the friendship on both sides
		s.on("FRIENDS_DELETE", true, call -> {
			JsonObject mine = friendship(store, call.uid(), call.str("fid"));
			if (mine == null) {
				throw call.fail("不是好友");
			}
			store.table("friendships").remove(Store.str(mine, "id"));
			JsonObject theirs = friendship(store, call.str("fid"), call.uid());
			if (theirs != null) {
				store.table("friendships").remove(Store.str(theirs, "id"));
			}
			return null;
		});

		// {fid, remark}
		s.on("SET_FRIEND_REMARK", true, call -> {
			mine(store, call).addProperty("remark", call.str("remark"));
			return null;
		});

		// {fid, isShow: "0"/"1"}: whether that friend may see the caller's store products
		s.on("SET_FRIEND_SHOWPRODUCT", true, call -> {
			String isShow = call.str("isShow");
			if (!"0".equals(isShow) && !"1".equals(isShow)) {
				throw call.fail("参数错误");
			}
			mine(store, call).addProperty("showProduct", isShow);
			return null;
		});
	}

	static JsonObject userOf(Store store, String id) {
		JsonObject user = store.user(id);
		if (user == null && id != null) {
			for (JsonObject u : store.table("users").values()) {
				if (u.has("sourceUserVO") && id.equals(Store.str(u.getAsJsonObject("sourceUserVO"), "id"))) {
					user = u;
				}
			}
		}
		if (user == null) {
			throw new StubServer.Failure("用户不存在");
		}
		return user;
	}

	/** The friendship row of uid towards fid, or null. */
	static JsonObject friendship(Store store, String uid, String fid) {
		for (JsonObject f : store.table("friendships").values()) {
			if (Store.str(f, "uid").equals(uid) && Store.str(f, "fid").equals(fid)) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject mine(Store store, StubServer.Call call) {
		JsonObject f = friendship(store, call.uid(), call.str("fid"));
		if (f == null) {
			throw call.fail("不是好友");
		}
		return f;
	}

	private static JsonObject apply(Store store, String applicant, String asked) {
		List<JsonObject> all = new ArrayList<JsonObject>(store.table("friendApplies").values());
		for (JsonObject a : all) {
			if (applicant.equals(Store.str(a, "applyUid")) && asked.equals(Store.str(a, "beApplyUid"))) {
				return a;
			}
		}
		return null;
	}

	private static void befriend(Store store, String uid, String fid, String remark) {
		if (friendship(store, uid, fid) == null) {
			JsonObject f = new JsonObject();
			f.addProperty("uid", uid);
			f.addProperty("fid", fid);
			f.addProperty("remark", remark == null ? "" : remark);
			f.addProperty("showProduct", "1");
			f.addProperty("addedTime", System.currentTimeMillis());
			store.add("friendships", f);
		}
	}
}
