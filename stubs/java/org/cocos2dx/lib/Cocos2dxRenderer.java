// Stand-in for the engine's renderer (cocos2d-x): keeps the display refresh rate the activity hands it.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	private static volatile int s_refreshRate = 60;

	public static void setRefreshRate(int refreshRate) {
		s_refreshRate = refreshRate;
		System.out.println("renderer: refresh rate " + refreshRate);
	}
}
