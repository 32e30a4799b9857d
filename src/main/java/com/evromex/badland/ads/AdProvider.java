/*
 * Declares what one ad source must support: setup with the host activity, lifecycle callbacks,
 * teardown, loading ads, and reporting whether plain or rewarded ads can be shown.
 */
package com.evromex.badland.ads;

import android.app.Activity;

public interface AdProvider 
{
	public void init( Activity parent );
	
	//--- Lifecycle --------------------------------------------------------------------------------------
	
	public void onPause();
	public void onRestart();
	public void onResume( Activity parent );
	public void onDestroy();					// on destroy of activity
	public void onStart( Activity parent );
	public void onStop();
	public void onBackPressed();
	
	//--- Uninit --------------------------------------------------------------------------------------
	
	public void uninit();
	
	//--- Value data --------------------------------------------------------------------------------------
	
    public boolean isAdAvailable();
    /**
     * Availability checks sit beside the show methods, but the interface itself does not require
     * calling one before the other.
     */
    public boolean isRewardedAdAvailable();
    
    public void showAd();
    public void showRewardedAd();
    public void loadAd();
    /**
     * Rewarded variant that also takes a placement string.
     */
    public void showRewardedAdWithPlacement(String placement);
}
