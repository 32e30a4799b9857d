// Stand-in for the LevelPlay ad SDK (ad service): an interstitial ad unit that loads and shows through the main looper.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

/**
 * Simulates an interstitial unit on the main looper, with loads following LevelPlay.s_fill and
 * shows following s_canShow. Unlike the SDK, the activity is ignored and no ad screen appears, so
 * onAdClosed follows onAdDisplayed at once.
 */
public class LevelPlayInterstitialAd
{
    private final String m_adUnitId;
    private LevelPlayInterstitialAdListener m_listener = null;
    private boolean m_ready = false;

    public LevelPlayInterstitialAd(String adUnitId)
    {
        m_adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener)
    {
        m_listener = listener;
    }

    public boolean isAdReady()
    {
        return m_ready;
    }

    public void loadAd()
    {
        final boolean fill = LevelPlay.s_fill;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                m_ready = fill;
                if (fill)
                {
                    m_listener.onAdLoaded(new LevelPlayAdInfo(m_adUnitId));
                }
                else
                {
                    m_listener.onAdLoadFailed(new LevelPlayAdError(m_adUnitId, "no fill"));
                }
            }
        });
    }

    public void showAd(Activity activity)
    {
        final boolean shown = m_ready && LevelPlay.s_canShow;
        if (shown)
        {
            m_ready = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                LevelPlayAdInfo info = new LevelPlayAdInfo(m_adUnitId);
                if (!shown)
                {
                    m_listener.onAdDisplayFailed(new LevelPlayAdError(m_adUnitId, "cannot show"), info);
                    return;
                }
                m_listener.onAdDisplayed(info);
                m_listener.onAdClosed(info);
            }
        });
    }
}
