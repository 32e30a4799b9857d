package com.evromex.badland;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: launches the game as the start does and runs the main looper until a condition holds. */
public final class TestApp {
	private TestApp() {}

	/** Creates, starts and resumes Badland and waits for onNativeReady and onDeferredStartup. */
	public static ActivityController<Badland> launch() {
		engine.Natives.clear();
		ActivityController<Badland> controller = Robolectric.buildActivity(Badland.class).setup();
		idleUntil(() -> !engine.Natives.calls("Badland.nativeInitializeAssetManager").isEmpty());
		idle(10);
		return controller;
	}

	/** Runs the main looper, with time passing, until the condition holds (at most 10 s). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(10);
		}
	}

	public static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
