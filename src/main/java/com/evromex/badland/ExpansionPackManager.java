/*
 * Checks whether the expansion pack is present, then either launches its download or passes its
 * path to native code. The HD version and size are written first into the downloader activity's
 * static fields, and small screens swap them for the SD values. Those same static fields set the
 * file name, the expected size, and what the download screen fetches. The method returns
 * DOWNLOAD_STARTED or ALL_OK.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.cocos2dx.lib.Cocos2dxBuild;
import org.cocos2dx.lib.expansionpack.ExpansionDownloaderActivity;

import com.google.android.vending.expansion.downloader.Helpers;

public class ExpansionPackManager implements ExpansionPackManagerInterface
{
	@Override
	public CheckExpansionResults checkExpansion(Activity parent)
	{
		CheckExpansionResults result = CheckExpansionResults.NONE;

        ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION = Cocos2dxBuild.PACK_VERSION_HD;
        ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = Cocos2dxBuild.PACK_SIZE_HD;

		// The mask keeps only the size-class bits of screenLayout, so the value compares directly
		// with the SCREENLAYOUT_SIZE constants.
		int screenSize = parent.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isSmallScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL;

		if (isSmallScreen)
		{
            // Smaller pack for small screens
            ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = Cocos2dxBuild.PACK_SIZE_SD;
            ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION = Cocos2dxBuild.PACK_VERSION_SD;
        }

		String expPath = Helpers.getExpansionAPKFileName(
				parent,
				true,
				ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_VERSION);

		boolean fileExists = Helpers.doesFileExist(
				parent,
				expPath,
				ExpansionDownloaderActivity.GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE,
				false);

		// The expected size is passed into the check, so a file of a different size is treated as
		// missing and the download starts.
		if (!fileExists)
		{
			result = CheckExpansionResults.DOWNLOAD_STARTED;
			Intent intent = new Intent(parent, ExpansionDownloaderActivity.class);
			parent.startActivity(intent);
		}
		else
		{
			result = CheckExpansionResults.ALL_OK;
			String packageFullPath = Helpers.generateSaveFileName(parent, expPath);
			ExpansionDownloaderActivity.nativeSetExpansionFilePackName(1, packageFullPath);
		}

		return result;
	}
}
