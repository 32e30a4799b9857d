/*
 * Connects Amazon GameCircle to native code. onResume initializes the client with achievements,
 * leaderboards and Whispersync, and registers the sync listener. The service callback stores the
 * ready client in the static field and reports 1 or 0 to native code. onPause releases the client
 * and clears that field. The JNI wrappers return 1 only while a client is held, so they return 0
 * before the ready callback and after a pause.
 */
package org.cocos2dx.lib.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;

import java.util.EnumSet;

public class Cocos2dxSocialGameCircle implements Cocos2dxSocial {

	/**
	 * Set only by onServiceReady and cleared only by onPause; the static JNI wrappers read it.
	 */
	static AmazonGamesClient m_agsClient = null;
	// features we're interested in
	EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
	    AmazonGamesFeature.Achievements,
	    AmazonGamesFeature.Leaderboards,
	    AmazonGamesFeature.Whispersync);
	
	@Override
	public void onCreate(Activity pActivity) {

	}

	@Override
	public void onStart(Activity pActivity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

	}

	@Override
	public void onPause() {
		Log.d("Amazon", "Amazong Game PAUSE");
		// Release happens only if a ready client was stored, so pausing before readiness skips it.
		if(m_agsClient!=null){
			AmazonGamesClient.release();
			m_agsClient = null;
		}
	}

	@Override
	public void onResume(Activity pActivity) {
		Log.d("Amazon", "Amazon RESUME" + pActivity );

		// Readiness is reported later through callback, so m_agsClient stays null until
		// onServiceReady runs.
		AmazonGamesClient.initialize(pActivity, callback, myGameFeatures);
		// set your Whispersync Event Listener
		AmazonGamesClient.getWhispersyncClient().setWhispersyncEventListener(whisperSyncListener);
	}
/**native function list */
private static native void nativeGameCircleCloudReady();
private static native void nativeGameCircleCloudNewData();
private static native void nativeGameCircleInited(int result);
	/**JNI Wrapper functions list*/
	static int JNI_showAchievements(){
		// Show achievements page
		int ret = 0;
		if(m_agsClient!=null){
			// ret is 1 once a client exists, even if opening the overlay then throws, because the
			// exception is only logged.
			ret = 1;
			try {
				m_agsClient.getAchievementsClient().showAchievementsOverlay();			
			}catch(Exception e){
				Log.e("Amazon", e.toString());
			}
		}
		return ret;
	}
	static int JNI_showLeaderboard(String leaderboardId){
		// Show leaderboards page
		int ret = 0;
		if(m_agsClient!=null){
			ret = 1;
			try {
				m_agsClient.getLeaderboardsClient().showLeaderboardsOverlay();
			}catch(Exception e){
				Log.e("Amazon", e.toString());
			}
		}
		return ret;
	}
	/** **** CALLBACK OBJECTS ***** */ 
	// Cloud sync listener to get notified when the game is synced with
	// Amazon Cloud
	WhispersyncEventListener whisperSyncListener = new WhispersyncEventListener() {
		@Override
		public void onFirstSynchronize() {
			// Both the first sync and a finished upload are reported to native code as the cloud
			// being ready.
			nativeGameCircleCloudReady();
		}
		@Override
		public void onDataUploadedToCloud() {
			nativeGameCircleCloudReady();
		}
		@Override
		public void onNewCloudData() {
			nativeGameCircleCloudNewData();
		}
		@Override
		public void onDiskWriteComplete() {
		}
	};
	// Amazon Game Service listener
	AmazonGamesCallback callback = new AmazonGamesCallback() {
		@Override
		public void onServiceNotReady(AmazonGamesStatus status) {
			Log.d("Amazon", "Amazong Game Circle is [ NOT ] ready");
			nativeGameCircleInited(0);
		}
		@Override
		public void onServiceReady(AmazonGamesClient agsClient) {
			Log.d("Amazon", "Amazong Game Circle is ready");
			// The client is stored before native code is told, so JNI calls made in response find
			// it set.
			m_agsClient = agsClient;
			nativeGameCircleInited(1);
		}
	};
}
