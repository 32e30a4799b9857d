/*
 * Connects the native game to ad providers. Native code calls the static JNI_ methods, which reach
 * the AdManager registered by init through m_instance, and results go back through the native
 * methods at the end. Startup has two steps: JNI_adManagerStartup sets m_needsStartup, then the
 * provider is created by whichever comes first of a 10-second delayed Starter, canStartNow, or
 * setAdNetworkOrder, and m_started makes that happen only once. Provider creation and every show
 * call run on the activity's UI thread, while the show methods block their caller on a FutureTask
 * until that thread has chosen an ad. Activity lifecycle calls reach the selected provider only
 * once m_providerCount is nonzero.
 */
package com.evromex.badland.ads;

import android.app.Activity;
import android.os.Handler;

import com.evromex.badland.ClassHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import td.LevelLogger;

/**
 * m_providers is indexed by the AD_PROVIDER_ constants; with AD_PROVIDER_AMOUNT at 1 there is a
 * single slot, index 0.
 */
public class AdManager implements AdManagerInterface
{
    private static final int AD_PROVIDER_IRONSOURCE = 0;
    private static final int AD_PROVIDER_AMOUNT = 1;
    public static final int AD_PROVIDER_DEFAULT = AD_PROVIDER_IRONSOURCE;

    protected static String mDebugTag = "AdManager";

    /**
     * Set true by any show that succeeds and cleared in onResume, so didShowAd reports whether an
     * ad was shown since the last resume.
     */
    static boolean m_didShowAd;
    /**
     * Set only by JNI_adManagerStartup and never cleared here; it gates init, canStartNow and
     * setAdNetworkOrder.
     */
    static boolean m_needsStartup;
    /**
     * Set by init. Every JNI_ method except JNI_adManagerStartup and JNI_stopAll dereferences it
     * without a check, so init must run before native code calls them.
     */
    static AdManager m_instance;
    /**
     * startup reads only the first entry. The show methods only require it to be non-null, which
     * startup ensures by supplying a default when it is missing.
     */
    static int[] m_adNetworkOrder;
    /**
     * Index into m_providers; in this class it is only ever assigned AD_PROVIDER_IRONSOURCE, so it
     * stays 0.
     */
    static int m_selectedProvider;

    Activity m_parent;
    Starter m_starter;
    boolean m_started = false;
    /**
     * A slot can stay null even after startup, which is why every access checks for null.
     */
    AdProvider[] m_providers = new AdProvider[AD_PROVIDER_AMOUNT];
    int m_providerCount = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs AdManager, so the
     * delayed Starter runs on that thread.
     */
    Handler m_handler = new Handler();

    /**
     * Kept in m_starter so that an early startup can cancel the pending timer.
     */
    class Starter implements Runnable
    {
        AdManager m_manager;

        public Starter(AdManager manager)
        {
            m_manager = manager;
        }

        @Override
        public void run()
        {
            m_manager.startup();
        }
    }

    // JNI entry points
    static void JNI_adManagerStartup()
    {
        // The flag is set before the instance check, so if native code starts before init has run,
        // init still sees the flag and schedules startup.
        m_needsStartup = true;
        if (m_instance != null)
        {
            m_instance.startupLate();
        }
    }

    static int JNI_isInterstitialAdAvailable()
    {
        // Returns 1 if any slot has an interstitial ready and 0 otherwise; ints are used in place
        // of booleans for the native side.
        for (int i=0; i< m_instance.getProviderCount(); i++)
        {
            AdProvider provider = m_instance.m_providers[i];
            if (provider != null && provider.isAdAvailable())
            {
                return 1;
            }
        }
        return 0;
    }

    static int JNI_isRewardedVideoAdAvailable()
    {
        for (int i=0; i< m_instance.getProviderCount(); i++)
        {
            AdProvider provider = m_instance.m_providers[i];
            if (provider != null && provider.isRewardedAdAvailable())
            {
                return 1;
            }
        }
        return 0;
    }

    static int JNI_isVideoAdAvailable()
    {
        for (int i=0; i< m_instance.getProviderCount(); i++)
        {
            AdProvider provider = m_instance.m_providers[i];
            // Either kind of ad counts, which matches what JNI_showVideoAd can fall back to.
            if (provider != null && (provider.isRewardedAdAvailable()|| m_instance.m_providers[i].isAdAvailable()))
            {
                return 1;
            }
        }
        return 0;
    }

    static int JNI_loadNewInterstitialAd()
    {
        // A load is requested only when the selected slot is IronSource. A return of 1 means the
        // request was made, not that an ad is ready.
        if (m_selectedProvider == AD_PROVIDER_IRONSOURCE)
        {
            AdProvider provider = m_instance.m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.loadAd();
                return 1;
            }
        }
        return 0;
    }

    static void JNI_prepareRewardedVideoAd()
    {
        // Before startup has finished this returns without calling any native failure callback.
        if (m_instance.getProviderCount() == 0)
            return;

        // Runs asynchronously and has no success callback. Only a missing provider, no rewarded
        // ad, or an exception reports failure through nativeAdOnFail.
        m_instance.m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    AdProvider provider = m_instance.m_providers[m_selectedProvider];
                    if (provider == null || !provider.isRewardedAdAvailable())
                    {
                        onAdProviderFailed();
                        return;
                    }
                }
                catch (Exception e)
                {
                    LevelLogger.error(mDebugTag, e.toString());
                    onAdProviderFailed();
                }
            }
        });
    }

    static void JNI_prepareVideoAd()
    {
        // Same flow as JNI_prepareRewardedVideoAd, but it checks the interstitial instead.
        if (m_instance.getProviderCount() == 0)
            return;
        
        m_instance.m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    AdProvider provider = m_instance.m_providers[m_selectedProvider];
                    if (provider == null || !provider.isAdAvailable())
                    {
                        onAdProviderFailed();
                        return;
                    }
                }
                catch(Exception e)
                {
                    LevelLogger.error(mDebugTag, e.toString());
                    onAdProviderFailed();
                }
            }
        });
    }

    static int JNI_showInterstitialAd()
    {
        // Returns -1 when nothing could be shown and 0 when an interstitial was started; both
        // guards fail before startup's UI runnable has run.
        if (m_instance.getProviderCount() == 0)
        {
            LevelLogger.error(mDebugTag, "show interstitial, provider count == 0");
            return -1;
        }
        if (m_adNetworkOrder == null)
        {
            LevelLogger.error(mDebugTag, "Show interstitial: m_adNetworkOrder == null");
            return -1;
        }

        Callable<Integer> func = new Callable<Integer>()
        {
            @Override public Integer call()
            {
                int selected = -1;
                // The first slot with an interstitial ready wins; the order in m_adNetworkOrder is
                // not consulted here.
                for (int i = 0; i < m_instance.getProviderCount(); i++)
                {
                    AdProvider provider = m_instance.m_providers[i];
                    if (provider != null && provider.isAdAvailable())
                    {
                        selected = i;
                        LevelLogger.warn(mDebugTag, "Interstitial selected: " + selected);
                        break;
                    }
                }
                if (selected == -1)
                {
                    LevelLogger.warn(mDebugTag, "Show interstitial: selected is " + selected + ", error!");
                    return -1;
                }
                m_instance.m_providers[selected].showAd();
                m_didShowAd = true;
                return 0;
            }
        };
        // The callable runs on the UI thread and get blocks the native calling thread until it
        // returns. If the caller is already on the UI thread, runOnUiThread runs it at once, so
        // get does not wait.
        FutureTask<Integer> future = new FutureTask<>(func);
        m_instance.m_parent.runOnUiThread(future);
        int ret = -1;
        try
        {
            // If the callable throws or the wait is interrupted, ret keeps -1 and the call reports
            // failure.
            ret = future.get();
        }
        catch (Exception ignored){}

        // Folds every non-zero result into -1 and success into 0.
        if (ret == -1) return -1;
        return 0;
    }

    /**
     * Same flow as JNI_showInterstitialAd, but it selects the first slot with a rewarded ad ready
     * and calls showRewardedAd.
     */
    static int JNI_showRewardedVideoAd()
    {
        if (m_instance.getProviderCount() == 0)
            return -1;
        if (m_adNetworkOrder == null)
            return -1;

        Callable<Integer> func = new Callable<Integer>()
        {
            @Override public Integer call()
            {
                int selected = -1;
                for (int i = 0; i < m_instance.getProviderCount(); i++)
                {
                    AdProvider provider = m_instance.m_providers[i];
                    if (provider != null && provider.isRewardedAdAvailable())
                    {
                        selected = i;
                        LevelLogger.debug(mDebugTag, "Show rewarded: " + selected);
                        break;
                    }
                }
                if(selected == -1)
                    return -1;
                m_instance.m_providers[selected].showRewardedAd();
                m_didShowAd = true;

                return 0;
            }
        };
        FutureTask<Integer> future = new FutureTask<>(func);
        m_instance.m_parent.runOnUiThread(future);
        int ret = -1;
        try
        {
            ret = future.get();
        }
        catch (Exception ignored){}

        if (ret == -1) return -1;
        return 0;
    }

    /**
     * Like JNI_showRewardedVideoAd, but configId is passed to the provider so it can show that
     * placement.
     */
    static int JNI_showRewardedVideoAdWithPlacement(final String configId)
    {
        if (m_instance.getProviderCount() == 0)
            return -1;
        if (m_adNetworkOrder == null)
            return -1;

        Callable<Integer> func = new Callable<Integer>()
        {
            @Override public Integer call()
            {
                int selected = -1;
                for (int i = 0; i < m_instance.getProviderCount(); i++)
                {
                    AdProvider provider = m_instance.m_providers[i];
                    if (provider != null && provider.isRewardedAdAvailable())
                    {
                        selected = i;
                        LevelLogger.debug(mDebugTag, "Show rewarded: " + selected);
                        break;
                    }
                }
                if(selected == -1)
                    return -1;
                m_instance.m_providers[selected].showRewardedAdWithPlacement(configId);
                m_didShowAd = true;

                return 0;
            }
        };
        FutureTask<Integer> future = new FutureTask<>(func);
        m_instance.m_parent.runOnUiThread(future);
        int ret = -1;
        try
        {
            ret = future.get();
        }
        catch (Exception ignored){}

        if (ret == -1) return -1;
        return 0;
    }

    static int JNI_showVideoAd()
    {
        if (m_instance.getProviderCount() == 0)
            return -1;
        if (m_adNetworkOrder == null)
            return -1;

        Callable<Integer> func = new Callable<Integer>()
        {
            @Override public Integer call()
            {
                int selected = -1;
                boolean isRewarded = false;

                // Each slot's rewarded ad is checked before its interstitial, and the scan stops
                // at the first slot that has either. For example, if slot 0 has only an
                // interstitial, isRewarded stays false and showAd is called.
                for (int i = 0; i < m_instance.getProviderCount(); i++)
                {
                    AdProvider provider = m_instance.m_providers[i];
                    if (provider == null)
                        continue;

                    if (provider.isRewardedAdAvailable())
                    {
                        isRewarded = true;
                        selected = i;
                        LevelLogger.warn(mDebugTag, "Rewarded selected" + selected);
                        break;
                    }
                    if (m_instance.m_providers[i].isAdAvailable())
                    {
                        selected = i;
                        LevelLogger.warn(mDebugTag, "Interstitial selected: " + selected);
                        break;
                    }
                }
                if (selected == -1) return -1;
                if (isRewarded)
                    m_instance.m_providers[selected].showRewardedAd();
                else
                    m_instance.m_providers[selected].showAd();
                m_didShowAd = true;

                return 0;
            }
        };
        FutureTask<Integer> future = new FutureTask<>(func);
        m_instance.m_parent.runOnUiThread(future);
        int ret = -1;
        try
        {
            ret = future.get();
        }
        catch (Exception ignored){}

        if (ret == -1) return -1;
        return 0;
    }

    static int JNI_showVideoAdWithPlacement(final String configId)
    {
        if (m_instance.getProviderCount() == 0)
            return -1;
        if (m_adNetworkOrder == null)
            return -1;

        Callable<Integer> func = new Callable<Integer>()
        {
            @Override public Integer call()
            {
                int selected = -1;
                boolean isRewarded = false;

                // Same selection as JNI_showVideoAd. configId reaches only the rewarded path, and
                // the interstitial fallback at the end ignores it.
                for (int i = 0; i < m_instance.getProviderCount(); i++)
                {
                    AdProvider provider = m_instance.m_providers[i];
                    if (provider == null)
                        continue;

                    if (provider.isRewardedAdAvailable())
                    {
                        isRewarded = true;
                        selected = i;
                        LevelLogger.warn(mDebugTag, "Rewarded selected" + selected);
                        break;
                    }
                    if (m_instance.m_providers[i].isAdAvailable())
                    {
                        selected = i;
                        LevelLogger.warn(mDebugTag, "Interstitial selected: " + selected);
                        break;
                    }
                }
                if (selected == -1) return -1;
                if (isRewarded)
                    m_instance.m_providers[selected].showRewardedAdWithPlacement(configId);
                else
                    m_instance.m_providers[selected].showAd();
                m_didShowAd = true;

                return 0;
            }
        };
        FutureTask<Integer> future = new FutureTask<>(func);
        m_instance.m_parent.runOnUiThread(future);
        int ret = -1;
        try
        {
            ret = future.get();
        }
        catch (Exception ignored){}

        if (ret == -1) return -1;
        return 0;
    }

    public static void JNI_stopAll()
    {
        // Does nothing if init never ran, because stopAll checks m_instance.
        stopAll();
    }

    public int getProviderCount() { return m_providerCount; }

    public static void canStartNow()
    {
        // Skips the 10-second wait, but only after native code has asked for startup.
        if (!m_needsStartup) return;

        m_instance.startup();
    }

    static void onAdProviderFailed()
    {
        nativeAdOnFail();
    }

    /**
     * Reports failure only when a slot other than the default is selected.
     */
    static void onBackupAdProviderDone()
    {
        if (m_selectedProvider != AD_PROVIDER_DEFAULT)
            onAdProviderFailed();
    }

    public static void setAdNetworkOrder(int[] network_order)
    {
        LevelLogger.debug(mDebugTag, "Got Parse Networks");

        // The order is dropped unless startup was requested. Before storing it, the loop requires
        // network_order to be non-null, and m_instance must already be set.
        if (!m_needsStartup) return;

        for(int i=0; i<network_order.length; i++)
        {
            LevelLogger.debug(mDebugTag, "" + i +":"+network_order[i]);
        }

        // Only the first entry decides the provider. For example, {2} leaves the slot empty, so
        // the show methods return -1 and the lifecycle calls skip the provider.
        m_adNetworkOrder = network_order;
        m_instance.startup();
    }

    public static void stopAll()
    {
        if (m_instance != null)
            m_instance.destroyFromJNI();
    }

    public AdManager()
    {

    }

    public void init(Activity parent)
    {
        // Registers this object for the static JNI methods and, if native code already asked for
        // startup, starts the delayed timer.
        m_instance = this;
        m_parent = parent;
        if(m_needsStartup)
        {
            LevelLogger.debug(mDebugTag, "init()");
            startupLate();
        }
    }

    public boolean didShowAd() {return m_didShowAd;}

    public void onResume(Activity parent)
    {
        LevelLogger.debug(mDebugTag, "onResume()");
        // Resetting here limits didShowAd to the time since the last resume.
        m_didShowAd = false;
        // The activity reference is refreshed so that later runOnUiThread calls use the current
        // activity.
        m_parent = parent;
        if (m_providerCount != 0)
        {
            // Lifecycle events reach only the selected slot, and only after startup has set
            // m_providerCount.
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onResume(m_parent);
            }
        }
    }

    public void onStart(Activity parent)
    {
        LevelLogger.debug(mDebugTag, "onStart()");
        m_parent = parent;
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onStart(m_parent);
            }
        }
    }

    public void onPause()
    {
        LevelLogger.debug(mDebugTag, "onPause()");
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onPause();
            }
        }
    }

    public void onBackPressed()
    {
        LevelLogger.debug(mDebugTag, "onBackPressed()");
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onBackPressed();
            }
        }
    }

    public void onStop()
    {
        LevelLogger.debug(mDebugTag, "onStop()");
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onStop();
            }
        }
    }

    public void onDestroy()
    {
        LevelLogger.debug(mDebugTag, "onDestroy()");
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onDestroy();
            }
        }
    }

    public void onRestart()
    {
        LevelLogger.debug(mDebugTag, "onRestart()");
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.onRestart();
            }
        }
    }

    public void destroyFromJNI()
    {
        // Only forwards onDestroy on the UI thread; it does not call uninit or clear m_instance or
        // the startup flags.
        m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                m_instance.onDestroy();
            }
        });
    }

    public void startupLate()
    {
        LevelLogger.debug(mDebugTag, "startupLate()");
        // A new Starter replaces any earlier one in m_starter, so a second call leaves the earlier
        // timer pending; m_started keeps the extra run harmless.
        m_starter = new Starter(this);
        // 10*1000 ms is a 10-second delay before startup runs from the timer.
        m_handler.postDelayed(m_starter, 10*1000);
    }

    public void startup()
    {
        LevelLogger.debug(mDebugTag, "startup()");
        // Runs once; a later timer, canStartNow or network order does not init the provider again.
        if (m_started)
            return;
        m_started = true;
        if (m_starter != null)
        {
            // Cancels the pending timer when startup arrives early from canStartNow or
            // setAdNetworkOrder.
            m_handler.removeCallbacks(m_starter);
        }
        m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In the network order, 1 stands for IronSource
                if(m_adNetworkOrder == null)
                {
                    // With no order received, the default {1} selects IronSource.
                    m_adNetworkOrder = new int[1];
                    m_adNetworkOrder[0]=1;
                }
                // Any other first value leaves the slot null and m_selectedProvider unchanged.
                if (m_adNetworkOrder[0] == 1)
                {
                    LevelLogger.debug(mDebugTag, "Selected ad provider - IronSource");
                    m_providers[AD_PROVIDER_IRONSOURCE] = ClassHandler.getAdProviderIronSource();
                    m_selectedProvider = AD_PROVIDER_IRONSOURCE;
                }

                AdProvider provider = m_providers[m_selectedProvider];
                if (provider != null) {
                    // The provider is initialised with the current activity, on the UI thread.
                    provider.init(m_parent);
                }

                // Set even when the slot is null. Until this runs, the show methods fail their
                // guard and lifecycle calls are not forwarded.
                m_providerCount = 1;
            }
        });
    }

    public void uninit()
    {
        // Only the selected provider is uninitialised, and only after startup has finished.
        if (m_providerCount != 0)
        {
            AdProvider provider = m_providers[m_selectedProvider];
            if (provider != null)
            {
                provider.uninit();
            }
        }
    }

    // Natively Implemented Functions
    // Interstitial

    public static native void nativeInterstitialAdOnDone();
    /**
     * Native code receives these interstitial callbacks. None of them is called in this class.
     */
    public static native void nativeInterstitialAdOnCancel();
    public static native void nativeInterstitialAdOnFail();

    /**
     * Of these general callbacks, only nativeAdOnFail is called in this class, through
     * onAdProviderFailed by the prepare methods.
     */
    public static native void nativeAdOnDone();
    public static native void nativeAdOnCancel();
    public static native void nativeAdOnFail();
    public static native void nativeAdStarted();

    // Rewarded (Video)

    public static native void nativeRewardedAdOnDone();
    /**
     * Native code receives these rewarded-ad callbacks. None of them is called in this class.
     */
    public static native void nativeRewardedAdOnCancel();
    public static native void nativeRewardedAdOnFail();
    public static native void nativeRewardedAdStarted();
    public static native void nativeRewardedAdOnGiveReward();
}
