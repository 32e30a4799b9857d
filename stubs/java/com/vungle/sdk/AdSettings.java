// Stand-in for the Vungle ad SDK (ad service): the ad's display settings and its urls.
package com.vungle.sdk;

class AdSettings {
	int width;
	int height;
	String clickUrl;
	String defaultUrl;
}
