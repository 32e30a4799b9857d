/*
 * A single creation hook that passes the activity to a Twitter component.
 */
package com.evromex.badland;

import android.app.Activity;

public interface TwitterManagerInterface
{
    void onCreate(Activity activity);
}
