/*
 * Home screen that opens the other pages and carries out the delete request that the settings page
 * returns. On the first launch it saves a flag and opens the tutorial, then it loads a banner ad.
 * Each button opens its page only when the shared DoubleClickPatch allows it, and onResume resets
 * that guard. Settings is started for a result. onActivityResult then deletes either all stored
 * homework or only finished homework, depending on the result code.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StartingPage extends AppCompatActivity
{
    /**
     * Kept as the string "true" or "false" in a separate preference file; a missing value counts
     * as a first open.
     */
    private final String FIRST_OPEN_SHAREDPREF_KEY= "first-open";

    private SharedPreferences sharedPreferences;

    private DoubleClickPatch doubleClickPatch= new DoubleClickPatch();
    private DatabaseHelper databaseHelper= new DatabaseHelper(this);

    private Button myHomeworkButton, myClassesButton, tomorrowButton;

    /**
     * RQ_SETTINGS tags the settings request so onActivityResult can pick out its answer.
     */
    private final int RQ_SETTINGS=1;

    /**
     * These must match SettingsPage's R_DEL_ALL and R_DEL_DONE. Both are above RESULT_FIRST_USER
     * (1), so they cannot collide with RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    private final int R_SET_DEL_ALL= 2, R_SET_DEL_DONE= 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting_page);

        //TUTORIAL OPENING
        sharedPreferences= getApplicationContext().getSharedPreferences("EXTRA_SHAREDPREF_TABLE", MODE_PRIVATE);

        // The check and write happen before the rest of setup, so the tutorial opens on top of
        // this page.
        if(sharedPreferences.getString(FIRST_OPEN_SHAREDPREF_KEY, "true").equals("true"))
        {
           //turn the shared preference
            sharedPreferences.edit().putString(FIRST_OPEN_SHAREDPREF_KEY, "false").commit();

            Intent goToTutorialActivity= new Intent(this, TutorialActivity.class);
            startActivity(goToTutorialActivity);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

        }

        //ADMOB
        AdView adView= findViewById(R.id.adViewStartingPage);
        AdRequest adRequest= new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);

        //recover buttons
        myHomeworkButton= findViewById(R.id.myHomework_button);
        myClassesButton= findViewById(R.id.myClasses_button);
        tomorrowButton= findViewById(R.id.tomorrow_button);

        centerActionbarTitle();
    }

    @Override
    protected void onResume() {
        doubleClickPatch.setCanClickTrue();
        super.onResume();
    }

    public void myHomeworkButtonClicked(View view)
    {
        // canClick keeps a quick second tap from starting the page twice before onResume
        // re-enables the guard.
        if(doubleClickPatch.canClick())
        {
            Intent goToHomeworkPage= new Intent(this, MyHomeworkPage.class);
            startActivity(goToHomeworkPage);

            //slide in animation
            overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
        }
    }

    public void myClassesButtonClicked(View view)
    {
        if(doubleClickPatch.canClick())
        {
            Intent goToClassesPage= new Intent(this, MyClassesPage.class);
            startActivity(goToClassesPage);

            //slide in animation
            overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
        }
    }

    public void tomorrowButtonClicked(View view)
    {

        if(doubleClickPatch.canClick())
        {
            Intent goToTomorrowPage= new Intent(this, TomorrowPage.class);
            startActivity(goToTomorrowPage);

            //slide in animation
            overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
        }
    }

    public void settingsButtonClicked(View view)
    {
        if(doubleClickPatch.canClick())
        {
            Intent goToSettings = new Intent(this, SettingsPage.class);
            // Started for a result, so the delete choice comes back to onActivityResult.
            startActivityForResult(goToSettings, RQ_SETTINGS);

            //slide in animation
            overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other result codes, such as RESULT_CANCELED from the back button or a plain save, delete
        // nothing.
        if(requestCode==RQ_SETTINGS)
        {
            //elimina cose a seconda della richiesta
            ArrayList<Homework> homeworks= databaseHelper.getAllHomeworks();
            if(resultCode==R_SET_DEL_ALL)
            {
                for(int i=0; i<homeworks.size(); i++)
                    databaseHelper.deleteHomework(homeworks.get(i));
            }
            else if(resultCode==R_SET_DEL_DONE)
            {
                // Homework is removed one item at a time through DatabaseHelper, and only items
                // whose state is done are removed here.
                for(int i=0; i<homeworks.size(); i++)
                    if(homeworks.get(i).getState()== Homework.State.done)
                        databaseHelper.deleteHomework(homeworks.get(i));
            }
        }
    }

    //private methods
    private void centerActionbarTitle()
    {
        ArrayList<View> textViews = new ArrayList<>();

        // Same title centering as the settings page: the matching title view, or the Toolbar child
        // among several matches, is widened and centered.
        getWindow().getDecorView().findViewsWithText(textViews, getTitle(), View.FIND_VIEWS_WITH_TEXT);

        if(textViews.size() > 0)
        {
            AppCompatTextView appCompatTextView = null;

            if(textViews.size() == 1)
            {
                appCompatTextView = (AppCompatTextView) textViews.get(0);
            }
            else
            {
                for(View v : textViews)
                {
                    if(v.getParent() instanceof Toolbar)
                    {
                        appCompatTextView = (AppCompatTextView) v;
                        break;
                    }
                }
            }

            if(appCompatTextView != null)
            {
                ViewGroup.LayoutParams params = appCompatTextView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                appCompatTextView.setLayoutParams(params);

                appCompatTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    }
}
