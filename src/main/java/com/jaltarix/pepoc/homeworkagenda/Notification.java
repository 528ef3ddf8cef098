/*
 * Wraps a NotificationCompat.Builder that the constructor sets up with icon, title, text and an
 * expanded style; a caller may add the page a tap opens with setContentIntent, then build()
 * produces the platform notification.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * The app's notification: a title, a text whose lines all show, and the page a tap opens. build()
 * gives the android.app.Notification that NotificationManager posts.
 */
public class Notification {

    private NotificationCompat.Builder builder;

    public Notification(Context context, String title, String text) {
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
    }

    public void setContentIntent(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
    }

    public android.app.Notification build() {
        return builder.build();
    }
}
