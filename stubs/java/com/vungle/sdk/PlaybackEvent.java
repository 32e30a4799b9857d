// Stand-in for the Vungle ad SDK (ad service): one playback event of the session.
package com.vungle.sdk;

class PlaybackEvent {
	int action;
	long time;
	long position;
}
