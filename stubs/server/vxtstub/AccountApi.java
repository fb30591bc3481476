// Stands in for the company backend's endpoints of one area: start, login, registration, find password.
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
		// success when registration goes through a phone check (the "mobileReg" setting)
		s.on("IS_ALLOW_MOBILE_REG", false, call -> {
			JsonObject setting = store.table("settings").get("mobileReg");
			if (setting == null || !setting.get("allowed").getAsBoolean()) {
				throw call.fail("暂不支持手机注册");
			}
			return null;
		});
		// body {phone}: a new random code kept for that phone; the SMS gateway is out of reach, so it is logged
		s.on("APPLY", false, call -> {
			String phone = call.str("phone");
			JsonObject sms = store.table("smsCodes").get(phone);
			if (sms != null && sms.get("verified").getAsBoolean()) {
				return new StubServer.Reply(true, "SMS01", "该手机号已验证", null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sms = new JsonObject();
			sms.addProperty("id", phone);
			sms.addProperty("code", code);
			sms.addProperty("time", System.currentTimeMillis());
			sms.addProperty("verified", false);
			store.add("smsCodes", sms);
			System.out.println("[vxt stand-in] SMS to " + phone + ": 验证码 " + code);
			return null;
		});
		// body {code}: marks the phone whose unverified code (at most 10 minutes old) it is, for this session
		s.on("VERIFY", false, call -> {
			for (JsonObject sms : store.table("smsCodes").values()) {
				if (!sms.get("verified").getAsBoolean() && Store.str(sms, "code").equals(call.str("code"))
						&& System.currentTimeMillis() - sms.get("time").getAsLong() < 600000) {
					sms.addProperty("verified", true);
					if (call.session == null) {
						call.startSession("");
					}
					sms.addProperty("session", call.session);
					return null;
				}
			}
			throw call.fail("验证码不正确或已过期");
		});
		// body {userName, password: md5 hex, nickName, verifyMobile}: stores a new plain user; with verifyMobile
		// it gets the phone that VERIFY marked in this session, verified
		s.on("USER_REGISTER", false, call -> {
			String userName = call.str("userName");
			if (userName == null || store.userByName(userName) != null) {
				throw call.fail("用户名已存在");
			}
			JsonObject user = new JsonObject();
			user.addProperty("id", store.nextId());
			user.addProperty("userName", userName);
			user.addProperty("password", call.str("password"));
			user.addProperty("nickName", call.str("nickName"));
			user.addProperty("description", "");
			user.addProperty("mainProductType", "");
			user.addProperty("createdTime", System.currentTimeMillis());
			user.addProperty("iconUrl", "http://127.0.0.1/icon/" + Store.str(user, "id") + ".png");
			user.addProperty("watermark", "");
			user.addProperty("mobileVerified", 0);
			user.addProperty("downloadedCount", 0);
			user.addProperty("uploadedCount", 0);
			user.addProperty("friendLimit", 200);
			user.addProperty("productLimit", 0);
			user.addProperty("integral", 0);
			if (Boolean.parseBoolean(call.str("verifyMobile")) && call.session != null) {
				for (JsonObject sms : store.table("smsCodes").values()) {
					if (call.session.equals(Store.str(sms, "session"))) {
						user.addProperty("mobilePhone", Store.str(sms, "id"));
						user.addProperty("mobileVerified", 1);
					}
				}
			}
			store.add("users", user);
			JsonObject vo = new JsonObject();
			vo.add("user", Store.publicUser(user));
			return vo;
		});
		// the find-password page: with userName, phone and a new password it sets the password
		s.on("USER_CHANGE", false, call -> {
			String userName = call.str("userName"), phone = call.str("phone"), password = call.str("password");
			String note = "请输入用户名、注册手机号和新密码";
			if (userName != null) {
				JsonObject user = store.userByName(userName);
				if (user == null || phone == null || !phone.equals(Store.str(user, "mobilePhone"))) {
					note = "用户名与手机号不符";
				} else if (password == null || password.length() < 6) {
					note = "密码不能少于6位！";
				} else {
					user.addProperty("password", Store.md5(password));
					note = "密码已重置，请用新密码登录";
				}
			}
			return StubServer.html("找回密码", "<h3>找回密码</h3><p>" + note + "</p><form method=\"get\">"
					+ "<p>用户名 <input name=\"userName\"></p><p>手机号 <input name=\"phone\"></p>"
					+ "<p>新密码 <input name=\"password\" type=\"password\"></p>"
					+ "<p><input type=\"submit\" value=\"重置密码\"></p></form>");
		});
		// the upgrade package of the versions' url: an archive that is not signed like the app
		s.onPath("/download/", false, call -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.setLevel(0);
				zip.putNextEntry(new ZipEntry("README.txt"));
				for (int i = 0; i < 200; i++) {
					zip.write(("vxt upgrade package stand-in, not signed like the app " + i + "\n")
							.getBytes(StandardCharsets.UTF_8));
				}
				zip.closeEntry();
			}
			JsonObject log = new JsonObject();
			log.addProperty("path", call.path);
			log.addProperty("time", System.currentTimeMillis());
			store.add("downloads", log);
			return StubServer.bytes("application/vnd.android.package-archive", bytes.toByteArray());
		});
	}

	private static final SecureRandom random = new SecureRandom();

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
