/*
 * Drives sign-in: it prefills stored credentials and asks the server whether phone registration is
 * allowed. The login button first requests a one-shot location so the city can travel with the
 * login, and onLocationChanged then sends the request. The login handler stores the reply, then
 * either starts an app update when the installed version is too low or fetches base data. The
 * base-data handler builds the contact list in memory and in the local database, logs into chat,
 * saves the cookie and base data, and opens the main screen. Each ServerHandler names its callback
 * by string, so those public methods must keep their names.
 */
package com.example.dadawork.modules.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.user.FindPasswordActivity;
import com.example.dadawork.modules.user.PhoneVerifyActivity;
import com.example.dadawork.modules.user.RegisterActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.EncryptUtil;
import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.dadawork.utils.VersionsUpdate;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.user.vo.VersionsVO;
import com.vellevan.vo.BaseDataVO;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity<LoginData> implements
		AMapLocationListener {

	private EditText txtUserName;
	private EditText txtPassWord;
	/**
	 * Set only by isAllowMobileRegHander and false until that reply arrives, so a register tap
	 * before then takes the fallback path.
	 */
	private boolean isAllowMobileReg;
	private LocationManagerProxy mLocationManagerProxy;
	public Handler handler = new Handler();
	/**
	 * Null until a location callback supplies a city; it is sent as-is with the login, so it can
	 * be null.
	 */
	public String cityName = null;// 保存定位的当前城市

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassWord = (EditText) findViewById(R.id.txtPassWord);
		setLoginInfo();
		isAllowMobileReg();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so credentials saved while another screen was on top show
		// here.
		setLoginInfo();
	}

	private void setLoginInfo() {
		String uname = getApp().getSharedObject("user", "userName");
		String psd = getApp().getSharedObject("user", "password");
		// Empty stored values leave the fields untouched rather than clearing them.
		if (!StringUtils.isEmpty(uname)) {
			txtUserName.setText(uname);
		}

		if (!StringUtils.isEmpty(psd)) {
			txtPassWord.setText(psd);
		}
	}

	public void isAllowMobileReg() {
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.IS_ALLOW_MOBILE_REG, new ServerHandler(
						"isAllowMobileRegHander", Object.class), Object.class);
		request.execute();
	}

	public void isAllowMobileRegHander(JsonResultModel<Object> result) {
		// Any unsuccessful reply leaves phone registration disabled.
		if (result.isSuccess()) {
			isAllowMobileReg = true;
		} else {
			isAllowMobileReg = false;
		}
	}

	public void loginClick(View view) {

		// The dialog stays up while waiting for a location; onLocationChanged closes it before
		// logging in.
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在获取地理位置...",
				true);
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);
		// 初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false); // 为true时定位精度较高，但为避免一直在卫星模式中影响续行性能，建议为false
		// 发起单次网络定位，结果在onLocationChanged(AMapLocation)中处理
		mLocationManagerProxy.requestLocationData("lbs",
				-1, 15, this);
	}

	private void staetLogin() {
		// Updates are removed and the proxy destroyed first, so no further fixes reach this
		// listener; each loginClick creates a fresh proxy.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		showDialog();
		ServerRequest<LoginVO> request = new ServerRequest<LoginVO>(this,
				InterfaceEnum.USER_LOGIN, new ServerHandler("loginHander",
						LoginVO.class), LoginVO.class);
		Map<String, Object> params = new HashMap<String, Object>();
		String uname = txtUserName.getText().toString().trim();
		String psd = txtPassWord.getText().toString().trim();

		// This check runs after showDialog, so it closes the dialog before reporting, and no
		// request is sent.
		if (StringUtils.isEmpty(uname) || StringUtils.isEmpty(psd)) {
			closeDialog();
			showMessage("用户名或密码不能为空!");
			return;
		}
		params.put("userName", uname);
		// Only the MD5 hex of the password goes to the server, while the preference file keeps the
		// typed text so setLoginInfo can refill it.
		params.put("password", EncryptUtil.md5hex(psd));
		params.put("cityName", cityName);// 登录传递当前所在城市
		getApp().savaSharedString("user", "password",
				txtPassWord.getText().toString().trim());
		getApp().savaSharedString("user", "userName",
				txtUserName.getText().toString().trim());
		request.execute(params);

	}

	public void loginHander(JsonResultModel<LoginVO> result) {
		// The login data is saved before the version check, so it is stored even when an update is
		// started instead of continuing.
		getApp().savaSharedObject("loginVO", "loginVO", result.getData());
		getApp().savaSharedString("cityName", "cityName", cityName);
		// 获取版本号
		VersionsVO vvo = null;
		List<VersionsVO> vvos = result.getData().getVersions();
		// If several entries have this type, the last one in the list wins.
		for (VersionsVO versionsVO : vvos) {
			if (versionsVO.getVersionsType().equals(2)) {// 2.表示客户端
				vvo = versionsVO;
			}
		}
		// When the installed version is lower, the update runs and login stops here, without
		// caching the login or loading base data. For example, installed 3 against server 4 starts
		// the download.
		if (getApp().getVersionName() < vvo.getVersionsNum()) {
			// 版本太低,下载新版本
			progressDialog = ProgressDialog.show(LoginActivity.this, "微销通进入升级中...","下载新版安装包0%", true);
			ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
			progressDialog.setCancelable(false);
			progressDialog.setIcon(R.drawable.ic_launcher);
			VersionsUpdate vu = new VersionsUpdate(this,vvo);
			vu.start();
			return;
		}
		// Only on the up-to-date path is the login cached and base data requested, whose reply
		// goes to baseDataHandler.
		CacheUtile.setLoginVO(result.getData());
		ServerRequest<BaseDataVO> request = new ServerRequest<BaseDataVO>(this,
				InterfaceEnum.BASEDATA_GET, new ServerHandler(
						"baseDataHandler", BaseDataVO.class), BaseDataVO.class);
		request.execute();
	}
	
	/**
	 * Posts the text change through a Handler bound to the calling thread's looper; for example, a
	 * progress of 45 makes the message read 下载新版安装包45%.
	 */
	public void calcVersionsProgress(final int progress){
		
		Handler handler=new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				progressDialog.setMessage("下载新版安装包"+progress+"%");
			}
		});
	}

	public void switchRegist(View view) {
		// When phone registration is not allowed, this opens registration directly with a fixed
		// phone extra and skips phone verification.
		if (isAllowMobileReg) {
			switchActivity(PhoneVerifyActivity.class);
		} else {
			switchActivity("phone", "13000000000", RegisterActivity.class);
		}

	}

	public void switchFindPassword(View view) {
		switchActivity(FindPasswordActivity.class);
	}

	public void baseDataHandler(JsonResultModel<BaseDataVO> result) {
		/* 保存联系人列表 */
		List<FriendVO> friendVOs = CacheUtile
				.getLoginVO(getApplicationContext()).getFriends();
		// 对friendVOs-->Map<String, User> userlist
		Map<String, User> userlist = new HashMap<String, User>();
		// Each friend becomes a User keyed by friend id, so a duplicate id replaces the earlier
		// entry.
		for (FriendVO friendVO : friendVOs) {
			User user = new User();
			user.setNick(friendVO.getFriendName());
			user.setUsername(friendVO.getId());
			user.setHeaderUrl(friendVO.getIconUrl());
			user.setJifen(friendVO.getIntegral());
			user.setDescription(friendVO.getDescription());
			userlist.put(friendVO.getId(), user);

		}

		// 添加user"申请与通知"
		User newFriends = new User();
		// A fixed entry is added under its own key with an empty header, alongside the friends.
		newFriends.setUsername("item_new_friends");
		newFriends.setNick("申请与通知");
		newFriends.setHeader("");
		userlist.put("item_new_friends", newFriends);
		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		PlatformUserVO puser = CacheUtile.getLoginVO(this).getUser();
		// Chat login runs asynchronously and nothing below waits for it, so the main screen opens
		// whatever its outcome. The callbacks switch to the UI thread before touching views.
		EMChatManager.getInstance().login(puser.getId(), puser.getPassword(),
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						System.out.println("聊天模块登录成功...");
						// 加载所有会话到内存
						EMChatManager.getInstance().loadAllConversations();
						LoginActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								System.out.println("正在获取好友和群聊列表...");
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						LoginActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								closeDialog();
								// A message about capital letters gets its own toast; every other
								// error shows the generic one.
								if (message.indexOf("not support the capital letters") != -1) {
									Toast.makeText(getApplicationContext(),
											"用户名不支持大写字母", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(
											getApplicationContext(),
											"聊天模块登录失败: 请稍后重试，多次尝试无效请联系官方客服！",
											Toast.LENGTH_SHORT).show();
								}
							}
						});

					}
				});

		// Takes the first cookie held by the shared cookie manager, if any. With none, the
		// HttpSender.cookie already held is saved unchanged.
		if (HttpSender.cookieManager.getCookieStore().getCookies().size() > 0) {
			HttpSender.cookie = HttpSender.cookieManager.getCookieStore()
					.getCookies().get(0);
		}

		getApp().savaSharedObject("httpCookie2", "httpCookie2",
				HttpSender.cookie);
		getApp().savaSharedObject("baseData", "baseData", result.getData());
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		// Finishing removes login from the back stack, so back from the main screen does not
		// return here.
		finish();
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 */
	protected void setUserHearder(String username, User user) {
		try {
			// The header comes from the nickname when present, else the username.
			String headerName = null;
			if (!TextUtils.isEmpty(user.getNick())) {
				headerName = user.getNick().trim();
			} else {
				headerName = user.getUsername().trim();
			}
			// Examples: item_new_friends gets an empty header, a name starting with a digit such
			// as 9ab gets #, and Tom gets T. A first-letter result outside a to z falls back to #.
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (StringUtils.isEmpty(headerName)
					|| Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				System.out.println(header);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		} catch (Exception e) {
			// Any exception is only printed, leaving the header as already set, or unset if the
			// failure came before any setHeader.
			System.out.println(e.getMessage());
		}
	}

	public void productHandler(JsonResultModel<BaseDataVO> result) {
	}

	/**
	 * Left empty; only the AMapLocation overload below acts on a fix.
	 */
	public void onLocationChanged(Location arg0) {

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void onLocationChanged(AMapLocation amapLocation) {
		// 城市信息
		if (amapLocation != null) {
			// Any non-null result sets the city, whatever its error code.
			cityName = amapLocation.getCity();
		}
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			cityName = amapLocation.getCity();
		}
		// Login starts on every callback, even a null location, so a failed fix still logs in with
		// cityName as it was.
		closeDialog();
		staetLogin();

	}

}
