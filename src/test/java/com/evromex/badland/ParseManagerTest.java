/*
 * Tests for ParseManager, run against a JSON file named by the parse.store system property. The
 * file holds rows grouped by class name: Android_Perf rows point through ptrToConf to Conf rows,
 * and written classes such as Android_Device and _Installation show up in the same file. Tests
 * check the native callbacks a fetch produces and the rows that reports, purchases and push
 * settings write. lastFetchDaysAgo backdates the stored fetch time to exercise the once-a-week
 * rule. ads() calls private static AdManager methods through reflection.
 */
package com.evromex.badland;

import android.content.Context;

import com.evromex.badland.ads.AdManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxBuild;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParseManagerTest {
	/**
	 * Single quotes are turned into double quotes on write. The "robolectric" row, pointing to
	 * Conf c2, is the one whose values the fetch test expects; "Default" and "Other" both point to
	 * c1.
	 */
	private static final String STORE = "{'Android_Perf':[{'deviceName':'Default','ptrToConf':{'__type':'Pointer','className':'Conf','objectId':'c1'}},"
		+ "{'deviceName':'robolectric','perfLevel':2,'maxPixels':800,'fbScaleMenu':0.5,'fbScaleIngame':0.75,'particles':1,'disableBuffer':1,'ptrToConf':{'__type':'Pointer','className':'Conf','objectId':'c2'}},"
		+ "{'deviceName':'Other','ptrToConf':{'__type':'Pointer','className':'Conf','objectId':'c1'}}],"
		+ "'Conf':[{'objectId':'c1','adNetworks':'2','maxSkipVideos':3},{'objectId':'c2','adNetworks':'1','maxSkipVideos':4,"
		+ "'de_levelCountsUntilAd':'2,4','levelCountsUntilAd':'9','forcedLevelIdForAd':'7','clonesDay2':5,'hasNewShop':1,'minAdInterval':60}]}";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();
	private File m_store;
	private final Locale m_locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		m_store = new File(m_folder.getRoot(), "store.json");
		// The property and the file are set fresh before each test, so rows written by one test
		// never reach another.
		System.setProperty("parse.store", m_store.getPath());
		Files.write(m_store.toPath(), STORE.replace('\'', '"').getBytes());
	}

	@After
	public void tearDown() {
		System.clearProperty("parse.store");
		Locale.setDefault(m_locale);
		Cocos2dxActivity.m_socialPlatformType = Cocos2dxBuild.PLATFORM;
	}

	private JSONObject stored(String className) throws Exception {
		JSONArray rows = new JSONObject(new String(Files.readAllBytes(m_store.toPath()))).optJSONArray(className);
		// Returns the last row of a class with a "rows" count added, or just {"rows": 0} when the
		// class is absent.
		return rows == null ? new JSONObject().put("rows", 0) : rows.getJSONObject(rows.length() - 1).put("rows", rows.length());
	}

	private static String natives(String name) {
		return engine.Natives.calls("ParseManager." + name).toString();
	}

	private static int ads(String name) throws Exception {
		Method entry = AdManager.class.getDeclaredMethod(name);
		entry.setAccessible(true);
		Object value = entry.invoke(null);
		// A null result counts as 0, so void entry points such as JNI_adManagerStartup can go
		// through here too.
		return value == null ? 0 : (Integer) value;
	}

	private static void lastFetchDaysAgo(int days) {
		// Stored in seconds; commit() writes synchronously, before the launch that reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("Badland", Context.MODE_PRIVATE).edit()
			.putLong("lastParseTime", System.currentTimeMillis() / 1000 - days * 86400L).commit();
	}

	@Test
	public void fetchHandsTheDeviceRowsToNativeAndStartsTheAdsAtOnce() throws Exception {
		// Under a German locale, c2's de_levelCountsUntilAd "2,4" is used over levelCountsUntilAd
		// "9", giving nativeGotValueArray(0, [2, 4]).
		Locale.setDefault(Locale.GERMANY);
		TestApp.launch();
		ads("JNI_adManagerStartup");
		ParseManager.JNI_fetchPerformance("gpu");
		TestApp.idle(10);
		// Values from the matched row: perfLevel 2, maxPixels 800, the two scales, particles 1 as
		// 1.0, and disableBuffer 1.
		assertEquals("[ParseManager.nativeGotPerformanceLevel(2, 800, 0.5, 0.75, 1.0, 1)]", natives("nativeGotPerformanceLevel"));
		assertEquals("[ParseManager.nativeGotValueArray(2, [3]), ParseManager.nativeGotValueArray(2, [4]), ParseManager.nativeGotValueArray(0, [2, 4]), "
			+ "ParseManager.nativeGotValueArray(1, [7])]", natives("nativeGotValueArray"));
		assertEquals("[ParseManager.nativeGotClonesForDay2(5)]", natives("nativeGotClonesForDay2"));
		assertEquals("[ParseManager.nativeGotNewShopContent(1)]", natives("nativeGotNewShopContent"));
		assertEquals("[ParseManager.nativeGotMinAdInterval(60)]", natives("nativeGotMinAdInterval"));
		assertEquals(1, ads("JNI_isInterstitialAdAvailable"));
	}

	@Test
	public void aFetchOrReportWithinAWeekIsSkippedAndTheAdsStartAtOnce() throws Exception {
		// Six days since the last fetch is inside a week: no arrays arrive and the report writes
		// no Android_Device row.
		lastFetchDaysAgo(6);
		TestApp.launch();
		ads("JNI_adManagerStartup");
		ParseManager.JNI_fetchPerformance("gpu");
		ParseManager.JNI_reportPerformance("gpu", 30, 1, 7);
		TestApp.idle(10);
		assertEquals("[]", natives("nativeGotValueArray"));
		assertEquals(0, stored("Android_Device").getInt("rows"));
		assertEquals(1, ads("JNI_isInterstitialAdAvailable"));

		// At eight days the fetch runs again, giving four arrays, and lastParseTime moves to
		// within 5 s of now.
		lastFetchDaysAgo(8);
		TestApp.launch();
		ParseManager.JNI_fetchPerformance("gpu");
		TestApp.idle(10);
		assertEquals(4, engine.Natives.calls("ParseManager.nativeGotValueArray").size());
		long lastFetch = RuntimeEnvironment.getApplication().getSharedPreferences("Badland", Context.MODE_PRIVATE).getLong("lastParseTime", 0);
		assertTrue(System.currentTimeMillis() / 1000 - lastFetch < 5);
	}

	@Test
	public void aReportIsARowWhenFpsMovesByFiveOrTheLevelChanges() throws Exception {
		TestApp.launch();
		// Traced: 30 writes a row. 34 is only 4 away and is skipped. 35 is 5 from the stored 30
		// and writes. 31 is 4 from 35 and is skipped. 31 at level 2 writes, giving 3 rows.
		int[][] reports = {{30, 1}, {34, 1}, {35, 1}, {31, 1}, {31, 2}};
		for (int[] report : reports) {
			ParseManager.JNI_reportPerformance("gpu", report[0], report[1], 7);
		}
		JSONObject last = stored("Android_Device");
		assertEquals(3, last.getInt("rows"));
		assertEquals(31, last.getInt("fps"));
		assertEquals(2, last.getInt("perfLevel"));
		assertEquals("gpu", last.getString("gpu"));
	}

	@Test
	public void purchasesMarkTheInstallationAndPushChannelsFollowThePlatform() throws Exception {
		TestApp.launch();
		// (5, 1) is expected to set hasIAP_ads, hasIAP_mp and isDay1Completed but not hasIAP_day2;
		// (0, 0) turns isDay1Completed off.
		ParseManager.JNI_informParseIapPurchased(5, 1);
		JSONObject installation = stored("_Installation");
		assertTrue(installation.getBoolean("hasIAP_ads") && installation.getBoolean("hasIAP_mp") && installation.getBoolean("isDay1Completed"));
		assertFalse(installation.has("hasIAP_day2"));
		ParseManager.JNI_informParseIapPurchased(0, 0);
		assertFalse(stored("_Installation").getBoolean("isDay1Completed"));

		assertEquals(0, ParseManager.JNI_hasPushNotifications());
		ParseManager.JNI_enablePushNotifications();
		assertEquals("[\"BadlandAndroid\"]", stored("_Installation").get("channels").toString());
		ParseManager.JNI_disablePushNotifications();
		assertEquals(0, ParseManager.JNI_hasPushNotifications());
		// Another platform type switches the single channel name. The installation stays one
		// updated row, never appended.
		Cocos2dxActivity.m_socialPlatformType = 1;
		ParseManager.JNI_enablePushNotifications();
		assertEquals("[\"BadlandAmazon\"]", stored("_Installation").get("channels").toString());
		assertEquals(1, stored("_Installation").getInt("rows"));
	}
}
