package td;

import android.util.Log;

/**
 * The project's levelled logger: d debug, j info, a warning, b error. Messages below the level set
 * with e (an android.util.Log priority) are dropped.
 */
public final class a_2
{
	private static volatile int s_level = Log.VERBOSE;

	private a_2() {}

	public static void e(int level)
	{
		s_level = level;
	}

	public static void d(String tag, String message)
	{
		if (s_level <= Log.DEBUG)
			Log.d(tag, message);
	}

	public static void j(String tag, String message)
	{
		if (s_level <= Log.INFO)
			Log.i(tag, message);
	}

	public static void a(String tag, String message)
	{
		a(tag, message, null);
	}

	public static void a(String tag, String message, Throwable error)
	{
		if (s_level <= Log.WARN)
			Log.w(tag, message, error);
	}

	public static void b(String tag, String message)
	{
		b(tag, message, null);
	}

	public static void b(String tag, String message, Throwable error)
	{
		if (s_level <= Log.ERROR)
			Log.e(tag, message, error);
	}
}
