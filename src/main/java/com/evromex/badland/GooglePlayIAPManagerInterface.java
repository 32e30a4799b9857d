/*
 * Lifecycle hooks for setting up, tearing down and resuming a billing manager.
 */
package com.evromex.badland;

import android.app.Activity;

public interface GooglePlayIAPManagerInterface {

    void init( Activity activity );
    void uninit();

    void onResume();
}
