package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.cocos2dx.lib.expansionpack.ExpansionDownloaderActivity;

import x1.d_2;

public class ExpansionPackManager implements ExpansionPackManagerInterface
{
	@Override
	public CheckExpansionResults checkExpansion(Activity parent)
	{
		// Every path below overwrites this, so NONE is never returned.
		CheckExpansionResults result = CheckExpansionResults.NONE;

        // These defaults describe the full pack. Small screens overwrite both values together, so
        // each version must stay paired with its size.
        ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION = 217258;
        ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = 113587816; // expected file size in bytes

		int screenSize = parent.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isSmallScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL;

		if (isSmallScreen)
		{
            // Smaller pack for small screens
            ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = 38078640;
            ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION = 117258;
        }

		String expPath = d_2.f(
				parent,
				true,
				ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION);

		boolean fileExists = d_2.a (
				parent,
				expPath,
				ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE,
				false);

		// If the pack is missing, this starts the downloader activity and returns at once. The
		// native pack path is set only when the file is already present.
		if (!fileExists)
		{
			result = CheckExpansionResults.DOWNLOAD_STARTED;
			Intent intent = new Intent(parent, ExpansionDownloaderActivity.class);
			parent.startActivity(intent);
		}
		else
		{
			result = CheckExpansionResults.ALL_OK;
			String packageFullPath = d_2.b(parent, expPath);
			ExpansionDownloaderActivity.nativeSetExpansionFilePackName(1, packageFullPath);
		}

		return result;
	}
}
