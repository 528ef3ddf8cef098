/*
 * Robolectric tests cover SettingsPage, the home screen's delete actions, and the alarms and
 * notifications that NotificationSystem, AlertService and CancelService produce. Alarms are never
 * waited for: fire finds the alarm the app scheduled with Pages.alarm and runs its service
 * directly on the saved intent. The resulting notifications are read from the shadow
 * NotificationManager by id, 1 for the reminder and 2 for the recall. Tests that move the time
 * zone get it back after each test.
 */
package com.jaltarix.pepoc.homeworkagenda;

import static com.jaltarix.pepoc.homeworkagenda.HomeworkPagesTest.daysAhead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndNotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper database = new DatabaseHelper(app);
    /**
     * Wraps the application's NotificationManager, so notifications the services post are visible
     * here.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTheTimeZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Today at the given local time with seconds zeroed but milliseconds kept, hence the 1,000 ms
     * tolerance in the asserts.
     */
    private static long todayAt(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        return time.getTimeInMillis();
    }

    /** Runs the service as the alarm that the app scheduled for it would. */
    private static void fire(java.lang.Class<? extends android.app.IntentService> service, String type) {
        // Pages.alarm gives null when no such alarm is scheduled, and firedIntent then throws.
        Robolectric.buildIntentService(service, Pages.firedIntent(Pages.alarm(service, type))).create().handleIntent();
    }

    private static String opens(Notification notification) {
        // Unwraps the notification's PendingIntent to the activity a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void savingStoresTheReminderAndSchedulesItsAlarms() {
        // At local noon 18:30 still lies ahead today while 08:00 has passed, which fixes each
        // expected trigger time below.
        Pages.noonZone(false);
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        TimePicker time = (TimePicker) settings.findViewById(R.id.notification_timePicker);
        // With nothing saved, the picker shows 16:00 and the switch is on.
        assertEquals(16, time.getHour());
        assertEquals(0, time.getMinute());
        assertTrue(((Switch) settings.findViewById(R.id.notification_enabled_switch)).isChecked());

        time.setHour(18);
        time.setMinute(30);
        Pages.tap(settings, R.string.save_button);
        assertTrue(settings.isFinishing());

        SharedPreferences saved = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // getInt's default of 0 means a missing key fails instead of passing.
        assertEquals(18, saved.getInt("hour", 0));
        assertEquals(30, saved.getInt("minute", 0));
        ShadowAlarmManager.ScheduledAlarm reminder = Pages.alarm(AlertService.class, "reminder");
        // The reminder wakes the device daily at the saved time; 18:30 is still ahead of noon, so
        // it first fires today.
        assertEquals(AlarmManager.RTC_WAKEUP, reminder.type);
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
        assertEquals(todayAt(18, 30), reminder.triggerAtTime, 1_000);
        // A CancelService alarm of the same type runs at the coming midnight, without waking the
        // device.
        ShadowAlarmManager.ScheduledAlarm cancel = Pages.alarm(CancelService.class, "reminder");
        assertEquals(AlarmManager.RTC, cancel.type);
        assertEquals(todayAt(0, 0) + AlarmManager.INTERVAL_DAY, cancel.triggerAtTime, 1_000);

        settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        time = (TimePicker) settings.findViewById(R.id.notification_timePicker);
        time.setHour(8);
        time.setMinute(0);
        Pages.tap(settings, R.string.save_button);
        // 08:00 has already passed at local noon, so the reminder moves to tomorrow, one
        // INTERVAL_DAY later.
        assertEquals(todayAt(8, 0) + AlarmManager.INTERVAL_DAY, Pages.alarm(AlertService.class, "reminder").triggerAtTime, 1_000);

        settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        ((Switch) settings.findViewById(R.id.notification_enabled_switch)).setChecked(false);
        Pages.tap(settings, R.string.save_button);
        // Disabling stores enabled false while the saved time stays, and a reopened page shows
        // both.
        assertFalse(saved.getBoolean("enabled", true));
        settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        assertEquals(8, ((TimePicker) settings.findViewById(R.id.notification_timePicker)).getHour());
        assertFalse(((Switch) settings.findViewById(R.id.notification_enabled_switch)).isChecked());
    }

    @Test
    public void deleteDoneAndDeleteAllAreDoneByTheHomeScreen() {
        database.insertHomework(new Homework("Exercises", "", "Math", daysAhead(1)));
        Homework done = new Homework("Essay", "", "History", daysAhead(2));
        done.setStateDone();
        database.insertHomework(done);
        ActivityController<StartingPage> controller = Robolectric.buildActivity(StartingPage.class).setup();
        StartingPage home = controller.get();
        // Takes off the activity the home screen started while opening, before the settings tap.
        shadowOf(home).getNextStartedActivity();

        Pages.tap(home, R.string.settings_label);
        SettingsPage settings = Pages.follow(home, SettingsPage.class);
        // Delete done asks for confirmation; the homework is only gone after settings returns its
        // result to the home screen, leaving the undone one.
        Pages.tap(settings, R.string.deletedone_button);
        assertEquals(app.getString(R.string.confirmdeletedone_dialogtxt), Pages.dialogText(R.id.customDialog_message_textView));
        Pages.answerDialog(null, true);
        Pages.returnResult(home, settings);
        assertEquals(1, database.getAllHomeworks().size());
        assertEquals("Exercises", database.getAllHomeworks().get(0).getTitle());

        // Resuming brings the home screen back to the front before settings is opened again.
        controller.pause().resume();
        Pages.tap(home, R.string.settings_label);
        settings = Pages.follow(home, SettingsPage.class);
        Pages.tap(settings, R.string.deleteall_button);
        // Declining keeps settings open; confirming finishes it, and the home screen then empties
        // the table.
        Pages.answerDialog(null, false);
        assertFalse(settings.isFinishing());
        Pages.tap(settings, R.string.deleteall_button);
        Pages.answerDialog(null, true);
        Pages.returnResult(home, settings);
        assertEquals(0, database.getAllHomeworks().size());
    }

    @Test
    public void theReminderCountsAndListsUndoneHomeworkDueTomorrow() {
        // Tomorrow holds three undone homeworks and one done; the done one and the one due in two
        // days are left out.
        database.insertHomework(new Homework("Exercises 1", "", "Math", daysAhead(1)));
        database.insertHomework(new Homework("Essay", "", "History", daysAhead(1)));
        database.insertHomework(new Homework("Exercises 2", "", "Math", daysAhead(1)));
        Homework done = new Homework("Poem", "", "Art", daysAhead(1));
        done.setStateDone();
        database.insertHomework(done);
        database.insertHomework(new Homework("Map", "", "Geography", daysAhead(2)));
        new NotificationSystem(app).startNotificationSystem();

        fire(AlertService.class, "reminder");
        Notification reminder = notifications.getNotification(1);
        // The title counts 3; the big text groups titles by class in the order first seen, Math
        // before History, with Exercises 2 joining Math's line.
        assertEquals("You have 3 homework assignments due tomorrow", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("To do for tomorrow:\nMath: Exercises 1, Exercises 2.\nHistory: Essay.\n",
                reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Tapping the reminder opens TomorrowPage.
        assertEquals(TomorrowPage.class.getName(), opens(reminder));
    }

    @Test
    public void oneHomeworkTakesTheSingularAndNoneGivesNoReminder() {
        new NotificationSystem(app).startNotificationSystem();
        // With nothing due tomorrow the reminder posts no notification at all.
        fire(AlertService.class, "reminder");
        assertEquals(0, notifications.size());

        database.insertHomework(new Homework("Essay", "", "History", daysAhead(1)));
        fire(AlertService.class, "reminder");
        // One homework takes the singular assignment.
        assertEquals("You have 1 homework assignment due tomorrow",
                notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theRecallOpensTheHomeScreenAndOutlivesTheMidnightCancel() {
        fire(AlertService.class, "recall");
        Notification recall = notifications.getNotification(2);
        assertEquals("Don't forget to write down your homework :)", recall.extras.getString(Notification.EXTRA_TITLE));
        // The recall opens the home screen.
        assertEquals(StartingPage.class.getName(), opens(recall));

        database.insertHomework(new Homework("Essay", "", "History", daysAhead(1)));
        new NotificationSystem(app).startNotificationSystem();
        fire(AlertService.class, "reminder");
        // CancelService removes the reminder with id 1 but leaves the recall under id 2 unchanged.
        fire(CancelService.class, "reminder");
        assertNull(notifications.getNotification(1));
        assertEquals(recall, notifications.getNotification(2));
    }

    @Test
    public void settingsOpenTheDisclaimerAndTheTutorial() {
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        Pages.tap(settings, R.string.disclaimer_label);
        // Built from the intent settings started; pressing back then finishes it.
        DisclaimerPage disclaimer = Robolectric.buildActivity(DisclaimerPage.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.disclaimer_txt), Pages.shownText(disclaimer));
        disclaimer.onBackPressed();
        assertTrue(disclaimer.isFinishing());

        settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        Pages.tap(settings, R.string.tutorial_label);
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
