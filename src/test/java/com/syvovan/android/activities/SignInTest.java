/*
 * Drives the app through its sign-in screens against a local server, one scenario per test, and
 * checks the screens, the stored preferences and what the server recorded. JUnit makes a new
 * instance for each test, so each test gets its own AppDriver: @Before starts the server and keeps
 * it as a LocalServer, and @After stops it. requestEmailCode, enterCode and signUpByEmail are
 * static so that other test classes can reuse the same path to a signed-in user. signUpByEmail
 * must run after the server is started, since it reads the one-time code the server issued. Some
 * tests swap the Rx computation scheduler or overwrite stored tokens to reach the countdown and
 * session-expiry cases.
 */
package com.syvovan.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.server.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Sign-in, profile setup and editing, an expired session and sign-out, from the app's start
 * against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final AppDriver app = new AppDriver();
    /**
     * Set in startServer. As a LocalServer it gives tests the codes it sent, its catalog of
     * received requests, and token expiry.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        app.startServer();
        server = (LocalServer) app.server();
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    /** From the intro to the code boxes of the e-mail sign-in, with the code the server sent. */
    static void requestEmailCode(AppDriver app, String email) throws Exception {
        // Starts with launch, so the app must be signed out for the intro's Skip to be shown.
        app.launch();
        app.tap("Skip");
        app.tap("to_email_login_tv");
        app.type("email", email);
        app.tap("action_send_otp");
    }

    static void enterCode(AppDriver app, String code) throws Exception {
        // Types one character into each of the six boxes, digit_1 to digit_6. A code shorter than
        // six characters makes substring throw StringIndexOutOfBoundsException, and any characters
        // after the sixth are ignored.
        for (int i = 0; i < 6; i++) {
            app.type("digit_" + (i + 1), code.substring(i, i + 1));
        }
    }

    /** A new user signs in by e-mail, sets up a profile and lands on home. */
    public static void signUpByEmail(AppDriver app, LocalServer server, String email, String name) throws Exception {
        requestEmailCode(app, email);
        // The code is read from the server after the send, so it is the one the app just
        // requested. A correct code for a new e-mail leads to profile setup, which the next line
        // asserts.
        enterCode(app, server.lastOtp(email));
        assertTrue(app.current() instanceof ShortProfileInfoActivity);
        app.type("et_display_name", name);
        app.tap("bt_update");
    }

    @Test
    public void aNewUserSignsInByEmailSetsUpAProfileAndLandsOnHome() throws Exception {
        signUpByEmail(app, server, "fan@example.com", "Film Fan");
        assertTrue(app.current() instanceof MainActivity);
        AppPreferences prefs = AppPreferences.getInstance();
        assertNotNull(prefs.getOAuthToken());
        assertEquals("Film Fan", prefs.getProfile().displayName);

        // The app's write queue sends every 5 s; then the profile editor loads the name back.
        app.settle(6000);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ManageProfileActivity.class));
        assertEquals("Film Fan", ((TextView) app.findShown("et_display_name")).getText().toString());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        requestEmailCode(app, "fan@example.com");
        String code = server.lastOtp("fan@example.com");
        // Any six digits other than the sent code: if the server sent 000000 the test enters
        // 111111, otherwise 000000, so the code entered is always wrong.
        enterCode(app, code.equals("000000") ? "111111" : "000000");
        // The code boxes belong to MobileNumberVerificationActivity even on the e-mail path. A
        // wrong code keeps the user there and shows the server's message.
        assertTrue(app.current() instanceof MobileNumberVerificationActivity);
        assertNotNull(app.findShown("The code you entered is not valid."));
    }

    @Test
    public void oneDeletePressClearsOneDigitOfTheCode() throws Exception {
        requestEmailCode(app, "fan@example.com");
        app.type("digit_1", "1");
        app.type("digit_2", "2");
        app.findShown("digit_3").requestFocus();
        // A down event and an up event together make one press of delete while the empty third box
        // has focus. The check is that the second box still holds its 2 afterwards.
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("2", ((TextView) app.findShown("digit_2")).getText().toString());
    }

    @Test
    public void aNewCodeCanBeSentOnceTheCountdownEnds() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns the TestScheduler, so the resend
        // countdown moves only when advanceTimeBy is called. The reset in finally restores the
        // default hooks even if an assertion fails, so later tests run on real time.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            requestEmailCode(app, "fan@example.com");
            String first = server.lastOtp("fan@example.com");
            assertFalse(app.findShown("action_resend_otp").isEnabled());
            // Advancing 120 virtual seconds ends the countdown. settle then lets the main thread
            // apply the re-enabled button before it is checked.
            clock.advanceTimeBy(120, TimeUnit.SECONDS);
            app.settle();
            assertTrue(app.findShown("action_resend_otp").isEnabled());
            app.tap("Resend OTP");
            // Resend starts a new countdown, which disables the button again. The server's latest
            // code differs from the first, and only that new code is entered.
            assertFalse(app.findShown("action_resend_otp").isEnabled());
            assertNotEquals(first, server.lastOtp("fan@example.com"));
            enterCode(app, server.lastOtp("fan@example.com"));
            assertTrue(app.current() instanceof ShortProfileInfoActivity);
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void aPhoneSignInStartsASessionOnTheServerAndSetsUpAProfileWithTheNumber() throws Exception {
        app.launch();
        app.tap("Skip");
        app.tap("to_mobile_login_tv");
        // Ten digits with no country prefix. The profile screen later shows them with +1 in front.
        app.type("phone_number", "2015550123");
        app.tap("action_send_otp");
        // No code entry follows the send on this path: the phone flow goes straight to profile
        // setup with a token already stored.
        assertTrue(app.current() instanceof ShortProfileInfoActivity);
        assertNotNull(AppPreferences.getInstance().getOAuthToken());
        assertEquals("+12015550123", ((TextView) app.findShown("et_phone_number")).getText().toString());
    }

    @Test
    public void backingOutOfTheEmailStepReportsASkippedSignUp() throws Exception {
        app.launch();
        app.tap("Skip");
        app.tap("to_email_login_tv");
        app.type("email", "later@example.com");
        app.command("back");
        // Leaving the e-mail step with back reports exactly one skipped sign-up, carrying the
        // e-mail that was typed but never sent.
        assertEquals(1, server.catalog().skippedSignups.size());
        assertEquals("later@example.com", server.catalog().skippedSignups.get(0).get("email").getAsString());
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedWithoutTheUserNoticing() throws Exception {
        signUpByEmail(app, server, "fan@example.com", "Film Fan");
        String expired = AppPreferences.getInstance().getOAuthToken();
        // Only the access token is expired and the stored refresh token still works. Opening the
        // profile editor therefore refreshes silently and stores a different token.
        server.expireAccessTokens();
        app.start(new Intent(RuntimeEnvironment.getApplication(), ManageProfileActivity.class));
        assertNull(app.findShown("Your session has expired. Please sign in again."));
        assertNotEquals(expired, AppPreferences.getInstance().getOAuthToken());
    }

    @Test
    public void whenTheRefreshFailsTheAppAsksToSignInAgain() throws Exception {
        signUpByEmail(app, server, "fan@example.com", "Film Fan");
        // Overwriting the refresh token makes the refresh after expiry fail, so the app shows its
        // expiry dialog instead of refreshing.
        AppPreferences.getInstance().saveRefreshToken("revoked");
        server.expireAccessTokens();
        app.start(new Intent(RuntimeEnvironment.getApplication(), ManageProfileActivity.class));
        app.tap("OK");
        // After OK the app signs out and opens the intro on its last page with DONE showing, as a
        // forced redirect does.
        assertTrue(app.current() instanceof PreAuthenticationActivity);
        assertNotNull(app.findShown("DONE"));
        assertFalse(AppPreferences.getInstance().isUserLoggedIn());
    }

    @Test
    public void aNewProfilePictureGoesThroughTheUploadService() throws Exception {
        signUpByEmail(app, server, "fan@example.com", "Film Fan");
        app.start(new Intent(RuntimeEnvironment.getApplication(), ManageProfileActivity.class));
        app.tap("photo");
        // The file needs only a few bytes: the test counts that one upload reached the server and
        // does not look at the picture's content.
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        app.pick(picture);
        assertEquals(1, server.catalog().uploads.size());
    }

    @Test
    public void signingOutFromSettingsOpensTheIntroAndAReturningUserLandsOnHome() throws Exception {
        signUpByEmail(app, server, "fan@example.com", "Film Fan");
        app.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        app.tap("Sign out");
        app.tap("OK");
        assertTrue(app.current() instanceof PreAuthenticationActivity);
        assertFalse(AppPreferences.getInstance().isUserLoggedIn());

        // A returning e-mail user goes from the code screen straight to home, with no profile
        // setup this time.
        app.tap("Skip");
        app.tap("to_email_login_tv");
        app.type("email", "fan@example.com");
        app.tap("action_send_otp");
        enterCode(app, server.lastOtp("fan@example.com"));
        assertTrue(app.current() instanceof MainActivity);
    }
}
