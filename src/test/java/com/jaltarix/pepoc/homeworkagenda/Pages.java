/*
 * Test helpers that act on pages the way a user and Android would: tapping a control by its
 * visible label, opening an activity started for a result and handing its result back, answering
 * the app's custom dialog, and finding the alarms the app scheduled. Helpers idle the main looper
 * after acting so posted work has run before a test looks. follow and returnResult share
 * requestCodes, so each page opened by follow is returned once with returnResult, which removes
 * its entry.
 */
package com.jaltarix.pepoc.homeworkagenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What a person does on the pages: tap a labelled control, answer a dialog, wait for an alarm. */
final class Pages {

    private Pages() {
    }

    /** Taps the view that shows exactly this text, as a person taps a labelled button. */
    static void tap(Activity activity, int textId) {
        String text = activity.getString(textId);
        // Idling first lets pending layout and menu work finish so the control exists and is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the loop keeps only a view
        // whose text equals the label exactly.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // isShown skips matches that are hidden themselves or inside a hidden parent.
            if (text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the label's text instead of letting a test go on without the tap.
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Keyed by the opened activity; static, so an entry stays until returnResult removes it.
     */
    private static final Map<Activity, Integer> requestCodes = new HashMap<>();

    /** Opens the page that the caller started for a result, as Android does. */
    static <T extends Activity> T follow(Activity caller, java.lang.Class<T> page) {
        // Takes the next intent started for a result; if none was started, started is null and the
        // next line throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        // The new page is built from the very intent the caller made, extras included.
        T opened = Robolectric.buildActivity(page, started.intent).setup().get();
        requestCodes.put(opened, started.requestCode);
        return opened;
    }

    /** Hands the finished page's result back to the page that started it. */
    static void returnResult(Activity caller, Activity page) {
        // Only a finishing page has a result to give, so a refused save or delete fails here.
        assertTrue(page.isFinishing());
        // remove both fetches the code that follow stored and frees the entry; a page not opened
        // by follow gives null, which fails when unboxed to int.
        shadowOf(caller).callOnActivityResult(requestCodes.remove(page), shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the open dialog's field, if given, and presses its positive or negative button. */
    static void answerDialog(String typed, boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // null leaves the field as the dialog set it, for dialogs that only ask a question.
        if (typed != null) {
            ((EditText) dialog.findViewById(R.id.customDialog_information_editText)).setText(typed);
        }
        dialog.findViewById(positive ? R.id.customDialog_positive_button
                : R.id.customDialog_negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText(int viewId) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(viewId)).getText().toString();
    }

    /** The text of a page whose layout is one text in a scroll view. */
    static String shownText(Activity page) {
        // android.R.id.content holds the inflated layout, whose first child is the scroll view and
        // whose first grandchild is the text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    /** The alarm scheduled for this service and notification type, or null when there is none. */
    static ShadowAlarmManager.ScheduledAlarm alarm(java.lang.Class<?> service, String type) {
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = firedIntent(alarm);
            // Matches both the service class and the notificationType extra, since one service
            // holds alarms of several types.
            if (intent.getComponent().getClassName().equals(service.getName())
                    && type.equals(intent.getStringExtra("notificationType"))) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Makes the default time zone one where it is about noon now; with clocksForward, its clocks go
     * forward an hour at the coming midnight, for thirty days.
     */
    static void noonZone(boolean clocksForward) {
        long now = System.currentTimeMillis();
        // offset sets local time to noon now: with now 30,000,000 ms past UTC midnight (08:20),
        // offset is 43,200,000 - 30,000,000 = 13,200,000 ms, and 08:20 plus 3:40 is 12:00; the
        // result lies between -12 h and +12 h.
        int offset = (int) (43_200_000L - now % 86_400_000L);
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // now + offset is the local wall clock read through UTC fields, so one day later gives
        // tomorrow's local date, whose month and day start the rule at 0:00, the coming midnight.
        start.setTimeInMillis(now + offset + 86_400_000L);
        Calendar end = (Calendar) start.clone();
        // The rule ends thirty days later, so dates in that window see the extra hour.
        end.add(Calendar.DAY_OF_MONTH, 30);
        // A day-of-week of 0 makes each rule an exact day of month, and the two-argument
        // constructor gives a zone with no clock change.
        TimeZone.setDefault(clocksForward ? new SimpleTimeZone(offset, "noon",
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 0,
                end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 0) : new SimpleTimeZone(offset, "noon"));
    }

    /** The intent that the alarm starts when it goes off. */
    static Intent firedIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }
}
