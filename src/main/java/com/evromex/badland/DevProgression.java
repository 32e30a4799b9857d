/*
 * Launch-mode hooks that do nothing here: init ignores its context and both checks return false.
 */
package com.evromex.badland;

import android.content.Context;

public final class DevProgression {
    private DevProgression() {}

    public static void init(Context context) {}

    public static boolean isDevInstrumentedLaunch() { return false; }
    public static boolean isRecordingLaunch() { return false; }
}
