/*
 * Starts the launcher screen from different stored states and checks which screen it ends on.
 * AccountSteps helpers launch the app, log in and mark an earlier start. pendingVerification
 * writes the preferences of an account that is still waiting for its code. Each test resets the
 * server before it runs.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.misatra.systems.scripture_union.AccountSteps.logIn;
import static org.misatra.systems.scripture_union.AccountSteps.markStartedBefore;
import static org.misatra.systems.scripture_union.AccountSteps.openLogin;
import static org.misatra.systems.scripture_union.AccountSteps.startApp;
import static org.misatra.systems.scripture_union.AccountSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.ui.verification.VerificationCodeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Where the launcher screen sends each kind of start. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @Before
    public void startServer() {
        AppDriver.startServer();
        StubServer.reset();
    }

    @Test
    public void freshInstallGoesToMainEvenWithAVerificationPending() {
        // markStartedBefore is not called, so the fresh-install route wins even though a
        // verification is pending.
        pendingVerification();
        assertTrue(startApp(new Intent(Intent.ACTION_MAIN)) instanceof MainActivity);
    }

    @Test
    public void notificationLaunchForwardsTheEventId() {
        markStartedBefore();
        pendingVerification();
        // A verification is pending here too, so the notifications flag with an id must take
        // precedence over it, and the id reaches the main screen as eventId.
        Activity main = startApp(new Intent(Intent.ACTION_MAIN).putExtra("notifications", true).putExtra("id", "ev-7"));
        assertTrue(main instanceof MainActivity);
        assertEquals("ev-7", main.getIntent().getStringExtra("eventId"));
    }

    @Test
    public void pendingVerificationOpensTheCodeScreen() {
        markStartedBefore();
        pendingVerification();
        Activity verify = startApp(new Intent(Intent.ACTION_MAIN));
        assertTrue(verify instanceof VerificationCodeActivity);
        // The code screen previews the stored phone number 256700000003; the resource id is
        // spelled as it is in the layout.
        assertEquals("256700000003", ((TextView) verify.findViewById(R.id.vericication_phone_number_preview)).getText().toString());
    }

    @Test
    public void loggedInUserReturnsToMainSignedIn() {
        // Logging in through the login screen stores the session that the next start must pick up.
        logIn(openLogin(), "brian", "brian123");
        Activity main = startApp(new Intent(Intent.ACTION_MAIN));
        assertTrue(main instanceof MainActivity);
        tap(main, R.id.my_profile);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_logout).getVisibility());
        assertEquals("brian", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        // setup runs create, start and resume before back is pressed. The activity is then
        // destroyed, and 5100 ms are pumped, so that any delayed start would have come due. No
        // started activity may be recorded.
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        AppDriver.pump(5100);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    private static void pendingVerification() {
        // apply updates the in-memory preferences at once, so the splash screen launched
        // afterwards in the same process reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE).edit()
                .putString("username", "carol").putString("phoneNumber", "256700000003")
                .putBoolean("isAccountVerification", true).apply();
    }
}
