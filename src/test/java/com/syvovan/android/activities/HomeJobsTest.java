package com.syvovan.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.adapters.FeedAdapter;
import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.event.ListEvent;
import com.syvovan.android.fragments.HomeScreenFragment;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.android.util.NotificationHelper;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.server.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's jobs as a signed-in user meets them: the home tabs and sections, a section paged
 * sideways, sections reordered, a feed post liked, the stories.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    AppDriver app;

    @Before
    public void signIn() throws Exception {
        app = new AppDriver();
        app.startServer();
        SignInTest.signUpByEmail(app, server(), "home@example.com", "Home Fan");
        assertTrue(app.current() instanceof MainActivity);
    }

    @After
    public void stop() throws Exception {
        app.stopServer();
    }

    private LocalServer server() {
        return (LocalServer) app.server();
    }

    /** The app's write queue flushes on its own thread every few seconds. */
    private void awaitWrite(String path) throws Exception {
        for (int i = 0; i < 100 && !server().catalog().writes.toString().contains(path); i++) {
            Thread.sleep(100);
        }
        assertTrue(server().catalog().writes.toString(), server().catalog().writes.toString().contains(path));
    }

    private RecyclerView sectionList() {
        return app.current().findViewById(R.id.section_list);
    }

    @Test
    public void homeShowsSectionsAndFeedTabs() throws Exception {
        String home = app.screen();
        assertTrue(home, home.contains("Explore") && home.contains("New releases"));
        app.tap("Feeds");
        String feeds = app.screen();
        assertTrue(feeds, feeds.contains("Movies") && feeds.contains("Events"));
        // The stories row over the posts: one avatar per account with recent posts.
        assertTrue(feeds, feeds.contains("The Salt Orchard"));
    }

    @Test
    public void sectionsOpenTheirScreens() throws Exception {
        app.command("tap View more");
        assertTrue(app.current() instanceof ReleasesHomeActivity);
        app.command("back");
        app.command("tap Reviews");
        assertTrue(app.current() instanceof SyvovanFeedsSectionActivity);
        assertTrue(app.screen(), app.screen().contains("Kit Marquee rated Quiet Engines"));
    }

    @Test
    public void exploreTabsShowTheirSectionsPosts() throws Exception {
        // Tab, one of its posts, and a later post of another section that it leaves out.
        String[][] tabs = {
                {"Releases", "First look at The Salt Orchard", "Glass Harbour trailer"},
                {"Birthdays", "Lena Orvik starts her next film", "Priya Vantablack joins Glass Harbour"},
                {"Artists", "Priya Vantablack joins Glass Harbour", "Quiet Engines wins documentary award"},
                {"Subscribers", "Kit Marquee rated Quiet Engines", "First look at The Salt Orchard"}};
        for (String[] tab : tabs) {
            app.command("tap " + tab[0]);
            assertTrue(app.current() instanceof SyvovanFeedsSectionActivity);
            assertNotNull(tab[0], app.findShown(tab[1]));
            assertNull(tab[0], app.findShown(tab[2]));
            app.command("back");
        }
    }

    @Test
    public void sectionPagesSideways() throws Exception {
        // The seed has nine artists: the section's pages hold four each, the fourth past the screen's edge.
        assertFalse(app.screen(), app.screen().contains("Samuel Achterberg"));
        app.command("tap Samuel Achterberg");
        assertTrue(app.current() instanceof ArtistSummaryActivity);
        app.command("back");
        View item = app.findShown("Lena Orvik");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView row = (RecyclerView) item.getParent();
        assertEquals(4, row.getAdapter().getItemCount());
        // Flung to its end, the row asks for the section's next page.
        app.command("swipe left Lena Orvik");
        assertTrue(row.getAdapter().getItemCount() >= 8);
    }

    private String firstSectionTitle() {
        View row = sectionList().findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.tv_section_title)).getText().toString();
    }

    @Test
    public void reorderedSectionsStayAfterRestart() throws Exception {
        assertEquals("Explore", firstSectionTitle());
        app.command("drag Explore 2");
        awaitWrite("homeScreenSectionsOrder");
        app.launch();
        assertEquals("New releases", firstSectionTitle());
    }

    private String likes() {
        return ((TextView) app.current().findViewById(R.id.fav_count)).getText().toString();
    }

    @Test
    public void feedPostIsLiked() throws Exception {
        Intent post = new Intent(app.current(), FeedSummaryActivity.class).putExtra("relUrl", "/feed?feedId=p101");
        app.start(post);
        assertTrue(app.screen(), app.screen().contains("First look at The Salt Orchard"));
        assertEquals("1 like", likes());
        app.command("tap btn_favorite");
        assertEquals("2 likes", likes());
        // The like goes to the server through the app's write queue.
        awaitWrite("/likes");
        app.command("back");
        app.start(post);
        assertEquals("2 likes", likes());
    }

    @Test
    public void aPostOpensFromTheFeed() throws Exception {
        app.tap("Feeds");
        // A review: a post without images.
        app.tap("I did not expect to cry about a boiler.");
        assertTrue(app.current() instanceof FeedSummaryActivity);
        assertTrue(app.screen(), app.screen().contains("Kit Marquee rated Quiet Engines"));
    }

    private String firstChip() {
        ViewGroup chips = app.current().findViewById(R.id.fl_feed_filter);
        return ((TextView) chips.getChildAt(0).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void feedTabsReordered() throws Exception {
        app.tap("Feeds");
        assertEquals("All", firstChip());
        app.command("hold All");
        app.command("drag All 2");
        app.command("tap Save");
        assertEquals("Movies", firstChip());
        // The server keeps the order: the next start shows it.
        app.launch();
        app.tap("Feeds");
        assertEquals("Movies", firstChip());
    }

    @Test
    public void categoryFeedOpensFromNotification() throws Exception {
        Notification2 pushed = new Notification2();
        pushed.title = "Events";
        pushed.message = "New event posts";
        pushed.category = "Events";
        pushed.url = "/feed/category/event";
        NotificationHelper.getInstance().addNotification(app.current(), pushed);
        NotificationManager manager = (NotificationManager) app.current().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        app.start(open);
        assertTrue(app.current() instanceof CategoryFeedActivity);
        assertTrue(app.screen(), app.screen().contains("Premiere night seats are open"));
    }

    private RecyclerView shownFeed() {
        for (View v : app.shownViews()) {
            if (v.getId() == R.id.recycler_view) return (RecyclerView) v;
        }
        return null;
    }

    @Test
    public void feedPagesAndRefreshes() throws Exception {
        app.tap("Feeds");
        RecyclerView feed = shownFeed();
        int first = feed.getAdapter().getItemCount();
        feed.scrollBy(0, 100000);
        app.settle();
        assertTrue(feed.getAdapter().getItemCount() > first);
        // A pull reloads the first page; the spinner stops when it is in.
        app.command("refresh");
        assertFalse(((SyvovanSwipeRefreshLayout) feed.getParent()).isRefreshing());
        assertEquals(first, feed.getAdapter().getItemCount());
    }

    @Test
    public void listAddReachesTheFeedRowBehindTheStories() throws Exception {
        app.tap("Feeds");
        FeedAdapter adapter = (FeedAdapter) shownFeed().getAdapter();
        // Row 0 is the stories row, a null in the same list.
        assertNull(adapter.items.get(0));
        Feed post = adapter.items.get(1);
        int lists = post.lists.getCount();
        // What the list picker posts when the post is added to one of the user's lists.
        EventBus.getDefault().post(new ListEvent("SYVOVAN_LIST_ITEM_ADD_EVENT", post.feedId, true, "list-1"));
        app.settle();
        assertEquals(lists + 1, post.lists.getCount());
        assertTrue(post.lists.isExistsInMyLists());
    }

    @Test
    public void failedDailyReloadLeavesThePullSpinnerWorking() throws Exception {
        HomeScreenFragment home = null;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeScreenFragment) home = (HomeScreenFragment) f;
        }
        // The last full reload was on another day, so the next return to home reloads in the
        // background; that reload fails.
        AppPreferences.getInstance().putString("HOME_SCREEN_FULL_PAGE_REFRESH_TIME_STAMP", "2020-01-01");
        app.start(new Intent(app.current(), FeedSummaryActivity.class).putExtra("relUrl", "/feed?feedId=p101"));
        app.stopServer();
        app.command("back");
        home.setLoading(true);
        assertTrue(((SyvovanSwipeRefreshLayout) home.getView().findViewById(R.id.pull_to_refresh)).isRefreshing());
    }

    /** A tap on the right half of the shown story page moves on. */
    private void tapStoryRightSide() throws Exception {
        View page = null;
        for (View v : app.shownViews()) {
            if (v.getId() == R.id.ll_root_view) page = v;
        }
        float x = page.getResources().getDisplayMetrics().widthPixels * 0.75f;
        View.OnTouchListener touch = shadowOf(page).getOnTouchListener();
        touch.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        touch.onTouch(page, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 10, 0));
        app.settle();
    }

    @Test
    public void storiesSwipeThroughFeeds() throws Exception {
        app.tap("Feeds");
        app.command("tap The Salt Orchard");
        assertTrue(app.current() instanceof HomeScreenStoryDetailsActivity);
        assertTrue(app.screen(), app.screen().contains("First look at The Salt Orchard"));
        // That account has one post: the next tap moves on to the next account's stories.
        tapStoryRightSide();
        assertTrue(app.screen(), app.screen().contains("Mira Kestrel on playing the eldest sister"));
        // A swipe moves on the same way.
        app.command("swipe left");
        assertTrue(app.screen(), app.screen().contains("Night Ferry to Lisbon is streaming now"));
        assertFalse(app.screen(), app.screen().contains("Mira Kestrel on playing the eldest sister"));
        app.command("back");
        // Back on the feeds, the accounts whose stories were all read move to the end of the row.
        RecyclerView stories = app.current().findViewById(R.id.rv_stories);
        TextView first = stories.getChildAt(0).findViewById(R.id.tv_story_name);
        assertNotEquals("The Salt Orchard", first.getText().toString());
    }
}
