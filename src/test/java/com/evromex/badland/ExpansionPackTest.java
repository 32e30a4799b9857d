/*
 * Checks how the game picks its expansion pack at launch, and how the download screen behaves when
 * the pack is missing or has the wrong size. Packs are written by TestApp.pack. The chosen pack is
 * read from the single recorded nativeSetExpansionFilePackName call, whose second argument is the
 * pack's path. The download activity's pack version and size are static, so tearDown puts them
 * back for the next test.
 */
package com.evromex.badland;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evromex.badland.ExpansionPackManagerInterface.CheckExpansionResults;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxBuild;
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

	@Before
	public void setUp() {
		// Each test starts with the write permission granted. The denied case revokes it itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION = 217258;
		ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = 113587816;
	}

	private static Object[] packCall() {
		// Fails unless exactly one pack was reported, so a second check must come after clearing
		// the recordings.
		assertEquals(1, engine.Natives.calls(CALL).size());
		return engine.Natives.calls(CALL).get(0).args;
	}

	private static Intent downloadScreen() {
		// launchAsIs keeps the pack state as it is. With no matching pack, the game opens the
		// download activity and has named no pack yet.
		Intent screen = shadowOf(TestApp.launchAsIs().get()).getNextStartedActivity();
		assertEquals(ExpansionDownloaderActivity.class.getName(), screen.getComponent().getClassName());
		assertTrue(engine.Natives.calls(CALL).isEmpty());
		return screen;
	}

	private static String status(ExpansionDownloaderActivity activity) {
		// The status text is the first child of the content view.
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void launchGivesThePresentPackToNative() {
		File file = TestApp.pack(Cocos2dxBuild.PACK_VERSION_HD, Cocos2dxBuild.PACK_SIZE_HD);
		Badland game = TestApp.launchAsIs().get();
		assertEquals(1, packCall()[0]);
		assertEquals(file.getPath(), packCall()[1]);
		// With the pack present, no other activity is started.
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void launchWithoutThePackOpensTheDownloadScreenWhichFailsWithoutLicence() {
		ExpansionDownloaderActivity activity = Robolectric.buildActivity(ExpansionDownloaderActivity.class, downloadScreen()).setup().get();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), service.getComponent().getClassName());
		// Runs the download service once. Without a licence it ends in a failed status, names no
		// pack and leaves the screen open.
		Robolectric.buildService(ExpansionDownloaderService.class, service).create().startCommand(0, 1);
		TestApp.idle(10);
		assertTrue(status(activity).contains("failed"));
		assertTrue(engine.Natives.calls(CALL).isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void launchWithAPackOfAnotherSizeOpensTheDownloadScreenAndKeepsIt() {
		File file = TestApp.pack(Cocos2dxBuild.PACK_VERSION_HD, 1000);
		downloadScreen();
		// The wrongly sized file is left in place, not deleted.
		assertEquals(1000, file.length());
	}

	@Test
	public void screenSizeChoosesThePack() {
		Badland game = TestApp.launch().get();
		File small = TestApp.pack(Cocos2dxBuild.PACK_VERSION_SD, Cocos2dxBuild.PACK_SIZE_SD);
		// The HD pack path reported during launch is kept for comparing the larger sizes.
		String full = packCall()[1].toString();
		for (String size : new String[] {"small", "normal", "large", "xlarge"}) {
			// For each size class the check runs again on cleared recordings. Small screens take
			// the SD pack, and normal or larger take the HD pack.
			RuntimeEnvironment.setQualifiers(size);
			engine.Natives.clear();
			assertEquals(size, CheckExpansionResults.ALL_OK, ClassHandler.getExpansionPackManagerInterface().checkExpansion(game));
			assertEquals(size, size.equals("small") ? small.getPath() : full, packCall()[1]);
		}
	}

	@Test
	public void downloadScreenReturnsWhenThePackIsThereAndStopsWithoutStorage() throws Exception {
		ActivityController<ExpansionDownloaderActivity> denied = Robolectric.buildActivity(ExpansionDownloaderActivity.class);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Request code 3 answered with a denial shows the permission message and starts no
		// download service.
		denied.setup().get().onRequestPermissionsResult(3, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.storage_permission_required), status(denied.get()));
		assertEquals(null, shadowOf(denied.get()).getNextStartedService());

		engine.Natives.clear();
		File file = TestApp.pack(Cocos2dxBuild.PACK_VERSION_HD, Cocos2dxBuild.PACK_SIZE_HD);
		ExpansionDownloaderActivity present = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		// With the pack present, the screen finishes at once and reports the pack instead of
		// downloading.
		assertTrue(present.isFinishing());
		assertEquals(file.getPath(), packCall()[1]);
		assertEquals(null, shadowOf(present).getNextStartedService());
	}
}
