/*
 * Launches the app in different stored states and checks which screen the start leads to. It then
 * walks the intro pager, the home drawer, home's tabs and a movie page's sheet. The signed-in
 * cases reuse SignInTest.signUpByEmail against the local server that @Before starts, so each of
 * them begins with a new user. The counter helper reads the intro's page text, such as 1 / 3.
 */
package com.syvovan.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: a new user sees the intro, a signed-in user home with its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    private String counter() throws Exception {
        return ((TextView) app.findShown("counter")).getText().toString();
    }

    @Test
    public void aNewUserSeesTheIntroThenSignIn() throws Exception {
        assertTrue(app.launch() instanceof PreAuthenticationActivity);
        // Two taps on NEXT move the counter from 1 / 3 to 3 / 3, where DONE is shown and leads to
        // the sign-in screen.
        assertEquals("1 / 3", counter());
        app.tap("NEXT");
        app.tap("NEXT");
        assertEquals("3 / 3", counter());
        app.tap("DONE");
        assertTrue(app.current() instanceof MobileNumberVerificationActivity);
        // Finishing the intro stores US as the country code.
        assertEquals("US", AppPreferences.getInstance().getStringValue("country_code"));
    }

    @Test
    public void aForcedRedirectOpensTheIntroOnItsLastPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreAuthenticationActivity.class);
        // The isForceRedirect extra opens the intro on its last page, so DONE is shown without
        // paging.
        intent.putExtra("isForceRedirect", true);
        app.start(intent);
        assertEquals("3 / 3", counter());
        assertNotNull(app.findShown("DONE"));
    }

    @Test
    public void aSignedInUserWhoseProfileIsNotSetUpIsSentToProfileSetup() throws Exception {
        SignInTest.signUpByEmail(app, (LocalServer) app.server(), "fan@example.com", "Film Fan");
        // Clearing the profile-completed flag of a signed-in user makes the next launch open
        // profile setup instead of home.
        AppPreferences.getInstance().setProfileCompleted(false);
        app.current().finish();
        assertTrue(app.launch() instanceof ShortProfileInfoActivity);
    }

    @Test
    public void aSignedInUserLandsOnHomeWithItsDrawer() throws Exception {
        SignInTest.signUpByEmail(app, (LocalServer) app.server(), "fan@example.com", "Film Fan");
        app.current().finish();
        assertTrue(app.launch() instanceof MainActivity);
        app.command("drawer");
        assertNotNull(app.findShown("Movies"));
        app.tap("Notifications");
        assertTrue(app.current() instanceof NotificationListActivity);
        // The drawer closed as its screen opened.
        app.command("back");
        // Passing the screen text as the message shows what was on screen when the assertion
        // fails. The same pattern recurs below.
        assertFalse(app.screen(), app.screen().contains("Recently Active Users"));
    }

    @Test
    public void tabsShowTheirPagesAndAMoviePageScrollsToItsTabs() throws Exception {
        SignInTest.signUpByEmail(app, (LocalServer) app.server(), "fan@example.com", "Film Fan");
        app.tap("Feeds");
        assertTrue(app.screen(), app.screen().contains("Kit Marquee rated Quiet Engines"));
        app.tap("Home");
        app.tap("The Salt Orchard");
        // The tabs' content lies under the page's header until the page is scrolled.
        assertFalse(app.screen().contains("First look at The Salt Orchard"));
        // One scroll brings the tabs' content into view. Tapping Streaming then switches to the
        // tab that lists Streamora.
        app.command("scroll");
        assertTrue(app.screen(), app.screen().contains("First look at The Salt Orchard"));
        app.tap("Streaming");
        assertTrue(app.screen(), app.screen().contains("Streamora"));
    }

    @Test
    public void backClosesASheetBeforeItsScreen() throws Exception {
        SignInTest.signUpByEmail(app, (LocalServer) app.server(), "fan@example.com", "Film Fan");
        app.tap("The Salt Orchard");
        // btn_watch opens a sheet. The first back closes only the sheet and leaves the movie page,
        // and a second back returns home.
        app.tap("btn_watch");
        assertTrue(app.screen(), app.screen().contains("Add to list"));
        app.command("back");
        assertTrue(app.current() instanceof MovieSummaryActivity);
        assertFalse(app.screen(), app.screen().contains("Add to list"));
        app.command("back");
        assertTrue(app.current() instanceof MainActivity);
    }
}
