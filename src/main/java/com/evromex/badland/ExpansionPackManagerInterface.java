/*
 * Declares one expansion check for an activity, reporting NONE, DOWNLOAD_STARTED or ALL_OK.
 */
package com.evromex.badland;

import android.app.Activity;

public interface ExpansionPackManagerInterface
{
	public enum CheckExpansionResults
	{
		NONE,
		DOWNLOAD_STARTED,
		ALL_OK,		
	};
	
	public CheckExpansionResults checkExpansion(Activity activity);
}
