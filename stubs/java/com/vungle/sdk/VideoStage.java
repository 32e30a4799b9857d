// Stand-in for the Vungle ad SDK (ad service): the stage that plays the ad's video; it plays until it is skipped.
package com.vungle.sdk;

import android.app.Activity;
import android.util.Log;

class VideoStage extends AdStage {
	private final VideoStageListener m_listener;

	VideoStage(Activity activity, String url, int width, int height, VideoStageListener listener) throws CreationException {
		super(activity, url);
		m_listener = listener;
		Log.i("Vungle", "video " + url);
	}

	void setVideoOption(int option) {}

	void skip() {
		Log.i("Vungle", "video skipped");
		m_listener.onVideoEnd();
	}
}
