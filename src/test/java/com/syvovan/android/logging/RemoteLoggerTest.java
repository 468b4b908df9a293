/*
 * Sends a movie like and a batch of logged errors through the app's background queue and log
 * uploader, then reads what the local server received. The device id is set before sign-up so that
 * the log entries carry it. offMain runs Room queries on a separate thread and waits for the
 * result. This lets the test check that the pending-request store is empty once the like is sent.
 */
package com.syvovan.android.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.activities.SignInTest;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.database.PendingRequestDatabase;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The app's write queue and remote logs: what RemoteLogger is handed goes through its services,
 * the Room store and the uploader to the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        // A fixed Android ID, which is checked against the log's deviceId below.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f0c2e9b1d4e67");
        app.startServer();
        server = (LocalServer) app.server();
        SignInTest.signUpByEmail(app, server, "queue@example.com", "Queue Fan");
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    /** Room refuses the main thread, as on a device. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        // Uses a new single-thread executor on each call. get blocks until the query returns and
        // rethrows any failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void aLikeOnAMoviePageReachesTheServerThroughTheQueueWhichThenEmpties() throws Exception {
        app.start(new Intent(context, MovieSummaryActivity.class)
                .putExtra("artist", new ChannelInfo("m1", "The Salt Orchard", null, "/summary/movie/m1")));
        app.tap("btn_like");
        // Six seconds outlasts the queue's send interval, so the like has been sent before the
        // catalog is read.
        app.settle(6000);

        JsonObject like = server.catalog().writes.stream()
                .filter(w -> w.get("url").getAsString().equals("/likes")).findFirst().get();
        assertEquals("PUT", like.get("method").getAsString());
        assertEquals("m1", like.getAsJsonObject("body").get("pyTinyId").getAsString());
        assertTrue(like.getAsJsonObject("body").get("liked").getAsBoolean());
        // A count of zero shows that the sent request was removed from the store.
        assertEquals(0, (int) offMain(() -> PendingRequestDatabase.getInstance(context).pendingRequestDao().count3()));
    }

    @Test
    public void errorsLoggedByTheAppReachCollectLogsInABatchWithTheDevice() throws Exception {
        // The log uploader sends once 50 entries wait (or every 10 minutes).
        for (int i = 0; i < 50; i++) {
            // Fifty entries reach the uploader's batch size, so the batch is sent without waiting
            // for the timer.
            new RemoteLogger(context).logError("Player failed " + i);
        }
        app.settle(3000);

        JsonObject log = server.catalog().logs.stream()
                .filter(l -> l.has("msg") && l.get("msg").getAsString().equals("Player failed 0")).findFirst().get();
        assertEquals("error", log.get("level").getAsString());
        assertEquals("5a3f0c2e9b1d4e67", log.get("deviceId").getAsString());
        assertEquals("SyvovanAndroidApp", log.get("application").getAsString());
        // The uid is the signed-up user's id as stored in the preferences.
        assertEquals(AppPreferences.getInstance().getStringValue("userId"), log.get("uid").getAsString());
    }
}
