/*
 * Shows and saves the reminder settings and offers two delete choices that the calling page
 * carries out. onCreate fills the time picker and switch from a NotificationSystem. Saving passes
 * the picked time and switch state to updateSettings, which reschedules the alarms, and then
 * closes the page. Each delete button opens a yes/no CustomDialog. A yes in communicateAnswer
 * closes the page with the dialog's id as the result code, and StartingPage reads it to delete
 * homework. A DoubleClickPatch lets each tap start one action; it is reset on resume, on view
 * lookups and when a dialog is answered.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsPage extends AppCompatActivity implements CustomDialog.DialogActivityCommunicator
{
    /**
     * These result codes go back to StartingPage, so they must match its R_SET_DEL_ALL and
     * R_SET_DEL_DONE, which are 2 and 3.
     */
    final int R_DEL_ALL= 2, R_DEL_DONE= 3;
    final int REQUEST_CODE_SETTINGS= 3;
    DoubleClickPatch doubleClickPatch= new DoubleClickPatch();

    //Dialog
    AlertDialog customConfirmActionDialog;
    /**
     * Returned with the result but left empty: the result code alone carries the choice.
     */
    Intent goBackIntent;

    //notificationSystem
    NotificationSystem notificationSystem;

    //UI
    Switch notificationEnabledSwitch;
    TimePicker notificationTimePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homework_settings);

        //recover
        notificationEnabledSwitch= (Switch) findViewById(R.id.notification_enabled_switch);
        notificationTimePicker= (TimePicker) findViewById(R.id.notification_timePicker);

        //intent for communication

        goBackIntent= new Intent();

        //notification system
        notificationSystem= new NotificationSystem(this);

        //set the notificationTime
        Calendar settingstime= notificationSystem.getNotificationTime();

        // setHour and setMinute exist from API 23 (M); older versions use setCurrentHour and
        // setCurrentMinute, which later became deprecated.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
        {
            notificationTimePicker.setHour(settingstime.get(Calendar.HOUR_OF_DAY));
            notificationTimePicker.setMinute(settingstime.get(Calendar.MINUTE));
        }
        else
        {
            notificationTimePicker.setCurrentHour(settingstime.get(Calendar.HOUR_OF_DAY));
            notificationTimePicker.setCurrentMinute(settingstime.get(Calendar.MINUTE));
        }

        //set the notification enabled
        boolean notificEnabled= notificationSystem.getNotificationsEnabled();

        notificationEnabledSwitch.setChecked(notificEnabled);

        //center actionbar title
        centerActionbarTitle();
    }

    @Override
    protected void onResume() {
        doubleClickPatch.setCanClickTrue();
        super.onResume();
    }

    @Override
    public View findViewById(@IdRes int id) {
        doubleClickPatch.setCanClickTrue();
        return super.findViewById(id);
    }

    public void deleteAllButtonClicked(View view)
    {
        // canClick blocks a second tap from opening another dialog until the guard is reset.
        if(doubleClickPatch.canClick())
            actionConfirmed(R_DEL_ALL);
    }

    public void deleteDoneButtonClicked(View view)
    {
        if(doubleClickPatch.canClick())
            actionConfirmed(R_DEL_DONE);
    }

    /**
     * Only the two codes above build a dialog, and the callers shown pass nothing else. The code
     * is handed to CustomDialog, with this activity as its listener.
     */
    public void actionConfirmed(int Request)
    {
        CustomDialog customDialog=null;

        if(Request==R_DEL_ALL)
        {
            customDialog= new CustomDialog(this, getString(R.string.confirmaction_dialogtitle), getString(R.string.confirmdeleteall_dialogtxt), getString(R.string.yes_dialogbutton), getString(R.string.no_dialogbutton), false, this, R_DEL_ALL);
        }
        else if(Request==R_DEL_DONE)
        {
            customDialog= new CustomDialog(this, getString(R.string.confirmaction_dialogtitle), getString(R.string.confirmdeletedone_dialogtxt), getString(R.string.yes_dialogbutton), getString(R.string.no_dialogbutton), false, this, R_DEL_DONE);
        }

        customConfirmActionDialog= customDialog.getDialog();

        customConfirmActionDialog.show();
    }

    public void saveSettingsButtonClicked(View view)
    {
        int hour, minute;

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
        {
            hour= notificationTimePicker.getHour();
            minute= notificationTimePicker.getMinute();
        }
        else
        {
            hour= notificationTimePicker.getCurrentHour();
            minute= notificationTimePicker.getCurrentMinute();
        }

        // Built from today's date with the picked hour and minute and zero seconds;
        // NotificationSystem moves a time already past to tomorrow. Example: picking 07:30 at
        // 10:00 gives a first reminder tomorrow at 07:30.
        Calendar newNotificationTime= Calendar.getInstance();
        newNotificationTime.set(Calendar.HOUR_OF_DAY, hour);
        newNotificationTime.set(Calendar.MINUTE, minute);
        newNotificationTime.set(Calendar.SECOND, 0);

        notificationSystem.updateSettings(newNotificationTime, notificationEnabledSwitch.isChecked());

        // overridePendingTransition comes right after finish, so the slide-out replaces the
        // default closing animation.
        finish();

        //slide out animation
        overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_right );
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_right );
    }

    @Override
    public void communicateInfo(String info, int id, boolean answer)
    {

    }

    @Override
    public void communicateAnswer(boolean answer, int id)
    {
        // On either answer the dialog closes and clicks are re-enabled; on "no" the page stays
        // open.
        customConfirmActionDialog.dismiss();

        doubleClickPatch.setCanClickTrue();

        if(answer)
        {
            // The id becomes the result code: StartingPage deletes all homework for 2 and only
            // finished homework for 3.
            setResult(id, goBackIntent);
            finish();

            //slide out animation
            overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_right );
        }
    }

    public void disclaimerButtonClicked(View v)
    {
        if(doubleClickPatch.canClick())
        {
            //go to disclaimerPage
            Intent goToDisclaimerPage= new Intent(this, DisclaimerPage.class);
            startActivity(goToDisclaimerPage);

            //slide in animation
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    //private methods
    private void centerActionbarTitle()
    {
        ArrayList<View> textViews = new ArrayList<>();

        // Collects the views whose text matches the activity title. A single match is used
        // directly; among several, the first whose parent is a Toolbar is used; with none, nothing
        // changes.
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
                // Widening the title to the full bar width is what makes center alignment center
                // it across the bar, not just within its own text.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                appCompatTextView.setLayoutParams(params);

                appCompatTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    }

    public void tutorialButtonClicked(View view)
    {
        //go to tutorialActivity
        if(doubleClickPatch.canClick())
        {
            // Started without a result; the tutorial only needs to be shown.
            Intent goToTutorialActivity= new Intent(this, TutorialActivity.class);

            startActivity(goToTutorialActivity);

            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }
}
