/*
 * Robolectric tests drive MyClassesPage as a user would: they tap labelled buttons and answer
 * dialogs through Pages, then check both the list rows and what DatabaseHelper reads back. Each
 * test gets a freshly set-up page. Rows are read only after idling the main looper, so pending
 * layout work has run before a child view is fetched.
 */
package com.jaltarix.pepoc.homeworkagenda;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClassesPageTest {

    private MyClassesPage page;
    /**
     * Built on the same application context as the page, so it reads the classes table the page
     * writes to.
     */
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void openPage() {
        // setup() runs create, start and resume, so the list and the empty label exist before each
        // test.
        page = Robolectric.buildActivity(MyClassesPage.class).setup().get();
    }

    private void addClass(String name) {
        // The add button opens the name dialog; answerDialog types the name and presses the
        // positive button.
        Pages.tap(page, R.string.addclass_button);
        Pages.answerDialog(name, true);
    }

    private View row(int position) {
        ListView list = (ListView) page.findViewById(R.id.classes_listView);
        // Gives the list 100 ms of looper time to lay out its children before getChildAt reads
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts visible children, which match adapter positions here because these
        // short lists are never scrolled.
        return list.getChildAt(position);
    }

    private ArrayList<String> savedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Class schoolClass : database.getAllClasses()) names.add(schoolClass.getName());
        return names;
    }

    @Test
    public void addRenameDeleteAndOpenAClass() {
        View noClasses = page.findViewById(R.id.noClasses_textView);
        assertEquals(View.VISIBLE, noClasses.getVisibility());

        addClass("Math");
        addClass("History");
        assertEquals(asList("Math", "History"), savedNames());
        assertEquals(2, ((ListView) page.findViewById(R.id.classes_listView)).getAdapter().getCount());
        assertEquals(View.GONE, noClasses.getVisibility());
        // The row badge shows the first letter of the class name, so History gives H.
        assertEquals("H", ((TextView) row(1).findViewById(R.id.firstLetterTextView)).getText().toString());

        // The edit button opens a dialog prefilled with the current name, which is checked before
        // the new one is typed.
        row(1).findViewById(R.id.classView_editImageButton).performClick();
        assertEquals("History", Pages.dialogText(R.id.customDialog_information_editText));
        Pages.answerDialog("Art", true);
        // The rename keeps the row's place: Art replaces History as the second entry.
        assertEquals(asList("Math", "Art"), savedNames());

        // Tapping the row itself, not its buttons, starts MyHomeworkPage in class mode with the
        // class name as the "class" extra.
        row(0).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(MyHomeworkPage.class.getName(), opened.getComponent().getClassName());
        assertEquals(MyHomeworkPage.CLASSES_MODE, opened.getIntExtra("mode", 0));
        assertEquals("Math", opened.getStringExtra("class"));

        // Pressed twice on row 0: after Math is deleted Art moves up to position 0, so the second
        // press deletes it and the table ends empty.
        row(0).findViewById(R.id.classView_deleteImageButton).performClick();
        row(0).findViewById(R.id.classView_deleteImageButton).performClick();
        assertEquals(new ArrayList<String>(), savedNames());
        assertEquals(View.VISIBLE, noClasses.getVisibility());
    }

    @Test
    public void emptyNamesAndTakenNames() {
        // An empty name is refused with a toast and nothing is inserted.
        addClass("");
        assertEquals(page.getString(R.string.noname_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), savedNames());

        addClass("Math");
        // A second Math opens a warning dialog whose positive button reads keep anyway, checked
        // before answering.
        addClass("Math");
        assertEquals(page.getString(R.string.keepanyway_dialogbutton), Pages.dialogText(R.id.customDialog_positive_button));
        // null leaves the dialog's text untouched; the negative answer drops the duplicate, so one
        // Math remains.
        Pages.answerDialog(null, false);
        assertEquals(asList("Math"), savedNames());
        addClass("Math");
        Pages.answerDialog(null, true);
        assertEquals(asList("Math", "Math"), savedNames());

        addClass("Art");
        // Renaming Art to its own name saves without a warning, so a name only counts as taken
        // when another class holds it.
        row(2).findViewById(R.id.classView_editImageButton).performClick();
        Pages.answerDialog("Art", true);
        assertEquals(asList("Math", "Math", "Art"), savedNames());

        row(2).findViewById(R.id.classView_editImageButton).performClick();
        // Renaming Art to Math hits a taken name, so a modify-anyway dialog appears; confirming it
        // leaves three Maths.
        Pages.answerDialog("Math", true);
        assertEquals(page.getString(R.string.modifyanyway_dialogbutton), Pages.dialogText(R.id.customDialog_positive_button));
        Pages.answerDialog(null, true);
        assertEquals(asList("Math", "Math", "Math"), savedNames());

        row(0).findViewById(R.id.classView_editImageButton).performClick();
        // An empty name on rename is refused the same way as on add, and every row keeps its name.
        Pages.answerDialog("", true);
        assertEquals(page.getString(R.string.noname_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Math", "Math", "Math"), savedNames());
    }

    @Test
    public void theArrowSlidesTheRowOpenAndShut() {
        addClass("Math");
        View row = row(0);
        View upper = row.findViewById(R.id.classView_upperLinearLayout);
        // The arrow toggles the row's upper layer; after a second of looper time the animation has
        // ended at -160, and a second tap returns it to 0.
        row.findViewById(R.id.classView_slideImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-160f, upper.getTranslationX(), 0.01);
        row.findViewById(R.id.classView_slideImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, upper.getTranslationX(), 0.01);
    }
}
