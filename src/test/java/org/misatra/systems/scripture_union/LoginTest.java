/*
 * Exercises the login screen opened from the profile tab and the forgotten-password flow. Each
 * test starts a reset stub server and drives the screens through the AccountSteps helpers,
 * following each activity started into the next. Results are checked in the app's SCRIPTURE_UNION
 * preferences, in the offline database and in the activities started, or that none was started.
 * The reset test chains the phone entry, code verification and new password screens, then logs in
 * again with the new password.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.misatra.systems.scripture_union.AccountSteps.error;
import static org.misatra.systems.scripture_union.AccountSteps.logIn;
import static org.misatra.systems.scripture_union.AccountSteps.next;
import static org.misatra.systems.scripture_union.AccountSteps.openLogin;
import static org.misatra.systems.scripture_union.AccountSteps.tap;
import static org.misatra.systems.scripture_union.AccountSteps.tapText;
import static org.misatra.systems.scripture_union.AccountSteps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.ui.verification.ChangePasswordActivity;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.ui.verification.VerificationCodeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in, and resetting a forgotten password, from the profile tab's login link. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The session is read from the same private preferences file the app writes to.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

    @Before
    public void startServer() {
        AppDriver.startServer();
        StubServer.reset();
    }

    @Test
    public void emptyFieldsAreFlaggedAndNothingIsSent() {
        Activity login = openLogin();
        // Each required field is checked in turn: with both empty only the username error is
        // asserted, and once a username is typed the password error is shown.
        tap(login, R.id.login_button);
        assertEquals("Username is required", error(login, R.id.login_username));
        type(login, R.id.login_username, "amina");
        tap(login, R.id.login_button);
        assertEquals("Password is required", error(login, R.id.login_password));
        // Gives any request time to run, so the null check below would catch a late navigation.
        AppDriver.pump(500);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheFailureDialog() {
        Activity login = openLogin();
        type(login, R.id.login_username, "amina");
        type(login, R.id.login_password, "amina999");
        tap(login, R.id.login_button);
        // The failure dialog appears only after the server answers, so the test waits for a
        // showing dialog.
        assertTrue(AppDriver.pumpUntil(() -> failureDialog() != null, 8000));
        assertEquals("wrong username or password",
                ((TextView) failureDialog().findViewById(android.R.id.message)).getText().toString());
        // A failed login must leave the session flag at its default of false.
        assertFalse(preferences.getBoolean("isLoggedIn", false));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginStoresTheSessionAndThePurchasedBooks() {
        Activity main = logIn(openLogin(), "amina", "amina123");
        assertTrue(main instanceof MainActivity);
        assertTrue(preferences.getBoolean("isLoggedIn", false));
        assertEquals("amina", preferences.getString("username", null));
        // The country saved with the session comes from the login reply.
        assertEquals("Madagascar", preferences.getString("country", null));
        assertFalse(preferences.getString("apiToken", "").isEmpty());
        OfflineDatabase db = OfflineDatabase.getDatabase(main);
        // The purchased books are stored after the main screen opens, so the test waits until each
        // table holds one book for the user.
        assertTrue(AppDriver.pumpUntil(() -> db.singleBookDao().getSavedSingleBooks("amina").size() == 1
                && db.partitionedBookDao().getSavedPartitionedBooks("amina").size() == 1, 8000));
        assertEquals("sb-101", db.singleBookDao().getSavedSingleBooks("amina").get(0).getId());
        assertEquals("pb-201", db.partitionedBookDao().getSavedPartitionedBooks("amina").get(0).getId());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        Activity login = openLogin();
        tapText(login, R.string.forgot_password);
        Activity forgot = next(login);
        ((EditText) forgot.findViewById(R.id.phone_number)).setText("0700000002");
        tapText(forgot, R.string.send_reset_code);
        Activity verify = next(forgot);
        assertTrue(verify instanceof VerificationCodeActivity);
        AppDriver.pump(200);
        // The number reaches the phone check with a plus sign added in front of the digits typed,
        // while the preview shows them as typed.
        assertEquals("+0700000002", PhoneAuthProvider.lastPhoneNumber());
        assertEquals("0700000002", ((TextView) verify.findViewById(R.id.vericication_phone_number_preview)).getText().toString());
        // A token is already stored at this step; the code typed next is the one PhoneAuthProvider
        // last recorded.
        assertFalse(Shop.prefs().getString("apiToken", "").isEmpty());
        ((EditText) verify.findViewById(R.id.verify_code_pin_view)).setText(PhoneAuthProvider.lastCode());
        tap(verify, R.id.verify_code_button);
        Activity change = next(verify);
        assertTrue(change instanceof ChangePasswordActivity);

        ((EditText) change.findViewById(R.id.password)).setText("brian456");
        ((EditText) change.findViewById(R.id.confirm_password)).setText("brian457");
        // The first attempt uses different passwords and must be refused with an error on the
        // confirmation field; the second, with matching ones, leads back to the login screen.
        tapText(change, R.string.reset_password);
        assertEquals("Password don't match", ((EditText) change.findViewById(R.id.confirm_password)).getError());
        ((EditText) change.findViewById(R.id.confirm_password)).setText("brian456");
        tapText(change, R.string.reset_password);
        Activity relogin = next(change);
        assertTrue(relogin instanceof LoginActivity);
        assertTrue(logIn(relogin, "brian", "brian456") instanceof MainActivity);
    }

    /**
     * Returns the latest dialog only when it is an androidx AlertDialog that is showing, so
     * polling on it waits for the failure dialog and ignores other dialogs.
     */
    private static Dialog failureDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing() ? dialog : null;
    }
}
