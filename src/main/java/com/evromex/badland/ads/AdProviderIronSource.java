/*
 * Serves interstitial and rewarded ads through the LevelPlay SDK and reports their lifecycle to
 * AdManager. init starts the SDK, and only after it succeeds are both ad objects created with this
 * class as their listener. Interstitial loads are retried lazily: a failure sets a flag that the
 * next availability check consumes. Rewarded loads go through scheduleRewardedLoad, which keeps at
 * most one pending main-thread load and none while a load is in flight, with a backoff after
 * failures. Every callback tells the two units apart only by comparing the ad unit id with the
 * rewarded id.
 */
package com.evromex.badland.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import td.Logger;

public class AdProviderIronSource implements AdProvider,
                                              LevelPlayInterstitialAdListener,
                                              LevelPlayRewardedAdListener
{
    private static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final long REWARDED_RETRY_BASE_MS = 5000L;
    private static final long REWARDED_RETRY_MAX_MS = 30000L;

    private final String m_appKey = "YOUR_LEVELPLAY_APP_KEY";
    private final String TAG = "AdProviderIronSource";
    private Activity m_parent = null;
    private LevelPlayInterstitialAd m_interstitialAd = null;
    private LevelPlayRewardedAd m_rewardedAd = null;
    private boolean m_rewardedAdAvailable = false;
    private boolean m_interstitialLoadFailed = false;
    private boolean m_rewardedLoadInFlight = false;
    private int m_rewardedRetryAttempt = 0;
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private Runnable m_rewardedRetryRunnable = null;

    /**
     * Any id other than the rewarded one, null included, is handled as the interstitial by the
     * callbacks.
     */
    private boolean isRewardedAdUnit(String adUnitId)
    {
        return REWARDED_AD_UNIT_ID.equals(adUnitId);
    }

    private long nextRewardedRetryDelayMs()
    {
        // The shift is capped at 2, so attempts 0, 1, 2 and beyond give 5000, 10000 and 20000 ms;
        // with that cap the 30000 ms limit below is never reached.
        long delayMs = REWARDED_RETRY_BASE_MS * (1L << Math.min(m_rewardedRetryAttempt, 2));
        if (delayMs > REWARDED_RETRY_MAX_MS)
        {
            delayMs = REWARDED_RETRY_MAX_MS;
        }

        // Each call advances the backoff; only a successful rewarded load in onAdLoaded resets it
        // to 0.
        m_rewardedRetryAttempt++;
        return delayMs;
    }

    private void scheduleRewardedLoad(long delayMs)
    {
        // Skips before init has succeeded, and while a load is running, since onAdLoaded or
        // onAdLoadFailed will decide the next step.
        if (m_rewardedAd == null || m_rewardedLoadInFlight)
        {
            return;
        }

        // A pending load is kept, so repeated requests don't push it back.
        if (m_rewardedRetryRunnable != null)
        {
            return;
        }

        m_rewardedRetryRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Cleared before loading so that the failure callback can post the next retry.
                m_rewardedRetryRunnable = null;
                if (m_rewardedAd == null)
                {
                    return;
                }

                // Set before loadAd so that availability checks made during the load don't queue
                // another one; the load callbacks clear it.
                m_rewardedLoadInFlight = true;
                m_rewardedAd.loadAd();
            }
        };

        // Runs on the main looper, and a negative delay is treated as zero.
        m_mainHandler.postDelayed(m_rewardedRetryRunnable, Math.max(0L, delayMs));
    }
    
    @Override
    public void onPause() {

    }

    @Override
    public void onResume(Activity activity) {
        // showAd and the rewarded show calls use this activity, so it follows the most recently
        // resumed one.
        m_parent = activity;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void init(Activity activity) {
        m_parent = activity;
        // Until onInitSuccess runs, both ad fields stay null, so the availability checks return
        // false and the show calls do nothing.
        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(m_appKey).build();
        LevelPlay.init(m_parent, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                Logger.info(TAG, "LevelPlay init success");
                m_interstitialAd = new LevelPlayInterstitialAd(INTERSTITIAL_AD_UNIT_ID);
                m_interstitialAd.setListener(AdProviderIronSource.this);
                m_interstitialAd.loadAd();

                m_rewardedAd = new LevelPlayRewardedAd(REWARDED_AD_UNIT_ID);
                m_rewardedAd.setListener(AdProviderIronSource.this);
                // Unlike the interstitial, the first rewarded load is posted through the handler
                // so that it passes the in-flight and pending guards.
                scheduleRewardedLoad(0L);
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                Logger.error(TAG, "LevelPlay init failed - " + error.toString());
            }
        });
    }

    @Override
    public void uninit() {
        // Only the pending rewarded retry is cancelled; the ad objects and their listeners stay in
        // place.
        if (m_rewardedRetryRunnable != null)
        {
            m_mainHandler.removeCallbacks(m_rewardedRetryRunnable);
            m_rewardedRetryRunnable = null;
        }
    }

    @Override
    public boolean isAdAvailable()
    {
        // A failed interstitial load is retried here, on demand: this call clears the flag, starts
        // a reload and reports false even if the SDK would say ready.
        if (m_interstitialLoadFailed)
        {
            m_interstitialLoadFailed = false;
            loadAd();
            return false;
        }

        return m_interstitialAd != null && m_interstitialAd.isAdReady();
    }

    @Override
    public boolean isRewardedAdAvailable()
    {
        // Needs both the flag set by onAdLoaded and the SDK's readiness. A check while not ready
        // asks for a load 5000 ms from now, unless one is already pending or loading.
        boolean available = m_rewardedAdAvailable && m_rewardedAd != null && m_rewardedAd.isAdReady();
        if (!available)
        {
            scheduleRewardedLoad(REWARDED_RETRY_BASE_MS);
        }

        return available;
    }

    @Override
    public void loadAd() {
        // Asking for a load while an ad is already ready is skipped, so a loaded interstitial is
        // not replaced.
        if (m_interstitialAd != null && !m_interstitialAd.isAdReady())
        {
            m_interstitialAd.loadAd();
        }
    }

    @Override
    public void showAd()
    {
        // This check can itself start a reload, as described above, in which case nothing is shown
        // this time.
        if (isAdAvailable())
        {
            m_interstitialAd.showAd(m_parent);
        }
    }

    @Override
    public void showRewardedAd()
    {
        if (isRewardedAdAvailable())
        {
            m_rewardedAd.showAd(m_parent);
        }
    }

    @Override
    public void showRewardedAdWithPlacement(String placement)
    {
        // Checked here so that a placement is never passed to an ad that isn't ready.
        if (!isRewardedAdAvailable())
        {
            return;
        }

        if (placement != null && placement.length() > 0)
        {
            m_rewardedAd.showAd(m_parent, placement);
            return;
        }

        // A null or empty placement falls back to the plain show, which checks availability a
        // second time.
        showRewardedAd();
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        if (isRewardedAdUnit(adInfo.getAdUnitId()))
        {
            Logger.info(TAG, "rewarded onAdLoaded()");
            m_rewardedAdAvailable = true;
            m_rewardedLoadInFlight = false;
            // Resetting the backoff means the next failure waits the base 5000 ms again.
            m_rewardedRetryAttempt = 0;
        }
        else
        {
            Logger.info(TAG, "interstitial onAdLoaded()");
        }
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        if (isRewardedAdUnit(error.getAdUnitId()))
        {
            Logger.error(TAG, "rewarded onAdLoadFailed() - " + error.toString());
            m_rewardedAdAvailable = false;
            m_rewardedLoadInFlight = false;
            // Failures in a row wait 5000, 10000, 20000, 20000 ms and so on until one load
            // succeeds.
            scheduleRewardedLoad(nextRewardedRetryDelayMs());
        }
        else
        {
            Logger.error(TAG, "interstitial onAdLoadFailed() - " + error.toString());
            // No reload happens here; isAdAvailable starts it the next time it is asked.
            m_interstitialLoadFailed = true;
        }
    }

    @Override
    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
        if (isRewardedAdUnit(adInfo.getAdUnitId()))
        {
            Logger.info(TAG, "rewarded onAdDisplayed()");
            AdManager.nativeRewardedAdStarted();
        }
        else
        {
            Logger.info(TAG, "interstitial onAdDisplayed()");
            AdManager.nativeAdStarted();
        }
    }

    @Override
    public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
        if (isRewardedAdUnit(error.getAdUnitId()))
        {
            Logger.error(TAG, "rewarded onAdDisplayFailed() - " + error.toString());
            AdManager.nativeRewardedAdOnFail();
        }
        else
        {
            Logger.error(TAG, "interstitial onAdDisplayFailed() - " + error.toString());
            AdManager.nativeInterstitialAdOnFail();
        }
    }

    @Override
    public void onAdClicked(LevelPlayAdInfo adInfo) {
        if (isRewardedAdUnit(adInfo.getAdUnitId()))
        {
            Logger.info(TAG, "rewarded onAdClicked()");
        }
        else
        {
            Logger.info(TAG, "interstitial onAdClicked()");
        }
    }

    @Override
    public void onAdClosed(LevelPlayAdInfo adInfo) {
        if (isRewardedAdUnit(adInfo.getAdUnitId()))
        {
            Logger.info(TAG, "rewarded onAdClosed()");
            AdManager.nativeRewardedAdOnDone();
            // A shown rewarded ad can't be shown again, so it is marked unavailable and a fresh
            // one is requested after 5000 ms.
            m_rewardedAdAvailable = false;
            scheduleRewardedLoad(REWARDED_RETRY_BASE_MS);
        }
        else
        {
            Logger.info(TAG, "interstitial onAdClosed()");
            AdManager.nativeInterstitialAdOnDone();
            // Requests the next interstitial right away so it can be ready for the following show.
            loadAd();
        }
    }

    @Override
    public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
        // Comes only through the rewarded listener, so no ad unit check is needed.
        Logger.info(TAG, "rewarded onAdRewarded()");
        AdManager.nativeRewardedAdOnGiveReward();
    }

    @Override
    public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
        if (isRewardedAdUnit(adInfo.getAdUnitId()))
        {
            Logger.info(TAG, "rewarded onAdInfoChanged()");
        }
        else
        {
            Logger.info(TAG, "interstitial onAdInfoChanged()");
        }
    }
}
