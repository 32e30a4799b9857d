/*
 * Reports whether push notifications are enabled for a OneSignal-backed component.
 */
package com.evromex.badland;

public interface OneSignalManagerInterface
{
    boolean pushNotificationsEnabled();
}
