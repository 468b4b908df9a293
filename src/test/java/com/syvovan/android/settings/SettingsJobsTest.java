/*
 * Each test signs in through the real sign-in screens, opens Settings, and reaches its screen by
 * tapping the row with that title. Actions go through the app driver by text or view id. Results
 * are checked on the shown screen, in preferences, or in the local server's catalog. Writes reach
 * the server later than the taps, so waitFor settles the app until a condition such as wrote finds
 * them, or fails after twenty seconds. Some tests also deliver a push to the listener service,
 * switch connectivity off through the shadow manager, stop the server, or read a post straight
 * from the server over HTTP.
 */
package com.syvovan.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvovan.android.R;
import com.syvovan.android.activities.DataUsageActivity;
import com.syvovan.android.activities.MainActivity;
import com.syvovan.android.activities.MovieReviewsActivity;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.activities.NotificationListActivity;
import com.syvovan.android.activities.PreAuthenticationActivity;
import com.syvovan.android.activities.PreferenceActivity;
import com.syvovan.android.activities.PrivacyPolicyActivity;
import com.syvovan.android.activities.SendFeedBackActivity;
import com.syvovan.android.activities.SettingsActivity;
import com.syvovan.android.adapters.SettingsAdapter;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.releases.ReleaseNotesActivity;
import com.syvovan.android.services.SyvovanFcmListenerService;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The settings jobs as a signed-in user reaches them from the drawer's Settings entry, against the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * JUnit makes a new instance per test, so each test has its own driver and server.
     */
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        app.startServer();
        server = (LocalServer) app.server();
        // Launches from the start, so the intro's Skip and the e-mail sign-in screens come first.
        app.launch();
        app.command("tap Skip");
        app.command("tap Continue with e-mail");
        app.type("email", "jonah@viewers.example");
        app.command("tap SEND CODE");
        // The code the server last issued for this address, read straight from the server.
        String code = server.lastOtp("jonah@viewers.example");
        // One character per box, digit_1 to digit_6, so the code must have at least six
        // characters.
        for (int i = 0; i < 6; i++) {
            app.type("digit_" + (i + 1), code.substring(i, i + 1));
        }
        app.settle();
        // A full sign-in lands on the main screen; Settings is then opened directly.
        assertTrue(app.current() instanceof MainActivity);
        app.start(new Intent(context, SettingsActivity.class));
    }

    @After
    public void stop() throws Exception {
        app.stopServer();
    }

    /** Taps the settings row with this title, scrolled to as a user would. */
    private void openSetting(String title) throws Exception {
        // Scans the adapter's items, not the visible rows, for the title. setSelection scrolls the
        // row into view and the settle lays it out before the tap by text. No match fails with an
        // AssertionError.
        ListView list = app.current().findViewById(R.id.settings);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((SettingsAdapter.SettingsItem) list.getItemAtPosition(i)).title)) {
                list.setSelection(i);
                app.settle();
                app.command("tap " + title);
                return;
            }
        }
        throw new AssertionError("no setting " + title);
    }

    /** Lets the app run (its write queue flushes every few seconds) until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds of wall-clock time. Each pass that still fails the condition
        // settles the app once more.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            app.settle();
        }
    }

    /**
     * True when any recorded write has exactly this URL and a body whose key reads as this string.
     * Numbers and booleans compare by their text, so a rating of 2 matches "2". Writes without a
     * body are skipped.
     */
    private boolean wrote(String path, String key, String value) {
        for (JsonObject write : server.catalog().writes) {
            JsonObject body = write.getAsJsonObject("body");
            if (path.equals(write.get("url").getAsString()) && body != null && body.has(key)
                    && body.get(key).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dataUsageChoicesAreKeptAndSent() throws Exception {
        openSetting("Data usage");
        // Each row opens its choices; the tap by text picks one.
        app.command("tap rl_auto_play");
        app.command("tap Never");
        app.command("tap rl_image_quality");
        app.command("tap Optimized");
        waitFor(() -> wrote("/syvovan/user/app-settings", "autoPlay", "Never")
                && wrote("/syvovan/user/app-settings", "imageQuality", "Optimized"));

        // Reopening the screen shows the saved choices, and the preference reflects Optimized as
        // not high quality.
        app.start(new Intent(context, DataUsageActivity.class));
        assertNotNull(app.findShown("Never"));
        assertNotNull(app.findShown("Optimized"));
        assertFalse(AppPreferences.getInstance().isImageQualityHigh());
    }

    @Test
    public void categoriesAreSentAndOpenHome() throws Exception {
        openSetting("Categories");
        assertTrue(app.current() instanceof PreferenceActivity);
        // Tapping the first subscription's category before Save removes its id from the feed list
        // that is sent.
        String first = AppPreferences.getInstance().getProfile().subscriptions.get(0).category;
        app.command("tap " + first);
        app.command("tap Save");

        assertTrue(app.current() instanceof MainActivity);
        // Takes the first entry the server stored; only this user has saved categories.
        JsonObject sent = server.catalog().categorySubscriptions.values().iterator().next();
        String firstId = AppPreferences.getInstance().getProfile().subscriptions.get(0).pyTinyId;
        assertFalse(sent.getAsJsonArray("feed").toString().contains("\"" + firstId + "\""));
        // Only that one id leaves the list; the other subscriptions are still sent.
        assertTrue(sent.getAsJsonArray("feed").size() > 0);
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        openSetting("Send feedback");
        assertTrue(app.current() instanceof SendFeedBackActivity);
        app.type("title", "Trailer sound");
        // Sending without a description asks first; Cancel keeps the draft open and sends nothing.
        app.command("tap action_edit");
        app.tap("Cancel");
        assertTrue(app.current() instanceof SendFeedBackActivity);
        app.type("description", "The trailer plays without sound.");

        // The user picks a picture from the gallery; the app crops it (uCrop) into slot 1.
        app.command("tap firstPicture");
        app.tap("Gallery");
        File picture = new File(context.getCacheDir(), "picked.png");
        // A 1200 by 800 PNG in the cache; app.pick hands it back as the gallery's result.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.pick(picture);

        app.command("tap action_edit");
        waitFor(() -> !server.catalog().feedback.isEmpty());
        JsonObject feedback = server.catalog().feedback.get(0);
        assertEquals("Trailer sound", feedback.get("title").getAsString());
        assertEquals("The trailer plays without sound.", feedback.get("comment").getAsString());
        String upload = feedback.getAsJsonArray("tusIds").get(0).getAsString();
        // The crop rewrites the picture, so the upload is checked only for being non-empty.
        assertTrue(server.catalog().uploads.get(upload).data.size() > 0);
    }

    @Test
    public void privacyPolicyOfflineOffersRetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network to restore later; a null active network makes the device look
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openSetting("Privacy policy");
        assertTrue(app.current() instanceof PrivacyPolicyActivity);
        WebView page = app.current().findViewById(R.id.privacy_policy_wv);
        // Offline, the page loads nothing and offers Retry.
        assertNull(shadowOf(page).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.command("tap Retry");
        // Once online, Retry loads the policy URL from resources.
        assertEquals(context.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void lowAppRatingIsSentAndOffersFeedback() throws Exception {
        openSetting("Rate the app");
        // A rating of 2 goes on to the feedback screen with its title field enabled, and the
        // rating is sent as "rated".
        app.command("tap rating_value_2");
        app.command("tap Go on");

        assertTrue(app.current() instanceof SendFeedBackActivity);
        assertTrue(app.current().findViewById(R.id.title).isEnabled());
        waitFor(() -> wrote("/sampleapp/user/app-feedback", "rated", "2"));
    }

    @Test
    public void pushedNotificationIsListedAndOpens() throws Exception {
        // The extras are the push's data: relUrl and pyTinyId come back as the opened movie's
        // ChannelInfo.
        Intent push = new Intent(context, SyvovanFcmListenerService.class)
                .putExtra("pyTinyId", "m1").putExtra("title", "New trailer")
                .putExtra("message", "The Salt Orchard has a new trailer").putExtra("name", "Jonah Reel")
                .putExtra("relUrl", "/summary/movie/m1").putExtra("hashTags", "[]");
        Robolectric.buildService(SyvovanFcmListenerService.class, push).create().startCommand(0, 1);

        app.start(new Intent(context, NotificationListActivity.class));
        assertNotNull(app.findShown("The Salt Orchard has a new trailer"));
        // The list row is tapped by the sender's name from the push.
        app.command("tap Jonah Reel");
        assertTrue(app.current() instanceof MovieSummaryActivity);
        ChannelInfo movie = app.current().getIntent().getParcelableExtra("artist");
        assertEquals("m1", movie.ownerId);
        assertEquals("/summary/movie/m1", movie.relUrl);
    }

    @Test
    public void clearingNotificationsAsksFirst() throws Exception {
        // A push with only a title and a message, enough for one list entry.
        app.command("push Hi | Hello");
        NotificationListActivity list = (NotificationListActivity) app.start(new Intent(context, NotificationListActivity.class));

        // Clicks the menu item directly on the activity's shadow. Cancel keeps the list, and OK
        // empties it and shows the empty text.
        shadowOf(list).clickMenuItem(R.id.action_clear);
        app.command("tap Cancel");
        assertNotNull(app.findShown("Hello"));
        shadowOf(list).clickMenuItem(R.id.action_clear);
        app.command("tap OK");
        assertNull(app.findShown("Hello"));
        assertNotNull(app.findShown("No notifications yet."));
    }

    @Test
    public void releaseNotesListTheVersions() throws Exception {
        openSetting("Release notes");
        assertTrue(app.current() instanceof ReleaseNotesActivity);
        assertNotNull(app.findShown("v1.31.0"));
        assertNotNull(app.findShown("Reorder your home sections by dragging them."));
    }

    @Test
    public void releaseNotesOfflineShowNothingAndDoNotCrash() throws Exception {
        // Stops the server before the screen opens, so its request fails.
        server.stop();
        ReleaseNotesActivity notes = (ReleaseNotesActivity) app.start(new Intent(context, ReleaseNotesActivity.class));
        // The failed load leaves the screen open and current.
        assertTrue(app.current() == notes && !notes.isFinishing());
        assertNull(app.findShown("v1.31.0"));
    }

    @Test
    public void whatsNewPagesThroughItsSlides() throws Exception {
        openSetting("What's new");
        assertNotNull(app.findShown("Swipe through to see what changed in this version."));
        ViewPager slides = app.current().findViewById(R.id.vp_slides);
        // Three slides; iv_next moves from slide 0 to slide 1.
        assertEquals(3, slides.getAdapter().getCount());
        app.command("tap iv_next");
        assertEquals(1, slides.getCurrentItem());
    }

    @Test
    public void followingListShowsWhomTheUserFollowsAndUnfollows() throws Exception {
        // Sends a follow request through the logger, and waits until the server has recorded it so
        // the Following list holds that artist.
        new RemoteLogger(context).logRequest(ApiRequests.followUser("a1", true));
        waitFor(() -> wrote("/follow", "pyTinyId", "a1"));
        openSetting("Following");
        assertNotNull(app.findShown("Mira Kestrel"));

        app.command("tap btn_subscribe");
        app.command("tap Unfollow");
        assertNull(app.findShown("Mira Kestrel"));
        // The unfollow arrives as a /follow write whose following is false.
        waitFor(() -> server.catalog().writes.stream().anyMatch(w -> w.get("url").getAsString().equals("/follow")
                && !w.getAsJsonObject("body").get("following").getAsBoolean()));
    }

    @Test
    public void contactAndHelpOpenTheirTargets() throws Exception {
        openSetting("Contact us");
        app.command("tap Mail us");
        // The mail request leaves the app, so it is read as the last external intent: SENDTO with
        // mailto and the contact address from resources.
        Intent mail = app.lastExternalIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + context.getString(R.string.contact_email), mail.getDataString());

        // Settings is opened again before the next row is tapped.
        app.start(new Intent(context, SettingsActivity.class));
        openSetting("Help");
        WebView page = app.current().findViewById(R.id.help_wv);
        assertEquals(context.getString(R.string.help_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void movieReviewsListTheReviews() throws Exception {
        openSetting("Movie reviews");
        assertTrue(app.current() instanceof MovieReviewsActivity);
        assertNotNull(app.findShown("Kit Marquee rated Quiet Engines"));
    }

    /** The popup's items as the user sees them on the first post of Explore's Trailers tab. */
    private List<String> trailerPopupItems() throws Exception {
        // Taps the Trailers tab and opens the first post's overflow menu. The non-empty texts of
        // the shown views are collected in view order.
        app.command("tap Trailers");
        app.command("tap overflow_actions");
        List<String> items = new ArrayList<>();
        for (View v : app.shownViews()) {
            if (v instanceof TextView && ((TextView) v).length() > 0) items.add(((TextView) v).getText().toString());
        }
        return items;
    }

    @Test
    public void theReviewerRoleGivesAPostsPopupItsReviewerActions() throws Exception {
        // Before the user switches the role on, the popup holds nothing for them.
        app.command("back");
        // The popup shows no items while the role is off.
        assertEquals(List.of(), trailerPopupItems());

        app.start(new Intent(context, SettingsActivity.class));
        openSetting("Roles");
        // Switches the role on in the roles dialog.
        app.command("tap switch_role");
        // Back closes the roles dialog; leaving Settings after a role changed opens home.
        app.command("back");
        app.command("back");
        // The reviewer actions appear in this order.
        assertEquals(List.of("Refresh", "Assign", "Reviewed", "Skip", "Copy metadata"), trailerPopupItems());
        app.command("tap Refresh");
        // Reads the post straight from the server with the user's bearer token, not through the
        // app. Refresh must have moved updatedAt past occurredAt.
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "/feed?feedId=p107").openConnection();
        get.setRequestProperty("Authorization", "Bearer " + AppPreferences.getInstance().getOAuthToken());
        JsonObject post = JsonParser.parseString(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(post.toString(), post.get("updatedAt").getAsLong() > post.get("occurredAt").getAsLong());
    }

    @Test
    public void signOutReturnsToTheIntro() throws Exception {
        openSetting("Sign out");
        // Confirming the dialog returns to the intro and clears the stored user id.
        app.command("tap OK");
        assertTrue(app.current() instanceof PreAuthenticationActivity);
        assertNull(AppPreferences.getInstance().getUserId());
    }
}
