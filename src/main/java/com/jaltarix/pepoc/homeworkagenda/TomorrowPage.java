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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows homework due tomorrow; the list is rebuilt from the database on each resume and after an
 * edit or delete from the read page.
 */
public class TomorrowPage extends AppCompatActivity
{
    final int READ_HOMEWORK_REQUEST_CODE= 1;
    DoubleClickPatch doubleClickPatch= new DoubleClickPatch();

    //database
    DatabaseHelper databaseHelper;

    //data
    ArrayList<Homework> allHomeworks= new ArrayList<Homework>(), tomHomeworks= new ArrayList<Homework>();
    /**
     * Starts as now and onCreate moves it one day ahead, rolling over months (Jan 31 becomes Feb
     * 1); it stays fixed while the page lives.
     */
    Calendar tomDate= Calendar.getInstance();

    //views
    TextView tomDateTextView;
    TextView noHomeworkTextView;

    ListView tomHomeworkListView;

    HomeworkArrayAdapter homeworkArrayAdapter;

    public TomorrowPage()
    {
        // The helper gets the activity as context before onCreate has run.
        databaseHelper= new DatabaseHelper(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tomorrow_page);

        //ADMOB
        AdView adView= findViewById(R.id.adViewTomorrowPage);
        AdRequest adRequest= new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);

        //move to tomorrow's date
        tomDate.add(Calendar.DAY_OF_MONTH, 1);

        //Init dateTextView
        initDateTextView();

        //recover noHomeworkTextView
        noHomeworkTextView= findViewById(R.id.noHomeworkTom_textView);

        //init listView
        tomHomeworkListView= findViewById(R.id.tomHomework_listView);

        //recover data on homeworks
        allHomeworks= databaseHelper.getAllHomeworks();

        // tomHomeworks now refers to a new list; the adapter below holds this same list object,
        // which refresh clears and refills in place.
        tomHomeworks= getTomHomeworks(allHomeworks);



        //no homework situation
        if(!noHomeworkSituation())
        {
            //init array adapter
            homeworkArrayAdapter= new HomeworkArrayAdapter(getApplicationContext(), tomHomeworks, doubleClickPatch, databaseHelper);
            // An adapter is made only if tomorrow has homework at creation time.
            tomHomeworkListView.setAdapter(homeworkArrayAdapter);

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //center actionbar title
        centerActionbarTitle();
    }

    @Override
    protected void onResume()
    {
        doubleClickPatch.setCanClickTrue();

        //refresh
        refresh();
        // refresh runs before super.onResume, and also right after onCreate, so the first open
        // reads the database twice.
        super.onResume();
    }

    public void startReadActivity(Homework homeworkToRead)
    {

        Intent goToViewHomework= new Intent(this, CreateHomework.class);
        // CR_CODE_READ opens CreateHomework to read a homework; its answer comes back in
        // onActivityResult.
        goToViewHomework.putExtra("callReason", CreateHomework.CR_CODE_READ);
        goToViewHomework.putExtra("homework", homeworkToRead);

        startActivityForResult(goToViewHomework, READ_HOMEWORK_REQUEST_CODE);

        //open animation
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    //private methods
    private ArrayList<Homework> getTomHomeworks(ArrayList<Homework> homeworksToSearch)
    {
        ArrayList<Homework> tomHomeworks= new ArrayList<Homework>();

        for(int i=0; i<homeworksToSearch.size(); i++)
        {
            if(isOnDate(homeworksToSearch.get(i), tomDate))
            {
                tomHomeworks.add(homeworksToSearch.get(i));
            }
        }

        // Besides returning the matches, this removes them from the allHomeworks field; both
        // callers pass that same list.
        allHomeworks.removeAll(tomHomeworks);

        return tomHomeworks;
    }

    public static boolean isOnDate(Homework homework, Calendar date)
    {
        // Compares the calendar date only, ignoring time of day.
        return (homework.getDueDate().get(Calendar.YEAR)==date.get(Calendar.YEAR)&&
                homework.getDueDate().get(Calendar.MONTH)==date.get(Calendar.MONTH)&&
                homework.getDueDate().get(Calendar.DAY_OF_MONTH)==date.get(Calendar.DAY_OF_MONTH));
    }

    private void initDateTextView()
    {
        //initialize the date textView
        tomDateTextView= findViewById(R.id.tomDate_textView);
        tomDateTextView.setText(CalendarArrayAdapter.getStringDate(tomDate, this));
    }

    private boolean noHomeworkSituation()
    {
        boolean noHomeworkSituation= false;

        // Returns true when nothing is due, and shows or hides the "no homework" text as a side
        // effect.
        if(tomHomeworks.size()>0)       //if there is homework
        {
            noHomeworkTextView.setVisibility(View.GONE);
        }
        else                            // if there is no homework
        {
            noHomeworkTextView.setVisibility(View.VISIBLE);

            noHomeworkSituation= true;
        }

        return noHomeworkSituation;
    }

    //public methods
    public void refresh()
    {
        //clear data of listViewArrays
        tomHomeworks.clear();

        //refresh database
        allHomeworks= databaseHelper.getAllHomeworks();

        //refresh data

        ArrayList<Homework> tempTomHom= getTomHomeworks(allHomeworks);
        // Refilling the existing list instead of assigning a new one keeps the adapter, which
        // holds this list, in step.
        for(int i=0; i<tempTomHom.size(); i++)
            tomHomeworks.add(tempTomHom.get(i));


        //refresh listView
        tomHomeworkListView.setAdapter(homeworkArrayAdapter);

        //no homework situation
        noHomeworkSituation();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == READ_HOMEWORK_REQUEST_CODE))
        {
            // RESULT_OK carries "newHomework"; RESULT_FIRST_USER carries "homeworkToDelete". data
            // is read without a null check, so both codes must come with an Intent.
            if (resultCode == RESULT_OK)
            {
                //modify database (and refresh);

                //take modified homework
                Homework modHomework = (Homework) data.getSerializableExtra("newHomework");
                databaseHelper.updateHomework(modHomework);

                refresh();
            }
            else if(resultCode==RESULT_FIRST_USER)      //this is the result for deleting the homework
            {
                //recover homework to delete

                Homework homeworkToDelete= (Homework) data.getSerializableExtra("homeworkToDelete");

                databaseHelper.deleteHomework(homeworkToDelete);

                refresh();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Reverse slide, mirroring the slide-in used when this page was opened.
        overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_right );
    }

    private void centerActionbarTitle()
    {
        ArrayList<View> textViews = new ArrayList<>();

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
