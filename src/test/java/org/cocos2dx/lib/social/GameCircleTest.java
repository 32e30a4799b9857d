/*
 * Tests Cocos2dxSocialGameCircle, obtained through ClassHandler, against the recorded native
 * calls. Resuming it with the game activity must report init 1 and cloud ready once and make the
 * show calls return 1; pausing must make them return 0. Service and whisperSyncListener events
 * called directly must reach the matching native callbacks.
 */
package org.cocos2dx.lib.social;

import com.amazon.ags.api.AmazonGamesStatus;
import com.evromex.badland.Badland;
import com.evromex.badland.ClassHandler;
import com.evromex.badland.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static engine.Natives.calls;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameCircleTest {
	private final Cocos2dxSocial m_social = ClassHandler.getCocos2dxSocialGameCircle();

	@After
	public void release() {
		m_social.onPause();
	}

	@Test
	public void resumeSignsInAndPauseReleases() {
		Badland activity = TestApp.launch().get();
		// Before onResume has run, showing achievements must return 0.
		assertEquals(0, Cocos2dxSocialGameCircle.JNI_showAchievements());
		m_social.onResume(activity);
		TestApp.idle(10);
		assertEquals("[Cocos2dxSocialGameCircle.nativeGameCircleInited(1)]", calls("Cocos2dxSocialGameCircle.nativeGameCircleInited").toString());
		assertEquals(1, calls("Cocos2dxSocialGameCircle.nativeGameCircleCloudReady").size());
		assertEquals(1, Cocos2dxSocialGameCircle.JNI_showAchievements());
		assertEquals(1, Cocos2dxSocialGameCircle.JNI_showLeaderboard("board"));
		m_social.onPause();
		assertEquals(0, Cocos2dxSocialGameCircle.JNI_showAchievements());
		assertEquals(0, Cocos2dxSocialGameCircle.JNI_showLeaderboard("board"));
	}

	@Test
	public void serviceAndWhispersyncEventsReachTheGame() {
		TestApp.launch();
		Cocos2dxSocialGameCircle social = (Cocos2dxSocialGameCircle) m_social;
		// An init failure must report nativeGameCircleInited(0); of the three listener events, one
		// must produce CloudReady and one CloudNewData.
		social.callback.onServiceNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
		social.whisperSyncListener.onDataUploadedToCloud();
		social.whisperSyncListener.onNewCloudData();
		social.whisperSyncListener.onDiskWriteComplete();
		assertEquals("[Cocos2dxSocialGameCircle.nativeGameCircleInited(0)]", calls("Cocos2dxSocialGameCircle.nativeGameCircleInited").toString());
		assertEquals(1, calls("Cocos2dxSocialGameCircle.nativeGameCircleCloudReady").size());
		assertEquals(1, calls("Cocos2dxSocialGameCircle.nativeGameCircleCloudNewData").size());
	}
}
