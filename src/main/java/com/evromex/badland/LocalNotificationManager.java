/*
 * Schedules local notifications through AlarmManager and posts them when the alarm broadcast comes
 * back to this same receiver class. onCreate must run first: it stores the context and the
 * activity class, publishes the instance in the weak static m_instance for the static JNI methods,
 * creates the channel and restores the saved ID range. scheduleNotification builds the whole
 * Notification up front, packs it into a broadcast whose request code is its ID, and widens the
 * stored range. cancelAllNotifications walks that range, and the static allowNotifications flag
 * gates onReceive.
 */
package com.evromex.badland;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import java.lang.ref.WeakReference;

import td.Logger;

public class LocalNotificationManager extends BroadcastReceiver implements LocalNotificationManagerInterface
{
	private static String TAG = "PushNotificationManager";
	/**
	 * Extra keys written by scheduleNotification and read back by onReceive.
	 */
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";
	/**
	 * Static, so the receiver instance the system creates for an alarm broadcast sees the value
	 * set through setAllowNotifications in the same process; a new process starts from true, not
	 * from the stored preference.
	 */
	private static boolean allowNotifications = true;
	/**
	 * Set in onCreate and needed by scheduleNotification, cancelAllNotifications and
	 * removeAllNotificationsFromStatusBar.
	 */
	private Context context;
	private Class<?> clazz;
	/**
	 * Together with the next field, an inclusive range of the request codes given to scheduled
	 * alarms; once first exceeds last, cancelAllNotifications loops zero times.
	 */
	private int firstScheduledNotificationID;
	private int lastScheduledNotificationID;
	
	// The ID range of the scheduled notifications is stored in the shared preferences, so that
	// the scheduled notifications can still be cancelled after the app has been restarted.
	
	private static String CHANNEL_ID = "BADLAND";
	
	/**
	 * Decoded once in onCreate and reused for every scheduled notification.
	 */
	private Bitmap largeIcon;
	
	/**
	 * Changes both the static flag that gates onReceive and the preference read by
	 * pushNotificationsEnabled, but only through the instance onCreate published; if that weak
	 * reference is cleared, neither changes.
	 */
	public static void JNI_disablePushNotifications() 
	{ 
		Logger.error(TAG, "Disable Push Notifications");
		if (m_instance.get() != null)
		{
			m_instance.get().setAllowNotifications(false);
			
			// Store value in shared preferences
			SharedPreferences sharedPref = Badland.getInstance().getSharedPreferences();
			SharedPreferences.Editor ed = sharedPref.edit();
			ed.putBoolean("allowNotifications", false);
			ed.apply();
		}
	}
	
	
	public static void JNI_enablePushNotifications() 
	{ 
		Logger.error(TAG, "Enable Push Notifications");
		if (m_instance.get() != null)
		{
			m_instance.get().setAllowNotifications(true);
			
			// Store value in shared preferences
			SharedPreferences sharedPref = Badland.getInstance().getSharedPreferences();
			SharedPreferences.Editor ed = sharedPref.edit();
			ed.putBoolean("allowNotifications", true);
			ed.apply();
		}
	}
	
	
	/**
	 * Reads the stored preference, not the static flag, so it returns 0 until an enable call has
	 * stored true.
	 */
	public static int JNI_hasPushNotifications() 
	{ 
		return pushNotificationsEnabled() ? 1 : 0;
	}
	
	
	/**
	 * Missing keys give 0 and 0, so cancelAllNotifications then tries request code 0 once; on an
	 * exception the fields keep their previous values.
	 */
	private void loadScheduledNotificationIDRange()
	{
		try
		{
			SharedPreferences sharedPref = Badland.getInstance().getSharedPreferences();
			int firstID = sharedPref.getInt("firstScheduledNotificationID", 0);
			int lastID = sharedPref.getInt("lastScheduledNotificationID", 0);
			
			Logger.debug(TAG, "Loaded scheduled notification ids: (" + firstID + ", " + lastID + ")");
			firstScheduledNotificationID = firstID;
			lastScheduledNotificationID = lastID;
		}
		catch (Exception e)
		{
			// Badland.getInstance() may return null
		}
	}
	
	public static boolean pushNotificationsEnabled() 
	{ 
		if (Badland.getInstance() != null)
		{
			return Badland.getInstance().getSharedPreferences().getBoolean("allowNotifications", false);	
		}
		return false;
	}
	
	
	private void removeAllNotificationsFromStatusBar()
	{
		Logger.debug(TAG, "Removing all notifications from status bar");
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
		{
			notificationManager.cancelAll();
		}
	}
	
	
	/**
	 * apply writes asynchronously, but later reads in this process see the new values at once.
	 */
	private void storeScheduledNotificationIDRange()
	{
		SharedPreferences sharedPref = Badland.getInstance().getSharedPreferences();
		SharedPreferences.Editor ed = sharedPref.edit();
		ed.putInt("firstScheduledNotificationID", firstScheduledNotificationID);
		ed.putInt("lastScheduledNotificationID", lastScheduledNotificationID);
		ed.apply();
	}
	
	
	@Override
	public void onCreate(Context ctx, Class<?> clazz)
	{
		this.context = ctx;
		this.clazz = clazz;
		// Held weakly so the static field does not keep this instance alive.
		m_instance = new WeakReference<LocalNotificationManager>(this);
		this.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		
		// Channels exist only from API 26, and there a notification built with CHANNEL_ID is not
		// shown unless this channel exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
		    CharSequence name = this.context.getString(R.string.channel_name);
		    String description = this.context.getString(R.string.channel_description);
		    int importance = NotificationManager.IMPORTANCE_DEFAULT;
		    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
		    channel.setDescription(description);
		    NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		    if (notificationManager != null) {
		        notificationManager.createNotificationChannel(channel);
		    }
	    }
		
		// Start fresh without any left-over notifications
		removeAllNotificationsFromStatusBar();
		// Restore firstScheduledNotificationID and lastScheduledNotificationID, so that pending
		// scheduled notifications can be cancelled
		loadScheduledNotificationIDRange();
		NotificationID.load();
	}
	
	
	@Override
	public void onReceive(Context c, Intent intent) 
	{
		// No notifications when disabled
		if (allowNotifications)
		{
			// Get the notification manager.
			NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			// Get Notification and id set when scheduled
			Notification notification = intent.getParcelableExtra(LocalNotificationManager.NOTIFICATION);
			int id = intent.getIntExtra(LocalNotificationManager.NOTIFICATION_ID, 0);
			// Send the alert.
			try
			{
				Logger.debug(TAG, "Receiving notification: " + id);
				if (notificationManager != null)
				{
					// The tag plus the scheduled ID gives each alarm its own status-bar entry; a
					// later post with the same tag and ID replaces it.
					notificationManager.notify("com.evromex.badland", id, notification);	
				}
			}
			catch (SecurityException e)
			{
				// Do nothing
			}
			catch (Exception e)
			{
				Logger.error(TAG, "onReceive" + e.toString());
			}
		}
	}
	
	
	@Override
	public void scheduleNotification(String header, String body, long delay) 
	{
		// delay is in seconds: a delay of 90 sets the alarm 90000 ms after now.
		long futureInMillis = System.currentTimeMillis() + delay * 1000;
		Intent intent = new Intent(context, this.clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// All notifications share this content intent; CLEAR_TOP with SINGLE_TOP reuses a running
		// instance of the activity instead of starting another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setLargeIcon(this.largeIcon)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentText(body)
				.setContentTitle(header != null ? header : "BADLAND")
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(true)
				.setVibrate(new long[]{0,500})
				.setWhen(futureInMillis)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setContentIntent(contentIntent);
		
		Notification notification = builder.build();
		// This ID is both the broadcast request code and the status-bar ID; distinct request codes
		// keep one alarm's PendingIntent from replacing another's.
		int id = NotificationID.getID();
		Logger.debug(TAG, "Scheduling notification: " + header + "; " + body + "; " + id + "; " + delay + "s");
		// Register the intent for handling 
		Intent notificationIntent = new Intent(context, LocalNotificationManager.class);
		notificationIntent.putExtra(LocalNotificationManager.NOTIFICATION_ID, id);
		notificationIntent.putExtra(LocalNotificationManager.NOTIFICATION, notification);
		PendingIntent pending = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pending);	
		}
		NotificationID.save();
		// Only the upper bound moves; first stays where the last cancel or load left it, so the
		// range covers every alarm since then.
		this.lastScheduledNotificationID = id;
		// Remember range to be able to cancel this on start up
		storeScheduledNotificationIDRange();
	}
	
	
	@Override
	public void cancelAllNotifications()
	{		
		Logger.debug(TAG, "Cancelling notifications from " + this.firstScheduledNotificationID + " to " + this.lastScheduledNotificationID);
		
		// Cancel all pending notifications
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LocalNotificationManager.class);
		// This intent matches the one from scheduleNotification except for extras, which
		// PendingIntent matching ignores, so request code i finds the alarm scheduled with ID i.
		// Example: a range of 5 to 8 cancels 5, 6, 7 and 8, then first becomes 9.
		for (int i = this.firstScheduledNotificationID; i <= this.lastScheduledNotificationID; i++)
		{
			PendingIntent pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			if (alarmManager != null)
			{
				alarmManager.cancel(pi);	
			}
		}
		// Move the start of the range past the cancelled ids
		this.firstScheduledNotificationID = this.lastScheduledNotificationID + 1;
		// Remember range to be able to cancel this on start up
		storeScheduledNotificationIDRange();
	}
	
	
	@Override
	public void setAllowNotifications(boolean enabled) 
	{
		allowNotifications = enabled;
	}

	
	/**
	 * Set by onCreate; null before it has run.
	 */
	protected static WeakReference<LocalNotificationManager> m_instance = null;
}
