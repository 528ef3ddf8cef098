/*
 * Robolectric tests of what happens on launch and on the start page. Launch times live in the
 * "settings" preferences under "timestamps" as a space-separated list of times of day in
 * milliseconds. Each app creation appends one entry and keeps at most 21, and the "recall" alarm
 * for AlertService is set three days ahead at their average. The start page opens the tutorial
 * only on the first open, and its buttons start their pages. The tests go through the shared Pages
 * helpers for taps, dialogs and alarm lookup.
 */
package com.jaltarix.pepoc.homeworkagenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    /**
     * Milliseconds since midnight, with seconds dropped. For example, 14:05 gives 14*3,600,000 +
     * 5*60,000 = 50,700,000, which is the unit the stored timestamps use.
     */
    private static long nowTimeOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3_600_000L + now.get(Calendar.MINUTE) * 60_000L;
    }

    @Test
    public void startRecordsTheLaunchAndSchedulesTheRecall() {
        // The runner has already created the app before the test, so fresh preferences hold that
        // single launch and the whole string parses as one number.
        String timestamps = app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("timestamps", "");
        assertEquals(nowTimeOfDay(), Long.parseLong(timestamps.trim()), 60_000);

        ShadowAlarmManager.ScheduledAlarm recall = Pages.alarm(AlertService.class, "recall");
        assertNotNull(recall);
        assertEquals(AlarmManager.RTC_WAKEUP, recall.getType());
    }

    @Test
    public void launchTimesStayAtTwentyOneAndTheRecallComesThreeDaysAheadAtTheirAverage() {
        SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Fills the list to 21 entries: "0 60000 120000 … 1200000".
        StringBuilder full = new StringBuilder("0");
        for (int i = 1; i < 21; i++) full.append(' ').append(i * 60_000);
        settings.edit().putString("timestamps", full.toString()).commit();

        // Creating the app again appends now and drops the oldest entry. The list stays at 21,
        // starting at "60000" and ending near the current time.
        app.onCreate();

        String[] kept = settings.getString("timestamps", "").split(" ");
        assertEquals(21, kept.length);
        assertEquals("60000", kept[0]);
        assertEquals(nowTimeOfDay(), Long.parseLong(kept[20]), 60_000);

        // Two entries, at 1 h and 2 h, average to 5,400,000 ms (01:30). The alarm should then fall
        // at midnight plus three days plus 01:30.
        settings.edit().putString("timestamps", "3600000 7200000").commit();
        new NotificationSystem(app).startRecallNotificationSystem();
        // Seconds and milliseconds are left at their current values. The up-to-59,999 ms this adds
        // stays inside the one-minute tolerance.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long expected = midnight.getTimeInMillis() + 3 * AlarmManager.INTERVAL_DAY + 5_400_000;
        assertEquals(expected, Pages.alarm(AlertService.class, "recall").triggerAtTime, 60_000);
    }

    @Test
    public void firstOpenShowsTheTutorialAndTheNextOpenDoesNot() {
        StartingPage first = Robolectric.buildActivity(StartingPage.class).setup().get();
        Intent tutorial = shadowOf(first).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        TutorialActivity tutorialPage = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        assertEquals(tutorialPage.getString(R.string.tutorial_txt), Pages.shownText(tutorialPage));
        tutorialPage.onBackPressed();
        assertTrue(tutorialPage.isFinishing());

        StartingPage second = Robolectric.buildActivity(StartingPage.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        ActivityController<StartingPage> controller = Robolectric.buildActivity(StartingPage.class).setup();
        StartingPage home = controller.get();
        // Drains the tutorial start from the first open, so that each check in the loop sees only
        // the page its button opened.
        shadowOf(home).getNextStartedActivity();

        int[] buttons = {R.string.myhomework_label, R.string.myclasses_label, R.string.tomorrow_label,
                R.string.settings_label};
        java.lang.Class<?>[] pages = {MyHomeworkPage.class, MyClassesPage.class, TomorrowPage.class,
                SettingsPage.class};
        for (int i = 0; i < buttons.length; i++) {
            Pages.tap(home, buttons[i]);
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Cycles the page between taps so that every tap starts from a resumed page.
            controller.pause().resume();
        }
    }
}
