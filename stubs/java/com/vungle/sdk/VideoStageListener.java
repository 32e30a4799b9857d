// Stand-in for the Vungle ad SDK (ad service): what a stage tells the ad screen.
package com.vungle.sdk;

class VideoStageListener {
	final VungleAdvert advert;

	VideoStageListener(VungleAdvert advert) { this.advert = advert; }

	void onVideoEnd() {
		advert.advanceStage();
		advert.showCurrentStage();
	}
}
