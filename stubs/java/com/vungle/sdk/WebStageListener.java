// Stand-in for the Vungle ad SDK (ad service): what a stage tells the ad screen.
package com.vungle.sdk;

class WebStageListener {
	final VungleAdvert advert;

	WebStageListener(VungleAdvert advert) { this.advert = advert; }
}
