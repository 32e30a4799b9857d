/*
 * Declares a single init hook that receives an Activity.
 */
package com.evromex.badland;

import android.app.Activity;

public interface EveryplayManagerInterface
{
	public void init(Activity activity);
}
