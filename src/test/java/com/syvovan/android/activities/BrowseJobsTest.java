/*
 * Drives the app end to end against a local server through AppDriver. After each tap or command it
 * checks which activity is current and which texts are shown. Every test starts signed in: the
 * server starts, an email code is requested, and the code the server last issued for that address
 * is entered, ending on MainActivity. Most tests reach their screen through explore, and the
 * server is stopped after each test.
 */
package com.syvovan.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.android.stats.StatsListingActivity;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.server.LocalServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browse's jobs as a signed-in user reaches them from home: the drawer's Movies grid (releases,
 * trailers, reviews, artists, birthdays, subscribers), recently active users and My Likes.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * Used both to request the code and to look it up on the server, so the two must match.
     */
    private static final String EMAIL = "jonah@viewers.example";
    private AppDriver app;

    @Before
    public void signIn() throws Exception {
        app = new AppDriver();
        app.startServer();
        SignInTest.requestEmailCode(app, EMAIL);
        // lastOtp is read from LocalServer, so the server must be the local one, and the code
        // request must come first.
        SignInTest.enterCode(app, ((LocalServer) app.server()).lastOtp(EMAIL));
        assertTrue(app.current() instanceof MainActivity);
    }

    @After
    public void stop() throws Exception {
        app.stopServer();
    }

    /** Drawer -> Movies (the category grid) -> the given tile. */
    private void explore(String tile) throws Exception {
        app.command("drawer");
        app.tap("Movies");
        // Checked before the tile tap, so a failed drawer route fails here rather than at the
        // tile.
        assertTrue(app.current() instanceof CategoryOptionsListActivity);
        app.tap(tile);
    }

    private boolean shows(String text) throws Exception {
        return app.findShown(text) != null;
    }

    @Test
    public void browsesLatestAndUpcomingReleases() throws Exception {
        explore("Releases");
        assertTrue(app.current() instanceof ReleasesHomeActivity);
        assertTrue(shows("Paper Lanterns"));
        assertFalse(shows("Glass Harbour"));

        // Switching tabs swaps the list: the latest title goes and the upcoming one appears.
        app.tap("Upcoming");
        assertTrue(shows("Glass Harbour"));
        assertFalse(shows("Paper Lanterns"));

        // Pull-to-refresh reloads the same tab.
        SyvovanSwipeRefreshLayout pull = (SyvovanSwipeRefreshLayout) app.shownViews().stream()
                .filter(v -> v instanceof SyvovanSwipeRefreshLayout).findFirst().get();
        // Each row is an action and a y. obtain gets down time 0, event time y/10 (1, 20, 40, 40
        // ms) and x 100. The finger goes down at 10 and lifts at 400, a pull of 390 px.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, e[1] / 10, e[0], 100, e[1], 0));
        }
        // Checked right after the release, before settle lets the reload finish. Afterwards the
        // Upcoming tab is still the one shown.
        assertTrue(pull.isRefreshing());
        app.settle();
        assertTrue(shows("Glass Harbour"));
        assertFalse(shows("Paper Lanterns"));
    }

    @Test
    public void aGenreFilterAndAnotherCountryChangeTheReleases() throws Exception {
        explore("Releases");
        app.tap("Filters");
        app.tap("Comedy");
        app.tap("Apply");
        assertTrue(shows("Paper Lanterns"));
        assertFalse(shows("The Salt Orchard"));

        // The country is chosen apart from the genre filter. The Streaming tab's country picker is
        // confirmed with Done, and its name then shows.
        app.tap("Streaming");
        assertTrue(shows("Night Ferry to Lisbon"));
        app.tap("United States");
        app.tap("India");
        app.tap("Done");
        assertTrue(shows("India"));
        assertTrue(shows("Quiet Engines"));
        assertFalse(shows("Night Ferry to Lisbon"));
    }

    /** Apply only while the choice differs from the list's; Reset (confirmed) brings back the defaults, each chip once. */
    @Test
    public void theFilterSheetAppliesOnlyAChangeAndResets() throws Exception {
        explore("Releases");
        app.tap("Filters");
        View apply = app.findShown("Apply");
        View reset = app.findShown("Reset");
        // Apply starts disabled and turns on only while the chosen genres differ from the list's.
        // Tapping Comedy twice ends where it began.
        assertFalse(apply.isEnabled());
        app.tap("Comedy");
        assertTrue(apply.isEnabled());
        app.tap("Comedy");
        assertFalse(apply.isEnabled());

        app.tap("Drama");
        app.tap("Reset");
        // Reset only acts after its confirmation.
        app.tap("Yes, Reset");
        assertFalse(apply.isEnabled());
        assertFalse(reset.isEnabled());
        ArrayList<View> comedyChips = new ArrayList<>();
        // Searches the whole window holding the reset button, so a reset that added a second
        // Comedy chip fails the count.
        reset.getRootView().findViewsWithText(comedyChips, "Comedy", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, comedyChips.size());
    }

    @Test
    public void trailersAndReviews() throws Exception {
        explore("Trailers");
        assertTrue(app.current() instanceof MovieTrailersActivity);
        assertTrue(shows("Glass Harbour trailer"));

        // Back leaves the trailers screen so that the Reviews tile can be tapped.
        app.command("back");
        app.tap("Reviews");
        assertTrue(app.current() instanceof MovieReviewsActivity);
        assertTrue(shows("I did not expect to cry about a boiler."));
    }

    @Test
    public void pagesThroughAnArtistCategory() throws Exception {
        explore("Artists");
        assertTrue(app.current() instanceof ArtistCategoryListActivity);
        assertTrue(shows("Directors"));
        app.tap("See all (1)");
        assertTrue(app.current() instanceof ArtistListActivity);
        // Four a page: the last actor comes with a later page as the list scrolls on.
        assertTrue(shows("Rosa Flicker"));
    }

    @Test
    public void aRoleLeavesOnlyItsArtists() throws Exception {
        explore("Artists");
        app.tap("Filters");
        app.tap("Directors");
        app.tap("Apply");
        assertTrue(shows("Lena Orvik"));
        assertFalse(shows("Mira Kestrel"));
    }

    @Test
    public void todaysBirthdays() throws Exception {
        explore("Birthdays");
        assertTrue(app.current() instanceof ArtistBirthdaysActivity);
        assertTrue(shows("Birthdays today"));
        assertTrue(shows("Mira Kestrel"));
        assertTrue(shows("Upcoming birthdays"));
        assertTrue(shows("Lena Orvik"));
    }

    @Test
    public void subscriberCategories() throws Exception {
        explore("Subscribers");
        assertTrue(app.current() instanceof SubscribersCategoryListActivity);
        assertTrue(shows("Top reviewers"));
        assertTrue(shows("Kit Marquee"));
    }

    @Test
    public void recentlyActiveUsers() throws Exception {
        // Recently Active Users sits in the drawer itself, not in the Movies grid.
        app.command("drawer");
        app.tap("Recently Active Users");
        assertTrue(app.current() instanceof RecentlyActiveUsersActivity);
        assertNotNull(app.findShown("Jonah Reel"));
    }

    @Test
    public void myLikesListsALikedMovie() throws Exception {
        // Starts from home, where the movie's tile opens its page.
        app.tap("Paper Lanterns");
        app.tap("btn_like");
        app.settle(6000); // the like goes through the app's write queue
        app.command("back");
        app.command("drawer");
        app.tap("My Likes");
        // The one like just made shows as a count of 1 before the Movies entry is opened.
        assertTrue(shows("1"));
        app.tap("Movies");
        assertTrue(app.current() instanceof StatsListingActivity);
        assertTrue(shows("Paper Lanterns"));
    }
}
