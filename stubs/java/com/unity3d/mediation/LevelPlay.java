// Stand-in for the LevelPlay ad SDK (ad service): init always succeeds; the two switches let a test make loads or shows fail.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LevelPlay
{
    // false: every loadAd answers onAdLoadFailed.
    public static boolean s_fill = true;
    // false: every showAd answers onAdDisplayFailed.
    public static boolean s_canShow = true;

    public static void init(Context context, LevelPlayInitRequest request, final LevelPlayInitListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }
}
