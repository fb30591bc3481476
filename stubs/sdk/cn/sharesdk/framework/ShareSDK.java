// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (nothing to set up for Android's own share chooser).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing in this stub; ShareSDK's own initSDK registers the app key.
	 */
	public static void initSDK(Context context, String appKey) {
	}
}
