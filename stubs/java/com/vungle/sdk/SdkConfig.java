// Stand-in for the Vungle ad SDK (ad service): the SDK's state and options.
package com.vungle.sdk;

class SdkConfig {
	static int videoOption = 0;
	static boolean sessionEnded = false;
	static boolean sendReport = true;
	static boolean skippable = true;
	static boolean skipWhenDone = true;
	static boolean done = false;
	static boolean active = false;

	static void setActive(boolean isActive) { active = isActive; }
	static Object getConfig() { return null; }
}
