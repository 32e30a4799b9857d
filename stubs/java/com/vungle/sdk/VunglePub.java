// Stand-in for the Vungle ad SDK (ad service): the SDK's publisher entry points.
package com.vungle.sdk;

class VunglePub {
	static void onPause() {}
	static void onResume() {}
}
