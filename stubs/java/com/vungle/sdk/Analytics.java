// Stand-in for the Vungle ad SDK (ad service): logs durations.
package com.vungle.sdk;

import android.util.Log;

class Analytics {
	static String tag = "Vungle";

	static void logDurations(double total, double watched) {
		Log.i(tag, "durations " + total + " " + watched);
	}
}
