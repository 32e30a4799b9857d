/*
 * Declares the local notification calls: set-up with a context and activity class, receiving a
 * broadcast, scheduling, cancelling and switching notifications on or off.
 */
package com.evromex.badland;

import android.content.Context;
import android.content.Intent;

public interface LocalNotificationManagerInterface 
{
	public void onCreate(Context ctx, Class<?> clazz);
	public void onReceive(Context c, Intent intent);
	public void scheduleNotification(String header, String body, long delay);
	public void cancelAllNotifications();
	public void setAllowNotifications(boolean enabled);
}
