// Stand-in for Firebase Crashlytics (crash reporting service): keeps and logs the custom keys it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
	private static final FirebaseCrashlytics s_instance = new FirebaseCrashlytics();
	public final Map<String, String> customKeys = new ConcurrentHashMap<String, String>();

	public static FirebaseCrashlytics getInstance() {
		return s_instance;
	}

	public void setCustomKey(String key, String value) {
		customKeys.put(key, value);
		Log.i("FirebaseCrashlytics", key + " = " + value);
	}
}
