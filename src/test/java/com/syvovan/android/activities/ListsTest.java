package com.syvovan.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.list.activities.SyvovanListActivity;
import com.syvovan.android.list.activities.SyvovanListDetailsActivity;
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
 * User lists against the local server: created from a movie page, filled, opened, reordered,
 * trimmed, renamed and deleted; public lists under their category, liked and added to.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final AppDriver app = new AppDriver();
    private LocalServer server;

    @Before
    public void signUp() throws Exception {
        app.startServer();
        server = (LocalServer) app.server();
        SignInTest.signUpByEmail(app, server, "lia@example.com", "Lia Lists");
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    /** A movie page, opened with the intent the app's movie rows build. */
    private void openMovie(String id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSummaryActivity.class);
        intent.putExtra("artist", new ChannelInfo(id, name, null, "/summary/movie/" + id));
        app.start(intent);
    }

    private String movieRow(int position) {
        RecyclerView rows = (RecyclerView) app.current().findViewById(R.id.recycler_view);
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_item_name)).getText().toString();
    }

    private void openList(String listId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyvovanListDetailsActivity.class);
        intent.putExtra("SYVOVAN_LIST_ID", listId);
        intent.putExtra("SYVOVAN_LIST_NAME", name);
        intent.putExtra("SYVOVAN_LIST_TYPE", "movie");
        app.start(intent);
    }

    @Test
    public void aUserKeepsAMovieListFromCreationToDeletion() throws Exception {
        // A new list from the first movie's page, the movie added to it.
        openMovie("m2", "Night Ferry to Lisbon");
        app.tap("btn_watch");
        app.tap("tv_create_new_list");
        app.type("et_list_name", "Weekend picks");
        app.tap("bt_create_new_list");
        app.tap("iv_add_status");
        app.command("back");
        // The second movie goes into the same list from its own page.
        openMovie("m1", "The Salt Orchard");
        app.tap("btn_watch");
        app.tap("iv_add_status");
        app.tap("Weekend picks");

        // The list shows both, in the order they were added.
        assertTrue(app.current() instanceof SyvovanListDetailsActivity);
        String listId = app.current().getIntent().getStringExtra("SYVOVAN_LIST_ID");
        assertNotNull(app.findShown("2 movies"));
        assertEquals("Night Ferry to Lisbon", movieRow(0));
        assertEquals("The Salt Orchard", movieRow(1));

        // Reorder: the second row is dragged up and saved.
        shadowOf(app.current()).clickMenuItem(R.id.action_reorder);
        app.settle();
        app.command("drag The Salt Orchard 1");
        app.tap("action_done");
        app.command("back");
        openList(listId, "Weekend picks");
        assertEquals("The Salt Orchard", movieRow(0));
        assertEquals("Night Ferry to Lisbon", movieRow(1));

        // Remove one: its row goes and the server keeps the other.
        app.tap("iv_overflow");
        app.tap("Remove from list");
        app.tap("Yes");
        assertNotNull(app.findShown("Successfully removed movie from the list."));
        assertNull(app.findShown("The Salt Orchard"));
        app.command("back");
        openList(listId, "Weekend picks");
        assertNotNull(app.findShown("1 movie"));
        assertEquals("Night Ferry to Lisbon", movieRow(0));

        // Rename and delete from the user's own profile, whose lists sheet can edit them.
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), ArtistSummaryActivity.class);
        String userId = AppPreferences.getInstance().getUserId();
        profile.putExtra("artist", new ChannelInfo(userId, "Lia Lists", null, "/summary/user/" + userId));
        app.start(profile);
        app.tap("lists_count");
        app.tap("iv_overflow");
        app.tap("Edit");
        app.type("et_list_name", "Sunday picks");
        app.tap("Save");
        assertNotNull(app.findShown("Sunday picks"));
        app.tap("iv_overflow");
        app.tap("Delete");
        app.tap("Yes");
        assertNull(app.findShown("Sunday picks"));
        openList(listId, "Sunday picks");
        assertNotNull(app.findShown("The operation failed."));
    }

    @Test
    public void aPublicListShowsUnderTheListsCategoryAndTakesMoviesFromItsSearch() throws Exception {
        openMovie("m3", "Paper Lanterns");
        app.tap("btn_watch");
        app.tap("tv_create_new_list");
        app.type("et_list_name", "Lanterns and more");
        app.tap("ll_privacy");
        app.tap("Public");
        app.tap("bt_create_new_list");
        app.tap("iv_add_status");

        // Home's drawer (back closes the sheet, then the page): the Movies category grid, whose
        // "Lists" tile shows the public lists.
        app.command("back");
        app.command("back");
        app.command("drawer");
        app.tap("Movies");
        app.tap("Lists");
        assertTrue(app.current() instanceof SyvovanListActivity);
        app.tap("Lanterns and more");
        assertTrue(app.current() instanceof SyvovanListDetailsActivity);
        assertNotNull(app.findShown("Paper Lanterns"));
        shadowOf(app.current()).clickMenuItem(R.id.action_like);
        assertNotNull(app.findShown("1 like"));

        // Its owner adds a movie through the list's own movie search.
        app.tap("Add movies");
        app.type("et_search", "Glass");
        app.settle(1500);
        app.tap("iv_add");
        app.command("back");
        assertNotNull(app.findShown("2 movies"));
        assertNotNull(app.findShown("Glass Harbour"));
        // The like reached the server (its write queue sends every 5 s): the list shows it when opened again.
        app.settle(6000);
        app.command("back");
        app.tap("Lanterns and more");
        assertNotNull(app.findShown("1 like"));

        // The movie's page counts the list that holds it, and shows it.
        openMovie("m3", "Paper Lanterns");
        app.tap("1 list");
        assertNotNull(app.findShown("Lanterns and more"));
    }

    @Test
    public void aFeedListOpensThePostThatEachRowShowsAfterAReorder() throws Exception {
        // The user's review post, which has no pictures, goes into a new feed list from Feeds; a
        // post with pictures joins it from Feeds' Movies tab.
        openMovie("m1", "The Salt Orchard");
        app.tap("Rate now");
        app.type("et_comment", "Quietly devastating.");
        app.tap("Submit");
        app.command("back");
        app.tap("Feeds");
        app.tap("btn_add_to_list");
        app.tap("Create new list");
        app.type("et_list_name", "Posts");
        app.tap("Create new list");
        app.tap("iv_add_status");
        app.command("back");
        app.tap("Movies");
        app.tap("btn_add_to_list");
        app.tap("iv_add_status");
        app.command("back");
        app.tap("1 list");
        app.tap("Posts");
        assertTrue(app.current() instanceof SyvovanListDetailsActivity);
        assertNotNull(app.findShown("2 posts"));

        // The review is dragged below the other post; a tap on its text still opens the review.
        shadowOf(app.current()).clickMenuItem(R.id.action_reorder);
        app.settle();
        app.command("drag Quietly devastating. 2");
        app.tap("Quietly devastating.");
        assertTrue(app.current() instanceof FeedSummaryActivity);
        assertTrue(app.screen(), app.screen().contains("rated The Salt Orchard"));
    }

    @Test
    public void aListNeedsANameBeforeItIsCreated() throws Exception {
        openMovie("m2", "Night Ferry to Lisbon");
        app.tap("btn_watch");
        app.tap("tv_create_new_list");
        app.type("et_list_name", "   ");
        app.tap("bt_create_new_list");
        assertNotNull(app.findShown("Please enter a list name"));
        app.tap("iv_close");
        app.tap("btn_watch");
        assertNotNull(app.findShown("No lists yet"));
    }
}
