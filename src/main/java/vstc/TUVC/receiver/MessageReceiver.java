/*
 * Builds and posts one notification per call, with the app name as title, alert as text and time
 * as subtext; msg and event are not used. Each call takes the next id from a static counter, so
 * notifications stack instead of replacing one another. A tap starts BSplashActivity with openMsg
 * set to true.
 */
package vstc.TUVC.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import vstc.TUVC.activity.BSplashActivity;
import vstc.TUVC.client.R;

/**
 * Shows the alarm pushes as notifications; a tap opens the app at its messages.
 */
public class MessageReceiver {

    private static final String CHANNEL = "alarm";
    /**
     * Starts at 100 and only grows. It serves as both the notification id and the PendingIntent
     * request code.
     */
    private static int notifyId = 100;

    public static void getXGPushNotification(Context context, String msg, String event, String alert, String time) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a channel. Creating one that already exists does not
            // make a second, so this runs safely on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, BSplashActivity.class);
        intent.putExtra("openMsg", true);
        // NEW_TASK is required because the notification starts the activity from outside any task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from folding the taps
        // of different notifications into one PendingIntent with the latest extras.
        int id = notifyId++;
        builder.setSmallIcon(R.drawable.eye4)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(alert)
                .setSubText(time)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(id, builder.build());
    }
}
