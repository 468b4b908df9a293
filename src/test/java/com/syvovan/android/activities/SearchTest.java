package com.syvovan.android.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvovan.android.search.ArtistSearchActivity;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search against the local server: the global search's tabs and recent searches, and a search of one kind. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void signUp() throws Exception {
        app.startServer();
        SignInTest.signUpByEmail(app, (LocalServer) app.server(), "sam@example.com", "Sam Seeker");
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    /** Types into the screen's search field and waits out the app's pause before it searches. */
    private void search(String query) throws Exception {
        app.type("search_src_text", query);
        app.settle(1500);
    }

    @Test
    public void aQueryShowsArtistsAndMoviesUnderTheirTabsOpensOneAndIsKept() throws Exception {
        app.command("drawer");
        app.tap("Search");
        search("a");
        app.tap("Movie Artists");
        assertNotNull(app.findShown("Lena Orvik"));
        // The fifth artist comes with the second page, once the list is scrolled to its end.
        assertNotNull(app.findShown("Priya Vantablack"));
        app.tap("Movies");
        app.tap("Paper Lanterns");
        assertTrue(app.current() instanceof MovieSummaryActivity);
        assertNotNull(app.findShown("Paper Lanterns"));

        // Back on the search, then out of it and in again: the result opened is kept among the
        // recent searches, in place of the query that found it.
        app.command("back");
        assertTrue(app.current() instanceof SyvovanSearchActivity);
        app.command("back");
        app.command("drawer");
        app.tap("Search");
        assertNotNull(app.findShown("Recent searches"));
        assertNotNull(app.findShown("Paper Lanterns"));
        // Clearing them asks first: Cancel keeps them.
        app.tap("btn_clear");
        app.tap("Cancel");
        assertNotNull(app.findShown("Paper Lanterns"));

        search("zzqx");
        assertNotNull(app.findShown("No results found"));
    }

    @Test
    public void anArtistSearchFromTheArtistsScreenOpensTheArtistsPage() throws Exception {
        app.command("drawer");
        app.tap("Movies");
        app.tap("Artists");
        assertTrue(app.current() instanceof ArtistCategoryListActivity);
        app.tap("Search");
        assertTrue(app.current() instanceof ArtistSearchActivity);
        search("orvik");
        app.tap("Lena Orvik");
        assertTrue(app.current() instanceof ArtistSummaryActivity);
        assertNotNull(app.findShown("Lena Orvik"));
    }
}
