/*
 * Shows a plain text status while the expansion pack is checked or fetched. onCreate first looks
 * for the pack file; if it is there, native gets its save path and the screen finishes. Otherwise
 * the storage permission is checked and the download service started, either at once or from the
 * permission's answer. When the service broadcasts its stop, the file is checked again, and a
 * still missing pack shows the failure text.
 */
package org.cocos2dx.lib.expansionpack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evromex.badland.PermissionChecker;
import com.evromex.badland.R;

import org.cocos2dx.lib.Cocos2dxBuild;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * The download screen of the expansion pack. It asks for storage, starts the download service and,
 * once the pack is in place, hands native its path and returns to the game.
 */
public class ExpansionDownloaderActivity extends Activity
{
	// ExpansionPackManager sets the pack that the screen size needs; the full pack until then.
	public static int GOOGLEPLAY_DOWNLOAD_PACK_VERSION = Cocos2dxBuild.PACK_VERSION_HD;
	/**
	 * The expected pack size in bytes, checked with the file name in finishIfPackInPlace and
	 * passed along when the download starts.
	 */
	public static long GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE = Cocos2dxBuild.PACK_SIZE_HD;

	private static final String DOWNLOAD_FAILED = "The download of the BADLAND resource files failed.";

	private TextView m_status = null;

	private final BroadcastReceiver m_downloadStopped = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A stop can come with or without the pack in place, so only a failed check shows the
			// failure text.
			if (!finishIfPackInPlace())
				m_status.setText(DOWNLOAD_FAILED);
		}
	};

	public static native void nativeSetExpansionFilePackName(int type, String path);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_status = new TextView(this);
		setContentView(m_status);
		// Registered before any download starts so the service's stop broadcast finds a receiver;
		// onDestroy unregisters it.
		registerReceiver(m_downloadStopped, new IntentFilter(ExpansionDownloaderService.ACTION_STOPPED));
		if (finishIfPackInPlace())
			return;
		// Otherwise the permission's result arrives in onRequestPermissionsResult.
		if (PermissionChecker.checkAndRequestIfNecessary(PermissionChecker.DOWNLOADER_CHECK_PERMISSION_STORAGE, this))
			startDownload();
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(m_downloadStopped);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PermissionChecker.DOWNLOADER_CHECK_PERMISSION_STORAGE)
			return;
		// An empty result array means the request was cancelled, which is handled like a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			startDownload();
		else
			m_status.setText(R.string.storage_permission_required);
	}

	private void startDownload()
	{
		// Carries the pack's file name and expected size into the download service call.
		Intent client = new Intent(this, ExpansionDownloaderActivity.class)
				.putExtra(DownloaderClientMarshaller.PACK, packFileName())
				.putExtra(DownloaderClientMarshaller.SIZE, GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE);
		try
		{
			// When no download is needed but the file check still fails, the status text is left
			// empty.
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, client, ExpansionDownloaderService.class) == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
				finishIfPackInPlace();
			else
				m_status.setText("Downloading the BADLAND resource files...");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			m_status.setText(DOWNLOAD_FAILED);
		}
	}

	private String packFileName()
	{
		// The main expansion file name (true) for the pack version chosen in
		// GOOGLEPLAY_DOWNLOAD_PACK_VERSION.
		return Helpers.getExpansionAPKFileName(this, true, GOOGLEPLAY_DOWNLOAD_PACK_VERSION);
	}

	private boolean finishIfPackInPlace()
	{
		if (!Helpers.doesFileExist(this, packFileName(), GOOGLEPLAY_DOWNLOAD_PACK_FILESIZE, false))
			return false;
		// Native gets the pack's full save path before the screen finishes.
		nativeSetExpansionFilePackName(1, Helpers.generateSaveFileName(this, packFileName()));
		finish();
		return true;
	}
}
