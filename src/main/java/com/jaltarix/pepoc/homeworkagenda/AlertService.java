/*
 * Posts one of two notifications from a background intent, chosen by the "notificationType" string
 * extra. A "reminder" takes its title and text from NotificationReminderBuilder, is posted only
 * when the builder has content, and opens TomorrowPage on tap. A "recall" posts a fixed prompt
 * that opens StartingPage. Each kind has its own notification id, 1 or 2, so a new one replaces
 * the last one of the same kind, and id 1 is the one CancelService clears.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlertService extends IntentService {


    public AlertService() {
        super("AlertService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The extra must be present, because a missing one gives null and the equals call below
        // throws; any value other than the two handled posts nothing.
        String typeOfNotification = intent.getStringExtra("notificationType");


        if(typeOfNotification.equals("reminder")) {
            NotificationReminderBuilder notificationReminderBuilder = new NotificationReminderBuilder(this);
            Notification notification = new Notification(this, notificationReminderBuilder.getNotificationTitle(),
                    notificationReminderBuilder.getNotificationText());

            // The title and text are read before this check, but an empty reminder is dropped
            // without posting.
            if (!notificationReminderBuilder.isEmpty()) {
                PendingIntent notificationIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, TomorrowPage.class), 0);

                notification.setContentIntent(notificationIntent);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                android.app.Notification notificationApp = notification.build();
                notificationManager.notify(1, notificationApp);
            }
        }else if(typeOfNotification.equals("recall")){
            Notification notification = new Notification(this,
                    "Don't forget to write down your homework :)", "");

                PendingIntent notificationIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, StartingPage.class), 0);

                notification.setContentIntent(notificationIntent);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                android.app.Notification notificationApp = notification.build();
                notificationManager.notify(2, notificationApp);
        }
    }


}
