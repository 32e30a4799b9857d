// Stand-in for FMOD's Java part (the audio engine): init keeps the context; the answers come from Android's audio services.
package org.fmod;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

public class FMOD {
	private static Context s_context = null;

	public static void init(Context context) {
		s_context = context.getApplicationContext();
	}

	public static boolean checkInit() {
		return s_context != null;
	}

	public static boolean supportsLowLatency() {
		return s_context != null && s_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
	}

	public static boolean isBluetoothOn() {
		AudioManager audioManager = s_context == null ? null : (AudioManager) s_context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager != null && (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn());
	}
}
