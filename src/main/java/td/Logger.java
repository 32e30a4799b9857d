package td;

import android.util.Log;

/**
 * The project's plain logger: each call goes to android.util.Log under the caller's tag.
 */
public final class Logger
{
	private Logger() {}

	public static void debug(String tag, String message)
	{
		Log.d(tag, message);
	}

	public static void info(String tag, String message)
	{
		Log.i(tag, message);
	}

	public static void error(String tag, String message)
	{
		Log.e(tag, message);
	}
}
