package org.cocos2dx.lib.expansionpack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import x1.b_2;

public class ExpansionAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A missing package name is only printed, so the broadcast still completes without a
			// crash.
			b_2.d(context, intent, ExpansionDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
