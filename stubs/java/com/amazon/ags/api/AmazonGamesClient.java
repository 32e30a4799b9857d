// Stand-in for Amazon GameCircle (sign-in service): the service becomes ready for the local player on the main thread, then Whispersync reports its first sync; overlays only log.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.EnumSet;

public final class AmazonGamesClient
{
	public static final class Overlay
	{
		public void showAchievementsOverlay() { Log.d("GameCircle", "achievements overlay"); }
		public void showLeaderboardsOverlay() { Log.d("GameCircle", "leaderboards overlay"); }
	}

	private static final Handler s_handler = new Handler(Looper.getMainLooper());
	private static final WhispersyncClient s_whispersync = new WhispersyncClient();

	private AmazonGamesClient() {}

	public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		s_handler.post(new Runnable() { public void run() {
			callback.onServiceReady(new AmazonGamesClient());
			s_whispersync.synchronizeFirst();
		} });
	}

	/** Drops the client, and a ready that has not been reported yet. */
	public static void release()
	{
		s_handler.removeCallbacksAndMessages(null);
	}

	public static WhispersyncClient getWhispersyncClient()
	{
		return s_whispersync;
	}

	public Overlay getAchievementsClient()
	{
		return new Overlay();
	}

	public Overlay getLeaderboardsClient()
	{
		return new Overlay();
	}
}
