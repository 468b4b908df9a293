/*
 * Builds and posts notifications, merging everything added since the last clearPending into one
 * notification slot. addNotification appends to a static pending list. With one item pending, it
 * shows that item in big-text style; with two or more, it shows a summary with one inbox line per
 * pending title. Both paths look up a Category in DatabaseManager for the poster and name, and may
 * load a large icon synchronously with Glide. Every post uses notification id 0, so each one
 * replaces the previous one.
 */
package com.syvovan.android.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.R;
import com.syvovan.android.activities.CategoryFeedActivity;
import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.api.data.model.Category;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

@Deprecated
public class NotificationHelper {

    private static NotificationHelper instance;
    /**
     * Grows with every addNotification and is emptied only by clearPending. Its size decides
     * between the single and group display and appears in the summary text.
     */
    private static List<Notification2> pendingItems = new ArrayList<>();

    private NotificationHelper() {
    }

    private void showGroupNotification(Context context) {
        List<String> videoIds = getPendingVideoIds();
        Notification2 itemsDisplayed;
        String vId;
        // Several distinct tinyIds mean no single video represents the group. If every pending
        // item shares one id, that id supplies the poster and the tap target. The list always has
        // at least one entry here, because this method runs only when items are pending.
        if (videoIds.size() > 1) {
            vId = null;
        } else {
            vId = videoIds.get(0);
        }

        // The summary counts notifications, not videos. For example, three pending items with two
        // distinct ids give "You have 3 Notifications." and a null vId.
        itemsDisplayed = new Notification2(vId, context.getString(R.string.app_name),
                "You have " + pendingItems.size() + " Notifications.");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(itemsDisplayed.title);
        inboxStyle.setSummaryText(itemsDisplayed.message);
        // Moves events into the big view
        for (int i = 0; i < pendingItems.size(); i++) {
            inboxStyle.addLine(pendingItems.get(i).title);
        }

        // Only the shared-video case loads a poster. With mixed ids, the builder is posted
        // directly, with no large icon.
        if (vId != null) {
            Category category = findVideo(vId);
            if (category != null) {
                itemsDisplayed.profilePicture = category.getPoster();
                itemsDisplayed.category = category.getName();
            }

            Bitmap bitmap = null;
            // get() blocks the calling thread until Glide finishes. On interruption or failure,
            // bitmap stays null and postNotification falls back to the launcher icon.
            try {
                bitmap = Glide.with(SyvovanApplication.getInstance())
                        .asBitmap()
                        .load(itemsDisplayed.profilePicture)
                        .apply(new RequestOptions().override(50, 50))
                        .submit(BaseTarget.SIZE_ORIGINAL, BaseTarget.SIZE_ORIGINAL)
                        .get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            NotificationCompat.Builder builder = buildBuilder(context, itemsDisplayed);
            builder.setStyle(inboxStyle);

            postNotification(context, bitmap, notificationManager, builder);
        } else {
            NotificationCompat.Builder builder = buildBuilder(context, itemsDisplayed);
            builder.setStyle(inboxStyle);
            notificationManager.notify(0, builder.build());
        }
    }

    private void showSingleNotification(Context context) {
        // Runs only when exactly one item is pending, so index 0 is that item. The Category lookup
        // writes the poster and name into that same pending object.
        Notification2 itemsDisplayed = pendingItems.get(0);
        Category category = findVideo(itemsDisplayed.tinyId);
        if (category != null) {
            itemsDisplayed.profilePicture = category.getPoster();
            itemsDisplayed.category = category.getName();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = buildBuilder(context, itemsDisplayed);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(itemsDisplayed.message);

        builder.setStyle(bigStyle);

        Bitmap bitmap = null;
        try {
            // Without a poster, the app icon is decoded directly. With a poster, the URL goes
            // through AppUtils.withImageQuality with "detailed" before the 50x50 load.
            if (itemsDisplayed.profilePicture != null) {
                bitmap = Glide.with(SyvovanApplication.getInstance())
                        .asBitmap()
                        .load(AppUtils.withImageQuality(itemsDisplayed.profilePicture, "detailed"))
                        .apply(new RequestOptions().override(50, 50))
                        .submit(BaseTarget.SIZE_ORIGINAL, BaseTarget.SIZE_ORIGINAL)
                        .get();
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_syvovan);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        postNotification(context, bitmap, notificationManager, builder);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private NotificationCompat.Builder buildBuilder(Context context, Notification2 notification) {
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Shared by both display paths: the title and text come from the item, the sound is the
        // system default notification tone, and auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(notification.title)
                .setSmallIcon(R.mipmap.ic_ticker)
                .setColor(context.getResources().getColor(R.color.color_orange))
                .setSound(defaultSoundUri)
                .setContentText(notification.message)
                .setAutoCancel(true)
                .setContentIntent(buildPendingIntent(context, notification));
        return builder;
    }

    private PendingIntent buildPendingIntent(Context context, Notification2 notification) {
        Intent intent = new Intent(context, CategoryFeedActivity.class);
        // CLEAR_TOP reuses an existing CategoryFeedActivity in the task and drops the activities
        // above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("category_name", notification.category);
        // CategoryFeedFragment loads its feed from this path.
        intent.putExtra("rel_url", notification.url);
        intent.putExtra("py_tiny_id", notification.tinyId);
        intent.putExtra("syvovan_notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the extras
        // of the same PendingIntent. FLAG_IMMUTABLE keeps other apps from changing them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }

    private Category findVideo(String videoId) {
        return DatabaseManager.getInstance().getResult(videoId);
    }

    private List<String> getPendingVideoIds() {
        // The HashSet removes duplicate ids, so the order of the returned list is unspecified, and
        // a null tinyId counts as one distinct entry.
        Set<String> videoIds = new HashSet<>();
        for (Notification2 item : pendingItems) {
            videoIds.add(item.tinyId);
        }
        return new ArrayList<>(videoIds);
    }

    public void clearPending() {
        // Until this runs, every later addNotification shows the group view, including all earlier
        // items.
        pendingItems.clear();
    }

    public void addNotification(Context context, Notification2 item) {
        pendingItems.add(item);
        // Example: the first call has size 1 and shows the single view; a second call before
        // clearPending has size 2 and shows the group view, which replaces the first under id 0.
        if (pendingItems.size() > 1) {
            showGroupNotification(context);
        } else {
            showSingleNotification(context);
        }
    }

    protected void postNotification(Context context, Bitmap bitmap,
                                    NotificationManager notificationManager, NotificationCompat.Builder builder) {
        // Falls back to the launcher icon whenever no bitmap arrived, so this path always sets a
        // large icon.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(SyvovanApplication.getInstance().getResources(),
                    R.mipmap.ic_launcher);
        }
        builder.setLargeIcon(bitmap);
        // The fixed id 0 replaces whatever this helper last showed instead of adding a new entry.
        notificationManager.notify(0, builder.build());
    }

    public void notifyProfileUpdate(Context context) {
        Notification2 notification = new Notification2();
        notification.tinyId = "vVKgo80al9E,";
        notification.title = "Introducing user profile screen!";
        notification.message =
                "We designed and implemented an intuitve and simple profile screen (we learnt the hard way that simple is not always easy)";
        // The item is queued only when notifications are enabled in preferences. Otherwise it is
        // dropped and the pending list is left unchanged.
        if (AppPreferences.getInstance().isNotificationsEnabled()) {
            addNotification(context, notification);
        }
    }
}
