// Stand-in for the Vungle ad SDK (ad service): the downloaded ad, whose files lie in the folder named by the setting
// vungle.ad: preroll.html (the pre-roll page), video.mp4 (the video), endcard.html (the end card). Without the setting or
// a file, that stage is not created.
package com.vungle.sdk;

import java.io.File;

class AdConfigHolder {
	static class Ad {
		String getFilePath() { return file("preroll.html"); }
		String getUrl() { return file("video.mp4"); }
		String getWebUrl() { return file("endcard.html"); }

		private static String file(String name) {
			String folder = System.getProperty("vungle.ad");
			return folder == null ? null : new File(folder, name).getAbsolutePath();
		}
	}

	private static final AdConfigHolder s_holder = new AdConfigHolder();
	final Ad ad = new Ad();

	static AdConfigHolder get() { return s_holder; }
}
