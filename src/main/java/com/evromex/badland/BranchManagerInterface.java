/*
 * Declares two hooks: one takes the Application, the other an Activity.
 */
package com.evromex.badland;

import android.app.Activity;
import android.app.Application;

public interface BranchManagerInterface
{
	public void onCreate(Application application);
	public void onStart(Activity parent);
}
