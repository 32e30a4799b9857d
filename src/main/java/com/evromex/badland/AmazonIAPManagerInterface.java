/*
 * Declares two hooks: init, which takes an Activity, and onResume.
 */
package com.evromex.badland;

import android.app.Activity;

public interface AmazonIAPManagerInterface
{
	public void init(Activity a);
	public void onResume();
}
