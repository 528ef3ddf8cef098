/*
 * Shows the tutorial layout and, when back is pressed, closes with a slide-out-to-the-right
 * transition.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows how the app's pages are used; StartingPage opens it on the first open, SettingsPage from
 * its button.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the transition applies to the activity that is
        // closing.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
