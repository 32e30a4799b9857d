/*
 * Tests AdManager through its JNI_ entry points against LevelPlay, whose static s_fill and
 * s_canShow switches decide whether loads fill and whether shows succeed, and checks the native
 * callbacks recorded by engine.Natives. Each test launches the game through TestApp, calls
 * JNI_adManagerStartup, then moves the main looper's clock forward with pass so the startup delay
 * and the retry timers fire without real waiting. Shows run through onEngine, off the main thread
 * and with the looper kept running, so a show that waits on work posted to the main thread can
 * still finish.
 */
package com.evromex.badland.ads;

import android.os.Looper;
import android.os.SystemClock;

import com.evromex.badland.Badland;
import com.evromex.badland.TestApp;
import com.unity3d.mediation.LevelPlay;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/**
	 * Runs both before and after each test so the shared static switches, the startup flag and the
	 * network order never carry over from a test that failed part way.
	 */
	@Before
	@After
	public void reset() {
		LevelPlay.s_fill = true;
		LevelPlay.s_canShow = true;
		AdManager.m_needsStartup = false;
		AdManager.m_adNetworkOrder = null;
	}

	/** Runs a show on an engine thread, as the game does, while the main looper runs. */
	static int onEngine(Callable<Integer> show) throws Exception {
		// A FutureTask lets the test poll isDone while idling the looper; get then fails the test
		// with an ExecutionException if the show threw.
		FutureTask<Integer> task = new FutureTask<Integer>(show);
		new Thread(task, "engine").start();
		TestApp.idleUntil(task::isDone);
		return task.get();
	}

	/**
	 * Moves only the looper's fake clock, with no real sleep as TestApp.idle has, so the 10 s and
	 * 20 s timers cost nothing.
	 */
	private static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int count(String name) {
		return engine.Natives.calls("AdManager." + name).size();
	}

	@Test
	public void adsStartTenSecondsLaterShowFromTheEngineAndTheGameUnpausesAfter() throws Exception {
		ActivityController<Badland> app = TestApp.launch();
		AdManager.JNI_adManagerStartup();
		// At 9.9 s after startup nothing is available yet; the next 200 ms crosses the 10 s mark,
		// so the loads run and fill.
		pass(9900);
		assertEquals(0, AdManager.JNI_isVideoAdAvailable());
		pass(200);
		assertEquals(1, AdManager.JNI_isInterstitialAdAvailable());
		assertEquals(1, AdManager.JNI_isRewardedVideoAdAvailable());
		assertEquals(1, AdManager.JNI_loadNewInterstitialAd());
		// A show is expected to return 0, and afterwards each listed started, reward and done
		// callback must have reached native exactly once.
		assertEquals(0, onEngine(AdManager::JNI_showInterstitialAd));
		assertEquals(0, onEngine(() -> AdManager.JNI_showRewardedVideoAdWithPlacement("Home")));
		TestApp.idle(10);
		for (String name : new String[] {"nativeAdStarted", "nativeInterstitialAdOnDone", "nativeRewardedAdStarted", "nativeRewardedAdOnGiveReward", "nativeRewardedAdOnDone"}) {
			assertEquals(name, 1, count(name));
		}
		// Pausing and resuming after the ads must ask the game once to check whether to unpause.
		app.pause().resume();
		assertEquals(1, engine.Natives.calls("Badland.nativeCheckGameUnpause").size());
	}

	@Test
	public void failedLoadsRetryWithGrowingDelaysAndFailuresReachNative() throws Exception {
		LevelPlay.s_fill = false;
		TestApp.launch();
		AdManager.JNI_adManagerStartup();
		pass(10000);
		// With no fill, the gap to the next scheduled looper task must be 5 s, then 10 s, then 20
		// s, and 20 s again: the delay doubles and then holds.
		for (long delay : new long[] {5000, 10000, 20000, 20000}) {
			assertEquals(delay, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
			pass(delay);
		}
		LevelPlay.s_fill = true;
		AdManager.JNI_prepareVideoAd();
		AdManager.JNI_prepareRewardedVideoAd();
		// By now the failed loads must have reached native as exactly two nativeAdOnFail calls.
		assertEquals(2, count("nativeAdOnFail"));
		pass(20000);
		// After 20 s more the retries fill; with s_canShow false the shows still return 0, and the
		// failures arrive as fail callbacks once the looper has idled.
		LevelPlay.s_canShow = false;
		assertEquals(0, onEngine(AdManager::JNI_showVideoAd));
		assertEquals(0, onEngine(AdManager::JNI_showInterstitialAd));
		TestApp.idle(10);
		assertEquals(1, count("nativeRewardedAdOnFail"));
		assertEquals(1, count("nativeInterstitialAdOnFail"));
	}

	@Test
	public void pollingRewardedAvailabilityDoesNotHoldBackItsLoad() {
		// The first load fails, so a retry is pending; six polls one second apart must not push it
		// back, so the rewarded ad is ready about 6 s after fill returns.
		LevelPlay.s_fill = false;
		TestApp.launch();
		AdManager.JNI_adManagerStartup();
		pass(10000);
		LevelPlay.s_fill = true;
		for (int i = 0; i < 6; i++) {
			AdManager.JNI_isRewardedVideoAdAvailable();
			pass(1000);
		}
		assertEquals(1, AdManager.JNI_isRewardedVideoAdAvailable());
	}

	@Test
	public void aNetworkOrderStartsAdsAtOnceOnlyWhenAskedAndOnlyNetworkOneIsAProvider() throws Exception {
		TestApp.launch();
		// Setting an order before startup was asked for must not start ads.
		AdManager.setAdNetworkOrder(new int[] {1});
		TestApp.idle(10);
		assertEquals(0, AdManager.JNI_isInterstitialAdAvailable());
		AdManager.JNI_adManagerStartup();
		// After startup, a new order starts ads at once; with network 2 first nothing is
		// available, loading returns 0, a rewarded show returns -1 and a prepare reports one
		// failure.
		AdManager.setAdNetworkOrder(new int[] {2, 1});
		TestApp.idle(10);
		assertEquals(0, AdManager.JNI_isVideoAdAvailable());
		assertEquals(0, AdManager.JNI_loadNewInterstitialAd());
		assertEquals(-1, onEngine(AdManager::JNI_showRewardedVideoAd));
		AdManager.JNI_prepareVideoAd();
		assertEquals(1, count("nativeAdOnFail"));
	}
}
