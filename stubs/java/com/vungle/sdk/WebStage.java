// Stand-in for the Vungle ad SDK (ad service): the stage that shows the ad's web page.
package com.vungle.sdk;

import android.app.Activity;

class WebStage extends AdStage {
	WebStage(Activity activity, String url, WebStageListener listener) throws CreationException {
		super(activity, url);
	}
}
