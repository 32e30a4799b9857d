/*
 * Contract for an event logger that is started with an Activity and app id, then logs named events
 * with either a parameter bundle or a summed value.
 */
package com.evromex.badland;

import android.app.Activity;
import android.os.Bundle;

public interface FacebookEventLoggerInterface
{
	public void start(Activity parent, String appId);
	
    void logEvent(String eventName, Bundle parameters);
	void logEvent(String eventName, double valueToSum);
}
