// Stand-in for Facebook's app events logger (analytics service): keeps and prints the events it is given.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
	/**
	 * Events go only into this list and standard output, unlike the real logger, which sends them
	 * to Facebook.
	 */
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	private static void keep(String event) {
		events.add(event);
		System.out.println("facebook: " + event);
	}

	public static void activateApp(Context context, String appId) {
		keep("activate " + appId);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String name, Bundle params) {
		TreeMap<String, Object> values = new TreeMap<String, Object>();
		for (String key : params.keySet()) {
			values.put(key, params.get(key));
		}
		keep("event " + name + " " + values);
	}

	public void logEvent(String name, double valueToSum) {
		keep("event " + name + " " + valueToSum);
	}
}
