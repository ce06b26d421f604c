/*
 * Shows the about layout under a titled action bar whose up arrow just finishes the activity,
 * returning to whatever screen opened it.
 */
package org.misatra.systems.scripture_union.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.misatra.systems.scripture_union.R;

/**
 * A plain page about the app and Scripture Union.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing instead of navigating to a declared parent returns to whichever screen opened
        // this one.
        finish();
        return true;
    }
}
