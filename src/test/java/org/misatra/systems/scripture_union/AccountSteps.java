package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.robolectric.RuntimeEnvironment;

/** The steps a person takes on the account screens, shared by the account tests. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** A start after the first one: the app records its first start, as on a device. */
    static void markStartedBefore() {
        AppUtilities.isFreshInstallation(RuntimeEnvironment.getApplication());
    }

    /** Launches the launcher screen with the intent given, waits out the splash and opens where it routes. */
    static Activity startApp(Intent intent) {
        Activity splash = AppDriver.launch(SplashScreenActivity.class, intent);
        assertTrue(AppDriver.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
        return AppDriver.follow(splash);
    }

    /** Waits until the activity starts another screen, then opens it. */
    static Activity next(Activity from) {
        assertTrue("no screen started by " + from,
                AppDriver.pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        return AppDriver.follow(from);
    }

    /** Taps the button or link on screen whose text is the given string. */
    static void tapText(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull("nothing shows " + activity.getString(text), view);
        view.performClick();
        idle();
    }

    /** Taps the view with the given id (a row, a tab of the bottom navigation). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** From the launcher (not the first start) to the login screen through the profile tab's login link. */
    static Activity openLogin() {
        markStartedBefore();
        Activity main = startApp(new Intent(Intent.ACTION_MAIN));
        tap(main, R.id.my_profile);
        tap(main, R.id.nav_login);
        return next(main);
    }

    /** Logs in through the login screen; returns the main screen it opens. */
    static Activity logIn(Activity login, String username, String password) {
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        tap(login, R.id.login_button);
        return next(login);
    }

    /** Types into a TextInputLayout's field. */
    static void type(Activity activity, int layoutId, String text) {
        ((TextInputLayout) activity.findViewById(layoutId)).getEditText().setText(text);
    }

    static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
