/*
 * Drives VungleAdvert with ad files created empty in a temporary folder, whose path reaches the
 * activity through the vungle.ad system property; which of preroll.html, video.mp4 and
 * endcard.html exist decides the stages shown. Back presses move through the stages, and leaving
 * the last one, or having none, must finish the activity, set SdkConfig.sessionEnded and clear
 * SdkConfig.active.
 */
package com.vungle.sdk;

import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad screen shows the given ad's pre-roll page, video and end card, skips what the ad lacks, and ends. */
@RunWith(RobolectricTestRunner.class)
public class VungleAdvertTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@After
	public void tearDown() {
		// System properties are JVM-wide, so the folder path is cleared for the next test.
		System.clearProperty("vungle.ad");
	}

	@Test
	public void adGoesThroughItsStagesAndEndsTheSessionOnBack() throws Exception {
		VungleAdvert advert = show("preroll.html", "video.mp4", "endcard.html");
		// After setup the pre-roll page is kept as previousView while the video stage is current.
		assertTrue(advert.previousView instanceof FileWebView);
		assertTrue(advert.currentView instanceof VideoStage);
		back(advert);
		assertTrue(advert.currentView instanceof WebStage);
		assertTrue(advert.previousView instanceof VideoStage);
		assertFalse(advert.isFinishing());
		back(advert);
		assertTrue(advert.isFinishing());
		assertTrue(SdkConfig.sessionEnded);
		assertFalse(SdkConfig.active);
	}

	@Test
	public void adWithoutVideoSkipsTheVideoStage() throws Exception {
		VungleAdvert advert = show("preroll.html", "endcard.html");
		// With no video.mp4 the stage counter is expected at 3 and the end card current.
		assertEquals(3, advert.stage);
		assertTrue(advert.currentView instanceof WebStage);
		assertFalse(advert.isFinishing());
	}

	@Test
	public void emptyAdEndsTheSessionAtOnce() throws Exception {
		VungleAdvert advert = show();
		assertTrue(advert.isFinishing());
		assertTrue(SdkConfig.sessionEnded);
		assertFalse(SdkConfig.active);
	}

	/**
	 * The files stay empty; only their names matter here.
	 */
	private VungleAdvert show(String... files) throws Exception {
		for (String file : files) m_folder.newFile(file);
		System.setProperty("vungle.ad", m_folder.getRoot().getPath());
		// sessionEnded is static, so it is cleared before each launch.
		SdkConfig.sessionEnded = false;
		VungleAdvert advert = Robolectric.buildActivity(VungleAdvert.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return advert;
	}

	private static void back(VungleAdvert advert) {
		// A down and an up event are both sent, as a real press gives, and the looper then runs
		// what the press posted.
		advert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		advert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
