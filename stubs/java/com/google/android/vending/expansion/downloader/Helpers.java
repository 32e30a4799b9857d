// Replacement for the expansion downloader library's helpers: the pack's file name, its path in the app's OBB folder and its size check.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class Helpers {
	private Helpers() {
	}

	// The pack's file name: main or patch, the pack's version, the app's package.
	public static String getExpansionAPKFileName(Context context, boolean main, int version) {
		return (main ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb";
	}

	// Whether the pack is there with this size; one of another size is deleted when asked.
	public static boolean doesFileExist(Context context, String fileName, long size, boolean deleteOnMismatch) {
		File file = new File(generateSaveFileName(context, fileName));
		if (!file.exists()) {
			return false;
		}
		if (file.length() == size) {
			return true;
		}
		if (deleteOnMismatch) {
			file.delete();
		}
		return false;
	}

	// The pack's full path in the app's OBB folder on the shared storage.
	public static String generateSaveFileName(Context context, String fileName) {
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
		return new File(obb, fileName).getPath();
	}
}
