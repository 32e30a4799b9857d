package com.evromex.badland;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	private static ActivityController<Badland> launchWith(String link) {
		engine.Natives.clear();
		ActivityController<Badland> controller = Robolectric.buildActivity(Badland.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		TestApp.idleUntil(() -> !engine.Natives.calls("Badland.nativeInitializeAssetManager").isEmpty());
		TestApp.idle(10);
		return controller;
	}

	private static Object last(String name) {
		List<engine.Natives.Call> calls = engine.Natives.calls(name);
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).args[0];
	}

	@After
	public void tearDown() {
		System.clearProperty("branch.base");
	}

	@Test
	public void launchLinkReachesNativeAndAMadeLinkOpensItsLevel() {
		ActivityController<Badland> controller = launchWith("http://localhost/link?levelId=abcde");
		assertEquals("abcde", last("BranchManager.nativeLaunchedWithLevelId"));

		BranchManager.JNI_createLinkForUserLevel("fghij");
		String link = (String) last("BranchManager.nativeLinkCreated");
		assertTrue(link, link.startsWith("http://localhost/"));
		BranchManager.JNI_copyLinkToClipboard(link);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		controller.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).restart().resume();
		TestApp.idleUntil(() -> "fghij".equals(last("BranchManager.nativeLaunchedWithLevelId")));
	}

	@Test
	public void onlyFiveCharacterLevelsLaunchAndFailedLinksAreEmpty() {
		for (String link : new String[] {"http://localhost/link?levelId=abcdef", "http://localhost/link?other=abcde", "mailto:someone"}) {
			launchWith(link);
			TestApp.idle(50);
			assertTrue(link, engine.Natives.calls("BranchManager.nativeLaunchedWithLevelId").isEmpty());
		}

		System.setProperty("branch.base", "nolink");
		BranchManager.JNI_createLinkForUserLevel("abcde");
		assertEquals("", last("BranchManager.nativeLinkCreated"));
		new BranchManager().onStart(null);
		System.clearProperty("branch.base");
		BranchManager.JNI_createLinkForUserLevel("abcde");
		assertEquals("", last("BranchManager.nativeLinkCreated"));
	}
}
