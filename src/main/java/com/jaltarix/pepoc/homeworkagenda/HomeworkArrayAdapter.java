package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Every row is a newly built HomeworkView. Click handlers cast the parent's context to
 * TomorrowPage, so the list must live in that activity.
 */
public class HomeworkArrayAdapter extends ArrayAdapter<Homework> {

    ArrayList<String> classesNames = new ArrayList<>();
    DoubleClickPatch doubleClickPatch;
    DatabaseHelper databaseHelper;

    public HomeworkArrayAdapter(Context context, ArrayList<Homework> values,
                                DoubleClickPatch doubleClickPatch, DatabaseHelper databaseHelper) {

        //This parameter needs to determine the layout's looking in each list item
        super(context, android.R.layout.simple_list_item_1, values);

        //classesNames is a resume of classes' Class objects
        ArrayList<Class> classes = databaseHelper.getAllClasses();
        for(Class currentClass : classes) {
            classesNames.add(currentClass.getName());
        }

        this.databaseHelper = databaseHelper;

        //Guards the item click listener against handling a second click
        this.doubleClickPatch = doubleClickPatch;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        /*This method is overrided to replace the adapter's layout with my own. My complete layout
        its inside the HomeworkView class*/

        final Homework homework = getItem(position);
        final HomeworkView homeworkView = new HomeworkView(getContext(), homework);
        homeworkView.getClassTagContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles done and saves it. The refresh then redraws the list with the new state.
                homeworkView.onClassTagClick();
                //updates the homeworkView
                ((TomorrowPage)parent.getContext()).refresh();
            }
        });

        homeworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The patch is shared by all rows and alternates, so a second click opens nothing
                // until setCanClickTrue is called.
                if(doubleClickPatch.canClick()) {
                    ((TomorrowPage)parent.getContext()).startReadActivity(homework);
                }
            }
        });
        return homeworkView;
    }

}
