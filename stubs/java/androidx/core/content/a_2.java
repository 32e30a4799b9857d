// Replacement for androidx.core's permission check under its shrunk name.
package androidx.core.content;

import android.content.Context;

public class a_2 {
	public static int a(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission);
	}
}
