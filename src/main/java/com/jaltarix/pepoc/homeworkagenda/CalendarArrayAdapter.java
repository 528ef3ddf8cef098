/*
 * Shows a list of days, each row with a date label and the homework due on that day. The adapter's
 * items are the days, and homework lives in a separate list that is matched to each row by the
 * year, month and day of its due date whenever the row is drawn. After setHomeworks, trickUpdate
 * makes the list redraw its rows. Taps on a homework's class tag or body are passed back to the
 * hosting MyHomeworkPage.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarArrayAdapter extends ArrayAdapter<Calendar> {

    /**
     * The constructor copies the given homework into this list, so later changes to the caller's
     * list are not seen until setHomeworks is called.
     */
    ArrayList<Homework> homeworks = new ArrayList<>();
    ArrayList<String> classesNames = new ArrayList<>();
    DoubleClickPatch doubleClickPatch;
    DatabaseHelper databaseHelper;

    public CalendarArrayAdapter(Context context, ArrayList<Calendar> values, ArrayList<Homework> homeworks, ArrayList<Class> classes, DoubleClickPatch doubleClickPatch, DatabaseHelper databaseHelper) {

        super(context, R.layout.calendar_list_view_layout, values);

        this.homeworks.addAll(homeworks);
        this.doubleClickPatch = doubleClickPatch;
        this.databaseHelper = databaseHelper;

        //Trasform the array of Class in a easier to use array of Strings
        for (int i=0; i<classes.size(); i++){
            classesNames.add(classes.get(i).getName());
        }

    }

    //Adds and removes a placeholder item to force the list to refresh
    public void trickUpdate(){
        // Any date works as the placeholder: ArrayAdapter's add and remove each notify observers,
        // and remove finds the item by equals, so the list ends unchanged but is told to redraw.
        Calendar calendar = new GregorianCalendar(2000, 1,1);
        add(calendar);
        remove(calendar);
    }

    public void setHomeworks(ArrayList<Homework> homeworks){

        // Unlike the constructor, which copies, this keeps the caller's list itself, so later
        // edits to it show on the next redraw.
        this.homeworks = homeworks;

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent){


        // convertView is ignored: each call inflates a new row and rebuilds all its homework
        // views, so nothing from a recycled row carries over.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_list_view_layout, parent, false);

        TextView dateTextView = view.findViewById(R.id.date_textView);

        LinearLayout homeworkLinearLayout = view.findViewById(R.id.homework_listView);


        dateTextView.setText(getStringDate(getItem(position), getContext()));

        // The whole homework list is scanned for every row, so drawing n rows costs n times the
        // homework count.
        for(int i = 0; i<homeworks.size(); i++){

            if(isOnDate(homeworks.get(i), position)){

                final Homework homework = homeworks.get(i);

                final HomeworkView homeworkView = new HomeworkView(getContext(), homework);

                // A tag click lets the HomeworkView act on its tag and then asks the page to
                // refresh; the parent's context must be a MyHomeworkPage, or the cast throws.
                homeworkView.getClassTagContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeworkView.onClassTagClick();
                        ((MyHomeworkPage)parent.getContext()).refresh();
                    }
                });

                homeworkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the homework is gated by DoubleClickPatch.canClick(), and the
                        // tap is ignored when it returns false.
                        if(doubleClickPatch.canClick()) {
                            ((MyHomeworkPage)parent.getContext()).startReadActivity(homework);
                        }
                    }
                });

                homeworkLinearLayout.addView(homeworkView);


            }

        }
        return view;
    }

    public boolean isOnDate (Homework homework, int position){

        // Only calendar year, month and day are compared, so the time of day on either date makes
        // no difference.
        return homework.getDueDate().get(Calendar.YEAR) == getItem(position).get(Calendar.YEAR)
                && homework.getDueDate().get(Calendar.MONTH) == getItem(position).get(Calendar.MONTH)
                && homework.getDueDate().get(Calendar.DAY_OF_MONTH) == getItem(position).get(Calendar.DAY_OF_MONTH);

    }

    public static String getStringDate(Calendar date, Context context){

        // MONTH is 0-based, so MONTH 0 prints as 1, and the year drops its first two characters,
        // so a four-digit year shows only its last two digits.
        String sDate = date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH)+1) + "/" + String.valueOf(date.get(Calendar.YEAR)).substring(2);
        String dayOfTheWeek = "";
        switch(date.get(Calendar.DAY_OF_WEEK)){
            case Calendar.MONDAY:
                dayOfTheWeek = context.getString(R.string.monday_txt);
                break;

            case Calendar.TUESDAY:
                dayOfTheWeek = context.getString(R.string.tuesday_txt);
                break;

            case Calendar.WEDNESDAY:
                dayOfTheWeek =  context.getString(R.string.wednesday_txt);
                break;

            case Calendar.THURSDAY:
                dayOfTheWeek = context.getString(R.string.thursday_txt);
                break;

            case Calendar.FRIDAY:
                dayOfTheWeek = context.getString(R.string.friday_txt);
                break;

            case Calendar.SATURDAY:
                dayOfTheWeek = context.getString(R.string.saturday_txt);
                break;

            case Calendar.SUNDAY:
                dayOfTheWeek = context.getString(R.string.sunday_txt);
                break;
        }

        return dayOfTheWeek + " " + sDate;

    }

}
