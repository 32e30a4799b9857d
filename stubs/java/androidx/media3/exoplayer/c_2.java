// Replacement for media3's audio focus request helper under its shrunk name: a platform AudioFocusRequest builder.
package androidx.media3.exoplayer;

import android.media.AudioFocusRequest;

public class c_2 {
	public static AudioFocusRequest.Builder a(int focusGain) {
		return new AudioFocusRequest.Builder(focusGain);
	}
}
