/*
 * Declares what an ad manager must handle: setup with the host activity, the activity's lifecycle
 * callbacks, and a query for whether an ad was shown.
 */
package com.evromex.badland.ads;

import android.app.Activity;

public interface AdManagerInterface 
{
	public void init( Activity parent );
	
	//--- Lifecycle --------------------------------------------------------------------------------------
	
	public void onPause();
	public void onRestart();
	/**
	 * Resume and start receive the activity again, while pause, restart and stop take none.
	 */
	public void onResume(Activity parent);
	public void onDestroy();          // on destroy of activity
	public void onStart(Activity parent);

	public void onStop();
	public void onBackPressed();

	//--- Value data --------------------------------------------------------------------------------------
	
	public boolean didShowAd();
}
