/*
 * Contract for a social or game-service back end, driven by the host activity's lifecycle,
 * permission and activity-result callbacks. The PLATFORM constants give each back end a numeric
 * code, with 0 meaning none.
 */
package org.cocos2dx.lib.social;

import android.app.Activity;
import android.content.Intent;

public interface Cocos2dxSocial
{
	public static final int PLATFORM_NONE = 0;
	public static final int PLATFORM_GAMECIRCLE = 1;
	public static final int PLATFORM_GOOGLEPLAY = 2;
	public static final int PLATFORM_GSTV = 5;

	public void onCreate(Activity activity);
	public void onStart(Activity activity);
	public void onResume(Activity activity);
	public void onPause();
	public void onStop();

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
