// Stand-in for the Vungle ad SDK (ad service): opens an url from the ad.
package com.vungle.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class UrlRunnable implements Runnable {
	private final Activity m_activity;
	private String m_url;

	UrlRunnable(Activity activity) { m_activity = activity; }

	UrlRunnable forUrl(String url) {
		m_url = url;
		return this;
	}

	public void run() {
		m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_url)));
	}
}
