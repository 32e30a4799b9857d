package com.evromex.badland;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * Loads the game's native libraries. The libraries are loaded by the static
 * initializer, so the first access to this class loads them.
 * {@link Gate#startLoading(Runnable)} does that on a background thread; use
 * {@link Gate#await()} or {@link Gate#isLoaded()} before anything that touches
 * JNI symbols / cocos2d context / FMOD.
 */
public final class NativeLibs {

    /**
     * Every load step logs at error level so the timings appear in any log filter.
     */
    private static final String TAG = "LVLDL";

    // Loads the game native libs in dependency order
    static {
        try {
            long t0 = SystemClock.uptimeMillis();
            Log.e(TAG, "NativeLibs: begin, thread=" + Thread.currentThread().getName());

            long ts = SystemClock.uptimeMillis();
            System.loadLibrary("fmod");
            Log.e(TAG, "NativeLibs: fmod " + (SystemClock.uptimeMillis() - ts) + " ms");

            ts = SystemClock.uptimeMillis();
            System.loadLibrary("fmodstudio");
            Log.e(TAG, "NativeLibs: fmodstudio " + (SystemClock.uptimeMillis() - ts) + " ms");

            ts = SystemClock.uptimeMillis();
            System.loadLibrary("badland");
            Log.e(TAG, "NativeLibs: badland " + (SystemClock.uptimeMillis() - ts) + " ms");

            Log.e(TAG, "NativeLibs: total " + (SystemClock.uptimeMillis() - t0) + " ms");
        } finally {
            // Also on a failed load, so await returns; the failure reaches whoever loads the class.
            Gate.DONE.countDown();
        }
    }

    private NativeLibs() {}

    /** Does nothing by itself; calling it runs the static initializer that loads the libraries. */
    public static void ensureLoaded() {}

    /**
     * Gate is a separate class, so calling await() or isLoaded() does not start loading; only
     * startLoading or ensureLoaded does.
     */
    public static final class Gate {
        private static final String TAG = "LVLDL";
        static final CountDownLatch DONE = new CountDownLatch(1);

        private Gate() {}

        /** Block until loading has finished (returns immediately if already done). */
        public static void await() throws InterruptedException {
            DONE.await();
        }

        /** True once loading has finished; after a failed load, NativeLibs throws to whoever uses it. */
        public static boolean isLoaded() {
            return DONE.getCount() == 0;
        }

        /**
         * Loads the libraries on a new background thread. The libraries themselves
         * are only loaded once.
         *
         * @param onLoaded optional callback run on the loader thread once all libs are
         *                 loaded.
         */
        public static void startLoading(final Runnable onLoaded) {
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        // The JVM runs the static initializer once. Concurrent callers block until
                        // it finishes, so several startLoading calls never load the libraries
                        // twice.
                        ensureLoaded();
                    } catch (Throwable t) {
                        Log.e(TAG, "NativeLibs: LOAD FAILED", t);
                        // Rethrowing ends the loader thread and onLoaded is not run.
                        throw new RuntimeException("native library load failed", t);
                    }
                    if (onLoaded != null) onLoaded.run();
                }
            }, "badland-native-load").start();
        }
    }
}
