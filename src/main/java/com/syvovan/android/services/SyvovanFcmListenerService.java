/*
 * Turns incoming FCM messages into system notifications. Data messages, unless flagged silent,
 * become a Notification2 that is stored in the database and then shown, after a profile picture
 * has been loaded through Glide when one is present. Messages with only a notification block use
 * its body as the text and the app name as the title, and are not stored. Each shown notification
 * opens either the activity for its summary URL or MainActivity, and a new token triggers
 * RegistrationIntentService.
 */
package com.syvovan.android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvovan.android.R;
import com.syvovan.android.activities.MainActivity;
import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.channels.ChannelType;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.FocusCropTransform;

import java.util.Map;

public class SyvovanFcmListenerService extends FirebaseMessagingService {
  /**
   * Incremented for each notification, so each one gets its own id and earlier notifications are
   * not replaced; as an instance field it starts again from zero when the service is recreated.
   */
  private int notificationId;

  /**
   * Builds the tap intent from the payload URL: URLs containing "feed" pass the whole URL as
   * relUrl, others pass the text after the first '/' as artist_id, e.g. "artist/42" gives "42" and
   * a URL without '/' is passed whole. Then it ensures the channel exists and posts the
   * notification.
   */
  private void showNotification(Context context, Bitmap bitmap, Notification2 pushPayload) {
    String summaryUrl = pushPayload.url;
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    Intent intent;
    if (summaryUrl != null) {
      intent = new Intent(this, AppUtils.getSummaryActivityClass(summaryUrl));
      intent.putExtra("nav_to", summaryUrl);
      if (summaryUrl.contains("feed")) {
        intent.putExtra("relUrl", summaryUrl);
      } else {
        intent.putExtra("artist_id",
            summaryUrl.substring(summaryUrl.indexOf("/") + 1));
      }
    } else {
      intent = new Intent(this, MainActivity.class);
    }
    // Masking to 28 bits keeps the int cast non-negative, and the changing request code stops
    // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier pending notification.
    long mills = System.currentTimeMillis() & 0xfffffff;
    PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) mills, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // A null or unknown payload channel id falls back to DEFAULT.
    ChannelType channel = ChannelType.getChannel(pushPayload.channelId);
    // Channels exist only on Android O and newer; a channel that already exists is reused
    // unchanged, and only a missing one is created with high importance, a green light, vibration
    // and a badge.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel =
          notificationManager.getNotificationChannel(channel.getChannelId());
      if (mChannel == null) {
        mChannel = new NotificationChannel(channel.getChannelId(), channel.getDescription(),
            NotificationManager.IMPORTANCE_HIGH);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        mChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(mChannel);
      }
    }
    // Tags and message are combined by buildLinkedText and converted to a plain string for the
    // notification text.
    String message = AppUtils.buildLinkedText(context, pushPayload.tags, pushPayload.message, null)
        .toString();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getChannelId());
    builder.setContentTitle(pushPayload.title);
    builder.setColor(context.getResources().getColor(R.color.color_orange));
    builder.setSound(notificationSound);
    builder.setSmallIcon(R.mipmap.ic_ticker);
    builder.setAutoCancel(true);
    builder.setContentText(message);
    builder.setContentIntent(pendingIntent);
    // Without a loaded bitmap the notification is shown with no large icon.
    if (bitmap != null) {
      builder.setLargeIcon(bitmap);
    }
    notificationManager.notify(notificationId++, builder.build());
  }

  /**
   * With a profile picture, Glide loads it as a bitmap, crop-focused and rounded, and
   * ImageLoadListener shows the notification whether the load succeeds or fails; without one, the
   * notification is shown at once.
   */
  private void loadImageAndNotify(Context context, Notification2 pushPayload) {
    if (pushPayload.profilePicture != null) {
      RequestOptions options =
          new RequestOptions().transform(new FocusCropTransform(0.5f, 0f), new RoundedCorners(25))
              .error(R.drawable.no_image_available)
              .placeholder(R.drawable.no_image_available)
              .dontAnimate();

      RequestBuilder<Bitmap> mHRequest = Glide.with(getApplicationContext()).asBitmap();
      mHRequest.load(AppUtils.withImageQuality(pushPayload.profilePicture,
          context.getString(R.string.thumbnail)));
      RequestBuilder<Bitmap> p = mHRequest.apply(options);
      p.listener(new ImageLoadListener(context, pushPayload));
      // submit starts the load without a view target, so the notification is posted only from the
      // listener's callbacks.
      p.submit();
    } else {
      showNotification(context, null, pushPayload);
    }
  }

  private void handleDataMessage(Map<String, String> messageMap) {
    // A "silent" value of "true", in any letter case, drops the message before it is stored or
    // shown; other values go through.
    if (messageMap.get("silent") != null) {
      if (messageMap.get("silent").equalsIgnoreCase("true")) {
        return;
      }
    }

    Notification2 pushPayload = new Notification2(messageMap);
    // Delivery time is set before storing, so the saved entry carries it.
    pushPayload.deliveredAt = System.currentTimeMillis();
    DatabaseManager.getInstance().addEntry(pushPayload);
    loadImageAndNotify(this, pushPayload);
  }

  private void handleTextMessage(String message) {
    // Only the body text and app-name title are set, and the payload is not added to the database.
    Notification2 pushPayload = new Notification2();
    pushPayload.message = message;
    pushPayload.title = getString(R.string.app_name);
    pushPayload.deliveredAt = System.currentTimeMillis();
    loadImageAndNotify(this, pushPayload);
  }

  private void handleRemoteMessage(RemoteMessage remoteMessage) {
    if (remoteMessage == null) return;

    // A non-empty data map takes precedence over the notification block; a message with neither is
    // ignored.
    if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
      handleDataMessage(remoteMessage.getData());
    } else if (remoteMessage.getNotification() != null) {
      handleTextMessage(remoteMessage.getNotification().getBody());
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    RemoteLogger logger = new RemoteLogger(this);
    logger.logInfo("Push Notification Received");
    handleRemoteMessage(remoteMessage);
  }

  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
    RegistrationIntentService.enqueueRegistration(this,
        new Intent(this, RegistrationIntentService.class));
  }


  /**
   * Shows the notification on either Glide outcome: a loaded bitmap becomes the large icon, while
   * a failure passes null so the notification still appears. Both callbacks return false, so Glide
   * continues its normal handling.
   */
  private class ImageLoadListener implements RequestListener<Bitmap> {
    private Notification2 payload;
    private Context context;

    public ImageLoadListener(Context context, Notification2 payload) {
      this.payload = payload;
      this.context = context;
    }

    protected void onImageReady(Bitmap result) {
      showNotification(context, result, payload);
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
        DataSource dataSource, boolean isFirstResource) {
      onImageReady(resource);
      return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
        boolean isFirstResource) {
      onImageReady(null);
      return false;
    }
  }
}
