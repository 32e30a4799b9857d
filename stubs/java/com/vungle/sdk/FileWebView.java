// Stand-in for the Vungle ad SDK (ad service): the stage that shows the ad's pre-roll page; the page ends once it is shown.
package com.vungle.sdk;

import android.app.Activity;
import android.util.Log;

class FileWebView extends AdStage {
	FileWebView(Activity activity, String url, FileStageListener listener) throws CreationException {
		super(activity, url);
		Log.i("Vungle", "pre-roll page " + url);
		getView().post(listener::onFinished);
	}
}
