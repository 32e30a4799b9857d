// Stand-in for the Vungle ad SDK (ad service): what a stage tells the ad screen.
package com.vungle.sdk;

class FileStageListener {
	final VungleAdvert advert;

	FileStageListener(VungleAdvert advert) { this.advert = advert; }

	void onFinished() {
		advert.advanceStage();
		advert.showCurrentStage();
	}
}
