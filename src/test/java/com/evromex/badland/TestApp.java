package com.evromex.badland;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxBuild;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: launches the game as the start does and runs the main looper until a condition holds. */
public final class TestApp {
	private TestApp() {}

	/** Places the expansion pack, as the store does with the app, and launches the game. */
	public static ActivityController<Badland> launch() {
		pack(Cocos2dxBuild.PACK_VERSION_HD, Cocos2dxBuild.PACK_SIZE_HD);
		return launchAsIs();
	}

	/** Creates, starts and resumes Badland and waits for onNativeReady and onDeferredStartup. */
	public static ActivityController<Badland> launchAsIs() {
		engine.Natives.clear();
		ActivityController<Badland> controller = Robolectric.buildActivity(Badland.class).setup();
		idleUntil(() -> !engine.Natives.calls("Badland.nativeInitializeAssetManager").isEmpty());
		idle(10);
		return controller;
	}

	/** An expansion pack of this version and size (a sparse file) in the app's OBB folder. */
	public static File pack(int version, long size) {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.evromex.badland/main." + version + ".com.evromex.badland.obb");
		file.getParentFile().mkdirs();
		try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
			sparse.setLength(size);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return file;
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
