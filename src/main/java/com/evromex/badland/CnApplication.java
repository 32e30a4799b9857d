/*
 * Sets up multidex and dev state at attach, then starts native library loading and the optional
 * branch manager at creation.
 */
package com.evromex.badland;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class CnApplication extends Application
{
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Installed before DevProgression.init so classes from secondary dex files resolve.
		MultiDex.install(this);
		
		DevProgression.init(this);
	}
	
    public void onCreate() {
    	super.onCreate();
        NativeLibs.Gate.startLoading(null);
        BranchManagerInterface branchManager = ClassHandler.getBranchManagerInterface();
        if (branchManager != null)
            branchManager.onCreate(this);
    }    	
}
