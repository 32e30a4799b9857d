// Stand-in for the OneSignal push SDK (push service): keeps whether the device is subscribed.
package com.onesignal;

public class OneSignal {
	public static volatile boolean subscribed = false;

	public static void setSubscription(boolean enable) {
		subscribed = enable;
		System.out.println("onesignal: subscription " + enable);
	}
}
