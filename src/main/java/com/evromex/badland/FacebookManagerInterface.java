/*
 * Contract for the Facebook bridge: lifecycle hooks, direct event logging, and a staged log. The
 * staged log starts with resetLog, gains values through setLogParam, and is sent by
 * logCurrentEvent, and FlurryManager mirrors its own staged log into it.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface FacebookManagerInterface
{
	public void onCreate(Activity parent);
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	void logEvent(String eventName, double valueToSum);

    void logEvent(String eventName, Bundle parameters);

	void setLogParam(String paramId, String paramVal);
	void resetLog(String name, int type);
	void logCurrentEvent();
}
