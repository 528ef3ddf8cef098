package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This is the class used to retrieve data and build the text of the NotificationsReminder that
 * concerns the warning about DueTomorrow homeworks
 */
public class NotificationReminderBuilder {

    private DatabaseHelper databaseHelper;
    /**
     * The current time at construction. The constructor adds one day, so the target day is fixed
     * for this builder's lifetime. Built on 31 January, it targets 1 February, because add rolls
     * over the month.
     */
    private Calendar tomDate = Calendar.getInstance();
    private Context mContext;
    private boolean isEmpty = false;

    /**
     * Reads the database once here to set isEmpty. Each getter reads it again.
     */
    public NotificationReminderBuilder(Context context){
        mContext = context;

        //Getting database
        databaseHelper = new DatabaseHelper(context);

        //Setting tomDate to the tomorrow date
        tomDate.add(Calendar.DAY_OF_MONTH, 1);

        //Checking if there are none homeworks, in this case set the specified field to true
        if(getTomHomeworksToDo().size() <= 0){
            // Reflects the data at construction only; later database changes are not seen by
            // isEmpty().
            isEmpty = true;
        }
    }

    /**
     * Returns the title for the notification
     */
    public String getNotificationTitle(){
        // Parts are joined with no added spaces, so the string resources must carry their own
        // spacing. A count of 1 takes the singular word; 0 or more than 1 take the plural.
        String notificationTitle = mContext.getString(R.string.youhave_notificationtitle);
        int nHomeworksToDo = getTomHomeworksToDo().size();
        notificationTitle += nHomeworksToDo;
        if(nHomeworksToDo == 1){
            notificationTitle += mContext.getString(R.string.homeworkassignement_dialogtitle);
        }else{
            notificationTitle += mContext.getString(R.string.homeworkassignements_notificationtitle);
        }
        notificationTitle += mContext.getString(R.string.duetomorrow_notificationtitle);
        return notificationTitle;
    }

    /**
     * Returns the text for the notification
     */
    public String getNotificationText(){
        // Format is the first line, then one line per class in order of first appearance. Homework
        // A:x, B:y, A:z gives "A: x, z.\nB: y.\n".
        String notificationText = "";
        String firstLine = mContext.getString(R.string.notificationtxt);
        String lines = "";
        notificationText += firstLine;

        //Getting homeworks to include in the notification
        ArrayList<Homework> homeworksToInclude = getTomHomeworksToDo();

        //Getting names of classes for which homeworks are due tomorrow
        ArrayList<String> classesNamesToInclude = new ArrayList<String>();

        //Adding all class names in list without duplicates
        for(int i = 0; i < homeworksToInclude.size(); i++){
            // Duplicate detection uses String.equals, so class names differing only in case get
            // separate lines.
            if(!classesNamesToInclude.contains(homeworksToInclude.get(i).getClassName())){
                classesNamesToInclude.add(homeworksToInclude.get(i).getClassName());
            }
        }

        //Getting all titles of homeworks for which due date is tommorrow, one for each class
        for(int i = 0; i < classesNamesToInclude.size(); i++){
            //Creating array to keep all due tom homeworks in current class
            ArrayList<Homework> homeworksInClass = new ArrayList<Homework>();

            //Starting to put the class name followed by a colum
            String line = "";
            line += classesNamesToInclude.get(i) + ": ";

            //Getting all the homework
            for(int k = 0; k < homeworksToInclude.size(); k++){
                if(homeworksToInclude.get(k).getClassName().equals(classesNamesToInclude.get(i))){
                    homeworksInClass.add(homeworksToInclude.get(k));
                }
            }

            //Adding at the end of the line each homework title divided by comma
            for(int k = 0; k < homeworksInClass.size(); k++){
                line += homeworksInClass.get(k).getTitle();

                String tmpStr;
                // The last title in a class ends its line with ".\n"; the others are followed by
                // ", ".
                if(k == homeworksInClass.size() - 1){
                    tmpStr = ".\n";
                }else{
                    tmpStr = ", ";
                }
                line += tmpStr;
            }

            lines += line;
        }

        notificationText += lines;

        return notificationText;
    }


    /**
     * This method returns a list of the homeworks due tomorrow that are not done yet
     */
    private ArrayList<Homework> getTomHomeworksToDo(){
        //Creating an arrayList to contain the homeworks we are looking for
        ArrayList<Homework> homeworks = new ArrayList<Homework>();

        //List to extract
        ArrayList<Homework> tomHomeworks = getTomHomeworks();

        //Checking each homework if it is undone and eventually add it to the final list
        for(int i = 0; i < tomHomeworks.size(); i ++){
            // Every state other than done is included.
            if(tomHomeworks.get(i).getState() != Homework.State.done){
                homeworks.add(tomHomeworks.get(i));
            }
        }

        return homeworks;
    }


    /**
     * This method returns an arrayList of homeworks that have as their dueDate tomorrow date
     */
    private ArrayList<Homework> getTomHomeworks(){
        //Getting all homeworks from the database
        ArrayList<Homework> homeworksToSearch = databaseHelper.getAllHomeworks();

        //Creating an arrayList to contain the homeworks we are looking for
        ArrayList<Homework> tomHomeworks = new ArrayList<Homework>();

        //Extracting the homeworks that have due date as tomDate
        for(int i = 0; i < homeworksToSearch.size(); i++){
            // Deciding whether a homework falls on tomDate is left to TomorrowPage.isOnDate.
            if(TomorrowPage.isOnDate(homeworksToSearch.get(i), tomDate)){
                tomHomeworks.add(homeworksToSearch.get(i));
            }
        }

        return tomHomeworks;
    }

    /**
     * Value fixed in the constructor; it is not recomputed.
     */
    public boolean isEmpty(){
        return isEmpty;
    }
}
