// Stand-in for the Vungle ad SDK (ad service): url checks and the ad cache, which is empty here.
package com.vungle.sdk;

import android.webkit.URLUtil;

class StringUtils {
	static boolean isValidUrl(String url) { return URLUtil.isValidUrl(url); }
	static String findCache(Object config) { return null; }
}
