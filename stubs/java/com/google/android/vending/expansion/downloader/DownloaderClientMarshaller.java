// Stand-in for the expansion downloader library's service starter: starts the download service unless the pack that the client names is already delivered.
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class DownloaderClientMarshaller {
	// The client intent's extras: the pack's file name and its size.
	public static final String PACK = "pack";
	public static final String SIZE = "size";
	// The answers.
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	private DownloaderClientMarshaller() {
	}

	// Throws NameNotFoundException when the service is not declared in the manifest.
	public static int startDownloadServiceIfRequired(Context context, Intent client, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		ComponentName service = new ComponentName(context, serviceClass);
		context.getPackageManager().getServiceInfo(service, 0);
		String pack = client.getStringExtra(PACK);
		if (pack != null && Helpers.doesFileExist(context, pack, client.getLongExtra(SIZE, -1L), false)) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent().setComponent(service).putExtras(client));
		return DOWNLOAD_REQUIRED;
	}
}
