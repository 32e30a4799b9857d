package com.vungle.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad screen walks its stages, skips those it can't create, and ends (J25). */
@RunWith(RobolectricTestRunner.class)
public class VungleAdvertTest {
	@Test
	public void screenSkipsStagesItCannotCreateAndEndsTheSession() {
		VungleAdvert advert = Robolectric.buildActivity(VungleAdvert.class).setup().get();
		assertTrue(advert.isFinishing());
		assertTrue(SdkConfig.sessionEnded);
		assertFalse(SdkConfig.active);
	}
}
