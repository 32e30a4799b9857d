// Stand-in for the Vungle ad SDK (ad service): the tracking client; tracking hits are only logged.
package com.vungle.sdk.net.tracking;

import android.util.Log;

public class TrackingClient {
	public static void init() {}

	public static void send(String url) {
		Log.i("Vungle", "tracking " + url);
	}
}
