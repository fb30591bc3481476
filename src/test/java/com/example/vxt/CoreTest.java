/*
 * Tests the JSON reply wrapper and the HTTP sender against the local test server. The first test
 * parses a reply whose data is read as a given class, then shows that an empty reply gives a
 * failed result. The second test fetches the interface table and resolves two paths from it. It
 * then shows that the base-data call returns code U1008 before login and succeeds after login,
 * which works only if the login's session cookie is sent back.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.EncryptUtil;
import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.user.vo.VersionsVO;
import com.vellevan.vo.BaseDataVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieManager;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void fromJsonParsesDataAsTheGivenTypeAndAnEmptyReplyAsAFailure() {
		// The data object comes back as a VersionsVO because that class is passed, and the cast
		// below relies on it.
		JsonResultModel<?> r = JsonResultModel.fromJson(
				"{\"success\":true,\"code\":\"C1\",\"msg\":\"ok\",\"data\":{\"versionsNum\":1.5,\"versionsType\":2}}",
				VersionsVO.class);
		assertTrue(r.isSuccess());
		assertEquals("C1", r.getCode());
		assertEquals(1.5, ((VersionsVO) r.getData()).getVersionsNum(), 0);

		// An empty body still yields a non-null model whose success flag is false, so callers can
		// test isSuccess without a null check.
		JsonResultModel<?> empty = JsonResultModel.fromJson("", VersionsVO.class);
		assertNotNull(empty);
		assertFalse(empty.isSuccess());
	}

	@Test
	public void httpSenderSendsTheLoginCookieBack() throws Exception {
		TestSupport.startServer();
		// HttpSender.cookieManager is a static field, so a fresh jar is set here; a session left
		// by an earlier test would make the first base-data call succeed.
		HttpSender.cookieManager = new CookieManager();
		// The TypeToken makes Gson read data as a Map from interface name to InterfaceVO, not as
		// generic JSON objects, so the cast below holds.
		JsonResultModel<?> table = JsonResultModel.fromJson(
				new HttpSender(null, Interfaces.getInterfaceUrl(true, "/config/getInterfaces.action"), "GET", "https")
						.request(null),
				new TypeToken<Map<String, InterfaceVO>>() {}.getType());
		@SuppressWarnings("unchecked")
		Map<String, InterfaceVO> urls = (Map<String, InterfaceVO>) table.getData();
		String baseData = Interfaces.getInterfaceUrl(false, urls.get("BASEDATA_GET").getUrl());

		assertEquals("U1008", JsonResultModel.fromJson(
				new HttpSender(null, baseData, "POST", "http").request(null), BaseDataVO.class).getCode());

		// The password is sent as the MD5 hex of the plain text, and the rest of the test relies
		// on the sender keeping this reply's session cookie in cookieManager.
		String login = new HttpSender(null, Interfaces.getInterfaceUrl(false, urls.get("USER_LOGIN").getUrl()), "POST",
				"http").request("{\"userName\":\"vxtdemo02\",\"password\":\"" + EncryptUtil.md5hex("123456") + "\"}");
		assertTrue(JsonResultModel.fromJson(login, Object.class).isSuccess());

		// This is the same request that returned U1008 above; it succeeds now only because the
		// login cookie goes with it.
		JsonResultModel<?> r = JsonResultModel.fromJson(new HttpSender(null, baseData, "POST", "http").request(null),
				BaseDataVO.class);
		assertTrue(r.isSuccess());
		assertFalse(((BaseDataVO) r.getData()).getCitys().isEmpty());
	}
}
