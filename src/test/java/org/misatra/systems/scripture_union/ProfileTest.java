/*
 * Tests the profile tab and the screens it opens, driving the app under Robolectric against a stub
 * server reset before each test. Logged-out users see a login entry and a prompt that leads to
 * login. Logged-in users see their details, images and an editable profile. Contact, share, about
 * and settings open their screens, settings are written to the default preferences, and logout
 * clears the session and the user's saved books. The helpers at the end open the tab, unwrap a
 * chooser and read a text field.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.misatra.systems.scripture_union.AccountSteps.logIn;
import static org.misatra.systems.scripture_union.AccountSteps.markStartedBefore;
import static org.misatra.systems.scripture_union.AccountSteps.next;
import static org.misatra.systems.scripture_union.AccountSteps.openLogin;
import static org.misatra.systems.scripture_union.AccountSteps.startApp;
import static org.misatra.systems.scripture_union.AccountSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.AboutActivity;
import org.misatra.systems.scripture_union.ui.UserProfileActivity;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the session keys that the logout test expects to be removed.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

    @Before
    public void startServer() {
        AppDriver.startServer();
        StubServer.reset();
    }

    @Test
    public void loggedOutProfileOffersLogin() {
        Activity main = profileTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.details_layout).getVisibility());
        tap(main, R.id.nav_my_profile);
        // Tapping My Profile while logged out shows a dialog instead of opening the profile, and
        // its positive button must lead to login.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("Would you wish to login?"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next(main) instanceof LoginActivity);
    }

    @Test
    public void loggedInProfileShowsDetailsImageAndUserProfile() {
        Activity main = logIn(openLogin(), "amina", "amina123");
        tap(main, R.id.my_profile);
        assertEquals(View.VISIBLE, main.findViewById(R.id.details_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_login).getVisibility());
        assertEquals("amina", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        // The location text must read Madagascar for amina.
        assertEquals("Madagascar", ((TextView) main.findViewById(R.id.person_location)).getText().toString());
        ImageView profileImage = main.findViewById(R.id.profile_image);
        ImageView coverImage = main.findViewById(R.id.cover_image);
        // Both images load asynchronously, so the test waits until each has a drawable rather than
        // checking at once.
        assertTrue(AppDriver.pumpUntil(() -> profileImage.getDrawable() != null && coverImage.getDrawable() != null, 8000));

        tap(main, R.id.nav_my_profile);
        Activity profile = next(main);
        assertTrue(profile instanceof UserProfileActivity);
        // The profile screen fills its fields from amina's account: username, email and phone
        // number.
        assertEquals("amina", field(profile, R.id.profile_username));
        assertEquals("amina@example.org", field(profile, R.id.profile_email));
        assertEquals("261340000001", field(profile, R.id.profile_phoneNumber));
    }

    @Test
    public void contactShareAndAboutOpenTheirScreens() throws Exception {
        // Registers an activity that handles mailto SENDTO intents, so the contact action finds a
        // mail app to offer.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        Activity main = profileTab();

        tap(main, R.id.nav_contact_us);
        // Contact opens a chooser around a SENDTO intent whose data is the mailto address.
        Intent email = chosen(main);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:contact@mail.example", email.getDataString());

        tap(main, R.id.nav_share_app);
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with a query naming the app's own package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=org.misatra.systems.scripture_union"));

        tap(main, R.id.nav_about_us);
        Activity about = next(main);
        assertTrue(about instanceof AboutActivity);
        assertTrue(AppDriver.texts(about).contains(about.getString(R.string.about_text)));
    }

    @Test
    public void settingsAreStoredAndTheFontSizeScalesTheNextStart() {
        Activity main = profileTab();
        tap(main, R.id.nav_settings);
        Activity settings = next(main);
        View seekBar = settings.findViewById(R.id.font_size_seekbar);
        // Seven right-arrow presses move the font seek bar; the stored size then goes from the
        // fallback 13 to 20.
        for (int i = 0; i < 7; i++) {
            seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        tap(settings, R.id.devotions_reminder_switch);
        SharedPreferences settingsStore = PreferenceManager.getDefaultSharedPreferences(app);
        // The fallbacks, 13 for the font size and true for the reminder, make both asserts fail
        // unless the screen actually wrote its values.
        assertEquals(20, settingsStore.getInt("fontSize", 13));
        assertFalse(settingsStore.getBoolean("devotionsReminder", true));

        ((MainApplication) app).onCreate();
        // Running the application's onCreate again reads the stored size: 20 / 13 gives a font
        // scale of about 1.538.
        assertEquals(20 / 13f, app.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void logoutClearsTheSessionAndTheBooks() {
        Activity main = logIn(openLogin(), "amina", "amina123");
        OfflineDatabase db = OfflineDatabase.getDatabase(app);
        // Waits until one single book and one partitioned book are saved for amina after login, so
        // the later empty checks prove that logout deleted them.
        assertTrue(AppDriver.pumpUntil(() -> db.singleBookDao().getSavedSingleBooks("amina").size() == 1
                && db.partitionedBookDao().getSavedPartitionedBooks("amina").size() == 1, 8000));
        tap(main, R.id.my_profile);
        tap(main, R.id.nav_logout);
        // Logout asks for confirmation, and only the positive button goes on to clear the session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(preferences.contains("isLoggedIn"));
        assertFalse(preferences.contains("apiToken"));
        // Both book tables must have no rows left for amina.
        assertTrue(db.singleBookDao().getSavedSingleBooks("amina").isEmpty());
        assertTrue(db.partitionedBookDao().getSavedPartitionedBooks("amina").isEmpty());
    }

    private static Activity profileTab() {
        // markStartedBefore runs before startApp, then the profile tab is selected.
        markStartedBefore();
        Activity main = startApp(new Intent(Intent.ACTION_MAIN));
        tap(main, R.id.my_profile);
        return main;
    }

    private static Intent chosen(Activity from) {
        // The next started activity must be a chooser; the intent it wraps, from EXTRA_INTENT, is
        // what the caller checks.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String field(Activity activity, int layoutId) {
        // layoutId names a TextInputLayout, and the value comes from the EditText inside it.
        EditText text = ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
        return text.getText().toString();
    }
}
