/*
 * Tests the update path: AutoUpdate.onCreate deciding on each launch whether to check,
 * TalraTorService reading update.htm (a version line and an APK name), downloading that APK, plain
 * or with an IGEP header, into the cache and starting its install through a content URI, and
 * UpgradeActivity's yes/no dialog. A JDK HttpServer on a free local port serves the files; the
 * base URL reaches AutoUpdate through the autoupdate.server system property and the service
 * through its constructor. stopServer undoes the server, the last AutoUpdate's timer, the property
 * and the static Upgrading flag so no test affects the next.
 */
package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evromex.badland.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auto-update check, download and install. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
	/**
	 * Fixed bytes that must come back byte for byte after a plain download and after decoding the
	 * IGEP form.
	 */
	private static final byte[] APK = "PK apk bytes of the new version".getBytes(StandardCharsets.UTF_8);
	/**
	 * Passed to onCreate as the view resource id and expected back as the upgrade intent's
	 * VIEWRESID string extra.
	 */
	private static final int LAYOUT = R.layout.com_facebook_friendpickerfragment;
	private HttpServer m_server;
	private AutoUpdate m_update;

	@After
	public void stopServer() {
		if (m_server != null) m_server.stop(0);
		// Cancels the timer of the last AutoUpdate created, so it cannot fire in a later test.
		if (m_update != null) m_update.mUpgradeTaskTimer.cancel();
		System.clearProperty("autoupdate.server");
		AutoUpdate.Upgrading = false;
	}

	@Test
	public void releaseChecksPast90DaysThenWeekly() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress().getPort().
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/IGApps/Game/Vendor/update.htm", "1.5\r\nnew.apk".getBytes(StandardCharsets.US_ASCII));
		m_server.start();
		System.setProperty("autoupdate.server", "http://127.0.0.1:" + m_server.getAddress().getPort() + "/");
		Context context = RuntimeEnvironment.getApplication();
		// The connectivity shadow reports a connected Wi-Fi network, so the checks run with a
		// network present.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The first onCreate, with view id 0, is expected to return false.
		assertFalse(new AutoUpdate().onCreate(context, 0, "Vendor", "Game", "game.apk", 1.0f));
		// The stored times move back before each call; expected results are true after 0 days,
		// true after 89 more, false after 2 more, then true after 6 more and false after 2 more.
		assertTrue(launchAfterDays(0));
		assertTrue(launchAfterDays(89));
		assertFalse(launchAfterDays(2));
		Intent upgrade = null;
		// The upgrade screen is started asynchronously, so poll up to 100 times 100 ms, about 10
		// s.
		for (int i = 0; i < 100 && upgrade == null; i++) {
			Thread.sleep(100);
			upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(TalraTorCenterActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals(String.valueOf(LAYOUT), upgrade.getStringExtra("VIEWRESID"));
		assertTrue(launchAfterDays(6));
		assertFalse(launchAfterDays(2));
	}

	/** The code reads the wall clock, so the days pass by moving its stored times back. */
	private boolean launchAfterDays(int days) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TalraTor", 0);
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : new String[] {"FTR", "Previous"}) {
			// FTR and Previous hold millisecond times as strings; subtracting days * 86400000L
			// makes them that much older, and the long literal matters: 89 days is 7689600000 ms,
			// beyond int range. Missing keys are left as they are.
			if (prefs.contains(key)) editor.putString(key, Long.toString(Long.parseLong(prefs.getString(key, "")) - days * 86400000L));
		}
		// commit writes synchronously, so the new AutoUpdate reads the shifted times.
		editor.commit();
		m_update = new AutoUpdate();
		return m_update.onCreate(RuntimeEnvironment.getApplication(), LAYOUT, "Vendor", "Game", "game.apk", 1.0f);
	}

	@Test
	public void serviceChecksTheVersionDownloadsAndInstalls() throws Exception {
		// The encoded file is "IGEP", the 4 key bytes, then each APK byte XORed with key[i % 4],
		// so it is APK.length + 8 bytes long.
		byte[] encoded = new byte[APK.length + 8];
		byte[] key = {0x13, 0x37, 0x5a, (byte) 0xc3};
		System.arraycopy("IGEP".getBytes(StandardCharsets.US_ASCII), 0, encoded, 0, 4);
		System.arraycopy(key, 0, encoded, 4, 4);
		for (int i = 0; i < APK.length; i++) encoded[i + 8] = (byte) (APK[i] ^ key[i % 4]);
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/IGApps/Game/Vendor/update.htm", "1.5\r\nnew.apk".getBytes(StandardCharsets.US_ASCII));
		serve("/IGApps/Game/Vendor/new.apk", APK);
		serve("/IGApps/Game/Vendor/enc.apk", encoded);
		m_server.start();
		String url = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/";
		Context context = RuntimeEnvironment.getApplication();

		// Installed version 1.5 equals the served 1.5, so no update; 1.0 is below it, so one is
		// available.
		assertFalse(new TalraTorService(context, url, "Game", "Vendor", "game.apk", 1.5f, 1).isUpdateAvailable());
		TalraTorService service = new TalraTorService(context, url, "Game", "Vendor", "game.apk", 1.0f, 1);
		assertTrue(service.isUpdateAvailable());
		assertTrue(service.downloadUpgradeApk());
		// The download is stored under the local name game.apk, not the served new.apk.
		File apk = new File(context.getCacheDir(), "download/game.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertEquals(APK.length, service.DownloadedUpgradedBytes);

		// The handler is replaced to serve version 2.0 naming enc.apk; the service must strip the
		// header and undo the XOR into the same file.
		m_server.removeContext("/IGApps/Game/Vendor/update.htm");
		serve("/IGApps/Game/Vendor/update.htm", "2.0\r\nenc.apk".getBytes(StandardCharsets.US_ASCII));
		assertTrue(service.isUpdateAvailable());
		assertTrue(service.downloadUpgradeApk());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

		// The install must be ACTION_VIEW with the APK MIME type on the app provider's cache URI,
		// with read permission granted, and reading that URI must give the APK bytes.
		service.installNewApk();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.evromex.badland.provider/cache/download/game.apk", install.getData().toString());
		assertArrayEquals(APK, context.getContentResolver().openInputStream(install.getData()).readAllBytes());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	@Test
	public void upgradeScreenAnswersYesOrNo() {
		// Each answer runs on a fresh UpgradeActivity: y clicks the positive button, n the
		// negative, and both must finish with RESULT_OK and the answer in the Result extra.
		for (String answer : new String[] {"y", "n"}) {
			ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class).setup();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(answer.equals("y") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			// Runs the work the click posted, after which the activity is finishing.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(controller.get().isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
			assertEquals(answer, shadowOf(controller.get()).getResultIntent().getStringExtra("Result"));
		}
	}

	/**
	 * Each handler sends 200 with the exact body length, writes the body and closes the exchange,
	 * which ends the response.
	 */
	private void serve(String path, byte[] body) {
		m_server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
