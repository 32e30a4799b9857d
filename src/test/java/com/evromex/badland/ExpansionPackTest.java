package com.evromex.badland;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evromex.badland.ExpansionPackManagerInterface.CheckExpansionResults;

import java.io.File;
import java.io.RandomAccessFile;

import org.cocos2dx.lib.expansionpack.ExpansionDownloaderActivity;
import org.cocos2dx.lib.expansionpack.ExpansionDownloaderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpansionPackTest {
	private static final String CALL = "ExpansionDownloaderActivity.nativeSetExpansionFilePackName";
	private Badland m_game;

	@Before
	public void setUp() {
		m_game = TestApp.launch().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION = 217258;
		ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = 113587816;
	}

	private File pack(int version, long size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.evromex.badland/main." + version + ".com.evromex.badland.obb");
		file.getParentFile().mkdirs();
		try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
			sparse.setLength(size);
		}
		return file;
	}

	private CheckExpansionResults check() {
		engine.Natives.clear();
		return ClassHandler.getExpansionPackManagerInterface().checkExpansion(m_game);
	}

	private Object[] packCall() {
		assertEquals(1, engine.Natives.calls(CALL).size());
		return engine.Natives.calls(CALL).get(0).args;
	}

	private static String status(ExpansionDownloaderActivity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void presentPackGoesToNative() throws Exception {
		File file = pack(217258, 113587816);
		assertEquals(CheckExpansionResults.ALL_OK, check());
		assertEquals(1, packCall()[0]);
		assertEquals(file.getPath(), packCall()[1]);
		assertEquals(null, shadowOf(m_game).getNextStartedActivity());
	}

	@Test
	public void missingPackOpensTheDownloadScreenWhichFailsWithoutLicence() {
		assertEquals(CheckExpansionResults.DOWNLOAD_STARTED, check());
		Intent screen = shadowOf(m_game).getNextStartedActivity();
		assertEquals(ExpansionDownloaderActivity.class.getName(), screen.getComponent().getClassName());

		ExpansionDownloaderActivity activity = Robolectric.buildActivity(ExpansionDownloaderActivity.class, screen).setup().get();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ExpansionDownloaderService.class, service).create().startCommand(0, 1);
		TestApp.idle(10);
		assertTrue(status(activity).contains("failed"));
		assertTrue(engine.Natives.calls(CALL).isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void screenSizeChoosesThePack() throws Exception {
		File small = pack(117258, 38078640);
		RuntimeEnvironment.setQualifiers("small");
		assertEquals(CheckExpansionResults.ALL_OK, check());
		assertEquals(small.getPath(), packCall()[1]);
		for (String size : new String[] {"normal", "large", "xlarge"}) {
			RuntimeEnvironment.setQualifiers(size);
			assertEquals(size, CheckExpansionResults.DOWNLOAD_STARTED, check());
			assertEquals(217258, ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION);
			assertEquals(113587816, ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE);
		}
	}

	@Test
	public void packOfAnotherSizeIsMissingAndKept() throws Exception {
		for (long size : new long[] {113587815, 113587817, 38078640}) {
			File file = pack(217258, size);
			assertEquals(CheckExpansionResults.DOWNLOAD_STARTED, check());
			assertTrue(engine.Natives.calls(CALL).isEmpty());
			assertEquals(size, file.length());
		}
	}

	@Test
	public void downloadScreenReturnsWhenThePackIsThereAndStopsWithoutStorage() throws Exception {
		ActivityController<ExpansionDownloaderActivity> denied = Robolectric.buildActivity(ExpansionDownloaderActivity.class);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		denied.setup().get().onRequestPermissionsResult(3, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(m_game.getString(R.string.storage_permission_required), status(denied.get()));
		assertEquals(null, shadowOf(denied.get()).getNextStartedService());

		engine.Natives.clear();
		File file = pack(217258, 113587816);
		ExpansionDownloaderActivity present = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		assertTrue(present.isFinishing());
		assertEquals(file.getPath(), packCall()[1]);
		assertEquals(null, shadowOf(present).getNextStartedService());
	}
}
