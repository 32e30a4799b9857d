/*
 * Launches the app once under Robolectric and checks the startup work that follows the launch. It
 * expects the native library gate to be loaded, a single asset manager initialisation, at least
 * one notification channel, a launch_count of 1 and the reported version name.
 */
package com.evromex.badland;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launchLoadsTheEngineThenRunsTheDeferredStartup() {
		// The application object must already be the manifest's CnApplication before anything is
		// launched.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CnApplication);
		TestApp.launch();

		assertTrue(NativeLibs.Gate.isLoaded());
		assertEquals(1, engine.Natives.calls("Badland.nativeInitializeAssetManager").size());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(notifications.getNotificationChannels().isEmpty());
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("appirater", Context.MODE_PRIVATE).getInt("launch_count", 0));
		assertEquals("3.2.1.14", Badland.JNI_getVersionName());
	}
}
