/*
 * Robolectric tests that call the game's JNI entry points and check the effects: native calls
 * recorded by engine.Natives, shadowed system services, dialogs, toasts and preferences. Audio
 * setup, device facts, screenshot sharing, crash keys, alarm-driven notifications, push messages,
 * permission prompts and offer counters are each covered. Every test starts from an activity
 * launched in launch(). reset() puts back the static state some tests change: the push flag, the
 * default locale and the cached Android ID. fireNextAlarm hands a scheduled alarm to its receiver,
 * so notification tests only need to schedule and then assert.
 */
package com.evromex.badland;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.evromex.utils.FirebaseMessagingManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
	/**
	 * Robolectric's application; system services, the package manager and preferences are all
	 * reached through it.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Controller for the launched activity, used to pause and resume it and to inspect the
	 * activities it starts.
	 */
	private ActivityController<Badland> m_game;

	@Before
	public void launch() {
		m_game = TestApp.launch();
	}

	@After
	public void reset() throws Exception {
		// Some tests switch push notifications off, and that flag outlives a single test.
		LocalNotificationManager.JNI_enablePushNotifications();
		Locale.setDefault(Locale.US);
		// The field is static (set on null) and keeps the first non-empty ID it reads, so it is
		// blanked to let the next test read Settings again.
		java.lang.reflect.Field androidId = LoginHandler.class.getDeclaredField("m_androidID");
		androidId.setAccessible(true);
		androidId.set(null, "");
	}

	private static String calls(String name) {
		// Renders the recorded calls as one string, for example "[Badland.nativeInitFmod(1)]", so
		// a whole call list can be compared at once.
		return engine.Natives.calls(name).toString();
	}

	private NotificationManager notifications() {
		return (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void fireNextAlarm() throws Exception {
		// getNextScheduledAlarm takes the alarm off the shadow queue, unlike
		// peekNextScheduledAlarm. Sending its PendingIntent and idling lets the receiver run as if
		// the alarm had fired.
		shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		TestApp.idle(10);
	}

	@Test
	public void audioHandsTheOutputHintsAndPausesOnlyOnChanges() {
		// With low-latency audio and no Bluetooth output, init is expected to pass 1 to
		// nativeInitFmod. Turning A2DP on below flips that to 0.
		shadowOf(m_app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
		Badland.JNI_initAudio();
		assertEquals("[Badland.nativeSetPreferredFmodOutput(null)]", calls("Badland.nativeSetPreferredFmodOutput"));
		assertEquals("[Badland.nativeSetForceAudioTrackOutput(false)]", calls("Badland.nativeSetForceAudioTrackOutput"));
		assertEquals("[Badland.nativeInitFmod(1)]", calls("Badland.nativeInitFmod"));

		AudioManager audio = (AudioManager) m_app.getSystemService(Context.AUDIO_SERVICE);
		audio.setBluetoothA2dpOn(true);
		// Clears the first init's calls so the second assertion sees only the new nativeInitFmod
		// call.
		engine.Natives.clear();
		Badland.JNI_initAudio();
		assertEquals("[Badland.nativeInitFmod(0)]", calls("Badland.nativeInitFmod"));

		m_game.pause();
		// The listener comes from the focus request the game itself made, so events reach the
		// game's own handler.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		m_game.resume();
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		// Four pause-or-resume and focus events follow the pause, yet only four values, true,
		// false, true, false, are expected in all. Events that leave the paused state unchanged
		// add no call.
		TestApp.idleUntil(() -> engine.Natives.calls("Badland.nativeSetAudioPaused").size() >= 4);
		// Extra idle time so a stray fifth call would still show up in the assertion below.
		TestApp.idle(50);
		// Strips the method name and parentheses so only the boolean arguments remain.
		assertEquals("[true, false, true, false]", calls("Badland.nativeSetAudioPaused").replace("Badland.nativeSetAudioPaused(", "").replace(")", ""));
	}

	@Test
	public void deviceFactsForTheEngine() {
		// English in Germany: the language, not the region.
		Locale.setDefault(new Locale("en", "DE"));
		assertEquals("en", Badland.JNI_getSystemLanguage());
		// Controller-only is 0 until the leanback (TV) feature is set, then 1.
		assertEquals(0, Badland.JNI_isControllerOnly());
		assertEquals(0, Badland.JNI_isMultiTouchSupported());
		shadowOf(m_app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND, true);
		assertEquals(1, Badland.JNI_isMultiTouchSupported());
		shadowOf(m_app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
		assertTrue(Badland.JNI_isAndroidTV());
		assertEquals(1, Badland.JNI_isControllerOnly());

		// With no ANDROID_ID set the result is empty and nothing is kept. Once "42" is read it
		// gains the "ad_" prefix and stays cached, so changing the setting to "43" still yields
		// "ad_42".
		assertEquals("", LoginHandler.JNI_getAndroidID());
		Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "42");
		assertEquals("ad_42", LoginHandler.JNI_getAndroidID());
		Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "43");
		assertEquals("ad_42", LoginHandler.JNI_getAndroidID());
	}

	@Test
	public void screenshotIsSharedThroughAChooser() throws Exception {
		assertEquals(1, Badland.JNI_ensureLegacyWritePermissionForScreenshot());
		// The screenshot file is the fixed name inside the directory the game reports for
		// screenshots.
		File shot = new File(Badland.JNI_getPathForScreenshots(), "Badland_Screenshot.jpg");
		Badland.JNI_shareScreenshot("my run");
		// The started activity is a chooser, and the real share intent travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(m_game.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("my run", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(BuildConfig.APPLICATION_ID + ".provider", uri.getAuthority());
		// The file is written only after sharing, yet reading the URI returns these bytes, so the
		// URI resolves to the file when it is read.
		Files.write(shot.toPath(), new byte[] {1, 2, 3});
		assertArrayEquals(new byte[] {1, 2, 3}, m_app.getContentResolver().openInputStream(uri).readAllBytes());

		Badland.JNI_shareScreenshot("again");
		send = shadowOf(m_game.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A second share is expected to carry a "media" authority URI instead of the app's file
		// provider.
		assertEquals("media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
	}

	@Test
	public void crashKeysAreKeptOnceFirebaseIsUp() {
		Badland.JNI_setCrashKey("level", "7");
		assertEquals("7", FirebaseCrashlytics.getInstance().customKeys.get("level"));
	}

	@Test
	public void playtimeNotificationIsPostedWhenItsAlarmFires() throws Exception {
		long now = System.currentTimeMillis();
		// The argument counts minutes: 30 gives a trigger 1,800,000 ms ahead, with 5 s of slack
		// for the time spent scheduling.
		Badland.JNI_schedulePlaytimeLoadedNotification(30);
		AlarmManager alarms = (AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE);
		long delay = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - now;
		assertTrue(delay >= 30 * 60000L && delay < 30 * 60000L + 5000);
		fireNextAlarm();
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(m_app.getString(R.string.notification_header_playtime), shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(m_app.getString(R.string.notification_desc_playtime), shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void cancelledOrDisabledNotificationsAreNotPosted() throws Exception {
		// Scheduling and then removing leaves no alarm at all.
		Badland.JNI_schedulePlaytimeLoadedNotification(1);
		Badland.JNI_removeScheduledPlaytimeLoadedNotifications();
		assertNull(shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		// Push notifications start disabled in a fresh test.
		assertEquals(0, LocalNotificationManager.JNI_hasPushNotifications());
		Badland.JNI_schedulePlaytimeLoadedNotification(1);
		// The alarm still fires, but with notifications disabled nothing is posted.
		LocalNotificationManager.JNI_disablePushNotifications();
		fireNextAlarm();
		assertEquals(0, shadowOf(notifications()).size());
		LocalNotificationManager.JNI_enablePushNotifications();
		assertEquals(1, LocalNotificationManager.JNI_hasPushNotifications());
	}

	@Test
	public void packageReplacedClearsTheNotifications() throws Exception {
		Badland.JNI_schedulePlaytimeLoadedNotification(1);
		fireNextAlarm();
		assertEquals(1, shadowOf(notifications()).size());
		// The package-replaced broadcast wipes posted notifications; idling lets the receiver run.
		m_app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		TestApp.idle(10);
		assertEquals(0, shadowOf(notifications()).size());
	}

	/**
	 * Takes extras as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
	 * Starts the messaging service once and returns the notification with tag
	 * "com.evromex.badland" and id 0 as "title: text", or null if none.
	 */
	private String push(String... extras) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.buildService(FirebaseMessagingManager.class, intent).create().startCommand(0, 1);
		Notification shown = shadowOf(notifications()).getNotification("com.evromex.badland", 0);
		return shown == null ? null : shown.extras.getString(Notification.EXTRA_TITLE) + ": " + shown.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void pushIsPostedOnlyWhenEnabledAndTheGameIsAway() {
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("FirebaseMessagingManager").get(0).type);
		// Disabled push posts nothing. Once enabled, a running game still posts nothing, and only
		// after pause() do messages appear.
		assertNull(push("data", "off"));
		LocalNotificationManager.JNI_enablePushNotifications();
		assertNull(push("data", "running"));
		m_game.pause();
		// Notification title and body extras win over the data extra.
		assertEquals("Hi: come back", push("gcm.notification.title", "Hi", "gcm.notification.body", "come back", "data", "unused"));
		// Data alone is shown under the title "BADLAND".
		assertEquals("BADLAND: from data", push("data", "from data"));
		// An empty body with data "unused" leaves the earlier notification in place rather than
		// replacing it.
		assertEquals("BADLAND: from data", push("gcm.notification.body", "", "data", "unused"));
	}

	@Test
	public void permissionsAnswerAtOnceOrRequestWithTheDownloaderDialog() {
		Badland game = m_game.get();
		// Check 1 requests GET_ACCOUNTS directly, with no dialog first.
		PermissionChecker.JNI_checkPermission(1);
		TestApp.idle(10);
		assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(m_app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// An already granted permission answers true at once, without a request.
		assertTrue(PermissionChecker.checkAndRequestIfNecessary(PermissionChecker.CHECK_PERMISSION_STORAGE, null));
		shadowOf(m_app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// With storage denied and no rationale, check 3 shows a dialog about installing. Its
		// positive button sends the request with code 3.
		PermissionChecker.JNI_checkPermission(3);
		TestApp.idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("install"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle(10);
		assertEquals(3, shadowOf(game).getLastRequestedPermission().requestCode);

		// When a rationale is due the dialog speaks of access instead, and backing out of it
		// finishes the activity.
		shadowOf(m_app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		PermissionChecker.JNI_checkPermission(3);
		TestApp.idle(10);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("access"));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	@Test
	public void offerCountersCountToTheirLimitsAndShowTheMessage() {
		// The payload is a three-character prefix followed by Base64 text. Its 2 and 1 match the
		// counter values asserted below.
		String data = "xyz" + Base64.encodeToString("made;2;1;Made-up offer".getBytes(), Base64.DEFAULT);
		Cocos2dx.getKey(m_app, data);
		assertEquals(0, ShadowToast.shownToastCount());
		Cocos2dx.getKey(m_app, data);
		Cocos2dx.getKey(m_app, data);
		// No toast after the first call; one after the third, carrying the message from the
		// payload.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Made-up offer", ShadowToast.getTextOfLatestToast());
		android.content.SharedPreferences counters = m_app.getSharedPreferences("t", Context.MODE_PRIVATE);
		assertEquals(2, counters.getInt("k", 0));
		assertEquals(1, counters.getInt("g", 0));
	}
}
