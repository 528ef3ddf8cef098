package com.jaltarix.pepoc.homeworkagenda;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Activity listing the user's classes. It also receives the results of its own dialogs:
 * communicateInfo handles the class-name dialog and communicateAnswer handles the duplicate-name
 * warning.
 */
public class MyClassesPage extends AppCompatActivity implements CustomDialog.DialogActivityCommunicator {

    private AlertDialog createClassDialog;
    private AlertDialog doubleClassDialog;
    private Class newClass;
    private Class dialogModifiedClass;
    private int dialogModifiedClassPosition;
    /**
     * The adapter is built over this same list object, so the list is always refilled in place and
     * never reassigned.
     */
    ArrayList<Class> classesList = new ArrayList<Class>();
    ClassesArrayAdapter classesArrayAdapter;
    ListView classesListView;
    TextView noClassesTextView;

    //Patch to avoid having two dialog boxes opening from double clicking
    DoubleClickPatch doubleClickPatch = new DoubleClickPatch();

    //Helper to access the database
    DatabaseHelper databaseHelper;

    //Creating codes for double class adding warnings
    final static int DOUBLE_CLASS_ON_CREATE = 1;
    /**
     * These codes travel through CustomDialog and come back as dialogCreationCode.
     * communicateAnswer branches on them, so the two values must stay distinct.
     */
    final static int DOUBLE_CLASS_ON_MODIFY = 2;

    @Override
    /**
     * A. Creates simple fields of the activity and some basic graphic settings
     */
    protected void onCreate(Bundle savedInstanceState){
        //Applying regular onCreate settings & layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_page);

        //Creating an AdRequest and loading the banner ad
        AdView mAdView = (AdView) findViewById(R.id.adViewClassesPage);
        AdRequest adRequest = new AdRequest.Builder().
                setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        //Initializing the database
        databaseHelper = new DatabaseHelper(this);

        //Associating java code items with graphic content
        classesListView = (ListView) findViewById(R.id.classes_listView);
        noClassesTextView = (TextView) findViewById(R.id.noClasses_textView);

        //Obtaining list of classes from the database
        classesList.addAll(databaseHelper.getAllClasses());

        // Runs after setContentView so that the toolbar title view exists when it is searched for.
        centerActionbarTitle();
    }

    @Override
    /**
     * B. Creates the adapter for the classes list
     */
    protected void onStart(){
        //Creating adapter for classes list
        classesArrayAdapter = new ClassesArrayAdapter(this, classesList, doubleClickPatch, this);
        // A new adapter is made on every onStart, but it always wraps the same classesList.
        classesListView.setAdapter(classesArrayAdapter);

        super.onStart();
    }

    @Override
    /**
     * C. Adjust the visualization in case no classes present... then allow clicks again
     */
    protected void onResume(){
        // onResume follows onStart, so the adapter already exists. The empty label is updated
        // before clicks are allowed again.
        checkNoClasses();

        //Allowing clicks again
        doubleClickPatch.setCanClickTrue();
        super.onResume();
    }


    /**
     *	Function to check if there is at least one class to show.
     */
    public void checkNoClasses(){
        // An empty list shows the "no classes" label. Any other size hides it.
        if(classesList.size() == 0){
            noClassesTextView.setVisibility(View.VISIBLE);
        }else{
            noClassesTextView.setVisibility(View.GONE);
        }
    }



    /**
     *	Opens the homework page showing only the homeworks of the clicked class.
     */
    public void startViewHomeworkActivity(String clickedClassName){
        //Creating intent for starting homework_page_activity
        Intent goToHomeworkPageInClassMode = new Intent(this, MyHomeworkPage.class);
        // MyHomeworkPage.onCreate reads the keys "mode" and "class". They must match there, and
        // the class name is compared exactly against each homework's class name.
        goToHomeworkPageInClassMode.putExtra("mode", MyHomeworkPage.CLASSES_MODE);
        goToHomeworkPageInClassMode.putExtra("class", clickedClassName);

        //Starting activity, equipped with en horizontal animation
        startActivity(goToHomeworkPageInClassMode);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     *	This function shows a warning dialog explaining that the class we're trying to add/modify
     *  already exists. Also asks the user if he want to proceed anyway
     */
    public void askDoubleClass(int checkingSituationCode){
        // If the code is neither known value, the positive button keeps an empty label.
        String positiveButtonText = "";

        //Setting positive button text depending on in which scenario we are
        if(checkingSituationCode == DOUBLE_CLASS_ON_CREATE){
            positiveButtonText = getString(R.string.keepanyway_dialogbutton);
        }else if(checkingSituationCode == DOUBLE_CLASS_ON_MODIFY){
            positiveButtonText = getString(R.string.modifyanyway_dialogbutton);
        }

        //Creating and showing the double class warning dialog
        CustomDialog customProceedClassDialog = new CustomDialog(this, getString(R.string.classalreadyexists_dialogtitle),
                getString(R.string.classalreadyexists_dialogtxt), positiveButtonText,
                getString(R.string.cancel_dialogbutton),
                false, this, checkingSituationCode);
        // Kept in a field because communicateAnswer dismisses it.
        doubleClassDialog = customProceedClassDialog.getDialog();
        doubleClassDialog.show();
    }


    /**
     *	A. Updates the classes list, refreshing it (by receiving data from database)
     *  B. Notifies changes to its ArrayAdapter
     */
    public void refreshList(){
        //Clear old class list and re-populate it with classes in the database
        classesList.clear();
        // Copied element by element into the existing list so the adapter, which holds
        // classesList, sees the new contents.
        ArrayList<Class> finalTempClassesList = databaseHelper.getAllClasses();
        for (int i = 0; i < finalTempClassesList.size();i++) {
            classesList.add(finalTempClassesList.get(i));
        }

        //Notify changes to listViews (that are in turn notified to ArrayAdapter)
        classesArrayAdapter.notifyDataSetChanged();
    }


    /**
     * This function checks if a certain class already exists
     * @param classToCheck is the class which we are comparing with other classes
     * @return true if a class with the same name is already in the list, false otherwise
     */
    public boolean alreadyExists(Class classToCheck){
        boolean doubleClassFound = false;
        for(int i = 0; i < classesList.size(); i++){
            // The match uses String.equals, so it is case-sensitive: "Math" and "math" count as
            // different classes. An empty list always gives false.
            if(classToCheck.getName().equals(classesList.get(i).getName())){
                doubleClassFound = true;
                break;
            }
        }
        return doubleClassFound;
    }


    /**
     *	Set some specs useful to the dialog for double class adding during modifying one
     */
    public void setDialogModifiedSpecs(Class dialogModifiedClass, int dialogModifiedClassPosition){
        // Read later by communicateAnswer, only when the code is DOUBLE_CLASS_ON_MODIFY.
        this.dialogModifiedClass = dialogModifiedClass;
        this.dialogModifiedClassPosition = dialogModifiedClassPosition;
    }


    /**
     *	This function shows a dialog box through whose activity we add the new class to the classes list
     */
    public void addClassButtonClicked(View view){
        //Checking if the button was not clicked recently, so as to avoid double opening of dialog boxes
        if(doubleClickPatch.canClick()){
            //Creating and showing class name dialog
            CustomDialog insertClassNameDialog = new CustomDialog(this, getString(R.string.classname_dialogtitle), getString(R.string.newclass_dialogtxt),
                    getString(R.string.addclass_dialogbutton), getString(R.string.cancel_dialogbutton),
                    true, this, 1);
            // Kept in a field because communicateInfo dismisses it.
            createClassDialog = insertClassNameDialog.getDialog();
            createClassDialog.show();
        }
    }

    /**
     * 	Allows clicks again whenever a view is looked up
     */
    @Override
    public View findViewById(@IdRes int id){
        // Every view lookup through this activity re-enables clicks as a side effect, including
        // the lookups in onCreate.
        doubleClickPatch.setCanClickTrue();
        return super.findViewById(id);
    }


    /**
     *	Activity controlled exit animation
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Must follow super.onBackPressed() so the reverse slide replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * This is the function that is called when a dialog sends a result to the main
     * activity that stated it, it handles actions and constraints
     * @param info is the string with class name
     * @param answer states if the new class must be added or not
     */
    @Override
    public void communicateInfo(String info, int creatingCode, boolean answer){
        //Closing the dialog
        createClassDialog.dismiss();

        //Checking whether the answer of user forces us to add a new class or not
        if(answer){
            String className = info;

            //Checking that the inserted doesn't lack a name; in this case show a toast
            if(className.equals("")){
                // Only the exact empty string is rejected. Nothing is inserted and the list is not
                // refreshed.
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(this, getString(R.string.noname_toast), duration);
                toast.show();
            }else{
                //Creating the new class
                Class newClass = new Class(className);

                //Checking if the class already exists and eventually adding it to the database
                if(alreadyExists(newClass)){
                    // A duplicate name is held here and not inserted. It reaches the database only
                    // if the user confirms in communicateAnswer.
                    this.newClass = newClass;
                    askDoubleClass(DOUBLE_CLASS_ON_CREATE);
                }else{
                    databaseHelper.insertClass(newClass);
                }

                // This runs even while the duplicate warning is open. A confirmed duplicate
                // triggers a second refresh from communicateAnswer.
                refreshList();
                checkNoClasses();
            }
        }

        //Allowing clicks again
        doubleClickPatch.setCanClickTrue();
    }

    /**
     * This is calleed when the double class warning dialog sends us back its answer
     */
    @Override
    public void communicateAnswer(boolean answer, int dialogCreationCode){
        //Closing the dialog
        doubleClassDialog.dismiss();

        //Checking whether the answer of user forces us to add a new class or not
        if(answer){
            // A negative answer changes nothing: the held class is never inserted and the adapter
            // is untouched.
            if(dialogCreationCode == DOUBLE_CLASS_ON_CREATE){
                databaseHelper.insertClass(newClass);
            }else if(dialogCreationCode == DOUBLE_CLASS_ON_MODIFY){
                // The adapter's temporary entry is swapped for the modified class at the same
                // position. The entry at that position is then written, and refreshList reloads
                // everything from the database.
                classesArrayAdapter.remove(classesArrayAdapter.dialogTempClass);
                classesArrayAdapter.insert(dialogModifiedClass, dialogModifiedClassPosition);
                databaseHelper.updateClass(classesArrayAdapter.getItem(dialogModifiedClassPosition));
            }
            refreshList();
            checkNoClasses();
        }
    }

    /**
     * Centers the title of the actionbar
     */
    private void centerActionbarTitle(){
        //Trying to find title view of the app
        ArrayList<View> textViews = new ArrayList<View>();
        getWindow().getDecorView().findViewsWithText(textViews,
                getTitle(), View.FIND_VIEWS_WITH_TEXT);

        // Finds views whose text equals the activity title. With exactly one match it is cast
        // directly. With several, the first one whose parent is a Toolbar is used. With none,
        // nothing changes.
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
                // The view must fill the toolbar width; otherwise centring the text only centres
                // it within the view's own width.
                params.width = Toolbar.LayoutParams.MATCH_PARENT;
                appCompatTextView.setLayoutParams(params);
                appCompatTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    }
}
