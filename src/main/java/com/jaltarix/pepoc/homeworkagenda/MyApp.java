/*
 * Runs at each process start: records the current time of day in the "settings" preferences, then
 * starts the recall notification system.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class MyApp extends Application{

    SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        addTimestampToSharedPref();
        NotificationSystem notificationSystem = new NotificationSystem(this);
        notificationSystem.startRecallNotificationSystem();
    }

    private void addTimestampToSharedPref() {

        // The "timestamps" entry is one space-separated string of times of day in milliseconds; an
        // empty value splits into a single empty entry, which is kept like any other.
        sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String timestampsStr = sharedPreferences.getString("timestamps", "");
        String[] timestampsArray= timestampsStr.split(" ");
        ArrayList<String> timestamps = new ArrayList<>();
        for(int i = 0; i < timestampsArray.length; i++) {
            timestamps.add(timestampsArray[i]);
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Stays within int: 23:59 gives 82800000 + 3540000 = 86340000; 14:30 gives 52200000, and
        // seconds are dropped.
        long hourInMillis = 3_600_000 * hour;
        long minuteInMillis = 60_000 * minute;
        long timeOfDayInMillis = hourInMillis + minuteInMillis;

        // Removing the oldest entry before adding keeps at most 21 entries, with the newest last.
        if(timestamps.size() >= 21) timestamps.remove(0);
        timestamps.add(String.valueOf(timeOfDayInMillis));

        String updatedTimestampsStr = "";
        for(int i = 0; i < timestamps.size() - 1; i++) {
            updatedTimestampsStr += timestamps.get(i) + " ";
        }
        // The list holds at least one entry here because one was just added; appending the last
        // without a space leaves no trailing separator.
        updatedTimestampsStr += timestamps.get(timestamps.size() - 1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("timestamps", updatedTimestampsStr);
        editor.apply();
    }
}
