/*
 * Checks that a tapped link reaches native code as a level id, and that a link made for a level
 * leads back to the game. Links are matched against the manifest's filters with the package
 * manager, then the activity is launched with them. Results are read from the recorded
 * BranchManager native calls. The branch.base system property changes link creation, and it is
 * cleared after each test.
 */
package com.evromex.badland;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	private static Intent view(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	/** The activity that Android's package manager resolves for a tapped link, from the manifest's filters. */
	private static String resolved(Intent intent) {
		// MATCH_DEFAULT_ONLY limits the match to activities whose filters take the default
		// category, as for a tapped link.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return info == null ? null : info.activityInfo.name;
	}

	private static ActivityController<Badland> launchWith(Intent intent) {
		// Clears the recordings so that last and the emptiness checks see only this launch.
		engine.Natives.clear();
		ActivityController<Badland> controller = Robolectric.buildActivity(Badland.class, intent).setup();
		// Waits for the deferred startup, marked by the asset manager call, then idles more so the
		// link can be handled.
		TestApp.idleUntil(() -> !engine.Natives.calls("Badland.nativeInitializeAssetManager").isEmpty());
		TestApp.idle(10);
		return controller;
	}

	private static Object last(String name) {
		List<engine.Natives.Call> calls = engine.Natives.calls(name);
		// Returns the first argument of the newest call, or null when none was made.
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).args[0];
	}

	@After
	public void tearDown() {
		System.clearProperty("branch.base");
	}

	@Test
	public void launchLinkReachesNativeAndAMadeLinkOpensItsLevel() {
		Intent tapped = view("http://localhost/link?levelId=abcde");
		assertEquals(Badland.class.getName(), resolved(tapped));
		// A link on another host matches no activity.
		assertNull(resolved(view("http://example.org/link?levelId=x")));
		ActivityController<Badland> controller = launchWith(tapped);
		assertEquals("abcde", last("BranchManager.nativeLaunchedWithLevelId"));

		BranchManager.JNI_createLinkForUserLevel("fghij");
		String link = (String) last("BranchManager.nativeLinkCreated");
		assertEquals(link, Badland.class.getName(), resolved(view(link)));
		BranchManager.JNI_copyLinkToClipboard(link);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// A new intent on the running activity delivers the made link's level. The test waits for
		// it instead of idling a fixed count.
		controller.pause().stop().newIntent(view(link)).restart().resume();
		TestApp.idleUntil(() -> "fghij".equals(last("BranchManager.nativeLaunchedWithLevelId")));
	}

	@Test
	public void onlyFiveCharacterLevelsLaunchAndFailedLinksAreEmpty() {
		// A six-character id, a missing levelId and a non-web link each give no launch call, even
		// after extra idling.
		for (String link : new String[] {"http://localhost/link?levelId=abcdef", "http://localhost/link?other=abcde", "mailto:someone"}) {
			launchWith(view(link));
			TestApp.idle(50);
			assertTrue(link, engine.Natives.calls("BranchManager.nativeLaunchedWithLevelId").isEmpty());
		}

		System.setProperty("branch.base", "nolink");
		BranchManager.JNI_createLinkForUserLevel("abcde");
		// With branch.base set to nolink, the created link is empty. After a new manager's
		// onStart(null), it stays empty even with the property cleared.
		assertEquals("", last("BranchManager.nativeLinkCreated"));
		new BranchManager().onStart(null);
		System.clearProperty("branch.base");
		BranchManager.JNI_createLinkForUserLevel("abcde");
		assertEquals("", last("BranchManager.nativeLinkCreated"));
	}
}
