package com.jaltarix.pepoc.homeworkagenda;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Shows homework grouped by due day, latest day first. In CLASSES_MODE only one class's homework
 * is shown; in the default mode 0, all homework is shown.
 */
public class MyHomeworkPage extends AppCompatActivity {

    /**
     * Values sent to CreateHomework as "callReason".
     */
    final int CR_CODE_WRITE = 1;
    final int CR_CODE_READ = 2;

    /**
     * Request codes that onActivityResult uses to tell a creation result from a read/modify/delete
     * result.
     */
    private final int RQ_CREATE_HOMEWORK = 1;
    private final int RQ_READ_HOMEWORK = 2;

    //Mode in which only the homeworks of one class are shown
    final static int CLASSES_MODE = 1;

    //Mode with which this activity is launched, 0 by default
    private int MODE;

    //If the MODE is CLASSES_MODE this field holds the name of the selected class
    private String SELECTED_CLASS;


    ListView calendarListView;
    TextView noHomeworkTextView;

    //Used in classes modes and contains the name of the selected class
    TextView subtitleTextView;


    //Classes and homeworks taken from the database
    ArrayList<Class> classes = new ArrayList<Class>();
    /**
     * refresh clears and refills this list in place. onResume replaces it with a fresh list from
     * the database.
     */
    ArrayList<Homework> homeworks = new ArrayList<Homework>();

    //What result we actually want to show in the list
    ArrayList<Calendar> usefulDates = new ArrayList<Calendar>();

    //Adapters to use in the displaying of data
    CalendarArrayAdapter calendarArrayAdapter;

    //Patch to avoid having two dialog boxes opening from double clicking
    DoubleClickPatch doubleClickPatch = new DoubleClickPatch();

    //Helper to access the database
    DatabaseHelper databaseHelper = new DatabaseHelper(this);


    @Override
    /**
     * A. Creates simple fields of the activity and some basic graphic settings
     */
    protected void onCreate(@Nullable Bundle savedInstanceState){
        //Applying regular onCreate settings & layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_page);

        //Associating java code items with their graphic conterpart
        calendarListView = findViewById(R.id.calendar_listView);
        noHomeworkTextView = findViewById(R.id.noHomework_textView);

        //Getting data the indicates us in which mode we are; depending we set fields
        MODE = getIntent().getIntExtra("mode", 0);
        // Any mode other than CLASSES_MODE, including the default 0, shows all homework.
        if(MODE == CLASSES_MODE){
            // If the extra is missing, this is null. No homework class name then equals it, so the
            // list shows as empty.
            SELECTED_CLASS = getIntent().getStringExtra("class");
            subtitleTextView = findViewById(R.id.subTit_textView);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(SELECTED_CLASS);
        }

        centerActionbarTitle();
    }

    @Override
    /**
     * B. Obtains classes and homeworks lists from the database and creates the adapter
     */
    protected void onResume(){
        // Clicks are re-enabled on each return to this activity, for example after CreateHomework
        // closes.
        doubleClickPatch.setCanClickTrue();

        //Getting classes and homeworks from the database
        classes = databaseHelper.getAllClasses();
        // Both lists are reloaded on every resume. The adapter is rebuilt around them, but
        // usefulDates stays the same object.
        homeworks = databaseHelper.getAllHomeworks();

        //Creating calendar array adapter
        calendarArrayAdapter = new CalendarArrayAdapter(this, usefulDates, homeworks,
                classes, doubleClickPatch, databaseHelper);

        //Refresh the layout of Home
        refresh();

        //Setting adapter for the calendar list view
        calendarListView.setAdapter(calendarArrayAdapter);

        super.onResume();
    }


    /**
     * This method provides to update the textView to indicate to the user
     * when there are no homework to show
     */
    public boolean noHomeworkSituation(ArrayList<Homework> tmpHomeworks){
        // Returns true when the given list is empty. In CLASSES_MODE the label text is also
        // switched to the per-class message.
        boolean isEmpty = true;

        //Checking vs homeworks existence
        if(tmpHomeworks.isEmpty()){
            //Showing up the textView
            noHomeworkTextView.setVisibility(View.VISIBLE);

            //Eventually changing its text if in classes mode
            if(MODE == CLASSES_MODE){
                noHomeworkTextView.setText(R.string.nohomeworkforclass_label);
            }
        }else{
            isEmpty = false;
            //Hiding the text
            noHomeworkTextView.setVisibility(View.GONE);
        }

        return isEmpty;
    }



    /**
     *	A. Updates the dates list, refreshing it
     *   (by taking the due dates of the given homeworks)
     *  B. Sort dates, latest first
     */
    public void updateUsefulDates(ArrayList<Homework> tmpHomeworks){
        //Clear old dates list
        usefulDates.clear();

        //Getting all dates from homeworks and adding each date only once
        ArrayList<Calendar> allDates = getDatesfromHomeworks(tmpHomeworks);

        // Removes duplicate days. datesAreEqual ignores time of day, so homework due on the same
        // day at 9:00 and at 14:00 produce one entry; the first occurrence is kept.
        for (int i = 0; i < allDates.size();i++) {
            if(!(containsDate(usefulDates, allDates.get(i)))) {
                usefulDates.add(allDates.get(i));
            }
        }

        //Sorting the dates chronologically, then reversing them so the latest comes first
        Collections.sort(usefulDates);
        // Calendar orders by instant, so the ascending sort followed by a reverse gives latest
        // first. For example, 1 May, 3 May, 2 May becomes 3 May, 2 May, 1 May.
        Collections.reverse(usefulDates);
    }


    /**
     *	Opens the clicked homework in the homework activity so that it can be read, modified or deleted.
     */
    public void startReadActivity(Homework clickedHomework){
        //Opening the homework creation activity with the intent of modifying an existing homework
        Intent goToViewHomework = new Intent(this, CreateHomework.class);
        goToViewHomework.putExtra("callReason", CR_CODE_READ);
        goToViewHomework.putExtra("homework", clickedHomework);
        // The reply comes back to onActivityResult under RQ_READ_HOMEWORK.
        startActivityForResult(goToViewHomework, RQ_READ_HOMEWORK);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    /**
     *	This function returns an arrayList containing the due dates of the given homeworks
     */
    public ArrayList<Calendar> getDatesfromHomeworks(ArrayList<Homework> tmpHomeworks){
        ArrayList<Calendar> dates = new ArrayList<Calendar>();
        for(int i = 0; i < tmpHomeworks.size(); i++){
            dates.add(tmpHomeworks.get(i).getDueDate());
        }

        return dates;
    }


    /**
     *	A. Handles the result of the homework creation
     *  B. Handles the result of the homework reading (modification or deletion)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // RESULT_OK must carry "newHomework" for both requests. RESULT_FIRST_USER on a read means
        // deletion and carries "homeworkToDelete". Any other result, such as a cancel, changes
        // nothing.
        if(requestCode == RQ_CREATE_HOMEWORK){ //A
            if(resultCode == RESULT_OK){
                Homework newHomework = (Homework) data.getSerializableExtra("newHomework");
                databaseHelper.insertHomework(newHomework);
                refresh();
            }
        }else if(requestCode == RQ_READ_HOMEWORK){ //B
            if(resultCode == RESULT_OK){
                Homework modHomework = (Homework) data.getSerializableExtra("newHomework");
                databaseHelper.updateHomework(modHomework);
                refresh();
            }else if(resultCode == RESULT_FIRST_USER){ //Result code for a homework deletion
                Homework homeworkToDelete = (Homework) data.getSerializableExtra("homeworkToDelete");
                databaseHelper.deleteHomework(homeworkToDelete);
                refresh();
            }
        }
    }

    /**
     *	Reloads homeworks from the database and refreshes the displayed data
     */
    public void refresh(){
        // Order matters. The list is emptied and handed to the adapter, and the dates are cleared,
        // before the reload. The adapter therefore never holds stale homework while the list is
        // refilled.
        ArrayList<Homework> tmpHomeworks = new ArrayList<Homework>();
        //Clearing old list
        homeworks.clear();

        //Passing the cleared list to the adapter to stay synchronized
        calendarArrayAdapter.setHomeworks(homeworks);

        //Clearing old list
        updateUsefulDates(homeworks);

        //Getting homeworks from the database and updating the old list with those
        homeworks.addAll(databaseHelper.getAllHomeworks());

        if(MODE == CLASSES_MODE){
            //Getting only the homeworks that are attached to the selected class
            for(int i = 0; i < homeworks.size(); i++){
                // Exact, case-sensitive match against the class name passed in through the "class"
                // extra.
                if(homeworks.get(i).getClassName().equals(SELECTED_CLASS)){
                    tmpHomeworks.add(homeworks.get(i));
                }
            }

            // In CLASSES_MODE the adapter gets a separate filtered list. In the other mode it
            // shares the homeworks list object itself.
            refreshHome(tmpHomeworks);
        }else{
            //Homeworks list won't be edited
            tmpHomeworks = homeworks;

            refreshHome(tmpHomeworks);
        }
    }

    /**
     * This function is called by 'refresh()', the choice between the two
     * was made to formally distinguish two different mode of refreshing
     * the list of homeworks
     */
    private void refreshHome(ArrayList<Homework> tmpHomeworks){
        //Passing updated homeworks list to the adapter
        calendarArrayAdapter.setHomeworks(tmpHomeworks);

        //Updating usefulDates, that is shared with the adapter
        updateUsefulDates(tmpHomeworks);

        //Checking if we have to display 'noHomeworkTextView' and updating it
        noHomeworkSituation(tmpHomeworks);
    }

    /**
     * This function checks if in the array of date exists a certain date
     * so as to check if we have to add one date to the data to show
     * @param dates are the dates registered
     * @param date is the date we want to check
     * @return true if the date is already in dates
     */
    private boolean containsDate(ArrayList<Calendar> dates, Calendar date){
        // Linear scan that stops at the first same-day match. An empty list gives false.
        boolean dateFound = false;
        for(int i = 0; i < dates.size(); i++){
            if(datesAreEqual(dates.get(i), date)){
                dateFound = true;
                break;
            }
        }
        return dateFound;
    }


    /**
     *	Compares two dates outputting if they're equal
     */
    private boolean datesAreEqual(Calendar date1, Calendar date2){
        boolean areEqual;
        int date1Day = date1.get(Calendar.DAY_OF_MONTH);
        int date2Day = date2.get(Calendar.DAY_OF_MONTH);
        int date1Month = date1.get(Calendar.MONTH);
        int date2Month = date2.get(Calendar.MONTH);
        int date1Year = date1.get(Calendar.YEAR);
        int date2Year = date2.get(Calendar.YEAR);

        // Only day, month and year are compared, each read in the Calendar's own time zone; hours
        // and minutes are ignored.
        areEqual = (date1Day == date2Day) && (date1Month == date2Month) && (date1Year == date2Year);
        return areEqual;
    }


    /**
     * Controlling the exit animation
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Centers the title of the actionbar
     */
    private void centerActionbarTitle(){
        //Trying to find title view of the app
        ArrayList<View> textViews = new ArrayList<View>();
        getWindow().getDecorView().findViewsWithText(textViews,
                getTitle(), View.FIND_VIEWS_WITH_TEXT);

        if(textViews.size() > 0) {
            AppCompatTextView appCompatTextView = null;
            if(textViews.size() == 1) {
                appCompatTextView = (AppCompatTextView) textViews.get(0);
            } else {
                for(View v : textViews) {
                    if(v.getParent() instanceof Toolbar) {
                        appCompatTextView = (AppCompatTextView) v;
                        break;
                    }
                }
            }

            //Finally, if title view has been found
            if(appCompatTextView != null) {
                //Getting title view layout parameters and setting them so as to fill parent
                ViewGroup.LayoutParams params = appCompatTextView.getLayoutParams();
                params.width = Toolbar.LayoutParams.MATCH_PARENT;
                appCompatTextView.setLayoutParams(params);
                appCompatTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    }


    /**
     * Function to handle the click of 'addHomeworkButton'
     */
    public void addHomeworkButtonClicked(View view){
        //Checking if the button was not clicked recently, so as to avoid double opening of dialog boxes
        if(doubleClickPatch.canClick()){
            // Uses the classes loaded in the last onResume. Without any class, homework cannot be
            // created and a toast is shown instead.
            if(classes.size() > 0){
                //Creating and launching the new activity
                Intent goToCreateHomework = new Intent(getBaseContext(), CreateHomework.class);
                goToCreateHomework.putExtra("callReason", CR_CODE_WRITE);
                // Passes on whatever "classesNames" list this activity's own launching intent
                // carried.
                goToCreateHomework.putExtra("classesNames", getIntent().getStringArrayListExtra("classesNames"));
                startActivityForResult(goToCreateHomework, RQ_CREATE_HOMEWORK);

                //Settng the animation
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }else{
                //Showing a toast indicating that in order to add a homework classes must be added
                Toast.makeText(this, R.string.noclasses_toast, Toast.LENGTH_LONG).show();
            }
        }
    }
}
