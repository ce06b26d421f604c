/*
 * Reads both settings once when created, shows them on a SeekBar and a switch, and writes each
 * user change straight back with apply(). There is no save step. The only state is the preferences
 * and the two text views that showFontSize refreshes.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import org.misatra.systems.scripture_union.R;

/**
 * The two settings kept in the default preferences: "fontSize" (an int in sp, 13 by default),
 * read by the book sections and, at start, for the whole app's text scale; and
 * "devotionsReminder" (true by default), which lets the daily reading reminders through.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * The SeekBar spans 10 to 30 sp, so its maximum is 20 and 13 sp sits at progress 3.
     */
    private static final int DEFAULT_FONT_SIZE = 13;
    private static final int MIN_FONT_SIZE = 10;
    private static final int MAX_FONT_SIZE = 30;

    private SharedPreferences settingPreferences;
    private TextView fontSizeValue, fontSizeSample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_title);

        settingPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        fontSizeValue = findViewById(R.id.font_size_value);
        fontSizeSample = findViewById(R.id.font_size_sample);
        SeekBar fontSizeSeekBar = findViewById(R.id.font_size_seekbar);
        // The SeekBar counts from 0, so its progress is the size above MIN_FONT_SIZE.
        fontSizeSeekBar.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
        int fontSize = settingPreferences.getInt("fontSize", DEFAULT_FONT_SIZE);
        // Clamps the stored value into range: 13 gives progress 3, 40 gives min(40, 30) - 10 = 20,
        // and 5 gives max(0, -5) = 0. The listener is not yet set, so this does not write back.
        fontSizeSeekBar.setProgress(Math.max(0, Math.min(fontSize, MAX_FONT_SIZE) - MIN_FONT_SIZE));
        showFontSize(fontSize);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns progress back into a size, for example progress 3 gives 13 sp.
                int size = MIN_FONT_SIZE + progress;
                showFontSize(size);
                // Only user drags are saved; changes made in code still refresh the label and
                // sample but leave the stored value alone.
                if (fromUser) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    settingPreferences.edit().putInt("fontSize", size).apply();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SwitchCompat devotionsReminder = findViewById(R.id.devotions_reminder_switch);
        devotionsReminder.setChecked(settingPreferences.getBoolean("devotionsReminder", true));
        // The listener is added after setChecked, so loading the saved value does not write it
        // back.
        devotionsReminder.setOnCheckedChangeListener((buttonView, isChecked) ->
                settingPreferences.edit().putBoolean("devotionsReminder", isChecked).apply());
    }

    private void showFontSize(int size) {
        fontSizeValue.setText(getString(R.string.settings_font_size_value, size));
        // The sample is sized in sp, the same unit the stored value is measured in.
        fontSizeSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
