/*
 * Shows Applifier Impact video ads for AdManager. init creates the SDK instance with this object
 * as its listener. showAd clears m_didWatchVideo and opens the ad, onVideoCompleted sets the flag,
 * and onImpactClose reports done or cancelled to AdManager based on it.
 */
package com.evromex.badland.ads;

import android.app.Activity;

import com.applifier.impact.android.ApplifierImpact;
import com.applifier.impact.android.IApplifierImpactListener;

public class AdProviderEveryplay implements IApplifierImpactListener, AdProvider {

	Activity m_parent;
	boolean m_didWatchVideo = false;

    public void init(Activity a_parent) {
    	m_parent = a_parent;
		ApplifierImpact.setDebugMode(true);
        ApplifierImpact.setTestMode(true);
        new ApplifierImpact(a_parent, "YOUR_APPLIFIER_GAME_ID", this);
    }
    
    public void uninit() {
    }
    
	public void onPause() {
	}
	public void onStart(Activity a_parent) {
	}
	public void onStop() {
	}
	public void onResume(Activity a_parent) {
		m_parent = a_parent;
		ApplifierImpact.instance.changeActivity(a_parent);
	}
	public void onDestroy() {
	}
	
	// Impact listener callbacks
	public void onCampaignsAvailable() {
	}
	public void onCampaignsFetchFailed() {
	}
    @Override
	public void onImpactClose() {
    	if (m_didWatchVideo)
    		AdManager.nativeAdOnDone();
    	else
    		AdManager.nativeAdOnCancel();
	}
	public void onImpactOpen() {
	}
    @Override
	public void onVideoCompleted(String itemKey, boolean skippedVideo) {
    	// The flag is set whatever skippedVideo says, so any completion callback counts as
    	// watched.
    	m_didWatchVideo = true;
	}
	public void onVideoStarted() {
	}

	@Override
	public boolean isAdAvailable() {
        // True only when the shared instance exists and reports that it can show both the impact
        // and its campaigns.
        return (ApplifierImpact.instance
                        != null && ApplifierImpact.instance.canShowImpact()
                        && ApplifierImpact.instance.canShowCampaigns());
	}
	
	@Override
	public void showAd() {
		m_didWatchVideo = false;
		ApplifierImpact.instance.showImpact();
	}
    
}
