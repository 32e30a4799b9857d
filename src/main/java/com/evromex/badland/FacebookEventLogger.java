/*
 * Wraps the Facebook AppEventsLogger so callers can either build an event step by step or log one
 * directly. start activates the app and creates a shared logger. resetLog, setLogParam and
 * logCurrentEvent collect a name and string parameters and then hand them to logEvent. Logging is
 * skipped while the logger is null, so events sent before start succeeds are dropped.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

public class FacebookEventLogger implements FacebookEventLoggerInterface, FacebookManagerInterface {
	
	/**
	 * Static, so all instances share it; it stays null if activateApp or newLogger throws.
	 */
	static AppEventsLogger m_fbLogger = null;
	String m_logName = "";
	Bundle m_logParams = new Bundle();

	@Override
	public void onCreate(Activity parent) {
		start(parent, parent.getString(R.string.facebook_app_id));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void resetLog(String name, int type) {
		m_logName = name;
		// The type argument is not used; the fresh Bundle discards the previous event's
		// parameters.
		m_logParams = new Bundle();
	}

	@Override
	public void setLogParam(String paramId, String paramVal) {
		m_logParams.putString(paramId, paramVal);
	}

	@Override
	public void logCurrentEvent() {
		logEvent(m_logName, m_logParams);
	}
	
	@Override
	public void start(Activity a_activity, String a_appId) {
		try {
			AppEventsLogger.activateApp(a_activity, a_appId);
			m_fbLogger = AppEventsLogger.newLogger(a_activity);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void logEvent(String a_name, Bundle a_params) {
		if (m_fbLogger != null) {
			try {
				m_fbLogger.logEvent(a_name, a_params);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void logEvent(String a_name, double a_val) {
		if (m_fbLogger != null) {
			try {
				m_fbLogger.logEvent(a_name, a_val);
			} catch (Exception e) {
			}
		}
	}
	
}
