/*
 * Receives Firebase Cloud Messaging pushes and turns them into a system notification that reopens
 * the Badland activity. A notification is posted only when push notifications are enabled and the
 * game is not running. onCreate(Badland) sets up Firebase and logs the instance token once it
 * arrives. onMessageReceived takes the title and body from the message's notification block, or
 * the "data" entry of its data payload when there is no such block, and passes them to
 * handleNotification, which builds and posts the notification.
 */
package com.evromex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evromex.badland.Badland;
import com.evromex.badland.FirebaseMessagingManagerInterface;
import com.evromex.badland.LocalNotificationManager;
import com.evromex.badland.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessagingManager extends FirebaseMessagingService implements FirebaseMessagingManagerInterface
{
	private static String TAG = "FirebaseMessagingManager";
	
    public FirebaseMessagingManager()
	{
		
	}
	
	/**
	 * Looks up the main activity class by name at run time. If the lookup fails, the error is only
	 * logged and no notification is shown.
	 */
	private void handleNotification(String title, String message)
	{
		Class theMainClass = null;
		try
		{
			theMainClass = Class.forName("com.evromex.badland.Badland");
		}
		catch (ClassNotFoundException e) 
		{
			Log.e(TAG, e.toString());
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		if(theMainClass != null)
		{
			Intent startMainIntent = new Intent(this, theMainClass);
			startMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// CLEAR_TOP with SINGLE_TOP brings back a running instance instead of stacking a new
			// one, and FLAG_ONE_SHOT lets the pending intent fire only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, startMainIntent, PendingIntent.FLAG_ONE_SHOT);
			//NOTIFICATION
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "BADLAND")
																.setSmallIcon(R.drawable.ic_notification)
																.setAutoCancel(true)
																.setColor(Color.BLACK)
																.setPriority(Notification.PRIORITY_DEFAULT)
																.setVibrate(new long[] {0, 500 })
																.setLights(Color.BLACK, 0, 500)
																.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
																.setContentText(message)
																.setContentTitle((title == null) ? "BADLAND" : title)
																.setContentIntent(pendingIntent);
			// The large icon is optional: if decoding returns null, the notification shows only
			// the small icon.
			if(getApplicationContext() != null)
			{
				Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
				if(largeIcon != null)
				{
					notificationBuilder.setLargeIcon(largeIcon);
				}
			}
			
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager != null)
        	{
        		// With a fixed tag and id 0, each new push replaces the notification already shown
        		// instead of adding a second one.
        		notificationManager.notify("com.evromex.badland", 0, notificationBuilder.build());
        	}
		}
	}
	
	/**
	 * This is the interface method, which takes the activity; it is not the service's own
	 * no-argument onCreate lifecycle callback.
	 */
	@Override
	public void onCreate(Badland main)
	{
	    FirebaseApp.initializeApp(main);
	    // The listener is tied to the activity, so the token is logged only if it arrives while
	    // that activity is active.
	    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( main, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    Log.i( TAG, newToken );
                }
            });
	}    
	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);
		
		Map<String, String> data = remoteMessage.getData();
		Log.d(TAG,"onMessageReceived, data: " + data);
		if(LocalNotificationManager.pushNotificationsEnabled())
        {
			// While the game is running, no system notification is posted and the message is only
			// logged.
			if(!Badland.isRunning())
			{
				RemoteMessage.Notification notification = remoteMessage.getNotification();
				if(notification != null)
				{
					// A notification block with a null or empty body is dropped and does not fall
					// back to the data payload.
					if(notification.getBody() != null && !notification.getBody().isEmpty())
					{			
						handleNotification(notification.getTitle(), notification.getBody());
					}
				}
				else
				{
					// The data payload is used only when there is no notification block.
					String message = data.get("data");
					if(message != null && !message.isEmpty())
					{
						handleNotification(null, message);
					}
				}
			}
			else
			{
				Log.d(TAG,"Main is running");
			}
        }
        else
        {
            //Notifications disabled
            Log.d(TAG," Push notifications disabled!");
        }
	}
	
	/**
	 * The refreshed token is handed to the superclass only. It is not logged or stored here.
	 */
	@Override
	public void onNewToken(String token)
	{
		super.onNewToken(token);
	}
}
