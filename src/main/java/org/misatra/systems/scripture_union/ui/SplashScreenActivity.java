/*
 * Shows an animated splash screen, then routes the user to the next screen after a fixed delay.
 * onCreate loads the shared "SCRIPTURE_UNION" preferences, refreshes the stored device id, starts
 * the logo and text animations, and calls checkLogin. checkLogin posts one delayed callback on the
 * activity's handler, and that callback picks the destination from install state, intent extras
 * and preference flags. onDestroy clears the handler so the callback cannot fire after the
 * activity has gone.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.ui.verification.VerificationCodeActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the routing callback runs; 5000 means five seconds.
     */
    static int SPLASH_SCREEN_DURATION = 5000;
    Animation topAnim, bottomAnim;
    private ImageView imageView;
    TextView country, appName;
    private SharedPreferences preferences;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread when the activity is instantiated, so the posted routing runs on the UI thread.
     */
    private final Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        AppUtilities.updateDeviceId(getApplicationContext());

        topAnim = AnimationUtils.loadAnimation(this, R.anim.top_animation);
        bottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_animation);
        imageView = findViewById(R.id.su_logo);
        appName = findViewById(R.id.su_name);
        country = findViewById(R.id.su_country);

        imageView.setAnimation(topAnim);
        appName.setAnimation(bottomAnim);
        // Both text views share the single bottomAnim instance, so they animate together.
        country.setAnimation(bottomAnim);

        // This try covers only posting the callback; the routing code runs later, outside this
        // block.
        try {
            checkLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkLogin() {
        // The first matching branch wins. For example, a fresh installation opened with a
        // "notifications" extra goes to MainActivity without any eventId. Each branch calls finish
        // so that Back does not return to the splash.
        handler.postDelayed(() -> {
            if (AppUtilities.isFreshInstallation(this)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (getIntent().hasExtra("notifications")) {
                Intent intent = new Intent(this, MainActivity.class);
                // Forwards the "id" extra under the key "eventId"; if "id" is absent, the value
                // passed is null.
                intent.putExtra("eventId", getIntent().getStringExtra("id"));
                startActivity(intent);
                finish();
            } else if (preferences.getBoolean("isAccountVerification", false)) {
                startActivity(new Intent(this, VerificationCodeActivity.class));
                finish();
            } else if (preferences.getBoolean("isLoggedIn", false)) {
                // For a logged-in user, the device id is refreshed again just before entering the
                // main screen.
                AppUtilities.updateDeviceId(this);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }, SPLASH_SCREEN_DURATION);
    }

    /** A splash closed (Back) or recreated (rotation) before the delay ends routes nowhere itself. */
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed routing posted by checkLogin.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
