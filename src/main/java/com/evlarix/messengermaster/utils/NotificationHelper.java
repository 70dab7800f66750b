/*
 * Shows and removes one ongoing, high-priority notification that reopens the component that posted
 * it. configureNotification gets the shared NotificationManager and, on API 26 and up, registers
 * the channel that sendNotification posts to. It therefore has to run before sendNotification,
 * which uses the manager without a null check. sendNotification posts id 1 and sets sNotifiShow,
 * while cancelNotification clears the flag and fetches the manager itself if it is still null.
 */
package com.evlarix.messengermaster.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.evlarix.messengermaster.R;

public class NotificationHelper {

	/**
	 * Shared by all three methods and null until configureNotification or cancelNotification
	 * assigns it.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Both the channel and the API 26+ builder take this id, so the two must match or the
	 * notification is not shown on those versions.
	 */
	public static final String CHANNEL_ID = "Messenger Master";
	/**
	 * Tracks only calls to sendNotification and cancelNotification, not whether the system or user
	 * dismissed the notification.
	 */
	public static Boolean sNotifiShow = false;

	/**
	 * Configure notification channel for Android API 26 and more
	 * 
	 * @param context
	 */
	public static void configureNotification(Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			CharSequence name = "Messenger Master Notification";
			String description = "Notification from Messenger Master";
			int importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel mChannel = new NotificationChannel(NotificationHelper.CHANNEL_ID, name, importance);

			// Configure the notification channel.
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			mChannel.setDescription(description);

			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.createNotificationChannel(mChannel);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Send notification to screen
	 * 
	 * @param context
	 */
	public static void sendNotification(Context context) {

		sNotifiShow = true;
		String ticker = context.getResources().getString(R.string.notification_ticker);
		String title = context.getResources().getString(R.string.notification_title);
		String content = context.getResources().getString(R.string.notification_content);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Being ongoing with auto-cancel off, the notification stays after a tap and leaves
			// only through cancelNotification. Request code 0 with FLAG_UPDATE_CURRENT reuses one
			// PendingIntent and refreshes its extras on every send.
			Notification notification = new Notification.Builder(context, NotificationHelper.CHANNEL_ID)
					.setSmallIcon(R.drawable.icon_mess)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.setPriority(Notification.PRIORITY_MAX).setAutoCancel(false).setOngoing(true).setTicker(ticker)
					.setContentTitle(title).setContentText(content)
					.setContentIntent(
							PendingIntent.getActivity(context, 0, createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
					.build();

			// The fixed id 1 makes each call replace the previous notification instead of adding
			// another.
			mNotificationManager.notify(1, notification);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// This path has no channel, so sound is asked for per notification through
			// DEFAULT_SOUND.
			Notification noti = new Notification.Builder(context).setTicker(ticker).setContentTitle(title).setOngoing(true)
					.setAutoCancel(false).setContentText(content).setSmallIcon(R.drawable.icon_mess).setDefaults(Notification.DEFAULT_SOUND)
					.setContentIntent(
							PendingIntent.getActivity(context, 0, createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
					.build();

			mNotificationManager.notify(1, noti);
		}
	}

	private static Intent createIntent(Context context) {
		// The intent targets the context's own class, so a tap reopens the component that posted
		// the notification, and the extra lets that component tell this launch apart.
		Intent resultIntent = new Intent(context, context.getClass());
		resultIntent.putExtra("from", "notification");
		return resultIntent;
	}

	public static void cancelNotification(Context context) {

	    sNotifiShow = false;
		// Create a NotificationManager
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// cancelAll removes every notification this app has posted, not only id 1.
		mNotificationManager.cancelAll();
	}
}
