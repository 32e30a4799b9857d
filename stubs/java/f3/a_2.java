// Stand-in for the multidex hook: one class path holds all classes on the JVM, so there is nothing to install.
package f3;

import android.content.Context;

public class a_2 {
	public static void l(Context context) {
	}
}
