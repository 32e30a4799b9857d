/*
 * Returns the device's Android ID prefixed with ad_, cached in a static field after the first
 * successful read.
 */
package com.evromex.badland;

import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

import td.Logger;

public class LoginHandler 
{
	private static final String m_debugTag = "LoginHandler";
	/**
	 * Stays empty while Settings returns null, so each call reads again until one succeeds.
	 */
	private static String m_androidID = "";
	
	public static String JNI_getAndroidID()
	{
		if (m_androidID != null && m_androidID != "")
		{
			return m_androidID;
		}
	
		String androidID = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidID != null) 
		{
			m_androidID = "ad_" + androidID;
			Logger.debug(m_debugTag, "android id: " + m_androidID);
			return m_androidID;
		}
		
		return "";
	}

}
