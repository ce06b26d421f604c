/*
 * Tests sign-up from the login screen under Robolectric against a stub server reset before each
 * test. Bad fields are flagged on the form, and a taken username is reported on its field after
 * the server answers. A full sign-up leads to phone verification, where resending issues a new
 * verification id. A wrong code shows a toast, and the latest code opens login for the new
 * account. openRegister and fill are the steps the tests share.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.ui.verification.VerificationCodeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing up from the login screen, then verifying the phone with the texted code. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void startServer() {
        AppDriver.startServer();
        StubServer.reset();
    }

    @Test
    public void fieldChecksFlagEachBadField() {
        Activity register = openRegister();
        tapText(register, R.string.register);
        // Submitting the empty form flags the username first.
        assertEquals("Username is required", error(register, R.id.register_username));

        fill(register, "dina", "dina@example.org", "abc");
        tapText(register, R.string.register);
        // abc has 3 characters and abcdefghijk has 11; both fall outside the 4 to 10 range and
        // give the same message.
        assertEquals("Password should have 4 to 10 alphanumeric characters", error(register, R.id.register_password));
        ((TextInputLayout) register.findViewById(R.id.register_password)).setError(null);
        type(register, R.id.register_password, "abcdefghijk");
        tapText(register, R.string.register);
        assertEquals("Password should have 4 to 10 alphanumeric characters", error(register, R.id.register_password));

        // dina@example has no part after a dot in its domain and must be rejected.
        fill(register, "dina", "dina@example", "dina123");
        tapText(register, R.string.register);
        assertEquals("Enter a valid email address", error(register, R.id.register_email));
        AppDriver.pump(500);
        // After a pump, no screen has been started by any of the rejected submits.
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void takenUsernameIsShownOnItsField() {
        Activity register = openRegister();
        // amina already exists on the server, so the form passes the local checks and the error
        // comes back from the server.
        fill(register, "amina", "dina@example.org", "dina123");
        tapText(register, R.string.register);
        assertTrue(AppDriver.pumpUntil(() -> error(register, R.id.register_username) != null, 8000));
        assertEquals("Username exists.", error(register, R.id.register_username));
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void signUpThenVerifyWithTheLatestCode() {
        Activity register = openRegister();
        fill(register, "dina", "dina@example.org", "dina123");
        tapText(register, R.string.register);
        Activity verify = next(register);
        assertTrue(verify instanceof VerificationCodeActivity);
        // The typed number 700123456 is shown as 256700123456 and sent for verification as
        // +256700123456.
        assertEquals("256700123456", ((TextView) verify.findViewById(R.id.vericication_phone_number_preview)).getText().toString());
        AppDriver.pump(200);
        assertEquals("+256700123456", PhoneAuthProvider.lastPhoneNumber());
        assertEquals("Dina Rabe", Shop.prefs().getString("fullName", null));
        // The full name is kept in the preferences but the password is not.
        assertFalse(Shop.prefs().contains("password"));
        // Verify before any digit is typed: nothing happens.
        tap(verify, R.id.verify_code_button);
        assertNull(shadowOf(verify).peekNextStartedActivity());
        String firstId = PhoneAuthProvider.lastVerificationId();

        tapText(verify, R.string.resend_code);
        // Resending must produce a new verification id, so the code read next belongs to the
        // latest request.
        assertNotEquals(firstId, PhoneAuthProvider.lastVerificationId());
        String code = PhoneAuthProvider.lastCode();
        EditText pin = verify.findViewById(R.id.verify_code_pin_view);
        // Picks a six-digit code that is sure to differ from the real one: 000001 if the real code
        // is 000000, otherwise 000000.
        pin.setText(code.equals("000000") ? "000001" : "000000");
        tap(verify, R.id.verify_code_button);
        assertEquals("Incorrect Verification Code", ShadowToast.getTextOfLatestToast().trim());
        assertNull(shadowOf(verify).peekNextStartedActivity());

        // The real latest code completes verification and opens the login screen.
        pin.setText(code);
        tap(verify, R.id.verify_code_button);
        Activity login = next(verify);
        assertTrue(login instanceof LoginActivity);
        // Only a verified account can log in.
        assertTrue(logIn(login, "dina", "dina123") instanceof MainActivity);
    }

    private static Activity openRegister() {
        Activity login = openLogin();
        tapText(login, R.string.no_account);
        return next(login);
    }

    private static void fill(Activity register, String username, String email, String password) {
        type(register, R.id.register_username, username);
        type(register, R.id.register_fullname, "Dina Rabe");
        // Every form gets the same full name and phone number, so tests differ only in username,
        // email and password.
        type(register, R.id.register_phoneNumber, "700123456");
        type(register, R.id.register_email, email);
        type(register, R.id.register_password, password);
    }
}
