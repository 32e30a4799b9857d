/*
 * Contract for a component set up once with the Activity during creation.
 */
package com.evromex.badland;

import android.app.Activity;

public interface FabricManagerInterface
{
	public void onCreate(Activity parent);
}
