// Stand-in for the Vungle ad SDK (ad service): the stage that shows the ad's end card; it stays until back closes the ad.
package com.vungle.sdk;

import android.app.Activity;
import android.util.Log;

class WebStage extends AdStage {
	WebStage(Activity activity, String url, WebStageListener listener) throws CreationException {
		super(activity, url);
		Log.i("Vungle", "end card " + url);
	}
}
