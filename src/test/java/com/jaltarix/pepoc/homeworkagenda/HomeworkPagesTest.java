/*
 * Robolectric tests walk through MyHomeworkPage and CreateHomework in their write, read, modify
 * and delete flows. Every test starts with the classes Math and History in the table. A page
 * started for a result is opened with Pages.follow and its result handed back with returnTo, which
 * also pauses and resumes the calendar page so it reloads as it would on returning to the front.
 * Due dates are built relative to today with daysAhead, so expected states depend on the day
 * count, not a fixed date. Tests that change the default time zone get it back in
 * restoreTheTimeZone.
 */
package com.jaltarix.pepoc.homeworkagenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeworkPagesTest {

    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
    private ActivityController<MyHomeworkPage> controller;
    private MyHomeworkPage page;
    /**
     * Captured when the test object is built, before any test moves the zone, and put back after
     * each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void addClasses() {
        database.insertClass(new Class("Math"));
        // Runs before every test, so each test starts with these two classes in the table.
        database.insertClass(new Class("History"));
    }

    @After
    public void restoreTheTimeZone() {
        TimeZone.setDefault(zone);
    }

    private void openPage(Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent opens the
        // page with no mode extra.
        controller = Robolectric.buildActivity(MyHomeworkPage.class, intent).setup();
        page = controller.get();
    }

    /** Today's date moved by this many days. */
    static Calendar daysAhead(int days) {
        // Adding to DAY_OF_MONTH rolls over month and year ends, e.g. 31 January plus 1 gives 1
        // February; the time of day stays the current one.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** Back on the page after another one closed. */
    private void returnTo(Activity closed) {
        // The result is delivered first, then pause and resume replay the caller coming back to
        // the front so anything done on resume runs.
        Pages.returnResult(page, closed);
        controller.pause().resume();
    }

    private CreateHomework writeHomework(String title, String className, int days) {
        Pages.tap(page, R.string.addhomework_button);
        // follow checks that the add button started CreateHomework for a result and builds it from
        // that same intent.
        CreateHomework write = Pages.follow(page, CreateHomework.class);
        ((EditText) write.findViewById(R.id.title_editText)).setText(title);
        Spinner classes = write.findViewById(R.id.class_spinner);
        // The index comes from the page's own lookup by name, so the test does not rely on the
        // spinner's order.
        classes.setSelection(write.getClassIndexByName(className));
        Calendar due = daysAhead(days);
        ((DatePicker) write.findViewById(R.id.dueDate_datePicker)).updateDate(
                due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        Pages.tap(write, R.string.save_button);
        // Returned whether or not the save went through, so a caller can hand its result back or
        // check that it is still open.
        return write;
    }

    private View dayRow(int position) {
        ListView list = page.findViewById(R.id.calendar_listView);
        // Gives the calendar list time to lay out its day rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position);
    }

    private static HomeworkView homeworkView(View dayRow, int index) {
        // A day row keeps its homework views as children of the layout with this id, so index 0 is
        // that day's first homework.
        return (HomeworkView) ((LinearLayout) dayRow.findViewById(R.id.homework_listView)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void writtenHomeworkIsListedByDayLatestFirst() {
        openPage(null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noHomework_textView).getVisibility());

        // Exercises is due tomorrow and Essay in two days; the later day is expected as the first
        // row.
        returnTo(writeHomework("Exercises", "Math", 1));
        assertEquals(page.getString(R.string.toast_homeworkcreated), ShadowToast.getTextOfLatestToast());
        returnTo(writeHomework("Essay", "History", 2));

        assertEquals(View.GONE, page.findViewById(R.id.noHomework_textView).getVisibility());
        View latest = dayRow(0);
        assertEquals(CalendarArrayAdapter.getStringDate(daysAhead(2), page), text(latest, R.id.date_textView));
        assertEquals("Essay", text(homeworkView(latest, 0), R.id.homeworkView_homeworkTitle_textView));
        assertEquals("H", text(homeworkView(latest, 0), R.id.homeworkView_classTag_firstLetter_textView));
        // Two days ahead tags as upcoming and one day as late, the same limits checked in
        // theStateComesFromTheDaysLeft.
        assertEquals(page.getString(R.string.upcoming_tag), text(homeworkView(latest, 0), R.id.homeworkView_tag_stateLabel_textView));
        View earlier = dayRow(1);
        assertEquals(CalendarArrayAdapter.getStringDate(daysAhead(1), page), text(earlier, R.id.date_textView));
        assertEquals("Exercises", text(homeworkView(earlier, 0), R.id.homeworkView_homeworkTitle_textView));
        assertEquals(page.getString(R.string.late_tag), text(homeworkView(earlier, 0), R.id.homeworkView_tag_stateLabel_textView));
    }

    @Test
    public void writingNeedsAClassAndATitleAndKeepsTheDescriptionToFourLines() {
        // Deletes index 1 before index 0 so both indexes stay valid: after the first delete only
        // one class is left.
        database.deleteClass(database.getAllClasses().get(1));
        database.deleteClass(database.getAllClasses().get(0));
        openPage(null);
        Pages.tap(page, R.string.addhomework_button);
        // With no classes the add button only shows a toast and starts nothing.
        assertEquals(page.getString(R.string.noclasses_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // Opened directly in write mode, since the page would not start it, to check that
        // CreateHomework itself also refuses to save without a class.
        CreateHomework write = Robolectric.buildActivity(CreateHomework.class, new Intent(page, CreateHomework.class)
                .putExtra("callReason", CreateHomework.CR_CODE_WRITE)).setup().get();
        ((EditText) write.findViewById(R.id.title_editText)).setText("Exercises");
        Pages.tap(write, R.string.save_button);
        assertEquals(page.getString(R.string.noclasses_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(false, write.isFinishing());

        database.insertClass(new Class("Math"));
        openPage(null);
        // An empty title is refused with a toast and the write page stays open.
        write = writeHomework("", "Math", 1);
        assertEquals(write.getString(R.string.notitle_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(false, write.isFinishing());

        EditText description = write.findViewById(R.id.description_editText);
        // Idling after four lines lets the field's listeners settle; an appended fifth line break
        // is then dropped, so the text keeps four lines.
        description.setText("1\n2\n3\n4");
        shadowOf(Looper.getMainLooper()).idle();
        description.getText().append("\n");
        assertEquals("1\n2\n3\n4", description.getText().toString());
    }

    @Test
    public void readModifyAndDeleteAHomework() {
        openPage(null);
        returnTo(writeHomework("Exercises", "Math", 3));
        // One class is removed after the homework is saved; the read page below still shows the
        // stored class name Math.
        database.deleteClass(database.getAllClasses().get(0));

        // Tapping the homework opens CreateHomework for reading, showing the saved title, class,
        // due date and state.
        homeworkView(dayRow(0), 0).performClick();
        CreateHomework read = Pages.follow(page, CreateHomework.class);
        assertEquals("Exercises", text(read, R.id.title_editText));
        assertEquals("Math", text(read, R.id.class_editText));
        assertEquals(CalendarArrayAdapter.getStringDate(daysAhead(3), read), text(read, R.id.date_editText));
        // Three days ahead gives the ok state, so the ok tag shows.
        assertEquals(read.getString(R.string.ok_tag), text(read, R.id.showTag_textView));

        // Modify opens a third page from the read page; its result goes back to read first, then
        // read's result to the calendar page, unwinding in the order they were opened.
        Pages.tap(read, R.string.modify_menu);
        CreateHomework modify = Pages.follow(read, CreateHomework.class);
        Spinner classes = modify.findViewById(R.id.class_spinner);
        // The spinner starts on the homework's current class.
        assertEquals("Math", classes.getSelectedItem());
        ((EditText) modify.findViewById(R.id.title_editText)).setText("Exercises 4 to 9");
        Pages.tap(modify, R.string.ok_button);
        Pages.returnResult(read, modify);
        returnTo(read);
        ArrayList<Homework> saved = database.getAllHomeworks();
        assertEquals("Exercises 4 to 9", saved.get(0).getTitle());
        assertEquals("Math", saved.get(0).getClassName());
        // Editing replaces the saved homework instead of adding a second one.
        assertEquals(1, saved.size());

        homeworkView(dayRow(0), 0).performClick();
        read = Pages.follow(page, CreateHomework.class);
        Pages.tap(read, R.string.delete_menu);
        // Declining the delete dialog keeps the read page open; confirming deletes and finishes
        // it, which returnTo asserts.
        Pages.answerDialog(null, false);
        assertEquals(false, read.isFinishing());
        Pages.tap(read, R.string.delete_menu);
        Pages.answerDialog(null, true);
        returnTo(read);
        assertEquals(0, database.getAllHomeworks().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noHomework_textView).getVisibility());
    }

    @Test
    public void theClassTagMarksDoneAndBack() {
        openPage(null);
        returnTo(writeHomework("Exercises", "Math", 1));

        // Tapping the class tag marks the homework done: the stored state, the label and a toast
        // naming the homework all change.
        homeworkView(dayRow(0), 0).getClassTagContainer().performClick();
        assertEquals(Homework.State.done, database.getAllHomeworks().get(0).getState());
        assertEquals(page.getString(R.string.done_tag), text(homeworkView(dayRow(0), 0), R.id.homeworkView_tag_stateLabel_textView));
        assertEquals("Exercises" + page.getString(R.string.isdone_toast), ShadowToast.getTextOfLatestToast());

        // A second tap undoes done, and the state is worked out again from the due date, one day
        // ahead giving late.
        homeworkView(dayRow(0), 0).getClassTagContainer().performClick();
        assertEquals(Homework.State.late, database.getAllHomeworks().get(0).getState());
        assertEquals(page.getString(R.string.late_tag), text(homeworkView(dayRow(0), 0), R.id.homeworkView_tag_stateLabel_textView));
    }

    @Test
    public void classModeShowsOneClass() {
        database.insertHomework(new Homework("Exercises", "", "Math", daysAhead(1)));
        database.insertHomework(new Homework("Essay", "", "History", daysAhead(2)));
        // Class mode for Math shows a subtitle with the class name and only Math's homework, one
        // row from the two stored homeworks.
        openPage(new Intent(RuntimeEnvironment.getApplication(), MyHomeworkPage.class)
                .putExtra("mode", MyHomeworkPage.CLASSES_MODE).putExtra("class", "Math"));

        TextView subtitle = page.findViewById(R.id.subTit_textView);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Math", subtitle.getText().toString());
        assertEquals(1, ((ListView) page.findViewById(R.id.calendar_listView)).getAdapter().getCount());
        assertEquals("Exercises", text(homeworkView(dayRow(0), 0), R.id.homeworkView_homeworkTitle_textView));

        database.deleteHomework(database.getAllHomeworks().get(0));
        // Resuming reloads the list; with no Math homework left, the empty label uses the
        // class-specific text.
        controller.pause().resume();
        assertEquals(page.getString(R.string.nohomeworkforclass_label), text(page, R.id.noHomework_textView));
    }

    @Test
    public void theStateComesFromTheDaysLeft() {
        // Days left map to states: -1 and 0 are overdue, 1 late, 2 upcoming, 3 and 30 ok, so each
        // limit is checked on both sides.
        int[] days = {-1, 0, 1, 2, 3, 30};
        Homework.State[] states = {Homework.State.overdue, Homework.State.overdue, Homework.State.late,
                Homework.State.upcoming, Homework.State.ok, Homework.State.ok};
        for (int i = 0; i < days.length; i++) {
            assertEquals(states[i], new Homework("t", "", "Math", daysAhead(days[i])).getState());
        }

        // Local noon with clocks going forward at midnight puts noon tomorrow only 23 hours away;
        // the state must still be late, so days are counted by calendar date, not by whole 24-hour
        // spans.
        Pages.noonZone(true);
        assertEquals(Homework.State.late, new Homework("t", "", "Math", daysAhead(1)).getState());
    }

    @Test
    public void withoutACallReasonTheHomeworkScreenOpensUnderItsTitle() {
        // With no callReason extra the screen still opens and titles its action bar with the
        // homework label.
        CreateHomework homework = Robolectric.buildActivity(CreateHomework.class).setup().get();
        assertEquals(homework.getString(R.string.homework_label), homework.getSupportActionBar().getTitle());
    }

    /**
     * Activity overload of text, reading a text view straight from a page.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
