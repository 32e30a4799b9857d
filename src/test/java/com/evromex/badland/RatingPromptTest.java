/*
 * Tests for the rate-the-app prompt. check() asks the game to evaluate its conditions and returns
 * the latest dialog only if it is showing. The conditions read counters in the "appirater"
 * preferences, which tests edit directly to skip waiting. tearDown restores the touchscreen
 * feature that the controller test removes.
 */
package com.evromex.badland;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appirater", Context.MODE_PRIVATE);
	}

	private static AlertDialog check() {
		Badland.JNI_checkIfConditionsMetAndRate();
		// Idling lets the dialog be posted on the main looper before it is looked up.
		TestApp.idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		TestApp.idle(10);
	}

	@After
	public void tearDown() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
	}

	@Test
	public void eventsBringThePromptAndRateOpensTheStore() {
		Badland activity = TestApp.launch().get();
		assertNull(check());
		// Five significant events are enough for the prompt. Rating opens the store page, after
		// which the prompt no longer appears.
		Badland.JNI_userDidSignificantEventMultipleTimes(5);
		AlertDialog dialog = check();
		assertEquals(activity.getString(R.string.appirator_app_title), shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.evromex.badland", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(check());
	}

	@Test
	public void launchesAndDaysPromptLaterWaitsNoStops() {
		TestApp.launch();
		// Five launches alone are not enough; the prompt also needs a first launch three days
		// back.
		prefs().edit().putInt("launch_count", 5).apply();
		assertNull(check());
		prefs().edit().putLong("first_launch_time", System.currentTimeMillis() - 3 * DAY).apply();
		// "Later" hides the prompt until remind_after_time has passed; moving that time into the
		// past brings it back.
		click(check(), DialogInterface.BUTTON_NEUTRAL);
		assertNull(check());
		prefs().edit().putLong("remind_after_time", System.currentTimeMillis() - 1).apply();
		// "No" stops the prompt for good.
		click(check(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(check());
	}

	@Test
	public void controllerOnlyDevicesAreNeverAsked() {
		TestApp.launch();
		// Without a touchscreen, events are not even counted, and a preset count of 5 still brings
		// no prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		Badland.JNI_userDidSignificantEventMultipleTimes(5);
		assertEquals(0, prefs().getInt("event_count", 0));
		prefs().edit().putInt("event_count", 5).apply();
		assertNull(check());
	}
}
