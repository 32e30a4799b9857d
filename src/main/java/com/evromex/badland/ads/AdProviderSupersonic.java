/*
 * Bridges the game's ad requests to the Supersonic mediation SDK for interstitial and rewarded
 * video ads. init stores the activity and starts a background lookup of the Google advertising ID.
 * finalizeInit creates the mediation agent and registers this object as listener for both ad kinds
 * only once that ID is obtained, so every method that touches the agent checks it for null first.
 * SDK callbacks update two flags, one for a failed interstitial load and one for rewarded
 * availability. They also forward show, close, failure and reward events to static AdManager
 * methods, and a failed interstitial load is retried the next time availability is queried.
 */
package com.evromex.badland.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class AdProviderSupersonic implements AdProvider, InterstitialListener, RewardedVideoListener
{
    private Activity                m_parent = null;
    private final String            m_appKey;
    /**
     * Set by onInterstitialLoadFailed and cleared by isAdAvailable, which answers that one query
     * with a reload request instead of asking the agent.
     */
    private boolean                 m_interstitialLoadFailed;
    /**
     * Mirrors the last value reported through onVideoAvailabilityChanged; both rewarded show
     * methods do nothing while it is false.
     */
    private boolean                 m_rewarededAdAvailable; 
 
    /**
     * Stays null until the advertising ID lookup succeeds, so lifecycle and ad calls made before
     * then are skipped.
     */
    private Supersonic              m_mediationAgent = null;


    public AdProviderSupersonic()
    {
    	m_appKey = "YOUR_SUPERSONIC_APP_KEY";
    	m_rewarededAdAvailable = false;
    	m_interstitialLoadFailed = false;
    }
    
    @Override
    public void init( Activity parent )
    {
    	m_parent = parent;
		asyncInit(this);
    }

    /**
     * Called on the main thread from onPostExecute. Each listener is set before its init call so
     * the SDK's init callbacks reach this object, including onInterstitialInitSuccess, which
     * requests the first interstitial.
     */
    public void finalizeInit(String userId) {

		m_mediationAgent = SupersonicFactory.getInstance();

	    // Init Rewarded Ad
	    m_mediationAgent.setRewardedVideoListener(this);
	    m_mediationAgent.initRewardedVideo(m_parent, m_appKey, userId);

	    // Init Interstitial Ad
	    m_mediationAgent.setInterstitialListener(this);
	    m_mediationAgent.initInterstitial(m_parent, m_appKey, userId);
    }
    
    public Activity getParent() {
    	return m_parent;
    }

	/**
	 * The ID is fetched in doInBackground and handed to onPostExecute on the UI thread. If the
	 * lookup throws, the error is logged and null comes back, so finalizeInit is never called and
	 * the agent stays null.
	 */
	static void asyncInit(final AdProviderSupersonic provider) {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {


			@Override
			protected String doInBackground(Void... params) {
				String userId = null;
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(provider.getParent().getApplicationContext());
					userId = adInfo.getId();

				} catch (Exception e) {
					Log.e(m_debugTag, "asyncInit() - " + e.toString());
				}

				return userId;
			}

			@Override
			protected void onPostExecute(String id) {

				if (id != null) {
					provider.finalizeInit(id);
				}
			}
		};

		task.execute();
	}

   	@Override
   	public void uninit()
   	{
   	}

   	@Override
    public void onStart(Activity parent) {

   	}

    @Override
    public void onStop() {

    }

	@Override
	public void onResume(Activity parent) {

		// Forwarding waits until finalizeInit has created the agent, and it passes the activity
		// stored by init rather than the argument.
		if (m_mediationAgent != null) {
			m_mediationAgent.onResume( m_parent );
		}
	}

	@Override
	public void onPause() {

		if (m_mediationAgent != null) {
			m_mediationAgent.onPause(m_parent );
		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onBackPressed() {

	}

    // --------------------------------------------------------------------------------------
    // InterstitialAd
    // --------------------------------------------------------------------------------------
    public boolean isAdAvailable()
    {
    	// Example: after a load failure, the first call returns false and requests a reload; later
    	// calls return the agent's readiness until another failure sets the flag again.
    	boolean r = false;
    	
    	if (m_interstitialLoadFailed) {
    		m_interstitialLoadFailed = false;
    		loadAd();
    	} else if (m_mediationAgent != null) {
    		r = m_mediationAgent.isInterstitialReady();
    	} 
    	
    	return r;
    }
    
	public void showAd() {
		
		Log.d( m_debugTag, "try to showAd()..." );
		// Because isAdAvailable may itself request a reload, a call made right after a failed load
		// shows nothing.
		if (isAdAvailable()) {
			m_mediationAgent.showInterstitial();
		}
	}

	
	public void loadAd() {
		// Skips the request while an interstitial is already loaded, so repeated calls do not
		// stack loads.
		if (m_mediationAgent != null && !m_mediationAgent.isInterstitialReady()) {
			m_mediationAgent.loadInterstitial();
		}
	}
	
	public void onInterstitialInitSuccess() {
		loadAd();
    }
    
    public void onInterstitialInitFailed(SupersonicError supersonicError) {

	}
    public void onInterstitialReady() {
    }
    public void onInterstitialLoadFailed(SupersonicError supersonicError) {

		m_interstitialLoadFailed = true;

	}

    public void onInterstitialOpen() {

	}
    /**
     * Close, show success and show failure are reported to the native side through AdManager;
     * open, click and ready are not forwarded.
     */
    public void onInterstitialClose() {

		AdManager.nativeInterstitialAdOnDone();

	}
    public void onInterstitialShowSuccess() {

		AdManager.nativeAdStarted();

	}
    public void onInterstitialShowFailed(SupersonicError supersonicError) {

		AdManager.nativeInterstitialAdOnFail();

	}
    public void onInterstitialClick() {
	}

    // --------------------------------------------------------------------------------------
    // RewardedAd
    // --------------------------------------------------------------------------------------
	public boolean isRewardedAdAvailable() {

		return m_rewarededAdAvailable;
	}

	public void showRewardedAdWithPlacement(String placement) {
		
		if (m_rewarededAdAvailable && m_mediationAgent != null) {
        	// A null or empty placement falls back to showRewardedAd, which uses the no-argument
        	// show.
        	if (placement != null && placement.length() > 0) {
        		m_mediationAgent.showRewardedVideo(placement);
        	} else {
        		showRewardedAd();
        	}
        }
	}

	public void showRewardedAd() {

        if (m_rewarededAdAvailable && m_mediationAgent != null) {
        	m_mediationAgent.showRewardedVideo();
        }
	}

	public void	onRewardedVideoInitSuccess() {
	}

	public void	onRewardedVideoInitFail(SupersonicError se) {
	}


	public void	onRewardedVideoShowFail(SupersonicError se) {

		AdManager.nativeRewardedAdOnFail();

	}

	public void	onRewardedVideoAdOpened() {

		AdManager.nativeRewardedAdStarted();

	}

	public void	onRewardedVideoAdClosed() {

		AdManager.nativeRewardedAdOnDone();

	}

	/**
	 * The only writer of the rewarded availability flag, driven entirely by SDK reports.
	 */
	public void	onVideoAvailabilityChanged(boolean available) {

			m_rewarededAdAvailable = available;

	}

	public void	onVideoStart() {
	}

	public void	onVideoEnd() {
	}

	/**
	 * The reward is forwarded apart from the close event, so the native side receives the grant
	 * and the done notification as separate calls.
	 */
	public void	onRewardedVideoAdRewarded(Placement placement) {

		AdManager.nativeRewardedAdOnGiveReward();

	}


    // --------------------------------------------------------------------------------------
    // Resources
    // --------------------------------------------------------------------------------------
	private static final String m_debugTag = "Supersonic";
}
