// Stand-in for the Vungle ad SDK (ad service): the downloaded ad, whose files are not here, so no stage can be created.
package com.vungle.sdk;

class AdConfigHolder {
	static class Ad {
		String getFilePath() { return null; }
		String getUrl() { return null; }
		String getWebUrl() { return null; }
	}

	private static final AdConfigHolder s_holder = new AdConfigHolder();
	final Ad ad = new Ad();

	static AdConfigHolder get() { return s_holder; }
}
