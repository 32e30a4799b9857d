/*
 * Connects the native game to a Parse backend. It records purchase and progress flags on the
 * installation, manages push subscriptions, uploads performance samples, and downloads per-device
 * performance and ad settings. init must run first: it sets the static instance and context that
 * every JNI_ entry point checks or uses, and it sets m_isDisabled when the last successful fetch
 * was under a week ago. fetchPerformanceFor queries in the background, and its callback forwards
 * results to native code through the native methods and passes the ad network order to AdManager.
 */
package com.evromex.badland;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.evromex.badland.ads.AdManager;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ParseManager implements ParseManagerInterface {
	
	private static native void nativeGotPerformanceLevel(int a_level, int a_pixelCount, float a_fbSizeMenu, float a_fbSizeGame, float a_particleScale, int a_disableRenderBufferHack);
	private static native void nativeGotValueArray(int a_index, int[] a_levels);
	private static native void nativeGotNewShopContent(int a_isNew);
	private static native void nativeGotMinAdInterval(int a_interval);
	private static native void nativeGotClonesForDay2(int a_isNew);
	
	/**
	 * Static so that the static JNI_ methods can reach them; both stay null until init runs.
	 */
	static Context m_parent;
	static ParseManager m_instance = null;
	/**
	 * These hold the last values uploaded by reportPerformance and are used to skip near-duplicate
	 * samples; both start at 0.
	 */
	int m_lastSentFps = 0;
	int m_lastSentLevel = 0;
	/**
	 * Set by init; while it is true, reportPerformance uploads nothing and fetchPerformanceFor
	 * makes no query.
	 */
	boolean m_isDisabled = false;
	
	/**
	 * a_iapId is a bit mask: bit 1 sets hasIAP_ads, 2 sets hasIAP_day2 and 4 sets hasIAP_mp. Set
	 * bits only ever turn these flags on, while isDay1Completed follows a_isDay1completed both
	 * ways. For example, a_iapId 5 with a_isDay1completed 0 sets the ads and mp flags and clears
	 * isDay1Completed if it was set.
	 */
	static void JNI_informParseIapPurchased(int a_iapId, int a_isDay1completed) {
		if (m_instance != null) {
			try {
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				boolean changed = false;
				if ( (a_iapId&1) != 0 && !installation.getBoolean("hasIAP_ads") ) {
					installation.put("hasIAP_ads", true);
					changed = true;
				}
				if ( (a_iapId&2) != 0 && !installation.getBoolean("hasIAP_day2") ) {
					installation.put("hasIAP_day2", true);
					changed = true;
				}
				if ( (a_iapId&4) != 0 && !installation.getBoolean("hasIAP_mp") ) {
					installation.put("hasIAP_mp", true);
					changed = true;
				}
				if (a_isDay1completed != 0) {
					if ( !installation.getBoolean("isDay1Completed") ) {
						installation.put("isDay1Completed", true);
						changed = true;
					}
				} else if ( installation.getBoolean("isDay1Completed") ) {
					installation.put("isDay1Completed", false);
					changed = true;
				}
				// Saving only when a flag actually changed avoids a background save on every call
				// that repeats the same state.
				if (changed)
					installation.saveInBackground();
			} catch (Exception e) {
				Log.e("Parse", e.toString());
			}
		}
	}
	static void JNI_enablePushNotifications() {
		if (m_instance != null) {
			try {
				PushService.setDefaultPushCallback(m_parent, Badland.class);
				// Platform type 1 subscribes to its own channel name; every other type uses the
				// shared one.
				if (Cocos2dxActivity.m_socialPlatformType == 1)
					PushService.subscribe(m_parent, "BadlandAmazon", Badland.class);
				else
					PushService.subscribe(m_parent, "BadlandAndroid", Badland.class);
				ParseInstallation.getCurrentInstallation().saveInBackground();
			} catch (Exception e) {
		         Log.e("LVLDL", e.toString());
			}
		}
	}
	/**
	 * Returns 1 as soon as the subscription set has any element, and 0 if the set is empty, init
	 * has not run, or the lookup throws.
	 */
	static int JNI_hasPushNotifications() {
		int ret = 0;
		if (m_instance != null) {
			try {
		         Set<String> channels = PushService.getSubscriptions(m_parent);
		         Iterator<String> iter = channels.iterator();
		         while (iter.hasNext()) {
		        	 ret = 1;
		        	 break;
		         }
			} catch (Exception e) {
		         Log.e("LVLDL", e.toString());
			}
		}
		return ret;
	}
	static void JNI_disablePushNotifications() {
		if (m_instance != null) {
			try {
		         Set<String> channels = PushService.getSubscriptions(m_parent);
		         Iterator<String> iter = channels.iterator();
		         while (iter.hasNext()) {
		        	 String channel = iter.next();
		        	 PushService.unsubscribe(m_parent, channel);
		         }
		         // After every channel is unsubscribed, the default callback is also cleared and
		         // the installation is saved so the server sees the change.
		         PushService.setDefaultPushCallback(m_parent, null);
		         ParseInstallation.getCurrentInstallation().saveInBackground();
			} catch (Exception e) {
		         Log.e("LVLDL", e.toString());
			}
		}
	}
	static void JNI_reportPerformance(String a_recorder, int a_fps, int a_level, int a_levelId) {
		if (m_instance != null) {
			m_instance.reportPerformance(a_recorder, a_fps, a_level, a_levelId);
		}
	}
	static void JNI_fetchPerformance(String a_recorder) {
		if (m_instance != null) {
			m_instance.fetchPerformanceFor(a_recorder, Build.MODEL);
		}
	}
	
	/**
	 * For example, if the last upload was 30 fps at level 2, then 33 fps at level 2 is skipped,
	 * while 35 fps or level 3 is uploaded and becomes the new baseline.
	 */
	public void reportPerformance(String a_recorder, int a_fps, int a_level, int a_levelId) {
		// report every 5 fps change
		if ( (Math.abs(a_fps-m_lastSentFps) >= 5 || Math.abs(a_level-m_lastSentLevel) != 0) && !m_isDisabled ) {
			m_lastSentFps = a_fps;
			m_lastSentLevel = a_level;
			ParseObject newPost = new ParseObject("Android_Device");
			newPost.put("manufacturer", Build.MANUFACTURER);
			newPost.put("deviceName", Build.MODEL);
			newPost.put("gpu", a_recorder);
			newPost.put("fps", a_fps);
			newPost.put("levelId", a_levelId);
			newPost.put("perfLevel", a_level);
			newPost.saveInBackground();
		}
	}
	
	/**
	 * Parses a comma-separated list of integers, so "3,5,8" gives {3,5,8}. It returns null for a
	 * null string, for any token that is not an integer (the empty token in "3,,5" or ""), or when
	 * split leaves no tokens, as with ",".
	 */
	public int[] splitString(String a_str) {
		try {
			String delims = "[,]";
			String[] tokens = a_str.split(delims);
			int[] ret = new int[tokens.length];
			for (int i=0; i<tokens.length; ++i) {
				ret[i] = Integer.parseInt(tokens[i]);
			}
			if (ret.length >= 1) {
				return ret;
			} else {
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Reads ad settings from a config object. A key prefixed with the lowercased default-locale
	 * country (for example "us_levelCountsUntilAd") is preferred, and the unprefixed key is used
	 * when the prefixed one is missing or empty (or 0 for clonesDay2). Only positive values are
	 * forwarded; value arrays are sent with index 0 for level counts and 1 for forced level ids.
	 */
	public void getAdValues(ParseObject config) {
        String myLocale = null;
        if (myLocale == null || myLocale.equals(""))
        	myLocale = java.util.Locale.getDefault().getCountry();
        myLocale = myLocale.toLowerCase();
		
        String levelCounts = config.getString(myLocale + "_levelCountsUntilAd");
        if (levelCounts == null || levelCounts.equals(""))
        	levelCounts = config.getString("levelCountsUntilAd");
        {
	        int clonesDay2 = 0;
	        // Platform type 5 reads only CO_clonesDay2, with no locale key and no fallback.
	        if (Cocos2dxActivity.m_socialPlatformType == 5)
	        	clonesDay2 = config.getInt("CO_clonesDay2");
	        else {
	        	clonesDay2 = config.getInt(myLocale + "_clonesDay2");
	        	if (clonesDay2 == 0)
	        		clonesDay2 = config.getInt("clonesDay2");
	        }
	        if (clonesDay2 > 0)
	        	nativeGotClonesForDay2(clonesDay2);
        }
        {
	        int newShopContent = config.getInt("hasNewShop");
	        if (newShopContent > 0)
	        	nativeGotNewShopContent(newShopContent);
        }
        {
	        int minAdInterval = config.getInt("minAdInterval");
	        if (minAdInterval > 0)
	        	nativeGotMinAdInterval(minAdInterval);
        }
		{
			// levelCounts is still null if neither key exists; splitString then returns null and
			// nothing is sent.
			int[] values = splitString(levelCounts);
			if (values != null)
				nativeGotValueArray(0, values);
		}
		String levels = config.getString(myLocale + "_forcedLevelIdForAd");
        if (levels == null || levels.equals(""))
        	levels = config.getString("forcedLevelIdForAd");
		{
			int[] levelIds = splitString(levels);
			if (levelIds != null)
				nativeGotValueArray(1, levelIds);
		}
	}

	public void updateParseTime() {
		// save current time as last parse
		SharedPreferences prefs = m_parent.getSharedPreferences("Badland", Context.MODE_PRIVATE);
		// Stored in seconds since the epoch, the same unit that init compares against.
		Long currentTime = System.currentTimeMillis() / 1000;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastParseTime", currentTime);
		editor.commit();
	}
	
	public void fetchPerformanceFor(String a_device, final String a_mainDevice) {
		// While disabled, no query is made, and AdManager.canStartNow is called in place of
		// handling the query results.
		if (m_isDisabled) {
			AdManager.canStartNow();
			return;
		}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Android_Perf");
		// Rows can match the fallback name "Default", the given device or the model name. The
		// linked config object is included so the callback can read it without another fetch.
		String[] potentialModels = { "Default", a_device, a_mainDevice };
		query.whereContainedIn("deviceName", Arrays.asList(potentialModels));
		query.include("ptrToConf");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// on an object for same gpu, return it's perf level
				if (e == null) {
					try {
						// The time is stamped on any successful response, even one with no rows,
						// so an init within the next week disables fetching.
						updateParseTime();
						boolean foundMainDevice = false; 
						String adNetworks = null;
						for (int i=0; i<objects.size(); ++i) {
							ParseObject po = objects.get(i);
							// Non-Default rows send performance settings to native code until the
							// row named after the main device has been handled; later rows are
							// skipped for performance but still processed for config.
							if (!po.getString("deviceName").equals("Default")) {
								if (!foundMainDevice) {
									if (po.getString("deviceName").equals(a_mainDevice))
										foundMainDevice = true;
									int perfLevel = po.getInt("perfLevel");
									int maxPixels = po.getInt("maxPixels");
									int disableRenderBuffer = po.getInt("disableBuffer");
									float fbSizeMenu = (float)po.getDouble("fbScaleMenu");
									float fbSizeIngame = (float)po.getDouble("fbScaleIngame");
									float particleScale = (float)po.getDouble("particles");
									nativeGotPerformanceLevel(perfLevel, maxPixels, fbSizeMenu, fbSizeIngame, particleScale, disableRenderBuffer);
								}
							}
							// Every row, Default included, sends its config's maxSkipVideos (index
							// 2) and ad values, so native code receives one set per row. A row
							// without ptrToConf throws here and ends the processing of the
							// remaining rows.
							ParseObject config = po.getParseObject("ptrToConf");
							int maxVideos = config.getInt("maxSkipVideos");
							int[] maxSkipVideos = {maxVideos};
							nativeGotValueArray(2, maxSkipVideos);
							getAdValues(config);
							// A non-Default row's list replaces any earlier one, while a Default
							// row's list is taken only while none is held yet.
							if (adNetworks == null || (!po.getString("deviceName").equals("Default")) ) {
								adNetworks = config.getString("adNetworks");
							}
						}
						if (adNetworks != null) {
							int[] networkArray = splitString(adNetworks);
							if (networkArray != null)
								AdManager.setAdNetworkOrder(networkArray);
						}
						
					} catch (Exception ex) {
					}
				} else {
					Log.d("LVLDL", "Error: " + e.getMessage());
				}
			}
		});
	}
	
	@Override
	public void init(Context a_parent) {
		// setup us as singleton for easy API access
		m_instance = this;
		m_parent = a_parent;
		
		try {
			Parse.initialize(a_parent, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
			if (Cocos2dxActivity.m_socialPlatformType != 1 && Cocos2dxActivity.m_socialPlatformType != 5)
				PushService.startServiceIfRequired(a_parent);
			
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			if (Cocos2dxActivity.m_socialPlatformType == 1) {
				if ( !installation.getBoolean("isAmazon") ) {
					installation.put("isAmazon", true);
					installation.saveInBackground();
				}
			} else if (Cocos2dxActivity.m_socialPlatformType == 5) {
				if ( !installation.getBoolean("isTalraTor") ) {
					installation.put("isTalraTor", true);
					installation.saveInBackground();
				}
			}
		} catch (Exception e) {
		}
		
		// get time of last parse fetch, disable if less than a week ago
		SharedPreferences prefs = m_parent.getSharedPreferences("Badland", Context.MODE_PRIVATE);
		Long lastParse = prefs.getLong("lastParseTime", 0);
		Long currentTime = System.currentTimeMillis() / 1000;
		// 60*60*24*7 = 604800 seconds, one week. If the last fetch was 3 days ago, fetching is
		// disabled; a device that never fetched reads 0 and is enabled.
		if (currentTime-lastParse < 60*60*24*7) {
			m_isDisabled = true;
		} else {
			m_isDisabled = false;
		}
		
	}

	@Override
	public void uninit() {
	}

	@Override
	public boolean pushNotificationsEnabled() {
		// Goes through the JNI helper, so this reports false until init has run.
		return JNI_hasPushNotifications() != 0;
	}
	
}
