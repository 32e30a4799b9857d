/*
 * Sends analytics events to Flurry and mirrors each one to an optional Facebook manager. Native
 * code builds an event in steps. JNI_startFlurryLog resets the shared static log with a name and
 * type, JNI_addFlurryLogParam adds parameters, and JNI_endFlurryLog sends the event according to
 * its type. onStart records the session start time, which onStop uses to report the seconds spent
 * to Facebook.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;

public class FlurryManager implements FlurryManagerInterface
{
	/**
	 * Log types passed from native code. TYPE_IAP has no Flurry case but is still forwarded to
	 * Facebook.
	 */
	static final int TYPE_LOG = 0;
	static final int TYPE_TIMED_START = 1;
	static final int TYPE_TIMED_END = 2;
	static final int TYPE_IAP = 3;

	static FlurryLog m_log = new FlurryLog();
	static long m_sessionTime = 0;
	static FacebookManagerInterface m_fbManager = null;
	static String m_versionName = "";

    static String m_appName = "APP_AMAZON";

	/////////////////////////// Non-native methods ///////////////////////////////
	@Override
	public void onCreate(Activity parent)
	{
		// Manager to forward the logging messages to Facebook
		m_fbManager = ClassHandler.getFacebookManagerInterface();

		if (m_fbManager != null)
			m_fbManager.onCreate(parent);

		try
		{
			// If the lookup fails, m_versionName stays empty.
			m_versionName = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException exception)
		{
			// Doesn't matter, ignore the exception
		}
	}

	@Override
	public void onStart(Activity parent)
	{
		// Pass App ID to Flurry
		m_sessionTime = System.currentTimeMillis();
		try
		{
			FlurryAgent.onStartSession(parent, getFlurryId());
			FlurryAgent.setLogEnabled(false);  // turn off debug log
		}
		catch (Exception e) { }
	}
	
	@Override
	public void onStop(Activity parent)
	{
		FlurryAgent.onEndSession(parent);
		
		// Log deactivate event for Facebook
		if (m_fbManager != null)
		{
			long currentTime = System.currentTimeMillis();
			long timeSpent = currentTime - m_sessionTime;
			// Integer division drops the remainder, so 90500 ms becomes 90 seconds. The value is
			// then passed to the double-valued logEvent.
			timeSpent /= 1000; // in seconds instead of ms

			m_fbManager.logEvent("fb_mobile_deactivate_app", timeSpent);
		}
	}
	

	
	/////////////////////////// Native methods ///////////////////////////////
	private static native String getFlurryId();
	
	
	
	/////////////////////////// JNI methods //////////////////////////////////
	static void JNI_addFlurryLogParam(String paramId, String paramVal)
	{
		// Call this only after JNI_startFlurryLog, whose reset begins a fresh event that the
		// parameters join.
		m_log.params.put(paramId, paramVal);
		
		if (m_fbManager != null)
			m_fbManager.setLogParam(paramId, paramVal);
	}
	
	static void JNI_startFlurryLog(String logName, int logType)
	{
		m_log.reset(logName, logType);
		if (m_fbManager != null)
			m_fbManager.resetLog(logName, logType);
	}

	static void JNI_endFlurryLog()
	{
		// Log to Flurry (nothing for IAP)
		switch (m_log.type)
		{
			case TYPE_LOG:
				FlurryAgent.logEvent(m_log.name, m_log.params);
				break;
				
			case TYPE_TIMED_START:
				FlurryAgent.logEvent(m_log.name, m_log.params, true);
				break;
				
			case TYPE_TIMED_END:
				FlurryAgent.endTimedEvent(m_log.name, m_log.params);
				break;
		}
		
		if (m_fbManager != null)
			m_fbManager.logCurrentEvent();
	}
}
