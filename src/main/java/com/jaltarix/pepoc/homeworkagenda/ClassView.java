/*
 * Builds the row shown for one class, with its name, its first letter in capitals and a button
 * that slides the upper part of the row sideways. The name is set once at construction, and the
 * slide state lives only in this view, so a newly built view always starts closed.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassView extends LinearLayout {

    TextView classNameTextView;
    TextView firstLetterTextView;
    LinearLayout upperLayout;
    ImageButton slideImageButton;
    /**
     * Records whether the upper layout is currently shifted; the click handler flips it after
     * starting each animation.
     */
    private boolean isOpen = false;

    public ClassView(Class vClass, Context context) {
        super(context);

        initialize(vClass);
    }

    private void initialize(Class vClass) {

        inflate(getContext(), R.layout.class_view, this);

        classNameTextView = findViewById(R.id.classView_className_textView);
        firstLetterTextView = findViewById(R.id.firstLetterTextView);
        upperLayout = findViewById(R.id.classView_upperLinearLayout);
        slideImageButton = findViewById(R.id.classView_slideImageView);

        implementSlide();

        setTextViews(vClass.getName());

    }


    private String getFirstLetter(String className){
        // "math" gives "M". The name must not be empty, or substring throws.
        return className.substring(0, 1).toUpperCase();
    }

    private void setTextViews(String className){

        String firstLetter = getFirstLetter(className);

        classNameTextView.setText(className);
        firstLetterTextView.setText(firstLetter);

        invalidate();
        requestLayout();
    }

    private void implementSlide(){

        slideImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpen){
                    upperLayout.animate().translationX(0);
                    slideImageButton.animate().rotation(0);
                    isOpen = false;
                }else{
                    slideImageButton.animate().rotation(180);
                    // Opening moves the upper layout 160 pixels left and turns the button half a
                    // turn, and the next click animates both back to zero.
                    upperLayout.animate().translationX(-160);
                    isOpen = true;
                }
            }
        });

    }

}
