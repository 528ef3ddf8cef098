/*
 * Shows the disclaimer layout and, when back is pressed, closes with a slide-out-to-the-right
 * transition.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's disclaimer; SettingsPage opens it from its button.
 */
public class DisclaimerPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the transition applies to the activity that is
        // closing.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
