// Replacement for the deep link service's logger: d debug, b error.
package l5;

import android.util.Log;

public final class a_2 {
	private a_2() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void b(String tag, String message) {
		Log.e(tag, message);
	}
}
