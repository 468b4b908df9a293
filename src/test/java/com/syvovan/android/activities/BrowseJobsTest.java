package com.syvovan.android.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.syvovan.android.R;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.android.stats.StatsListingActivity;
import com.syvovan.server.LocalServer;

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
    private static final String EMAIL = "jonah@viewers.example";
    private AppDriver app;

    @Before
    public void signIn() throws Exception {
        app = new AppDriver();
        app.startServer();
        SignInTest.requestEmailCode(app, EMAIL);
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

        ((ViewPager) app.current().findViewById(R.id.view_pager)).setCurrentItem(1, false);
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

        ((ViewPager) app.current().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        app.settle();
        assertTrue(shows("Night Ferry to Lisbon"));
        app.tap("United States");
        app.tap("India");
        app.tap("Done");
        assertTrue(shows("India"));
        assertTrue(shows("Quiet Engines"));
        assertFalse(shows("Night Ferry to Lisbon"));
    }

    @Test
    public void trailersAndReviews() throws Exception {
        explore("Trailers");
        assertTrue(app.current() instanceof MovieTrailersActivity);
        assertTrue(shows("Glass Harbour trailer"));

        app.command("back");
        app.tap("Reviews");
        assertTrue(app.current() instanceof MovieReviewsActivity);
        assertTrue(shows("I did not expect to cry about a boiler."));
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
        app.command("drawer");
        app.tap("Recently Active Users");
        assertTrue(app.current() instanceof RecentlyActiveUsersActivity);
        assertNotNull(app.findShown("Jonah Reel"));
    }

    @Test
    public void myLikes() throws Exception {
        app.command("drawer");
        app.tap("My Likes");
        app.tap("Movies");
        assertTrue(app.current() instanceof StatsListingActivity);
    }
}
