// Stand-in for the multidex hook: one class path holds all classes on the JVM, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
	public static void install(Context context) {
	}
}
