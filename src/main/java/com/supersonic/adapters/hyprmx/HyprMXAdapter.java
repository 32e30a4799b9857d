package com.supersonic.adapters.hyprmx;

import android.app.Activity;
import android.content.Intent;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OfferHolder;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;
import com.supersonic.mediationsdk.utils.RewardedVideoHelper;

import java.util.HashMap;

/**
 * Single shared adapter that bridges HyprMX offer callbacks to the mediation rewarded-video
 * listener; interstitials are not supported.
 */
public class HyprMXAdapter extends AbstractAdapter implements OfferHolder.OnOffersAvailableResponseReceivedListener {

    private static HyprMXAdapter mInstance = null;
    private RewardedVideoManagerListener mRewardedVideoManager;
    private HyprMXPresentation mxPresentation;
    private final String VERSION = "2.0.1";
    private final String CORE_SDK_VERSION = "4.0.1";
    private Activity mActivity;
    private RewardedVideoHelper mRewardedVideoHelper;

    static HyprMXAdapter getInstance() {
        return mInstance;
    }

    /**
     * Only the first call's provider name and URL are used; later calls return the existing
     * instance whatever arguments they pass.
     */
    public static HyprMXAdapter getInstance(String providerName, String providerUrl) {
        //get Instance if currently exist to continue from current state, or init a new instance if it's the first time
        if(mInstance == null) {
        	mInstance = new HyprMXAdapter(providerName, providerUrl);
        }
        return mInstance;
    }

    private HyprMXAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        this.mRewardedVideoHelper = new RewardedVideoHelper();
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    @Override
    public void release(Activity activity) {
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":release(Activity:" + activity.getClass().getSimpleName() + ")" , 1);
        mxPresentation = null;
        mRewardedVideoManager = null;
        mActivity = null;
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {

        // Clears the helper's counters before applying the configured cap, so a repeated init
        // starts a new session count.
        HyprMXAdapter.this.mRewardedVideoHelper.reset();
        HyprMXAdapter.this.mRewardedVideoHelper.setMaxVideo(HyprMXConfig.getConfigObj().getMaxVideos());
        this.mActivity = activity;
        // On invalid config the failure is reported through the listener and no HyprMX setup or
        // timer starts.
        ConfigValidationResult configValidationResult = validateConfigBeforeInitAndCallInitFailForInvalid(HyprMXConfig.getConfigObj(), mRewardedVideoManager);
        if(!configValidationResult.isValid()) {
        	return;
        }

        // The timer is cancelled by onOffersAvailable, onNoOffersAvailable or onError, whichever
        // HyprMX reports first.
        startRVTimer(mRewardedVideoManager);

        final String distributorId = HyprMXConfig.getConfigObj().getDistributorId();
        final String propertyId = HyprMXConfig.getConfigObj().getPropertyId();
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":init(Activity:" + activity.getClass().getSimpleName() + ", distributorId:" + distributorId + ", propertyId:" + propertyId + ")", 1);

        // HyprMX is set up on the UI thread, so init success is reported asynchronously, after
        // this method returns.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                //initializing HyprMX
                HyprMXHelper.getInstance(mActivity.getApplicationContext(), distributorId, propertyId, userId);
                mxPresentation = new HyprMXPresentation();
                // Passing this adapter as listener routes offer results to onOffersAvailable or
                // onNoOffersAvailable.
                mxPresentation.prepare(HyprMXAdapter.this);
                if (mRewardedVideoManager != null) {
                    mRewardedVideoManager.onRewardedVideoInitSuccess(HyprMXAdapter.this);
                }
            }
        });
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {

    }

    @Override
    public void onResume(Activity activity) {
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":onResume(Activity:" + activity.getClass().getSimpleName() + ")", 1);
        // Keeps the latest foreground activity so showRewardedVideo launches from a live activity.
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":onPause(Activity:" + activity.getClass().getSimpleName() + ")", 1);
    }

    @Override
    public void setMediationSegment(String segment) {
        //remains empty
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        return HyprMXConfig.getConfigObj().getMaxAdsPerIteration();
    }

    @Override
    public int getMaxISAdsPerIteration() {
        //not supported
        return 0;
    }

    /**
     * Any exception from the helper is treated as no video available.
     */
    @Override
    public boolean isRewardedVideoAvailable() {
        boolean videoAvailable = false;
        try {
            videoAvailable =  mRewardedVideoHelper.isVideoAvailable() ;
        } catch (Exception e) {

        }

        return videoAvailable;
    }

    @Override
    public void showRewardedVideo() {
    }

    /**
     * Does nothing before initRewardedVideo has prepared a presentation, or after release.
     */
    @Override
    public void showRewardedVideo(String placementName) {
        //present the ad only if the presentation was prepared
        if(mxPresentation != null) {
            boolean videoAvailable = mRewardedVideoHelper.isVideoAvailable();
            boolean videoAvailabilityChanged = false;
            if(videoAvailable) {
                // Counts this view against the per-session cap; the return value says whether
                // reaching the cap changed availability.
                videoAvailabilityChanged = mRewardedVideoHelper.increaseCurrentVideo();
                // Stored so getPlacement can resolve the placement later from the display
                // activity.
                mRewardedVideoHelper.setPlacementName(placementName);
                Intent intent = new Intent(mActivity, MediationHMXActivity.class);
                mActivity.startActivity(intent);
            } else {
                videoAvailabilityChanged = mRewardedVideoHelper.setVideoAvailability(false);
                // This call has no null check, unlike the availability report below; a listener
                // must be set before showing.
                mRewardedVideoManager.onRewardedVideoShowFail(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), HyprMXAdapter.this);
            }

            // if video availability changed, or there was no video available, report the video availability
            if ((!videoAvailable || videoAvailabilityChanged) && mRewardedVideoManager != null) {
                mRewardedVideoManager.onVideoAvailabilityChanged(HyprMXAdapter.this.mRewardedVideoHelper.isVideoAvailable(), HyprMXAdapter.this);
            }

        }
    }

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener listener) {
        mRewardedVideoManager = listener;
    }

    @Override
    public boolean isInterstitialReady() {
        //interstitial is not supported
        return false;
    }

    @Override
    public void loadInterstitial() {
        //interstitial is not supported
    }

    @Override
    public void showInterstitial() {
        //interstitial is not supported
    }

    @Override
    public void showInterstitial(String placementName) {
        //interstitial is not supported
    }

    @Override
    public void setInterstitialListener(InterstitialManagerListener listener) {
        //interstitial is not supported
    }

    @Override
    public void setAge(int age) {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("age", String.valueOf(age));
            // Errors, including HyprMX not yet being initialized, are swallowed so age is silently
            // dropped.
            HyprMXHelper.getInstance().setRequiredInformation(parameters);
        } catch (Exception e) {

        }
    }

    @Override
    public void setGender(String gender) {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            // Only "male" and "female" map to HyprMX codes; any other value, including null, sends
            // nothing.
            if ("male".equals(gender)) {
                parameters.put("gender", "m");
            } else if ("female".equals(gender)) {
                parameters.put("gender", "f");
            }

            if (parameters.size() > 0) {
                HyprMXHelper.getInstance().setRequiredInformation(parameters);
            }
        } catch (Exception e) {

        }
    }

    //HyprMX listeners
    @Override
    public void onOffersAvailable(OffersAvailableResponse offersAvailableResponse) {
        try {
            // Stops the init timer first so a late timeout is not reported after offers arrived.
            cancelRVTimer();
            boolean videoAvailabilityChanged = mRewardedVideoHelper.setVideoAvailability(true);
            // Listener is notified only on a real change, avoiding duplicate availability events.
            if (videoAvailabilityChanged && mRewardedVideoManager != null) {
                mRewardedVideoManager.onVideoAvailabilityChanged(HyprMXAdapter.this.mRewardedVideoHelper.isVideoAvailable(), HyprMXAdapter.this);
            }

        } catch (Exception e) {

        }
    }
    @Override
    public void onNoOffersAvailable(OffersAvailableResponse offersAvailableResponse) {
        try {
            cancelRVTimer();

            boolean videoAvailabilityChanged = mRewardedVideoHelper.setVideoAvailability(false);
            if (videoAvailabilityChanged && mRewardedVideoManager != null) {
                mRewardedVideoManager.onVideoAvailabilityChanged(HyprMXAdapter.this.mRewardedVideoHelper.isVideoAvailable(), HyprMXAdapter.this);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onError(int httpStatusCode) {
        // Any HyprMX error is treated as no offers; passing null is fine because the argument is
        // not read.
        onNoOffersAvailable(null);
        log(SupersonicLogger.SupersonicTag.NATIVE, getProviderName() + ":onError(httpStatusCode:" + httpStatusCode + ")", 2);
    }



    HyprMXPresentation getMxPresentation() {
        return mxPresentation;
    }

    RewardedVideoManagerListener getRewardedVideoManager() {
        return mRewardedVideoManager;
    }

    /**
     * Resolves the placement stored by the last showRewardedVideo call.
     */
    Placement getPlacement() {
        return mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
    }

    RewardedVideoHelper getRewardedVideoHelper() {
        return mRewardedVideoHelper;
    }
}
