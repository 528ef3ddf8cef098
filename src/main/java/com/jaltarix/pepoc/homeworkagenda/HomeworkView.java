/*
 * Builds one list row for a homework by inflating the homework_view layout into this LinearLayout
 * and filling it from the Homework. The row shows a colored state tag with its label, a class tag
 * with the first letter of the class name, and the title. The class tag works as a done toggle:
 * onClassTagClick flips classTagIsActive, changes the Homework's state, saves it through this
 * view's DatabaseHelper and redraws both tags. classTagIsActive starts true only for a homework
 * already done, and it must stay in step with that state for each click to take the right branch.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class HomeworkView extends LinearLayout {

    private FrameLayout tagBackground;
    private TextView tagStateLabel;
    private TextView homeworkTitleTV;
    private FrameLayout classTag;
    private View classTagContainer;
    private TextView classTagFirstLetterTV;
    private Homework homework;
    private DatabaseHelper databaseHelper;
    private Boolean classTagIsActive;

    public HomeworkView(Context context, Homework homework) {
        super(context);
        // Must come first, since every findViewById below searches the views this call adds to the
        // layout.
        inflate(getContext(), R.layout.homework_view, this);
        // Each view creates its own helper, used by onClassTagClick to save state changes.
        databaseHelper = new DatabaseHelper(getContext());

        this.homework = homework;

        //set the homeworkView's tag
        tagBackground = findViewById(R.id.homeworkView_tag_background_frameLayout);
        tagStateLabel = findViewById(R.id.homeworkView_tag_stateLabel_textView);
        // Must follow the two lookups above, since setTagState writes to tagBackground and
        // tagStateLabel; the homework's state must not be null, or the switch throws.
        setTagState();

        //set the homeworkView's classTag
        classTag = findViewById(R.id.homeworkView_classTag_FrameLayout);
        // Both views are looked up inside classTag, so the layout must nest them under that frame.
        classTagContainer = classTag.findViewById(R.id.homeworkView_classTag_container_view);
        classTagFirstLetterTV = classTag.findViewById(R.id.homeworkView_classTag_firstLetter_textView);
        // A done homework starts with the active look, a white letter on the done background;
        // every other state starts inactive.
        if(homework.getState() == Homework.State.done) {
            classTagIsActive = true;
            setClassTagActive();
        }else {
            classTagIsActive = false;
            setClassTagInactive();
        }
        // getFirstLetter needs a non-null, non-empty class name; an empty string makes
        // substring(0, 1) throw inside this constructor.
        String classFirstLetter = getFirstLetter(homework.getClassName());
        classTagFirstLetterTV.setText(classFirstLetter);

        //set the homeworkView's title
        homeworkTitleTV = findViewById(R.id.homeworkView_homeworkTitle_textView);
        homeworkTitleTV.setText(homework.getTitle());
    }

    public Homework getHomework() {
        return homework;
    }

    public void setTagState() {

        //This method sets the state of homework in the view and change the color and text
        // of the homeworkView's tag

        switch(homework.getState()) {
            // Each of the five states has its own branch, so any state value sets both the color
            // and the label.
            case overdue: setTagOverdue(); break;
            case late: setTagLate(); break;
            case upcoming: setTagUpcoming(); break;
            case ok: setTagOk(); break;
            case done: setTagDone(); break;
        }
    }

    private void setTagOverdue() {
        tagBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.overdue_tag_color));
        tagStateLabel.setText(R.string.overdue_tag);
        tagStateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    private void setTagLate() {
        tagBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.late_tag_color));
        tagStateLabel.setText(R.string.late_tag);
        tagStateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    private void setTagUpcoming() {
        tagBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.upcoming_tag_color));
        tagStateLabel.setText(R.string.upcoming_tag);
        tagStateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    private void setTagOk() {
        tagBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ok_tag_color));
        tagStateLabel.setText(R.string.ok_tag);
        tagStateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    private void setTagDone() {
        tagBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.done_tag_color));
        tagStateLabel.setText(R.string.done_tag);
        tagStateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    public void onClassTagClick() {

        //define what make the classTag when it's clicked getting it on/off

        if(!classTagIsActive) {
            // The state changes before updateHomework so that the row is saved with done = 1.
            homework.setStateDone();
            databaseHelper.updateHomework(homework);
            setClassTagActive();
            setTagDone();
            Toast.makeText(getContext(), homework.getTitle() + getContext().getString(R.string.isdone_toast),
                    Toast.LENGTH_SHORT).show();
            // Flipped after the save and redraw so the next click takes the other branch.
            classTagIsActive = true;
        }else {
            // Recomputing from the date before saving writes done = 0. setTagState then shows
            // overdue, late, upcoming or ok according to the days left, rather than one fixed tag.
            homework.setStateByDate();
            databaseHelper.updateHomework(homework);
            setClassTagInactive();
            setTagState();
            Toast.makeText(getContext(), homework.getTitle() + getContext().getString(R.string.istodo_toast),
                    Toast.LENGTH_SHORT).show();
            classTagIsActive = false;
        }
    }

    private void setClassTagActive() {
        classTagContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hv_classtag_container_done));
        classTagFirstLetterTV.setTextColor(Color.WHITE);
    }

    private void setClassTagInactive() {
        classTagContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hv_classtag_container));
        classTagFirstLetterTV.setTextColor(ContextCompat.getColor(getContext(), R.color.classTagTextColor));
    }

    /**
     * Exposed so the list adapter can attach the click listener that calls onClassTagClick.
     */
    public View getClassTagContainer() {
        return classTagContainer;
    }

    private String getFirstLetter(String className) {

        //Return the class name's first letter in upper case

        return className.substring(0, 1).toUpperCase();
    }
}
