/*
 * Opens movie, artist and event pages on a signed-in app and checks what they show, the sheets and
 * dialogs their buttons open, and the writes they send. Each test starts with a fresh sign-up from
 * @Before. Writes go through the app's queue, so awaitWrite polls the server's catalog instead of
 * checking right after a tap. The review test points the stored base URL at a closed port so that
 * one submit fails, then restores it. The pull-to-refresh test feeds raw touch events to the
 * page's RefreshableLayout.
 */
package com.syvovan.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import androidx.viewpager.widget.ViewPager;

import com.syvovan.android.R;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.android.views.RefreshableLayout;
import com.syvovan.server.LocalServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Movie, artist and event pages with their sheets, from home against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SummaryPagesTest {
    private final AppDriver app = new AppDriver();
    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        app.startServer();
        server = (LocalServer) app.server();
        SignInTest.signUpByEmail(app, server, "fan@example.com", "Film Fan");
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    /** The app's write queue sends on its own thread every few seconds. */
    private void awaitWrite(String text) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, for the text in the writes' string
        // form. If it never arrives, the assertion after the loop fails and shows all the writes.
        for (int i = 0; i < 100 && !server.catalog().writes.toString().contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.catalog().writes.toString(), server.catalog().writes.toString().contains(text));
    }

    private void openMovieFromHome() throws Exception {
        app.tap("The Salt Orchard");
        assertTrue(app.current() instanceof MovieSummaryActivity);
    }

    /** As HomeScreenArtistSectionAdapter opens it. */
    private void openArtist() throws Exception {
        // Only the id and the name are given. The rest of the page, such as the bio and the
        // follower count, is loaded from the server for id a1.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ArtistSummaryActivity.class)
                .putExtra("artist", new ChannelInfo("a1", "Mira Kestrel", null, null)));
    }

    @Test
    public void moviePageShowsTheMovieAndTakesALike() throws Exception {
        openMovieFromHome();
        String page = app.screen();
        assertTrue(page, page.contains("Three sisters return") && page.contains("1 like") && page.contains("Streaming"));
        app.tap("btn_like");
        // The like shows at once, 1 like becoming 2 likes, before the queue has sent it.
        assertTrue(app.screen(), app.screen().contains("2 likes"));
        awaitWrite("\"liked\":true");
    }

    @Test
    public void artistPageFollowsAndUnfollowsAfterConfirming() throws Exception {
        openArtist();
        assertTrue(app.screen(), app.screen().contains("Stage actor turned screen lead") && app.screen().contains("2 followers"));
        app.tap("btn_following");
        assertTrue(app.screen(), app.screen().contains("3 followers"));
        awaitWrite("\"following\":true");
        // A second tap on a followed artist asks for confirmation. Only Unfollow brings the count
        // back to 2 and sends following false.
        app.tap("btn_following");
        assertTrue(app.screen(), app.screen().contains("Are you sure?"));
        app.tap("Unfollow");
        assertTrue(app.screen(), app.screen().contains("2 followers"));
        awaitWrite("\"following\":false");
    }

    @Test
    public void eventPageLoadsFromAFeedOwner() throws Exception {
        // The activity class is chosen from the event's path, and the same path is passed in the
        // ChannelInfo.
        app.start(new Intent(RuntimeEnvironment.getApplication(), com.syvovan.android.util.AppUtils.getSummaryActivityClass("/summary/event/e1"))
                .putExtra("artist", new ChannelInfo("e1", "Orchard Premiere Night", null, "/summary/event/e1")));
        assertTrue(app.current() instanceof EventSummaryActivity);
        assertTrue(app.screen(), app.screen().contains("Cast and crew of The Salt Orchard meet the audience"));
    }

    @Test
    public void aRatingAndReviewReachTheServerAndThePage() throws Exception {
        openMovieFromHome();
        app.tap("Rate now");
        app.type("et_comment", "Quietly devastating.");
        // A submit that fails on the network saves nothing: back then asks before discarding.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref_syvovan", 0);
        String baseUrl = prefs.getString("localBaseUrl", null);
        // A ServerSocket on port 0 takes a free port and is closed at the end of the try, so
        // nothing listens there and the submit's request fails. ApiClient.reset follows each URL
        // change so that the next request uses the new URL.
        try (ServerSocket closed = new ServerSocket(0)) {
            prefs.edit().putString("localBaseUrl", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        }
        ApiClient.reset();
        app.tap("Submit");
        // Cancel closes what the failed submit opened and keeps the form. Back then asks Discard
        // Review?, and No stays on the form for the second submit.
        app.tap("Cancel");
        app.command("back");
        assertTrue(app.screen(), app.screen().contains("Discard Review?"));
        app.tap("No");
        // The saved URL is restored, so this submit reaches the local server.
        prefs.edit().putString("localBaseUrl", baseUrl).commit();
        ApiClient.reset();
        app.tap("Submit");
        awaitWrite("Quietly devastating.");
        // Once submitted, Rate now is gone. A refresh then reloads the page with the review
        // counted and credited to the signed-up name.
        assertFalse(app.screen(), app.screen().contains("Rate now"));
        shadowOf(app.current()).clickMenuItem(R.id.action_refresh);
        app.settle();
        assertTrue(app.screen(), app.screen().contains("1 review") && app.screen().contains("Reviewed by Film Fan"));
        // From the last tab, whose neighbours alone are kept, the overall rating opens the reviews.
        app.tap("Streaming");
        app.tap("layout_overall_rating");
        // Index 1 of the pager is the reviews tab that the rating opened.
        assertEquals(1, ((ViewPager) app.current().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void countsOpenTheirPeopleSheets() throws Exception {
        openMovieFromHome();
        // Counts are tappable: each opens a sheet listing the people behind it.
        app.tap("1 like");
        assertTrue(app.screen(), app.screen().contains("Ada Frames"));
        openArtist();
        app.tap("2 followers");
        assertTrue(app.screen(), app.screen().contains("Jonah Reel") && app.screen().contains("Ada Frames"));
    }

    @Test
    public void theShareSheetSendsTheLinkToThePickedApp() throws Exception {
        openMovieFromHome();
        app.tap("btn_share");
        // Share target is the app offered in the sheet. The intent sent to it, taken from the
        // driver, must carry its package and the movie's share link.
        app.tap("Share target");
        Intent sent = app.lastExternalIntent();
        assertEquals(AppDriver.SHARE_TARGET, sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("/share/movie/m1"));
        // The page stayed started under the translucent sheet and counted the share.
        assertTrue(app.screen(), app.screen().contains("1 share"));
        awaitWrite("\"sharedToPkgName\":\"" + AppDriver.SHARE_TARGET + "\"");
    }

    @Test
    public void reportOpensFeedbackAsACopyrightReport() throws Exception {
        openMovieFromHome();
        shadowOf(app.current()).clickMenuItem(R.id.action_report);
        app.settle();
        assertTrue(app.current() instanceof SendFeedBackActivity);
        assertTrue(app.screen(), app.screen().contains("The Salt Orchard -- Movie"));
        app.type("description", "Uploaded without permission.");
        app.tap("switch_dmca");
        app.tap("Yes");
        app.tap("action_edit");
        awaitWrite("\"dmca\":true");
        assertTrue(server.catalog().feedback.toString().contains("Uploaded without permission."));
    }

    @Test
    public void backLeavesThePageAfterAPullToRefresh() throws Exception {
        openMovieFromHome();
        RefreshableLayout pull = app.current().findViewById(R.id.pull_to_refresh_summary);
        // A down at y 10, moves to 200 and 400, then an up at 400. The negative last value only
        // marks the up, and Math.abs gives its y.
        for (int y : new int[]{10, 200, 400, -400}) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y > 0 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, Math.abs(y), 0));
        }
        // The drag starts a refresh. settle lets it finish, and back must still leave the page for
        // home.
        assertTrue(pull.isRefreshing());
        app.settle();
        assertFalse(pull.isRefreshing());
        app.command("back");
        assertTrue(app.current() instanceof MainActivity);
    }
}
