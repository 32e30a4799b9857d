/*
 * Setup and teardown hooks for a Parse-backed component, plus a check for whether push
 * notifications are enabled.
 */
package com.evromex.badland;

import android.content.Context;

public interface ParseManagerInterface
{
    void init(Context context);
    void uninit();
    boolean pushNotificationsEnabled();
}
