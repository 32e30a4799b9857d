/*
 * Hands out increasing notification IDs and keeps the counter across runs in the app's shared
 * preferences.
 */
package com.evromex.badland;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID
{
    private final static AtomicInteger counter = new AtomicInteger(0);
    public static int getID()
    {
        // The counter is incremented before it is returned, so a fresh counter gives 1 first. Call
        // load beforehand to continue a saved sequence.
        return counter.incrementAndGet();
    }

    public static void load()
    {
        Badland activity = Badland.getInstance();
        SharedPreferences prefs = activity.getSharedPreferences();
        int id = prefs.getInt("notificationId", 0);
        counter.set(id);
    }

    public static void save()
    {
        Badland activity = Badland.getInstance();
        SharedPreferences prefs = activity.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notificationId", counter.get());
        // apply writes the value in the background without blocking.
        editor.apply();
    }
}
