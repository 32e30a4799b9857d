/*
 * Lifecycle contract for the analytics manager: onCreate once, then onStart and onStop around each
 * visible session.
 */
package com.evromex.badland;

import android.app.Activity;

public interface FlurryManagerInterface
{
	public void onCreate(Activity parent);
	public void onStart(Activity parent);
	public void onStop(Activity parent);
}
