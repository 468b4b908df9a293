/*
 * Signs a user up against a local server under a fixed Android ID, then runs the background paths.
 * These are a push posted as a notification and opened, a silent push, a push whose picture fails,
 * a new messaging token and a feedback image upload. Messages reach the listener service by
 * building it with the message intent and starting it once. Results are read from the shadow
 * notification manager and the server's catalog, with settles or polls where the work runs in the
 * background.
 */
package com.syvovan.android.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.activities.SignInTest;
import com.syvovan.android.api.data.UploadRequest;
import com.syvovan.android.database.entities.UploadInfo;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.start.StartApp.AppDriver;
import com.syvovan.server.Catalog;
import com.syvovan.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Push messages, device registration and image upload, each started as its real caller starts it,
 * against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    /**
     * The device is recorded on the server under this id, which the token test looks up.
     */
    private static final String DEVICE_ID = "5a3f0c2e9b1d4e67";
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        // Set before sign-up, so every registration in the test carries this id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        app.startServer();
        server = (LocalServer) app.server();
        SignInTest.signUpByEmail(app, server, "device@example.com", "Device Owner");
    }

    @After
    public void stopServer() throws Exception {
        app.stopServer();
    }

    /** Delivers a message as the messaging stand-in does: its data as the service's extras. */
    private void deliver(Intent message) {
        // Creates the service with the message as its intent, then calls onStartCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(SyvovanFcmListenerService.class, message).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // The notifications currently posted; one that is cancelled no longer appears.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushMessageShowsANotificationOnItsChannelThatOpensItsMoviePage() throws Exception {
        // The driver's push command takes fields split by |; the channel checked next is the
        // fourth field.
        app.command("push New trailer | The Salt Orchard has a new trailer | movie/m1 | movie");
        assertEquals("movie", notifications().get(0).getChannelId());
        // The screen text is the failure message, so a miss shows what was on screen.
        assertTrue(app.screen(), app.screen().contains("[notification 1] New trailer: The Salt Orchard has a new trailer"));

        app.command("notification 1");
        assertTrue(app.current() instanceof MovieSummaryActivity);
        assertNotNull(app.findShown("The Salt Orchard"));
        // Opening the notification also removes it.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aSilentPushShowsNothing() {
        deliver(new Intent(context, SyvovanFcmListenerService.class)
                .putExtra("title", "Sync").putExtra("message", "-").putExtra("silent", "TRUE").putExtra("hashTags", "[]"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aPushWithoutHashTagsWhosePictureFailsToLoadStillShowsItsNotification() throws Exception {
        deliver(new Intent(context, SyvovanFcmListenerService.class)
                .putExtra("title", "New follower").putExtra("message", "Ada Frames follows you")
                .putExtra("pic", server.baseUrl() + "/no-such-picture.png"));
        // The picture loads in the background and fails. This polls up to 50 times, settling 100
        // ms each, until the notification appears.
        for (int i = 0; i < 50 && notifications().isEmpty(); i++) {
            app.settle(100);
        }
        assertEquals(1, notifications().size());
    }

    @Test
    public void aNewPushTokenRegistersTheDeviceWithTheServer() throws Exception {
        // Clears the registration made during sign-up, so the lookup below finds only the one from
        // the new token.
        server.catalog().devices.clear();
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t"));
        app.settle(1000);

        JsonObject device = server.catalog().devices.get(DEVICE_ID);
        // The registered id is compared with FirebaseInstanceId's token, not with the "t" in the
        // message.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("regId").getAsString());
        assertEquals(AppPreferences.getInstance().getStringValue("userId"), device.get("uid").getAsString());
    }

    @Test
    public void anImageAttachedToFeedbackLandsOnTheServerAndTheFeedbackNamesIt() throws Exception {
        File image = new File(context.getCacheDir(), "screenshot.png");
        // Bytes 0 to 255 repeating, 2500 of them, so the byte-for-byte check below catches
        // truncated or reordered data.
        byte[] bytes = new byte[2500];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(image.toPath(), bytes);
        UploadInfo feedback = new UploadInfo();
        feedback.pyTinyId = "m1";
        feedback.title = "Wrong poster";
        feedback.comment = "This poster belongs to another film";
        feedback.dmca = true;
        // Starts with the local file path; the feedback the server receives must name an upload
        // key in tusIds instead.
        feedback.setTusIds(new ArrayList<>(Collections.singletonList(image.getPath())));
        ImageUploadService.enqueueUpload(context, new UploadRequest(feedback));
        // Six seconds of settling give the queued upload and the feedback post time to reach the
        // server.
        app.settle(6000);

        JsonObject sent = server.catalog().feedback.get(0);
        assertEquals("Wrong poster", sent.get("title").getAsString());
        // The server keeps uploads by id; the id comes from the feedback's own tusIds.
        Catalog.Upload upload = server.catalog().uploads.get(sent.getAsJsonArray("tusIds").get(0).getAsString());
        assertArrayEquals(bytes, upload.data.toByteArray());
        assertTrue(sent.get("dmca").getAsBoolean());
    }
}
