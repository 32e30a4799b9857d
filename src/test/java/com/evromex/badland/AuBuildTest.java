/*
 * Launches the alternate-package Badland activity before each test. It checks analytics logging,
 * the push switch and the support dialog through the loggers' recorded event lists, OneSignal's
 * subscribed flag and Robolectric's shadows. The event lists are static and outlive a test, so
 * launch clears them before the activity is built.
 */
package com.evromex.badland;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;

import org.cocos2dx.lib.Cocos2dxBuild;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The au build's activity with its Flurry and Facebook logging and support site, and the OneSignal switch. */
@RunWith(RobolectricTestRunner.class)
public class AuBuildTest {
	/**
	 * Kept so a test can pause and stop the activity or read the intents it started.
	 */
	private ActivityController<jp.ixrono.badland.bu.Badland> m_controller;

	@Before
	public void launch() {
		FlurryAgent.events.clear();
		AppEventsLogger.events.clear();
		// Writes a pack of the HD version and size, so the launch finds its expansion pack and
		// stays in the game instead of opening the download screen.
		TestApp.pack(Cocos2dxBuild.PACK_VERSION_HD, Cocos2dxBuild.PACK_SIZE_HD);
		m_controller = Robolectric.buildActivity(jp.ixrono.badland.bu.Badland.class).setup();
	}

	@Test
	public void eventsGoToFlurryAndFacebookAndTheStopLogsTheSession() {
		// Activation is the first Facebook event recorded after setup.
		assertEquals("activate 000000000000000", AppEventsLogger.events.get(0));
		// A log is started with a name and type, given parameters, then ended. A TYPE_LOG log ends
		// up in both Flurry and Facebook with its parameters as a map.
		FlurryManager.JNI_startFlurryLog("level_done", FlurryManager.TYPE_LOG);
		FlurryManager.JNI_addFlurryLogParam("level", "3");
		FlurryManager.JNI_endFlurryLog();
		assertTrue(FlurryAgent.events.contains("event level_done {level=3}"));
		assertTrue(AppEventsLogger.events.contains("event level_done {level=3}"));

		m_controller.pause().stop();
		assertEquals("session end", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
		String deactivate = AppEventsLogger.events.get(AppEventsLogger.events.size() - 1);
		// The deactivate event carries a single-digit number of seconds followed by .0.
		assertTrue(deactivate, deactivate.matches("event fb_mobile_deactivate_app [0-9]\\.0"));
	}

	@Test
	public void timedEventsStartAndEndAndPurchasesGoToFacebookOnly() {
		FlurryManager.JNI_startFlurryLog("play", FlurryManager.TYPE_TIMED_START);
		FlurryManager.JNI_endFlurryLog();
		FlurryManager.JNI_startFlurryLog("play", FlurryManager.TYPE_TIMED_END);
		FlurryManager.JNI_endFlurryLog();
		FlurryManager.JNI_startFlurryLog("bought", FlurryManager.TYPE_IAP);
		FlurryManager.JNI_addFlurryLogParam("item", "full");
		FlurryManager.JNI_endFlurryLog();

		assertTrue(FlurryAgent.events.contains("timed event play {}"));
		assertTrue(FlurryAgent.events.contains("end timed event play {}"));
		// An IAP-type log goes to Facebook only, so no Flurry event mentions its name.
		assertFalse(FlurryAgent.events.toString().contains("bought"));
		assertTrue(AppEventsLogger.events.contains("event bought {item=full}"));
	}

	@Test
	public void pushSwitchFollowsTheLastCall() {
		OneSignalManager.JNI_enablePushNotifications();
		// The reported value, 1 or 0, and the subscription flag follow whichever of enable or
		// disable was called last.
		assertEquals(1, OneSignalManager.JNI_hasPushNotifications());
		assertTrue(OneSignal.subscribed);
		OneSignalManager.JNI_disablePushNotifications();
		assertEquals(0, OneSignalManager.JNI_hasPushNotifications());
		assertFalse(OneSignal.subscribed);
	}

	@Test
	public void supportSiteOpensOnTheFirstButtonAndTheSecondCloses() {
		// Each call shows a new dialog. The positive button opens the support page as a VIEW
		// intent and dismisses the dialog. The negative button only dismisses it and starts
		// nothing.
		jp.ixrono.badland.bu.Badland.JNI_openSupportSite(2);
		TestApp.idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle(10);
		Intent opened = shadowOf(m_controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.publisher.example/sp/#toiawase?app=jp.ixrono.badland.bu", opened.getDataString());
		assertFalse(dialog.isShowing());

		jp.ixrono.badland.bu.Badland.JNI_openSupportSite(1);
		TestApp.idle(10);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle(10);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(m_controller.get()).getNextStartedActivity());
	}
}
