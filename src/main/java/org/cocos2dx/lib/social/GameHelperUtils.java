package org.cocos2dx.lib.social;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.evromex.badland.R;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.security.MessageDigest;

import td.LevelLogger;

/**
 * The Play Games sign-in's messages for the player and readable names of the codes a failed
 * sign-in carries.
 */
class GameHelperUtils
{
	static final int R_UNKNOWN_ERROR = 0;
	static final int R_SIGN_IN_FAILED = 1;
	static final int R_APP_MISCONFIGURED = 2;
	static final int R_LICENSE_FAILED = 3;

	private static final int[] RES_IDS = { R.string.games_unknown_error, R.string.games_sign_in_failed,
		R.string.games_app_misconfigured, R.string.games_license_failed };

	private static final String TAG = "GameHelperUtils";

	static String getString(Context context, int which)
	{
		return context.getString(RES_IDS[which]);
	}

	/** Names the status code of a failed Play services call. */
	static String errorCodeToString(int errorCode)
	{
		switch (errorCode)
		{
			case 4: return "SIGN_IN_REQUIRED(4)";
			case 7: return "NETWORK_ERROR(7)";
			case 8: return "INTERNAL_ERROR(8)";
			case 10: return "DEVELOPER_ERROR(10)";
			case 12500: return "SIGN_IN_FAILED(12500)";
			case 12501: return "SIGN_IN_CANCELLED(12501)";
			default: return "Unknown error code " + errorCode;
		}
	}

	/** Names the result code a sign-in screen answered with. */
	static String activityResponseCodeToString(int respCode)
	{
		switch (respCode)
		{
			case Activity.RESULT_OK: return "RESULT_OK";
			case Activity.RESULT_CANCELED: return "RESULT_CANCELED";
			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED: return "RESULT_SIGN_IN_FAILED";
			case GamesActivityResultCodes.RESULT_LICENSE_FAILED: return "RESULT_LICENSE_FAILED";
			case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED: return "RESULT_APP_MISCONFIGURED";
			default: return "Unknown response code " + respCode;
		}
	}

	/** Logs what the game's Play Games setup must match: the package name and the signing certificates. */
	static void printMisconfiguredDebugInfo(Context context)
	{
		LevelLogger.error(TAG, "The app is misconfigured for Play Games. Package name: " + context.getPackageName());
		try
		{
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			for (int i = 0; signatures != null && i < signatures.length; i++)
			{
				StringBuilder sha1 = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray()))
					sha1.append(String.format("%02X:", b));
				LevelLogger.error(TAG, "Signing certificate SHA1: " + sha1);
			}
		}
		catch (Exception e)
		{
			LevelLogger.error(TAG, "Cannot read the signing certificates: " + e);
		}
	}
}
