/*
 * Runs one homework screen in three modes, chosen by the "callReason" extra: write a new homework,
 * read an existing one, or modify one. onCreate loads the class names from the database and sets
 * up either editable fields (class spinner, date picker) or read-only text. In write or modify
 * mode the save button returns the edited Homework under "newHomework" with RESULT_OK. In read
 * mode the menu can start this same activity in modify mode, forwarding its OK result upward, or
 * ask through a CustomDialog to delete, answered in communicateAnswer. Menu clicks are gated by
 * doubleClickPatch, which onResume and a "no" answer re-arm.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateHomework extends AppCompatActivity implements CustomDialog.DialogActivityCommunicator {
    /**
     * Compared with the "callReason" extra. Any other value, including the 0 returned when the
     * extra is missing, gets the generic title and none of the mode-specific setup.
     */
    static final int CR_CODE_WRITE = 1, CR_CODE_READ = 2, CR_CODE_MODIFY = 3;
    /**
     * Request code for the modify child started from read mode, checked in onActivityResult.
     */
    public final int RC_MODIFY = 1;
    AlertDialog deleteHomeworkDialog;
    Button saveButton;
    TextView showTagTextView;
    EditText titleEditText, descriptionEditText, dateEditText, classEditText;
    public int callReasonCode;
    DatePicker dueDateDatePicker;
    Spinner classSpinner;
    /**
     * In write mode this default instance is never replaced, so its getId() is what the new
     * homework receives when it is saved.
     */
    Homework homeworkToRead = new Homework();
    /**
     * Holds the edited homework's class name when that name is not among the stored classes, so it
     * can be shown in the spinner and removed from it on save.
     */
    String tempClassName = "";
    ClassesSpinnerArrayAdapter classesSpinnerArrayAdapter;
    ArrayList<Class> classes = new ArrayList<>();
    ArrayList<String> classesNames = new ArrayList<>();
    DoubleClickPatch doubleClickPatch = new DoubleClickPatch();

    DatabaseHelper databaseHelper = new DatabaseHelper(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_homework_activity);

        // A missing extra yields 0, which falls into the default cases below.
        callReasonCode = getIntent().getIntExtra("callReason", 0);

        descriptionEditText = findViewById(R.id.description_editText);
        titleEditText = findViewById(R.id.title_editText);
        classSpinner = findViewById(R.id.class_spinner);
        dueDateDatePicker = findViewById(R.id.dueDate_datePicker);
        classEditText = findViewById(R.id.class_editText);
        dateEditText = findViewById(R.id.date_editText);
        saveButton = findViewById(R.id.save_button);
        showTagTextView = findViewById(R.id.showTag_textView);


        final LimitLines limitLines = new LimitLines();

        // classesNames keeps the same order as classes and is the list the spinner adapter is
        // built from.
        classes = databaseHelper.getAllClasses();
        for (int i = 0; i < classes.size(); i++) {
            classesNames.add(classes.get(i).getName());
        }

        // Only write and modify mode centre the title; read mode keeps the default alignment.
        switch (callReasonCode) {
            case CR_CODE_WRITE:
                getSupportActionBar().setTitle(R.string.writehomework_label);
                centerActionbarTitle();
                break;
            case CR_CODE_READ:
                getSupportActionBar().setTitle(R.string.readhomework_label);
                break;
            case CR_CODE_MODIFY:
                getSupportActionBar().setTitle(R.string.edithomework_label);
                centerActionbarTitle();
                break;
            default:
                getSupportActionBar().setTitle(R.string.homework_label);
                break;
        }


        if ((callReasonCode == CR_CODE_WRITE) | (callReasonCode == CR_CODE_MODIFY)) {
            classesSpinnerArrayAdapter = new ClassesSpinnerArrayAdapter(this, classesNames);
            classSpinner.setAdapter(classesSpinnerArrayAdapter);
            classSpinner.setVisibility(View.VISIBLE);
            classEditText.setVisibility(View.GONE);
            dueDateDatePicker.setVisibility(View.VISIBLE);
            dateEditText.setVisibility(View.GONE);

            if (callReasonCode == CR_CODE_MODIFY) {
                homeworkToRead = (Homework) getIntent().getSerializableExtra("homework");

                titleEditText.setText(homeworkToRead.getTitle());
                // Puts the cursor at the end of the loaded title.
                titleEditText.setSelection(homeworkToRead.getTitle().length());


                // At this point the spinner holds only the stored class names, so -1 means the
                // homework's class is not among them.
                int classNameIndex = getClassIndexByName(homeworkToRead.getClassName());
                if (classNameIndex == -1) {
                    tempClassName = homeworkToRead.getClassName();
                    classesSpinnerArrayAdapter.add(tempClassName);
                    // The index is taken from classesNames, so this relies on the adapter's add
                    // appending to that same list; with three stored classes the missing name
                    // lands at index 3 and size 4 minus 1 selects it.
                    classSpinner.setSelection(classesNames.size() - 1);
                } else {
                    classSpinner.setSelection(classNameIndex);
                }
                descriptionEditText.setText(homeworkToRead.getDescription());
                // Calendar.MONTH is zero-based, as is the month DatePicker.updateDate expects, so
                // the value passes through unchanged.
                dueDateDatePicker.updateDate(homeworkToRead.getDueDate().get(Calendar.YEAR), homeworkToRead.getDueDate().get(Calendar.MONTH), homeworkToRead.getDueDate().get(Calendar.DAY_OF_MONTH));
                saveButton.setText(R.string.ok_button);
            }
            // Added after the loaded description is set, so text that already exceeds four lines
            // is not trimmed on load.
            descriptionEditText.addTextChangedListener(limitLines);


        } else if (callReasonCode == CR_CODE_READ) {
            homeworkToRead = (Homework) getIntent().getSerializableExtra("homework");

            showTagTextView.setVisibility(View.VISIBLE);
            setTag(homeworkToRead.getState());
            titleEditText.setText(homeworkToRead.getTitle());
            // Non-focusable with TYPE_NULL input, so the title can be shown but not edited and no
            // keyboard opens.
            titleEditText.setFocusable(false);
            titleEditText.setInputType(InputType.TYPE_NULL);
            descriptionEditText.setText(homeworkToRead.getDescription());
            descriptionEditText.setFocusable(false);
            classSpinner.setVisibility(View.GONE);
            classEditText.setVisibility(View.VISIBLE);
            classEditText.setText(homeworkToRead.getClassName());
            dueDateDatePicker.setVisibility(View.GONE);
            dateEditText.setVisibility(View.VISIBLE);
            dateEditText.setText(CalendarArrayAdapter.getStringDate(homeworkToRead.getDueDate(), this));
            saveButton.setText(R.string.ok_button);

        }


    }


    /**
     * Picks the label text and background colour for the read-mode tag from the homework state.
     * The switch has no default, so an unmatched state leaves the tag as the layout defines it.
     */
    private void setTag(Homework.State homeworkState) {
        switch (homeworkState) {
            case overdue:
                showTagTextView.setText(R.string.overdue_tag);
                showTagTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.overdue_tag_color));
                break;
            case late:
                showTagTextView.setText(R.string.late_tag);
                showTagTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.late_tag_color));
                break;
            case upcoming:
                showTagTextView.setText(R.string.upcoming_tag);
                showTagTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.upcoming_tag_color));
                break;
            case ok:
                showTagTextView.setText(R.string.ok_tag);
                showTagTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_tag_color));
                break;
            case done:
                showTagTextView.setText(R.string.done_tag);
                showTagTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.done_tag_color));
                break;
        }
    }


    // Keeps the description to at most four lines while writing or editing
    public class LimitLines implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            if ((callReasonCode == CR_CODE_WRITE) | (callReasonCode == CR_CODE_MODIFY)) {
                try {

                    // getLayout() returns null until the view has been laid out; the resulting
                    // NullPointerException is swallowed, so no limit is applied in that case. When
                    // a change pushes the text past four lines, the single character at start, the
                    // first character of the change, is removed; pasting "abc" at position 10
                    // deletes the "a" at 10.
                    if (descriptionEditText.getLayout().getLineCount() > 4) {
                        descriptionEditText.getText().delete(start, start + 1);
                    }
                } catch (NullPointerException e) {

                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    @Override
    protected void onResume() {
        // Re-arms the click gate whenever the screen returns to the foreground, for example after
        // the modify child closes without a result.
        doubleClickPatch.setCanClickTrue();
        super.onResume();
    }


    /**
     * Scans the spinner's items in order and returns the position of the first one equal to name.
     * It returns -1 when nothing matches, when the spinner is empty, or when name is null.
     */
    public int getClassIndexByName(String name) {

        int index = -1;

        for (int i = 0; i < classSpinner.getCount(); i++) {
            if (classSpinner.getItemAtPosition(i).equals(name)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * In write or modify mode the title is checked first, then the class selection; the homework
     * is built and the screen closed only when both pass.
     */
    public void saveButtonCLicked(View v) {
        if ((callReasonCode == CR_CODE_WRITE) | (callReasonCode == CR_CODE_MODIFY)) {
            String title = String.valueOf(titleEditText.getText());
            if (title.equals("")) {
                Toast.makeText(getApplicationContext(), R.string.notitle_toast, Toast.LENGTH_LONG).show();
            } else if (classSpinner.getSelectedItem() == null) {
                // Without any class the spinner has nothing selected, so there is no class to save.
                Toast.makeText(getApplicationContext(), R.string.noclasses_toast, Toast.LENGTH_LONG).show();
            } else {
                String description = String.valueOf(descriptionEditText.getText());
                String className = classSpinner.getSelectedItem().toString();
                // Only year, month and day are set below, so the time-of-day fields keep the
                // current time at the moment of saving.
                Calendar dueDate = Calendar.getInstance();

                dueDate.set(dueDateDatePicker.getYear(), dueDateDatePicker.getMonth(), dueDateDatePicker.getDayOfMonth());

                Homework newHomework = new Homework(title, description, className, dueDate);

                newHomework.setId(homeworkToRead.getId());

                if (callReasonCode == CR_CODE_MODIFY) {
                    Intent passModHomework = new Intent();
                    passModHomework.putExtra("newHomework", newHomework);
                    setResult(RESULT_OK, passModHomework);
                    // Takes a class name added only for this edit back out of the spinner's list.
                    classesSpinnerArrayAdapter.remove(tempClassName);
                    Toast.makeText(getApplicationContext(), R.string.toast_homeworkmodified, Toast.LENGTH_LONG).show();
                } else if (callReasonCode == CR_CODE_WRITE) {
                    Intent passNewHomework = new Intent(this, MyHomeworkPage.class);
                    passNewHomework.putExtra("newHomework", newHomework);
                    setResult(RESULT_OK, passNewHomework);
                    Toast.makeText(getApplicationContext(), R.string.toast_homeworkcreated, Toast.LENGTH_LONG).show();
                }
                // overridePendingTransition must follow finish directly for the slide animation to
                // apply to this exit.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        } else if (callReasonCode == CR_CODE_READ) {
            Intent goBack = new Intent();
            // Reading returns nothing to apply.
            setResult(RESULT_CANCELED, goBack);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Opens this same activity in modify mode for the homework being read. A RESULT_OK from it is
     * passed on by onActivityResult, which also closes this read screen.
     */
    public void modifyButtonClicked(MenuItem item) {
        if (doubleClickPatch.canClick()) {
            Intent modifyHomework = new Intent(this, CreateHomework.class);
            modifyHomework.putExtra("callReason", CR_CODE_MODIFY);
            modifyHomework.putExtra("classesNames", classesNames);
            modifyHomework.putExtra("homework", homeworkToRead);
            startActivityForResult(modifyHomework, RC_MODIFY);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Deletion happens only after the confirmation dialog answers yes in communicateAnswer.
     */
    public void deleteButtonCLicked(MenuItem item) {
        if (doubleClickPatch.canClick()) {
            confirmDelete();
        }
    }

    private void deleteHomework() {
        Intent deleteHomework = new Intent();
        deleteHomework.putExtra("homeworkToDelete", homeworkToRead);
        // Callers must tell RESULT_FIRST_USER apart from RESULT_OK and RESULT_CANCELED.
        setResult(RESULT_FIRST_USER, deleteHomework);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only read mode gets the modify and delete menu.
        if (callReasonCode == CR_CODE_READ) {
            getMenuInflater().inflate(R.menu.modify_delete_menu, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Collects the decor views whose text matches the activity title. It uses the only match, or
     * else the first whose parent is a Toolbar, then stretches that view to full width and centres
     * its text. If nothing matches, the title is left as is.
     */
    private void centerActionbarTitle() {
        ArrayList<View> textViews = new ArrayList<>();

        getWindow().getDecorView().findViewsWithText(textViews, getTitle(), View.FIND_VIEWS_WITH_TEXT);

        if (textViews.size() > 0) {
            AppCompatTextView appCompatTextView = null;
            if (textViews.size() == 1) {
                appCompatTextView = (AppCompatTextView) textViews.get(0);
            } else {
                for (View v : textViews) {
                    if (v.getParent() instanceof Toolbar) {
                        appCompatTextView = (AppCompatTextView) v;
                        break;
                    }
                }
            }

            if (appCompatTextView != null) {
                ViewGroup.LayoutParams params = appCompatTextView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                appCompatTextView.setLayoutParams(params);
                appCompatTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A back press in the modify child finishes it with RESULT_CANCELED, so this read screen
        // stays open; only an OK result is forwarded with the same "newHomework" key and closes
        // it.
        if (requestCode == RC_MODIFY && resultCode == RESULT_OK) {
            Intent passModHomework = new Intent();
            Homework newHomework = (Homework) data.getSerializableExtra("newHomework");
            passModHomework.putExtra("newHomework", newHomework);
            setResult(RESULT_OK, passModHomework);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    public void confirmDelete() {
        final int DELETE_ASSIGNMENT_ID = 1;
        // Message mode (false), with this activity as the DialogActivityCommunicator, so the
        // answer arrives in communicateAnswer rather than communicateInfo.
        CustomDialog customDialog = new CustomDialog(this, getString(R.string.confirmaction_dialogtitle), getString(R.string.confirmdeleteassignment_dialogtext), getString(R.string.yes_dialogbutton), getString(R.string.no_dialogbutton), false, this, DELETE_ASSIGNMENT_ID);

        deleteHomeworkDialog = customDialog.getDialog();
        deleteHomeworkDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The animation is set after super.onBackPressed() has finished the activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    public void communicateInfo(String info, int id, boolean answer) {
    }

    @Override
    public void communicateAnswer(boolean answer, int id) {
        // CustomDialog does not dismiss itself, so the receiver has to close it here.
        deleteHomeworkDialog.dismiss();
        if (answer) {
            deleteHomework();
        } else {
            // Re-arms the click gate so the menu responds again after a cancelled delete.
            doubleClickPatch.setCanClickTrue();
        }
    }
}
