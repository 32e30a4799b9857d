// Stand-in for the Vungle ad SDK (ad service): the current ad session: its settings, playbacks and reports.
package com.vungle.sdk;

import android.util.Log;

import java.util.ArrayList;

/**
 * A shared session and settable playback; reports and events are only logged.
 */
class VungleSession {
	private static final VungleSession s_session = new VungleSession();
	private static PlaybackEvent s_playback = new PlaybackEvent();

	final AdSettings settings = new AdSettings();
	final ArrayList<PlaybackEvent> playbacks = new ArrayList<PlaybackEvent>();
	long duration;

	static VungleSession current() { return s_session; }
	static VungleSession currentSession() { return s_session; }
	static PlaybackEvent currentPlayback() { return s_playback; }
	static void setCurrentPlayback(PlaybackEvent event) { s_playback = event; }

	static void report(Object event) {
		Log.i("Vungle", "report: " + event);
	}

	String summary() { return "session of " + duration + " ms"; }

	void logEvent(String event) {
		Log.i("Vungle", "event: " + event);
	}
}
