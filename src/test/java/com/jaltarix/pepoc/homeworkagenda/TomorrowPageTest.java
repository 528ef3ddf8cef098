/*
 * Robolectric tests of TomorrowPage, which lists only homework due the next day, shows that date,
 * and hides the "no homework" text when the list is not empty. Tapping a row's class tag changes
 * the homework's state both in the database and on the row. Tapping the row itself opens
 * CreateHomework. Deleting there, confirming, handing the result back and resuming the page
 * empties the list and shows the placeholder again.
 */
package com.jaltarix.pepoc.homeworkagenda;

import static com.jaltarix.pepoc.homeworkagenda.HomeworkPagesTest.daysAhead;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TomorrowPageTest {

    /**
     * Shares the app's database with the page, so rows inserted here are what the page reads.
     */
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private static HomeworkView row(TomorrowPage page, int position) {
        // Runs pending main-looper work so the ListView has laid out its children. Without it,
        // getChildAt would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (HomeworkView) ((ListView) page.findViewById(R.id.tomHomework_listView)).getChildAt(position);
    }

    @Test
    public void onlyHomeworkDueTomorrowIsListed() {
        database.insertHomework(new Homework("Exercises", "", "Math", daysAhead(1)));
        database.insertHomework(new Homework("Essay", "", "History", daysAhead(2)));
        // Homework due today and homework due in two days must both be left out, so exactly one
        // row is expected.
        database.insertHomework(new Homework("Poem", "", "Art", daysAhead(0)));
        TomorrowPage page = Robolectric.buildActivity(TomorrowPage.class).setup().get();

        assertEquals(CalendarArrayAdapter.getStringDate(daysAhead(1), page),
                ((TextView) page.findViewById(R.id.tomDate_textView)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.noHomeworkTom_textView).getVisibility());
        assertEquals(1, ((ListView) page.findViewById(R.id.tomHomework_listView)).getAdapter().getCount());
        assertEquals("Exercises", ((TextView) row(page, 0).findViewById(R.id.homeworkView_homeworkTitle_textView))
                .getText().toString());
    }

    @Test
    public void doneToggleAndDeleteThroughTheReadPage() {
        database.insertHomework(new Homework("Exercises", "", "Math", daysAhead(1)));
        ActivityController<TomorrowPage> controller = Robolectric.buildActivity(TomorrowPage.class).setup();
        TomorrowPage page = controller.get();

        row(page, 0).getClassTagContainer().performClick();
        assertEquals(Homework.State.done, database.getAllHomeworks().get(0).getState());
        assertEquals(Homework.State.done, row(page, 0).getHomework().getState());
        // The second tap moves the homework off done, and the state it lands on is late.
        row(page, 0).getClassTagContainer().performClick();
        assertEquals(Homework.State.late, database.getAllHomeworks().get(0).getState());

        row(page, 0).performClick();
        CreateHomework read = Pages.follow(page, CreateHomework.class);
        Pages.tap(read, R.string.delete_menu);
        // Accepts the delete confirmation that the read page shows.
        Pages.answerDialog(null, true);
        Pages.returnResult(page, read);
        // The page refreshes its list when it resumes, so the deleted row and the empty-state text
        // only show after this.
        controller.pause().resume();

        assertEquals(0, database.getAllHomeworks().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noHomeworkTom_textView).getVisibility());
    }
}
