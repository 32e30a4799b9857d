/*
 * Serves AdMob interstitials for AdManager. init creates a single InterstitialAd and request and
 * schedules the first load 3 seconds later on a Handler. isAdAvailable returns true when an ad is
 * loaded and otherwise starts a load on the UI thread. showAd shows the loaded ad; closing it
 * reports done to AdManager and immediately loads the next one, and a failed load is retried up to
 * three times in a row.
 */
package com.evromex.badland.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdProviderAdmob extends AdListener implements AdProvider {

    final static String APP_ID = "YOUR_ADMOB_AD_UNIT_ID";

    Activity m_parent;
    InterstitialAd m_core;
    AdRequest m_adRequest;
    boolean m_didWatchVideo = false;
    int m_retryCount = 0;

    public AdProviderAdmob() {
    	m_core = null;
    	m_adRequest = null;
    }

	public void init(Activity a_parent) {
        // The guard makes repeat calls keep the existing ad and listener; m_parent is set here
        // only the first time and afterwards by onResume.
        if (m_core == null) {
	        m_parent = a_parent;
	        try {
	        	m_core = new InterstitialAd(a_parent);
	            m_adRequest = new AdRequest.Builder().build();
	        	m_core.setAdListener(this);
	        	Runnable mTimeout = new Runnable() {
	                @Override 
	                public void run() {
                        Log.d("MoPub", "AdMod: startup");
	                	m_core.loadAd(m_adRequest);
	                }
	            };
	            // Handler() binds to the calling thread's looper, so init has to run on a thread
	            // that has one, such as the UI thread.
	            Handler myHandler = new Handler();
	            myHandler.postDelayed(mTimeout, 3000);
	        } catch (Exception e) {
	    		Log.d("MoPub", "AdMob:" + e.toString());
	        }
    		Log.d("MoPub", "AdMob: INIT");
        }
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
	}
	public void onDestroy() {
		try {
    		Log.d("MoPub", "AdMob: Destroy");
			m_core.setAdListener(null);
		} catch (Exception e) {
    		Log.d("MoPub", "AdMob:" + e.toString());
		}
	}
	
    // listener callbacks
	@Override
    public void onAdClosed() {
    	m_didWatchVideo = true;
    	if (m_didWatchVideo)
    		AdManager.nativeAdOnDone();
    	else
    		AdManager.nativeAdOnCancel();
    	// After AdManager is notified, the same request is reloaded so that a later isAdAvailable
    	// can find a loaded ad.
    	AdManager.onBackupAdProviderDone();
		Log.e("MoPub", "AdMob: Done");
    	m_core.loadAd(m_adRequest);
    }
    @Override
	public void onAdFailedToLoad(int a_errorCode) {
		Log.e("MoPub", "AdMob: Failed: " + a_errorCode);
		// m_retryCount counts consecutive failures and only onAdLoaded resets it. After three
		// failures in a row, automatic retries stop until a load started by isAdAvailable or
		// onAdClosed succeeds.
		if (m_retryCount < 3) {
	    	m_core.loadAd(m_adRequest);
	    	++m_retryCount;
		}
    }
    @Override
	public void onAdLeftApplication() {
		Log.e("MoPub", "AdMob: Leave");
    }
    @Override
	public void onAdOpened() {
		Log.e("MoPub", "AdMob: Show");
    }
    @Override
	public void onAdLoaded() {
		Log.e("MoPub", "AdMob: ReceivedAd");
		m_retryCount = 0;
    }
    
	public boolean isAdAvailable() {
		boolean ret = true;
		// Returns false without loading while init has not set an activity.
		if (m_parent == null) {
			ret = false;
			Log.d("MoPub", "AdMob: No Parent");
		} else {
			Log.e("MoPub", "AdMob: IsAvailable?");
            if (m_core.isLoaded()) {
            	ret = true;
            } else {
            	ret = false;
                m_parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                		try {
                    		Log.e("MoPub", "AdMob: Start loading...");
                            m_core.loadAd(m_adRequest);
                        } catch (Exception e) {
                    		Log.e("MoPub", e.toString());
                        }
                    }
                });
            }
        }
		return ret;
	}

	public void showAd() {
    	m_didWatchVideo = false;
        // Showing is posted to the UI thread and checks isLoaded again there, so nothing happens
        // if no ad is loaded when the post runs.
        m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m_core.isLoaded()) {
                        m_core.show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
