/*
 * Schedules the app's daily alarms from settings kept in the private "settings" preferences. The
 * constructor reads the stored hour, minute and enabled flag. It builds two Calendars: today's
 * reminder time and the coming midnight. startNotificationSystem turns these into daily alarms for
 * AlertService and CancelService. startRecallNotificationSystem sets one alarm for AlertService
 * three days ahead, plus an offset averaged from stored numbers. updateSettings saves a new time
 * and flag, updates the fields and reschedules, which keeps the preferences and fields in step.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

public class NotificationSystem
{
    /**
     * TIMESTAMPS_KEY holds a list of whole numbers separated by spaces, which getAvgDayTime reads.
     */
    public static final String PREFERENCE_TABLE_NAME= "settings", HOUR_KEY= "hour", MINUTE_KEY= "minute", ENABLED_KEY= "enabled", TIMESTAMPS_KEY= "timestamps";

    /**
     * The reminder falls at 16:00 until a time is saved; the delete alarm is set to 00:00:00.
     */
    static final int HOUR_DEFAULT= 16, MINUTE_DEFAULT= 0, DEL_HOUR_DEFAULT= 0, DEL_MINUTE_DEFAULT= 0, SECOND_DEFAULT= 0;
    static final boolean ENABLED_DEFAULT= true;

    /**
     * Extra key and values put on each alarm Intent, so the receiving service can tell a daily
     * reminder from a recall.
     */
    static final String TYPE_OF_NOTIFICATION_CODE= "notificationType", TYPE_REMINDER= "reminder", TYPE_RECALL= "recall";

    private Context context;
    private SharedPreferences sharedPreferences;

    private Calendar notificationTime;
    private Calendar deletingTime;
    private boolean notificationsAreEnabled;

    AlarmManager alarmManager;

    public NotificationSystem(Context context)
    {
        this.context= context;
        sharedPreferences= context.getSharedPreferences(PREFERENCE_TABLE_NAME, Context.MODE_PRIVATE);

        //OPEN LAST NOTIFICATION TIME
        notificationTime= Calendar.getInstance();
        // Only hour and minute are stored, so the date is today's; startNotificationSystem moves a
        // time already past to tomorrow.
        notificationTime.set(Calendar.HOUR_OF_DAY, sharedPreferences.getInt(HOUR_KEY, HOUR_DEFAULT));
        notificationTime.set(Calendar.MINUTE, sharedPreferences.getInt(MINUTE_KEY, MINUTE_DEFAULT));
        notificationTime.set(Calendar.SECOND, 0);

        notificationTime.set(Calendar.YEAR, notificationTime.get(Calendar.YEAR));
        notificationTime.set(Calendar.MONTH, notificationTime.get(Calendar.MONTH));
        notificationTime.set(Calendar.DAY_OF_MONTH, notificationTime.get(Calendar.DATE));

        notificationsAreEnabled= sharedPreferences.getBoolean(ENABLED_KEY, ENABLED_DEFAULT);

        //daily time for the delete service
        deletingTime= Calendar.getInstance();
        // The delete alarm is based on the coming midnight, 00:00:00 at the start of tomorrow.
        deletingTime.add(Calendar.DAY_OF_MONTH, 1);
        deletingTime.set(Calendar.HOUR_OF_DAY, DEL_HOUR_DEFAULT);
        deletingTime.set(Calendar.MINUTE, DEL_MINUTE_DEFAULT);
        deletingTime.set(Calendar.SECOND, SECOND_DEFAULT);

        //alarm manager
        alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void startNotificationSystem()
    {
        // A reminder time already past today first goes off tomorrow, not at once.
        if(notificationTime.before(Calendar.getInstance()))
            notificationTime.add(Calendar.DAY_OF_MONTH, 1);

        // Both are wall-clock epoch milliseconds, the time base that RTC and RTC_WAKEUP alarms
        // use.
        Long alertTime= notificationTime.getTimeInMillis();
        Long deleteTime= deletingTime.getTimeInMillis();

        Intent alertIntent= new Intent(context, AlertService.class);
        Intent deleteIntent= new Intent(context, CancelService.class);

        alertIntent.putExtra(TYPE_OF_NOTIFICATION_CODE, TYPE_REMINDER);
        deleteIntent.putExtra(TYPE_OF_NOTIFICATION_CODE, TYPE_REMINDER);

        // Request codes 0, 1 and 2 (the recall) keep the three PendingIntents apart.
        // FLAG_UPDATE_CURRENT reuses an existing one with the same code and replaces its extras,
        // so calling this again changes the alarms rather than adding new ones.
        PendingIntent pendingIntent= PendingIntent.getService(context, 0, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deletePendingIntent= PendingIntent.getService(context, 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if(notificationsAreEnabled)
        {
            if(alarmManager!=null) {
                // Cancelling first clears the earlier schedule before the new one is set.
                alarmManager.cancel(pendingIntent);
                alarmManager.cancel(deletePendingIntent);
            }

            // The reminder wakes the device and repeats every INTERVAL_DAY; the delete alarm uses
            // RTC, so it is delivered only once the device is awake.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alertTime, AlarmManager.INTERVAL_DAY, pendingIntent);

            alarmManager.setRepeating(AlarmManager.RTC, deleteTime, AlarmManager.INTERVAL_DAY, deletePendingIntent);

        }
    }

    public void startRecallNotificationSystem()
    {
        Long recallNotificationTime= getRecallNotificationTimeMillis();

        Intent recallIntent= new Intent(context, AlertService.class);

        recallIntent.putExtra(TYPE_OF_NOTIFICATION_CODE, TYPE_RECALL);

        PendingIntent recallPendingIntent=PendingIntent.getService(context, 2, recallIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(alarmManager!=null)
            alarmManager.cancel(recallPendingIntent);

        // From KITKAT on, set may be deferred by the system, so setExact is used there to fire at
        // the computed moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, recallNotificationTime, recallPendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, recallNotificationTime, recallPendingIntent);

    }

    /**
     * Both setters store their values before startNotificationSystem reads the fields, which may
     * then move the passed time a day ahead.
     */
    public void updateSettings(Calendar notificationTime, boolean notificationsAreEnabled)
    {
        setNotificationTime(notificationTime);
        setNotificationsAreEnabled(notificationsAreEnabled);

        startNotificationSystem();
    }

    private void setNotificationTime(Calendar notificationTime)
    {
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putInt(HOUR_KEY, notificationTime.get(Calendar.HOUR_OF_DAY));
        editor.putInt(MINUTE_KEY, notificationTime.get(Calendar.MINUTE));
        editor.apply();

        // The field holds the caller's Calendar object itself, so the day shift in
        // startNotificationSystem changes that same object.
        this.notificationTime= notificationTime;
    }

    private void setNotificationsAreEnabled(boolean notificationsAreEnabled)
    {
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putBoolean(ENABLED_KEY, notificationsAreEnabled);
        editor.apply();

        this.notificationsAreEnabled= notificationsAreEnabled;
    }

    //private methods
    private long getAvgDayTime()
    {
        // The sum is divided by the number of split pieces. Example: "100 200" gives (100+200)/2 =
        // 150. With nothing stored, splitting "" yields one empty piece, so the result is 0/1 = 0.
        String timeStampsString= sharedPreferences.getString(TIMESTAMPS_KEY, "");
        timeStampsString= timeStampsString.trim();

        String[] timestamps= timeStampsString.split(" ");

        long tot= 0;
        for(int i=0; i<timestamps.length; i++)
        {
            if(!timestamps[i].equals(""))
                tot+= Long.parseLong(timestamps[i]);
        }

        long averageTimestamp= tot/timestamps.length;

        return averageTimestamp;
    }

    private long getRecallNotificationTimeMillis()
    {
        // Only hour and minute are zeroed; seconds and milliseconds keep their current values.
        // Example: with an average of 0 at 14:20:35, the recall fires three days later at
        // 00:00:35.
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        long currentDayMillis= calendar.getTimeInMillis();

        long delayDaysMillis= AlarmManager.INTERVAL_DAY*3;

        // The average is added to that midnight as a raw millisecond offset.
        long avgDayTimeMillis= getAvgDayTime();

        long timeInMillis= currentDayMillis+ delayDaysMillis+ avgDayTimeMillis;

        return timeInMillis;
    }


    //public methods

    public Calendar getNotificationTime()
    {
        return notificationTime;
    }

    public boolean getNotificationsEnabled()
    {
        return notificationsAreEnabled;
    }


}
