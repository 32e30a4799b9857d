/*
 * Gives native code static access to boolean flags in a private preferences file and a way to open
 * a URL, both through the context Cocos2dxActivity stores in onCreate, so each call needs that
 * activity created first.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The engine's helpers that the Java side calls: stored flags and opening a web page.
 */
public class Cocos2dxHelper
{
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	private static SharedPreferences getPreferences()
	{
		return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setBoolForKey(String key, boolean value)
	{
		// apply writes to disk in the background, but a read right after already sees the new
		// value.
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolForKey(String key, boolean defaultValue)
	{
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void JNI_openUrl(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Cocos2dxActivity.getContext().startActivity(intent);
	}
}
