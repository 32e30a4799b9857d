/*
 * Tests Cocos2dxSocialGooglePlay's JNI_ entry points on the launched game: sign-in on resume and
 * on request, achievements, scores, queued leaderboard data requests, cloud save and load, and the
 * sign token with its GET_ACCOUNTS request. start signs out any account an earlier test left, sets
 * showGoogleSignIn and clears the recorded calls before resuming, so counts start at zero. calls
 * trims each recorded call to its argument list so whole sequences compare as strings. Calls that
 * wait on the main thread run on another thread through onEngine or signToken while
 * TestApp.idleUntil keeps the looper going.
 */
package org.cocos2dx.lib.social;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.evromex.badland.Badland;
import com.evromex.badland.TestApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
	private ActivityController<Badland> m_app;

	/** Launches the game signed out of any earlier test's account, then resumes it: the sign-in on resume. */
	private void start() {
		m_app = TestApp.launch();
		Cocos2dxSocialGooglePlay.JNI_signOut();
		TestApp.idle(20);
		// The key is set after the sign-out and before the resume, which brings on the sign-in;
		// the wait ends at its first state change.
		Cocos2dxHelper.setBoolForKey("showGoogleSignIn", true);
		engine.Natives.clear();
		m_app.pause().resume();
		TestApp.idleUntil(() -> !calls("SignStateChanged").isEmpty());
	}

	@After
	public void signOut() {
		Cocos2dxSocialGooglePlay.JNI_signOut();
		TestApp.idle(20);
	}

	private static List<String> calls(String name) {
		List<String> found = new ArrayList<String>();
		for (engine.Natives.Call call : engine.Natives.calls("Cocos2dxSocialGooglePlay.nativeGooglePlay" + name)) {
			// The lazy pattern drops everything up to the first parenthesis, e.g.
			// "Cocos2dxSocialGooglePlay.nativeGooglePlaySetPlayerName(Player)" becomes "(Player)".
			found.add(call.toString().replaceFirst("^.*?\\(", "("));
		}
		return found;
	}

	private ShadowActivity shadow() {
		return shadowOf(m_app.get());
	}

	/** Answers the next sign-in screen with its account (ok) or cancels it. */
	private void answerSignIn(boolean ok) {
		ShadowActivity.IntentForResult screen = shadow().getNextStartedActivityForResult();
		// OK returns the screen's own intent as the result data; cancel returns none.
		shadow().receiveResult(screen.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? screen.intent : null);
		TestApp.idle(20);
	}

	/** A JNI_ call on an engine thread, as the game makes it, while the main looper runs. */
	private static <T> T onEngine(Callable<T> jni) throws Exception {
		FutureTask<T> call = new FutureTask<T>(jni);
		new Thread(call).start();
		TestApp.idleUntil(call::isDone);
		return call.get();
	}

	/** JNI_getSignToken on an engine thread; the permission request is answered with grant when one comes. */
	private String signToken(Integer grant) throws Exception {
		// The previous request is kept so the wait can tell, by reference, when a new one arrives.
		Object asked = shadow().getLastRequestedPermission();
		FutureTask<String> call = new FutureTask<String>(Cocos2dxSocialGooglePlay::JNI_getSignToken);
		new Thread(call).start();
		// With null no permission request is expected, and none is answered.
		if (grant != null) {
			TestApp.idleUntil(() -> shadow().getLastRequestedPermission() != asked);
			assertEquals(Manifest.permission.GET_ACCOUNTS, shadow().getLastRequestedPermission().requestedPermissions[0]);
			// The result is delivered with request code 1 and the single permission asked for.
			m_app.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.GET_ACCOUNTS}, new int[] {grant});
		}
		TestApp.idleUntil(call::isDone);
		return call.get();
	}

	@Test
	public void signsInOnResumeThenReportsSyncsAndSavesToTheCloud() {
		start();
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_isSignedIn());
		assertEquals("[(Player)]", calls("SetPlayerName").toString());
		assertEquals(1, calls("SetPlayerId").size());

		// A 50 percent report returns 0 and reaches no callback; 100 percent returns 1 and only
		// "full" is reported updated, with status 0.
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_reportAchievement("half", 50));
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_reportAchievement("full", 100));
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_reportScore("board", 42));
		TestApp.idleUntil(() -> !calls("ScoreUpdated").isEmpty());
		assertEquals("[(0, full)]", calls("AchievementUpdated").toString());
		assertEquals("[(0, board, 42)]", calls("ScoreUpdated").toString());
		Cocos2dxSocialGooglePlay.JNI_syncAchievements();
		TestApp.idleUntil(() -> !calls("AchievementSyncEnd").isEmpty());
		assertEquals(1, calls("AchievementSyncBegin").size());
		assertEquals("[(full)]", calls("AchievementSynced").toString());

		// A save before any load is refused with -1; after a load makes the save ready, "level 3"
		// is accepted, and a second load once saving ends must return those bytes.
		assertEquals(-1, Cocos2dxSocialGooglePlay.JNI_reportCloudSave("early".getBytes()));
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_requestCloudLoad());
		TestApp.idleUntil(() -> Cocos2dxSocialGooglePlay.JNI_isCloudSaveReady() == 1);
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_reportCloudSave("level 3".getBytes()));
		TestApp.idleUntil(() -> Cocos2dxSocialGooglePlay.g_isSaving == 0);
		TestApp.idle(20);
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_requestCloudLoad());
		TestApp.idleUntil(() -> !calls("GotCloudData").isEmpty());
		assertEquals("[(\"level 3\")]", calls("GotCloudData").toString());

		Cocos2dxSocialGooglePlay.JNI_signOut();
		TestApp.idle(20);
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_isSignedIn());
		assertEquals(3, calls("SignStateChanged").size());
	}

	/** A load still reading the save, or one that failed, lets no save overwrite the cloud's. */
	@Test
	public void cloudSaveIsReadyOnlyOnceALoadHasReadTheSave() throws Exception {
		start();
		// Cleared so the load counts as the first one.
		Cocos2dxSocialGooglePlay.m_hasLoadedFromCloud = false;
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_requestCloudLoad());
		Thread.sleep(100); // the save is read on the main looper, which has not run yet
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_isCloudSaveReady());
		// A load still running makes a second one return -1.
		assertEquals(-1, Cocos2dxSocialGooglePlay.JNI_requestCloudLoad());
		TestApp.idleUntil(() -> Cocos2dxSocialGooglePlay.JNI_isCloudSaveReady() == 1);

		// Signed out, the load is accepted but fails, and the save must still be refused.
		Cocos2dxSocialGooglePlay.m_hasLoadedFromCloud = false;
		Cocos2dxSocialGooglePlay.JNI_signOut();
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_requestCloudLoad());
		TestApp.idleUntil(() -> !Cocos2dxSocialGooglePlay.m_isLoadingFromCloud);
		assertEquals(-1, Cocos2dxSocialGooglePlay.JNI_reportCloudSave("lost".getBytes()));
	}

	@Test
	public void showsAchievementsAndLeaderboardsOnceTheirScreensArrive() throws Exception {
		start();
		// Each show returns 1 once its screen is started: achievements and an empty leaderboard
		// name use request code 1, a named leaderboard code 2.
		assertEquals(1, (int) onEngine(Cocos2dxSocialGooglePlay::JNI_showAchievements));
		assertEquals(1, (int) onEngine(() -> Cocos2dxSocialGooglePlay.JNI_showLeaderboard("")));
		assertEquals(1, (int) onEngine(() -> Cocos2dxSocialGooglePlay.JNI_showLeaderboard("board")));
		assertEquals(1, shadow().getNextStartedActivityForResult().requestCode);
		assertEquals(1, shadow().getNextStartedActivityForResult().requestCode);
		assertEquals(2, shadow().getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void leaderboardRequestsRunOneAtATimeEachEndingOrFailing() {
		start();
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_reportScore("top", 5));
		TestApp.idleUntil(() -> !calls("ScoreUpdated").isEmpty());

		// The empty-name request is never queued, so three wait in mLBList and it ends at once as
		// an error.
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("top", 1, 0, 10));
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("", 2, 1, 5));
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("top", 3, 1, 5));
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("top", 4, 2, 5));
		assertEquals(3, Cocos2dxSocialGooglePlay.mLBList.size());
		TestApp.idleUntil(() -> Cocos2dxSocialGooglePlay.mLBList.isEmpty());
		// requests 5 and 6 are queued; the sign-out comes before 6 is sent, so 6 fails
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("top", 5, 0, 1));
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("top", 6, 0, 1));
		Cocos2dxSocialGooglePlay.JNI_signOut();
		TestApp.idleUntil(() -> Cocos2dxSocialGooglePlay.mLBList.isEmpty());

		// Each request sent reports start, one entry and end with its own arguments; failed ones
		// report only an error, and once signed out a new request returns 0.
		assertEquals("[(1, 0, 10, 1), (3, 1, 5, 1), (5, 0, 1, 1)]", calls("LBDataStart").toString());
		assertEquals("[(1, 0, 10, Player, 1, 5), (3, 1, 5, Player, 1, 5), (5, 0, 1, Player, 1, 5)]", calls("LBDataEntry").toString());
		assertEquals("[(1, 0, 10), (3, 1, 5), (5, 0, 1)]", calls("LBDataEnd").toString());
		assertEquals("[(2, 1, 5), (6, 0, 1)]", calls("LBDataError").toString());
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_loadLeaderboardData("top", 7, 0, 1));
	}

	@Test
	public void automaticSignInTriesTwiceManualAlwaysAndAFailureShowsTheDialog() {
		start();
		Cocos2dxSocialGooglePlay.JNI_signOut();
		TestApp.idle(20);
		// signIn(0) while signed out starts no screen; signIn(1) does, and cancelling it must show
		// a dialog ending in SIGN_IN_CANCELLED(12501).
		Cocos2dxSocialGooglePlay.JNI_signIn(0);
		assertNull(shadow().getNextStartedActivityForResult());
		Cocos2dxSocialGooglePlay.JNI_signIn(1);
		answerSignIn(false);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("SIGN_IN_CANCELLED(12501)"));
		assertEquals(0, Cocos2dxSocialGooglePlay.JNI_isSignedIn());

		Cocos2dxHelper.setBoolForKey("showGoogleSignIn", true);
		engine.Natives.clear();
		// Three automatic tries and one manual must give three screens in all; the third is
		// answered OK and the first two cancelled.
		for (int i = 0; i < 3; i++) {
			Cocos2dxSocialGooglePlay.JNI_signIn(0);
		}
		Cocos2dxSocialGooglePlay.JNI_signIn(1);
		int screens = 0;
		// peek leaves the screen queued so answerSignIn can take it with get; the loop ends when
		// none is left.
		for (ShadowActivity.IntentForResult screen; (screen = shadow().peekNextStartedActivityForResult()) != null; screens++) {
			answerSignIn(screens == 2);
		}
		assertEquals(3, screens);
		assertEquals(1, Cocos2dxSocialGooglePlay.JNI_isSignedIn());
		assertEquals("[(Player)]", calls("SetPlayerName").toString());
		assertEquals(1, calls("SignStateChanged").size());
	}

	@Test
	public void signTokenAsksForAccountsAndAnswersEmptyWhenRefusedOrSignedOut() throws Exception {
		start();
		// With the permission granted the token starts with "token.player@localhost"; a second
		// call asks nothing and returns the same one, and SetAuthToken fires once.
		String token = signToken(PackageManager.PERMISSION_GRANTED);
		assertTrue(token, token.startsWith("token.player@localhost"));
		assertEquals(token, signToken(null));
		assertEquals("[(" + token + ")]", calls("SetAuthToken").toString());

		Cocos2dxSocialGooglePlay.JNI_signOut();
		TestApp.idle(20);
		// Signed out, the token is empty with no request; signed in but refused, it is empty too
		// and SetAuthToken does not fire again.
		assertEquals("", signToken(null));
		Cocos2dxSocialGooglePlay.JNI_signIn(1);
		answerSignIn(true);
		assertEquals("", signToken(PackageManager.PERMISSION_DENIED));
		assertEquals(1, calls("SetAuthToken").size());
	}
}
