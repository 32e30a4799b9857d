/*
 * Eager singleton that checks whether the active network is available and connected, remembering
 * the last answer.
 */
package com.evromex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	static Context context;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;
	
	private static NetworkStatus instance = new NetworkStatus();
	
	/**
	 * Stores ctx in a static field on every call; isOnline uses its own argument instead.
	 */
	public static NetworkStatus getInstance(Context ctx) {
		NetworkStatus.context = ctx;
		return instance;
	}

	public boolean isOnline(Context ctx) {
		try {
			connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
			return connected;
		} catch (Exception e) {
			// On failure returns the last computed result, initially false.
			return connected;
		}
	}
}
