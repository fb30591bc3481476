/*
 * Gives every screen the same helpers: a loading dialog the user can cancel, toasts, clipboard
 * copy, dp-to-pixel conversion and navigation. Navigation sends a payload serialised by Gson under
 * a key; the receiver reads it with getExtraString. A closing screen sets a result intent with
 * closeActivity, and the caller reads it in onActivityResult through getCloseValue. The generic
 * field data holds each screen's own state.
 */
package com.example.dadawork.modules;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.utils.ViewUtil;
import com.google.gson.Gson;

/**
 * Base of the app's screens. Screens hand their data on as Gson JSON string extras: forward under
 * a key, back with a result code and a key.
 */
public class BaseActivity<T> extends FragmentActivity {
	/**
	 * Typed by each subclass's T; this class never assigns it.
	 */
	public T data;
	/**
	 * Holds only the dialog from the latest showDialog call; closeDialog dismisses that one.
	 */
	public ProgressDialog progressDialog;

	public MyApplication getApp() {
		return (MyApplication) getApplication();
	}

	public void showDialog() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在加载...", true);
		// Sets text size 20 across the dialog's whole view tree.
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
		// The back key can dismiss the dialog; the last argument of show only makes the progress
		// indeterminate.
		progressDialog.setCancelable(true);
	}

	public void closeDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void switchActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void switchActivity(String key, Object data, Class<?> cls) {
		// Gson turns a null payload into the text "null", so the receiver still gets a string.
		startActivity(new Intent(this, cls).putExtra(key, new Gson().toJson(data)));
	}

	public void switchActivityForResult(String key, Object data, Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls).putExtra(key, new Gson().toJson(data)), requestCode);
	}

	public String getExtraString(String key) {
		return getIntent().getStringExtra(key);
	}

	/**
	 * @return the JSON that the closed screen handed back under key, or null
	 */
	public String getCloseValue(int code, String key, Intent data) {
		// data is null when the closed screen sent no result intent, for example when the user
		// backed out.
		return null == data ? null : data.getStringExtra(key);
	}

	public void closeActivity(int resultCode, String key, Object value) {
		// The result is set before finish so that it reaches the caller's onActivityResult.
		setResult(resultCode, new Intent().putExtra(key, new Gson().toJson(value)));
		finish();
	}

	public int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3dp gives 4.5
		// + 0.5 = 5, and 10dp gives 15.5, which truncates to 15.
		return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void copyText(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The text also serves as the clip's label.
		cm.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	public void back(View view) {
		// The single View parameter fits a click handler set by android:onClick in a layout.
		finish();
	}
}
