/*
 * Start and stop hooks for a network component, tied to a host activity.
 */
package com.evromex.badland;

import android.app.Activity;

public interface NetworkManagerInterface
{
    void onStart(Activity activity);
    void onStop();
}
