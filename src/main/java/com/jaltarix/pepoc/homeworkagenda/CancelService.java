/*
 * Clears notification id 1, the reminder that AlertService posts, whenever an intent arrives; the
 * intent's contents are not read.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class CancelService extends IntentService {

    public CancelService() {
        super("com.jaltarix.pepoc.myhomeworks.CancelService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
}
