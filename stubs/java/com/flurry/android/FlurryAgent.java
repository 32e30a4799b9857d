// Stand-in for the Flurry analytics SDK (analytics service): keeps and prints the sessions and events it is given.
package com.flurry.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAgent {
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	private static void keep(String event) {
		events.add(event);
		System.out.println("flurry: " + event);
	}

	public static void onStartSession(Context context, String apiKey) {
		keep("session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		keep("session end");
	}

	/**
	 * Ignored here, and events are only kept and printed, whereas the real agent turns its logging
	 * on or off and sends events to Flurry.
	 */
	public static void setLogEnabled(boolean enabled) {
	}

	public static void logEvent(String name, Map<String, String> params) {
		keep("event " + name + " " + new TreeMap<String, String>(params));
	}

	public static void logEvent(String name, Map<String, String> params, boolean timed) {
		keep((timed ? "timed event " : "event ") + name + " " + new TreeMap<String, String>(params));
	}

	public static void endTimedEvent(String name, Map<String, String> params) {
		keep("end timed event " + name + " " + new TreeMap<String, String>(params));
	}
}
