package com.easemob.chatuidemo;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.easemob.chatuidemo.domain.User;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.utils.HttpSender;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * The application: shared preferences for the screens, the contact list in memory, and the image
 * loader's set-up.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() returns this application to every screen; before onCreate it
		// returns null.
		instance = this;
		// ImageLoader must be initialised before any displayImage call, such as in
		// NewFriendsMsgAdapter or ScrollImageView, so it is done at start-up.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void savaSharedString(String etraName, String key, String value) {
		SharedPreferences.Editor edit = getSharedPreferences(etraName, MODE_PRIVATE).edit();
		edit.putString(key, value);
		// commit() writes before returning, so a read right after sees the new value.
		edit.commit();
	}

	/** Saves the value as Gson JSON. */
	public void savaSharedObject(String etraName, String key, Object value) {
		savaSharedString(etraName, key, new Gson().toJson(value));
	}

	/** @return the saved string, or "" when nothing was saved */
	public String getSharedObject(String etraName, String key) {
		// The "" default means getCityName() gives "" when no city was saved.
		return getSharedPreferences(etraName, MODE_PRIVATE).getString(key, "");
	}

	public String getCityName() {
		return getSharedObject("cityName", "cityName");
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** The app's versionName as a number, for comparing with the server's versions. */
	public double getVersionName() {
		try {
			// A versionName such as "2.1" reads as 2.1. Only NameNotFoundException is caught, so
			// the name must parse as a double.
			return Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands below any real version.
			return 0;
		}
	}

	/** Ends the session: the login cookie, the cached login and the contacts are dropped. */
	public void logout() {
		HttpSender.cookieManager.getCookieStore().removeAll();
		HttpSender.cookie = null;
		// The saved cookie is overwritten with "" rather than removed, so it reads back as empty.
		savaSharedString("httpCookie2", "httpCookie2", "");
		CacheUtile.setLoginVO(null);
		// After logout getContactList() returns null until setContactList is called again.
		contactList = null;
	}
}
