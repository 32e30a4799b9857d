/*
 * Wraps android.util.Log so each message is first compared with one shared minimum priority,
 * starting at VERBOSE; only messages at or above it are written. The level is volatile, so a
 * change made on one thread shows on the others.
 */
package td;

import android.util.Log;

/**
 * The project's levelled logger. Messages below the level set with setLevel (an android.util.Log
 * priority) are dropped.
 */
public final class LevelLogger
{
	private static volatile int s_level = Log.VERBOSE;

	private LevelLogger() {}

	public static void setLevel(int level)
	{
		s_level = level;
	}

	public static void debug(String tag, String message)
	{
		// With the level set to Log.WARN (5), debug (3) and info (4) print nothing.
		if (s_level <= Log.DEBUG)
			Log.d(tag, message);
	}

	public static void info(String tag, String message)
	{
		if (s_level <= Log.INFO)
			Log.i(tag, message);
	}

	public static void warn(String tag, String message)
	{
		warn(tag, message, null);
	}

	/**
	 * A null Throwable logs the message alone.
	 */
	public static void warn(String tag, String message, Throwable error)
	{
		if (s_level <= Log.WARN)
			Log.w(tag, message, error);
	}

	public static void error(String tag, String message)
	{
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable error)
	{
		if (s_level <= Log.ERROR)
			Log.e(tag, message, error);
	}
}
