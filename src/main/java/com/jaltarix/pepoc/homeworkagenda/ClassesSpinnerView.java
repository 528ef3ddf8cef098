/*
 * A single-row view that inflates simple_class_item_spinner_layout into itself and shows the given
 * class name.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassesSpinnerView extends LinearLayout {

    TextView classNameTextView;

    public ClassesSpinnerView(Context context, String className) {
        super(context);

        initialize(className);
    }

    private void initialize(String className){

        inflate(getContext(), R.layout.simple_class_item_spinner_layout, this);

        classNameTextView = findViewById(R.id.classesSpinner_className_textView);

        // The name is set only here, since the view has no method to change it later.
        classNameTextView.setText(className);

        invalidate();
        requestLayout();

    }
}
