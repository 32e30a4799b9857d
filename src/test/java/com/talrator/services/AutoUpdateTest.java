package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auto-update check, download and install (J24). */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
	private static final byte[] APK = "PK apk bytes of the new version".getBytes(StandardCharsets.UTF_8);
	private HttpServer m_server;

	@After
	public void stopServer() {
		if (m_server != null) m_server.stop(0);
	}

	@Test
	public void firstRunAndTooSoonRunsCheckNothing() {
		Context context = RuntimeEnvironment.getApplication();
		int layout = R.layout.com_facebook_friendpickerfragment;
		assertFalse(new AutoUpdate().onCreate(context, 0, "Vendor", "Game", "game.apk", 1.0f));
		assertTrue(new AutoUpdate().onCreate(context, layout, "Vendor", "Game", "game.apk", 1.0f));
		assertFalse(context.getSharedPreferences("TalraTor", 0).getString("FTR", "-1").equals("-1"));
		assertTrue(new AutoUpdate().onCreate(context, layout, "Vendor", "Game", "game.apk", 1.0f));
		assertFalse(context.getSharedPreferences("TalraTor", 0).contains("Previous"));
	}

	@Test
	public void serviceChecksTheVersionDownloadsAndInstalls() throws Exception {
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

		assertFalse(new TalraTorService(context, url, "Game", "Vendor", "game.apk", 1.5f, 1).isUpdateAvailable());
		TalraTorService service = new TalraTorService(context, url, "Game", "Vendor", "game.apk", 1.0f, 1);
		assertTrue(service.isUpdateAvailable());
		assertTrue(service.downloadUpgradeApk());
		File apk = new File(Environment.getExternalStorageDirectory(), "download/game.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertEquals(APK.length, service.DownloadedUpgradedBytes);

		m_server.removeContext("/IGApps/Game/Vendor/update.htm");
		serve("/IGApps/Game/Vendor/update.htm", "2.0\r\nenc.apk".getBytes(StandardCharsets.US_ASCII));
		assertTrue(service.isUpdateAvailable());
		assertTrue(service.downloadUpgradeApk());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

		service.installNewApk();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void upgradeScreenAnswersYesOrNo() {
		for (String answer : new String[] {"y", "n"}) {
			ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class).setup();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(answer.equals("y") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(controller.get().isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
			assertEquals(answer, shadowOf(controller.get()).getResultIntent().getStringExtra("Result"));
		}
	}

	private void serve(String path, byte[] body) {
		m_server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
