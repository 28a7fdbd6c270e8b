// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): initSDK does nothing here. Not the real library.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here. The real ShareSDK initialises itself on this call.
	 */
	public static void initSDK(Context context) {
	}
}
