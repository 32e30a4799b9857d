// Stand-in for the Vungle ad SDK (ad service): what the stage transition tells the ad screen.
package com.vungle.sdk;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final VungleAdvert advert;

	AnimationEndListener(VungleAdvert advert) { this.advert = advert; }

	public void onAnimationStart(Animation animation) {}
	public void onAnimationEnd(Animation animation) {}
	public void onAnimationRepeat(Animation animation) {}
}
