/*
 * A no-op implementation: init and onResume accept calls and do nothing.
 */
package com.evromex.badland;

import android.app.Activity;

public class AmazonIAPManagerStub implements AmazonIAPManagerInterface
{	
	public void init(Activity a) 
	{
		
	}
	public void onResume()
	{
		
	}
}
