/*
 * Declares three hooks that each take a Context: app launch, a conditional check, and reporting
 * numEvents events.
 */
package com.evromex.badland;

import android.content.Context;

public interface AppiraterManagerInterface
{
	public void appLaunched(Context ctx);
	public void checkIfConditionsMetAndRate(Context ctx);
	public void userDidSignificantEventMultipleTimes(Context ctx, int numEvents);
}
