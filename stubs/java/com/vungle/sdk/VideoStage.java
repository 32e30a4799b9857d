// Stand-in for the Vungle ad SDK (ad service): the stage that plays the ad's video.
package com.vungle.sdk;

import android.app.Activity;

class VideoStage extends AdStage {
	VideoStage(Activity activity, String url, int width, int height, VideoStageListener listener) throws CreationException {
		super(activity, url);
	}

	void setVideoOption(int option) {}
	void skip() {}
}
