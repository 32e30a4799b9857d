package com.evromex.badland;

import android.util.Log;

import com.onesignal.OneSignal;

/**
 * Keeps a process-wide flag mirroring the last subscription call made here; it is not read back
 * from OneSignal, so it starts at 0 until an enable call.
 */
public class OneSignalManager implements OneSignalManagerInterface
{
   
    static int hasNotifications = 0;
    
    public static void JNI_disablePushNotifications()
    {
        Log.e("OneSignal", "Disable Push Notifications");
        OneSignal.setSubscription(false);
        hasNotifications = 0;
    }
    
    public static void JNI_enablePushNotifications()
    {
        Log.e("OneSignal", "Enable Push Notifications");
        OneSignal.setSubscription(true);
        hasNotifications = 1;
    }

    /**
     * Returns 1 after enable, 0 after disable or before either is called.
     */
    public static int JNI_hasPushNotifications()
    {
        return hasNotifications;
    }

    @Override
    public boolean pushNotificationsEnabled()
    {
        return hasNotifications == 1; 
    }
}
