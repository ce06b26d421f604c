/*
 * Applies the saved font size to the whole app at startup by scaling the font scale, where a
 * stored 13 means the default scale of 1.0.
 */
package org.misatra.systems.scripture_union;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int fontSize = sharedPref.getInt("fontSize", 13);

        Resources res = getResources();
        // Change font size
        Configuration config = res.getConfiguration();
        // The float cast keeps the fraction: a stored 26 gives 2.0 and 10 gives about 0.77, where
        // integer division would give 0.
        config.fontScale = (float)fontSize/13;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
