/*
 * Clears all of this app's status-bar notifications when the system reports that the app's package
 * has been replaced.
 */
package com.evromex.badland;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import td.Logger;

public class PackageChangeReceiver extends BroadcastReceiver
{
	private static String TAG = "PackageChangeReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A broadcast with no action makes getAction return null; the resulting
			// NullPointerException is caught and logged below.
			if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED))
			{
				Logger.debug(TAG, "*** Remove all notifications from status bar ***");
				removeAllNotificationsFromStatusBar(context);
			}
		}
		catch (NullPointerException e)
		{
			Logger.error(TAG, e.toString());
		}
	}
	
	
	private void removeAllNotificationsFromStatusBar(Context context)
	{
		Logger.debug(TAG, "Removing all notifications from status bar");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
		{
			notificationManager.cancelAll();
		}
	}
}
