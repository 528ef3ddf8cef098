/*
 * Supplies class names to a spinner and draws every row, both the closed spinner and each
 * drop-down entry, as a newly built ClassesSpinnerView showing the item at that position.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Class names for the class spinner, each row drawn by a ClassesSpinnerView. The adapter holds the
 * caller's list itself, so add and remove change that list too.
 */
public class ClassesSpinnerArrayAdapter extends ArrayAdapter<String> {

    public ClassesSpinnerArrayAdapter(Context context, ArrayList<String> classesNames) {
        // The layout id goes to the base adapter, but neither override below inflates it.
        super(context, R.layout.simple_class_item_spinner_layout, classesNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view instead of reusing one.
        return new ClassesSpinnerView(getContext(), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return new ClassesSpinnerView(getContext(), getItem(position));
    }
}
