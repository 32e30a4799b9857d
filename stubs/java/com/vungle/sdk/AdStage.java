// Stand-in for the Vungle ad SDK (ad service): a stage of the ad screen; it can be created only from a file that exists.
package com.vungle.sdk;

import android.app.Activity;
import android.view.View;

import java.io.File;

abstract class AdStage {
	static class CreationException extends Exception {
		CreationException(String message) { super(message); }
	}

	private final View m_view;

	AdStage(Activity activity, String url) throws CreationException {
		if (url == null || !new File(url.replaceFirst("^file://", "")).exists()) {
			throw new CreationException("no file for " + url);
		}
		m_view = new View(activity);
	}

	View getView() { return m_view; }
	void pause() {}
	void resume() {}
}
