/*
 * Shows AdColony video ads for AdManager. init stores the activity, chooses app and zone ids by
 * platform type, configures the SDK on the UI thread and starts a prefetch. isAdAvailable creates
 * the video ad object on the UI thread when there is none and reports whether it has views left;
 * showAd displays it. When an attempt finishes, the listener tells AdManager whether the video
 * counts as done or cancelled and then calls onBackupAdProviderDone.
 */
package com.evromex.badland.ads;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdProviderAdcolony implements AdProvider, AdColonyAdListener {

	/**
	 * Static and non-final because init replaces them for platform type 1 before configure runs.
	 */
	static String APP_ID = "YOUR_ADCOLONY_APP_ID";
	static String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	Activity m_parent;
	AdColonyVideoAd m_nextAd = null;
	boolean m_didWatchVideo = false;

    public void init(Activity a_parent) {
        m_parent = a_parent;
        {
			// Amazon build uses its own ids
			if (Cocos2dxActivity.m_socialPlatformType == 1) {
				APP_ID = "YOUR_ADCOLONY_AMAZON_APP_ID";
				ZONE_ID = "YOUR_ADCOLONY_AMAZON_ZONE_ID";
			}
	        m_parent.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	try {
	            		AdColony.configure(m_parent, "version:1.0,store:google", APP_ID, ZONE_ID);
	            	} catch (Exception e) {
	            		Log.e("MoPub", e.toString());
	            	}
	            }
	        });
	        isAdAvailable(); // prefetch
        }
    }
    
    public void uninit() {
    }
    
	public void onPause() {
    	AdColony.pause();
	}
	public void onStart(Activity a_parent) {
	}
	public void onStop() {
	}
	public void onResume(Activity a_parent) {
		// Keeps the activity current so that later UI-thread posts go to the resumed one.
		m_parent = a_parent;
    	AdColony.resume(a_parent);
	}
	public void onDestroy() {
		m_nextAd = null;
	}
	
	// listener callbacks
    @Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
    }
    @Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
    	// A video that was skipped or not shown is reported as cancelled.
    	m_didWatchVideo = ad.shown() && !ad.skipped();
    	if (m_didWatchVideo)
    		AdManager.nativeAdOnDone();
    	else
    		AdManager.nativeAdOnCancel();
    	AdManager.onBackupAdProviderDone();
    }
    
	public boolean isAdAvailable() {
    	boolean ret = false;
    	if (m_nextAd != null) {
    		// An ad with no views left is dropped so that the next call creates a fresh one.
    		if (m_nextAd.getAvailableViews() <= 0) {
    			m_nextAd = null;
    			ret = false;
    		} else {
    			ret = true;
    		}
    	} else if (m_parent != null) {
    		final AdProviderAdcolony adcolony = this;
            // Creation is posted to the UI thread, so the check below may still see null on this
            // call; a later call then finds the ad.
            m_parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
                		m_nextAd = new AdColonyVideoAd(ZONE_ID).withListener(adcolony);
                    } catch (Exception e) {
                    	Log.e("MoPub", e.toString());
                    }
                }
            });
            if (m_nextAd != null) {
        		if (m_nextAd.getAvailableViews() <= 0) {
        			ret = false;
        		} else {
        			ret = true;
        		}
            }
    	}
    	return ret;
	}
    
	public void showAd() {
    	m_didWatchVideo = false;
    	// Nothing is shown until isAdAvailable has created an ad.
    	if (m_nextAd != null) {
	        m_parent.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	m_nextAd.show();
	            }
	        });
    	}
    }
}
