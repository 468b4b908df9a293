/*
 * Drives the media screens through the app driver against a local server, signing in before each
 * test with a one-time code read back from that server. Each test starts an activity from an
 * intent, taps or swipes as a user would, then checks counters, pager pages and the server's
 * record of writes. The YouTube page's JavaScript does not run under Robolectric, so the tests
 * take the bridge the player registered on its WebView and call its ready callbacks themselves.
 * The tests then read the player's commands as the WebView's last loaded URL. The helpers read a
 * TextView's text, find a pager page by its tag, and search a view tree for the first view of a
 * type.
 */
package com.syvovan.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.syvovan.android.R;
import com.syvovan.android.activities.FeedSummaryActivity;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.request.AuthRequest;
import com.syvovan.android.fragments.GalleryFragment;
import com.syvovan.android.api.data.request.EmailRequest;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.network.ApiService;
import com.syvovan.android.start.StartApp;
import com.syvovan.android.util.AppUtils;
import com.syvovan.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The media jobs as a user meets them: gallery grids open the image viewer, which pages and likes. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Used both to ask for the code and to read it back from the server.
     */
    private static final String EMAIL = "jonah@viewers.example";
    /**
     * JUnit makes a new test instance per test, so each test gets its own driver and server.
     */
    private final StartApp.AppDriver app = new StartApp.AppDriver();
    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        app.startServer();
        // The cast reaches lastOtp and the catalog of recorded writes, which the tests read.
        server = (LocalServer) app.server();
        ApiService api = ApiClient.getInstance();
        // Asks for a code, then trades the code the server last issued for this address for a
        // session. Saving it signs the app in, so the screens below load as this user.
        // toBlocking().first() waits for each reply in turn.
        api.requestOtp(new EmailRequest().withEmail(EMAIL)).toBlocking().first();
        AppUtils.saveUserSession(api.startSession(new AuthRequest(RuntimeEnvironment.getApplication())
                .withCredentials(false, EMAIL, server.lastOtp(EMAIL))).toBlocking().first());
    }

    @After
    public void stop() throws Exception {
        // Stops this test's server so the next test starts its own.
        app.stopServer();
    }

    /** A feed post's grid: the viewer opens on the tapped photo, pages on, likes it, and its video page gets the player with controls. */
    @Test
    public void feedPostOpensViewer() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), FeedSummaryActivity.class).putExtra("relUrl", "/feed?feedId=p107"));
        app.tap("syvovanImageView");
        ImageViewerActivity viewer = (ImageViewerActivity) app.current();
        // The counter reads position / total, counting from 1: the tapped photo is the second of
        // three items.
        assertEquals("2 / 3", text(viewer, R.id.viewer_image_count));
        // Swiping left moves to the next page, so the counter becomes 3 / 3.
        app.command("swipe left");
        assertEquals("3 / 3", text(viewer, R.id.viewer_image_count));
        app.tap("like_icon");
        assertEquals("1 like", text(viewer, R.id.like_count));
        // The like goes to the server in the background. This polls up to 100 times, 100 ms apart
        // (about ten seconds), until a recorded write's URL contains /likes.
        for (int i = 0; i < 100 && !server.catalog().writes.toString().contains("/likes"); i++) {
            Thread.sleep(100);
        }
        // Reads the gallery back from the server; index 2 is the third item, the one liked at 3 /
        // 3.
        assertTrue(ApiClient.getInstance().fetchMovieGroups("/gallery/feed/p107", null, null)
                .toBlocking().first().getGallery().getContent().get(2).userLikes.liked);

        // Page 0 is the trailer: once the YouTube page reports ready, the custom controls are in and the video is cued.
        ViewPager pager = viewer.findViewById(R.id.viewer_pager);
        pager.setCurrentItem(0);
        // Broadcasts a connectivity change and settles before the page's WebView is looked up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
        // Looked up by its position tag rather than by child index.
        View page = pageAt(pager, 0);
        WebView player = find(page, WebView.class);
        // The bridge is the object the player registered under this name. Calling its two
        // callbacks in this order reports first the API loaded, then the player ready.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // Cued as soon as it is ready (the playback update a second after the selection comes later).
        shadowOf(Looper.getMainLooper()).idle();
        // The player's commands reach the WebView as loaded URLs, so the last one names the cued
        // video id.
        assertTrue(String.valueOf(shadowOf(player).getLastLoadedUrl()).contains("gHarbour04"));
        app.settle();
        assertNotNull(page.findViewById(R.id.youtube_player_seekbar));
        assertNotNull(page.findViewById(R.id.volume_up_down));
    }

    /** A movie page's Gallery tab: an image opens in the viewer, which pages on. */
    @Test
    public void moviePageGalleryOpensViewer() throws Exception {
        // app.start returns the started activity; the movie goes in as the "artist" extra with its
        // summary path.
        MovieSummaryActivity page = (MovieSummaryActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), MovieSummaryActivity.class)
                .putExtra("artist", new ChannelInfo("m1", "The Salt Orchard", null, "/summary/movie/m1")));
        app.tap("Gallery");
        // The tab's grid, not the page's header pictures.
        page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GalleryFragment).findFirst().get()
                .getView().findViewById(R.id.syvovanImageView).performClick();
        app.settle();
        ImageViewerActivity viewer = (ImageViewerActivity) app.current();
        // Item 1 is the first photo: the movie's trailer comes first.
        assertEquals("2 / 6", text(viewer, R.id.viewer_image_count));
        // One swipe left moves from the second to the third of six items.
        app.command("swipe left");
        assertEquals("3 / 6", text(viewer, R.id.viewer_image_count));
    }

    /** The post's grid asks its first video to play before the player is ready: once ready, it is cued and plays, muted. */
    @Test
    public void feedGridVideoPlaysWhenReady() throws Exception {
        Activity post = app.start(new Intent(RuntimeEnvironment.getApplication(), FeedSummaryActivity.class).putExtra("relUrl", "/feed?feedId=p107"));
        // Moves the main looper's clock on five seconds, so the grid's queued work runs while no
        // player is ready yet. That work includes its request to play the first video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
        // The first WebView in the whole window, searched depth first.
        WebView player = find(post.getWindow().getDecorView(), WebView.class);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        app.settle();
        assertNotNull(post.findViewById(R.id.youtube_player_seekbar));
        // The last command sent is mute(), so the early request to play ends with the video muted.
        assertEquals("javascript:mute()", shadowOf(player).getLastLoadedUrl());
    }

    /**
     * Throws if the id is not in the activity's views or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the child whose tag equals the position as an Integer; untagged children never
     * match. A page the pager has not created fails the test with an AssertionError.
     */
    private static View pageAt(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Depth-first search in pre-order: the view itself is checked first, then each child's subtree
     * in child order. The first match wins, and null means no match.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
