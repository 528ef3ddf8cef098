/*
 * Lists classes and handles deleting and renaming them. A row's delete button removes the class
 * from the database and then from the list. Its edit button opens a CustomDialog filled with the
 * current name and the row's position. The dialog reports back through communicateInfo, which
 * rejects an empty name, hands a duplicate to MyClassesPage, or puts the renamed class in that
 * position and saves it. Delete and edit run only when DoubleClickPatch.canClick() allows it, and
 * notifyDataSetChanged and the end of communicateInfo call setCanClickTrue.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

public class ClassesArrayAdapter extends ArrayAdapter<Class> implements CustomDialog.DialogActivityCommunicator {

    DatabaseHelper databaseHelper;
    DoubleClickPatch doubleClickPatch;
    /**
     * Kept so that communicateInfo can dismiss the dialog opened by the edit button.
     */
    AlertDialog modifyClassDialog;
    /**
     * The class being renamed, set on the edit click and read in communicateInfo; its id carries
     * over to the renamed copy.
     */
    Class dialogTempClass;
    Activity callingActivity;


    public ClassesArrayAdapter(Context context, ArrayList<Class> values, DoubleClickPatch doubleClickPatch, Activity activity){

        super(context, R.layout.class_view, values);

        this.doubleClickPatch = doubleClickPatch;

        databaseHelper = new DatabaseHelper(getContext());

        callingActivity = activity;

    }

    @Override
    public void notifyDataSetChanged(){

        // Clicks are re-enabled on every refresh, including the one that ArrayAdapter's remove
        // triggers internally.
        doubleClickPatch.setCanClickTrue();
        super.notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){

        final Class thisClass = getItem(position);

        final ClassView classView = new ClassView(thisClass, getContext());

        ImageButton deleteButton = classView.findViewById(R.id.classView_deleteImageButton);
        ImageButton editButton = classView.findViewById(R.id.classView_editImageButton);

        classView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyClassesPage)parent.getContext()).startViewHomeworkActivity(thisClass.getName());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClickPatch.canClick()) {
                    // The page then checks whether any class remains.
                    databaseHelper.deleteClass(thisClass);
                    remove(thisClass);
                    ((MyClassesPage)parent.getContext()).checkNoClasses();
                }

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClickPatch.canClick()) {
                    dialogTempClass = thisClass;

                    CustomDialog customDialog = new CustomDialog(
                            getContext(),
                            callingActivity.getString(R.string.modifyclass_dialogtitle),
                            callingActivity.getString(R.string.modifyclass_dialogtext),
                            callingActivity.getString(R.string.modifyclass_dialogbutton),
                            callingActivity.getString(R.string.cancel_dialogbutton),
                            true,
                            callingActivity.getLayoutInflater(),
                            ClassesArrayAdapter.this,
                            position
                    );

                    customDialog.setEditTextText(thisClass.getName());

                    modifyClassDialog = customDialog.getDialog();

                    modifyClassDialog.show();
                }
            }
        });


        return classView;
    }

    private boolean classAlreadyExists(Class classToCheck){

        ArrayList<Class> classes = databaseHelper.getAllClasses();
        boolean alreadyExists = false;

        for(int i = 0; i<classes.size(); i++){
            // A name match counts only when the id differs, so saving a class under its own
            // unchanged name is not a duplicate.
            if(classes.get(i).getName().equals(classToCheck.getName()) && classes.get(i).getId() != classToCheck.getId()){
                alreadyExists = true;
                break;
            }
        }

        return alreadyExists;
    }

    @Override
    public void communicateAnswer(boolean answer, int id) {

    }

    @Override
    public void communicateInfo(String info, final int id, boolean answer) {
        modifyClassDialog.dismiss();
        if(answer){
            String newClassName = info;
            // The new object keeps the edited class's id, so updateClass below receives that same
            // id.
            final Class newClass = new Class(newClassName, dialogTempClass.getId());

            if(!newClassName.equals("")) {

                if(classAlreadyExists(newClass)){
                    ((MyClassesPage) callingActivity).setDialogModifiedSpecs(newClass, id);
                    ((MyClassesPage) callingActivity).askDoubleClass(MyClassesPage.DOUBLE_CLASS_ON_MODIFY);
                }else {
                    // Here id is the row position that was given to CustomDialog, so the renamed
                    // class returns to the same slot and getItem(id) returns it for saving.
                    remove(dialogTempClass);
                    insert(newClass, id);
                    databaseHelper.updateClass(getItem(id));
                    ((MyClassesPage) callingActivity).onStart();
                }
            }else{
                Toast.makeText(getContext(), R.string.noname_toast, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path, including cancel, an empty name and a duplicate.
        doubleClickPatch.setCanClickTrue();
    }
}
