package org.cocos2dx.lib.expansionpack;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.LicenseChecker;

import td.Logger;

/**
 * Gets the expansion pack from Google Play, which hands it only to a licensed app. Broadcasts
 * ACTION_STOPPED to the download screen when it stops.
 */
public class ExpansionDownloaderService extends Service
{
	public static final String ACTION_STOPPED = "org.cocos2dx.lib.expansionpack.DOWNLOAD_STOPPED";
	private static final String TAG = "ExpansionDownloader";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (!new LicenseChecker().checkAccess())
			Logger.error(TAG, "Google Play refused the licence; no pack to download");
		sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
