// Stand-in for the Vungle ad SDK (ad service): the stage that shows the ad's file.
package com.vungle.sdk;

import android.app.Activity;

class FileWebView extends AdStage {
	FileWebView(Activity activity, String url, FileStageListener listener) throws CreationException {
		super(activity, url);
	}
}
