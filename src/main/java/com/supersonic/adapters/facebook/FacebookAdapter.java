/*
 * Adapts the Facebook interstitial ad to the Supersonic mediation adapter contract; rewarded video
 * reports zero ads per iteration and is never available. getInstance hands out a single shared
 * adapter. initInterstitial validates settings through FacebookConfig, creates the InterstitialAd
 * for the configured placement and registers itself as its listener. loadInterstitial then queues
 * the load on the main looper. Facebook callbacks for loaded, error, displayed, dismissed and
 * clicked become calls on the stored InterstitialManagerListener, with init and load timers
 * started and cancelled around them, so setInterstitialListener is needed before init and load.
 */
package com.supersonic.adapters.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

public class FacebookAdapter extends AbstractAdapter implements InterstitialAdListener {

    // Singleton instance
    private static FacebookAdapter mInstance = null;
    // Current Interstitial Ad
    private InterstitialAd mInterstitialAd;
    // Current Interstitial Listener
    private InterstitialManagerListener mInterstitialManager;
    private final String VERSION = "1.1.1";
    private final String CORE_SDK_VERSION = "4.10.1";

    private FacebookAdapter(String providerName) {
        super(providerName, null);

    }

    /**
     * Lazily creates the shared adapter; providerUrl is ignored, and a later call with another
     * providerName still returns the first instance.
     */
    public static FacebookAdapter getInstance(String providerName, String providerUrl) {
        if (mInstance == null) {
            mInstance = new FacebookAdapter(providerName);
        }
        return mInstance;
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        // Zero tells mediation this adapter serves no rewarded videos, matching
        // isRewardedVideoAvailable always returning false.
        return 0;
    }

    @Override
    public int getMaxISAdsPerIteration() {
        // The interstitial cap comes from the config's ads-per-iteration setting.
        return FacebookConfig.getConfigObj().getMaxISAdsPerIteration();
    }

    public String getVersion() {
        return VERSION;
    }

    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    //*****************************RewardedVideo**********************************
    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoListener) {
        //Not in use
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
    }

    @Override
    public boolean isRewardedVideoAvailable() {

        return false;
    }

    @Override
    public void showRewardedVideo() {

    }

    @Override
    public void showRewardedVideo(String placementName) {

    }

    //*****************************Interstitial**********************************
    @Override
    public void setInterstitialListener(InterstitialManagerListener interstitialManagerListener) {
        mInterstitialManager = interstitialManagerListener;
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {
        // When the config is invalid the helper reports the init failure to mInterstitialManager
        // itself, so this method does nothing further in that case.
        ConfigValidationResult validationResult = validateConfigBeforeInitAndCallInitFailForInvalid(FacebookConfig.getConfigObj(), mInterstitialManager);

        if (validationResult.isValid()) {
            // keep the interstitial init start time
            startISInitTimer(mInterstitialManager);
            String placementId = FacebookConfig.getConfigObj().getPlacementId();
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":init(placementId:" + placementId + ")", 1);
            mInterstitialAd = new InterstitialAd(activity, placementId);
            mInterstitialAd.setAdListener(this);
            // Success is reported synchronously once the ad object exists; no network request is
            // made until loadInterstitial.
            if (mInterstitialManager != null && mInterstitialAd != null) {
                mInterstitialManager.onInterstitialInitSuccess(this);
            }
            // Cancelled right after reporting success, so the init timer only spans this
            // synchronous setup.
            cancelISInitTimer();
        }
    }

    @Override
    public void loadInterstitial() {
        // The load timer started here is cancelled in onAdLoaded or onError.
        startISLoadTimer(mInterstitialManager);
        // The Facebook loadAd call is posted to the main thread's looper, so this method returns
        // at once whatever thread calls it, and the load runs later.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mInterstitialAd.loadAd();
                } catch (IllegalStateException e) {
                    mInterstitialManager.onInterstitialLoadFailed(
                            ErrorBuilder.buildLoadFailedError(e.getLocalizedMessage()),
                            FacebookAdapter.this);
                }
            }
        });
    }

    @Override
    public void showInterstitial() {

    }

    /**
     * Shows only an ad that has finished loading; otherwise it logs and reports a no-ads-to-show
     * failure. Of the two show overloads, only this one displays anything.
     */
    @Override
    public void showInterstitial(String placementName) {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ")", 1);
        } else {
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ") : failed", 0);
            mInterstitialManager.onInterstitialShowFailed(
                    ErrorBuilder.buildNoAdsToShowError("Interstitial"),
                    FacebookAdapter.this);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // Returns true iff Interstitial Ad is available
        return (mInterstitialAd != null && mInterstitialAd.isAdLoaded());
    }

    //************************Mandatory Methods of Super Class AbstractAdapter**********************************

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void setAge(int age) {

    }

    @Override
    public void setGender(String gender) {

    }

    // Mediation Segment
    public void setMediationSegment(String mediationSegment) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // A single Facebook displayed event is reported as both open and show success, in that
        // order.
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onInterstitialDisplayed",1);
        if (mInterstitialManager != null) {
            mInterstitialManager.onInterstitialOpen(this);
            mInterstitialManager.onInterstitialShowSuccess(this);
        }

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onInterstitialDismissed" ,1);
        if (mInterstitialManager != null) {
            mInterstitialManager.onInterstitialClose(this);
        }

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"onError ; error: "+ adError.getErrorMessage(),1);
        // Both load outcomes cancel the load timer before notifying the manager.
        cancelISLoadTimer();
        mInterstitialManager.onInterstitialLoadFailed(
                ErrorBuilder.buildLoadFailedError(adError.getErrorMessage()),
                FacebookAdapter.this);

    }

    @Override
    public void onAdLoaded(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onAdLoaded" , 1);
        cancelISLoadTimer();
        mInterstitialManager.onInterstitialReady(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onAdClicked" ,1);
        if (mInterstitialManager != null) {
            mInterstitialManager.onInterstitialClick(this);
        }
    }

}
