/*
 * Posts a system notification built from a NotificationContent. show fetches the
 * NotificationManager, checks for a channel on Android O and later, builds the notification and
 * then posts it under the content's id. A later call with the same id replaces the earlier
 * notification. Tapping the notification opens MainActivity in a fresh task. Swiping it away or
 * pressing snooze sends NotificationBroadcastReceiver a broadcast tagged with the notification id.
 */
package com.syvovan.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.syvovan.android.R
import com.syvovan.android.activities.MainActivity

class NotificationHelper(
        private val context: Context
) {

    fun show(notification: NotificationContent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureChannel(manager, notification.channelId)
        val notificationObjc = buildNotification(notification)
        manager.notify(notification.id, notificationObjc)
    }

    private fun ensureChannel(manager: NotificationManager, channelId: String) {
        // Notification channels exist only from Android O, and on older versions the builder's
        // channel id has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // When the requested channel is missing, createChannel registers the channel with id
        // "default".
        if (manager.getNotificationChannel(channelId) == null) {
            createChannel(manager)
        }
    }

    private fun buildNotification(notification: NotificationContent): Notification {
        val builder = NotificationCompat.Builder(context, notification.channelId)
        builder.setColor(ContextCompat.getColor(context, R.color.color_orange))
        builder.setSmallIcon(R.mipmap.ic_ticker)
        builder.priority = NotificationCompat.PRIORITY_DEFAULT
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true)
        builder.setContentTitle(notification.title)
        builder.setContentText(notification.body)

        // Big-text style lets the full body show when the notification is expanded, instead of a
        // single cut-off line.
        val style = NotificationCompat.BigTextStyle()
        style.bigText(notification.body)
        builder.setStyle(style)

        val contentIntent=createContentIntent()
        builder.setContentIntent(contentIntent)

        val deleteIntent=createDeleteIntent(notification.id)
        builder.setDeleteIntent(deleteIntent)

        val snoozeIntent=createSnoozeIntent(notification.id)
        builder.addAction(-1,"SNOOZE",snoozeIntent)

        return builder.build()
    }

    private fun createContentIntent(): PendingIntent {
        val contentIntent = Intent(context, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK starts MainActivity in an emptied task.
        contentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Android 12 and later need every PendingIntent to state its mutability; this one is
        // immutable.
        val contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE)
        return contentPendingIntent
    }

    private fun createDeleteIntent(notificationId:Int): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java)
        // Delete and snooze share the receiver and request code, so this action is what keeps
        // their PendingIntents apart; extras do not count.
        intent.action = "action_delete"
        intent.putExtra("extra_notification_id",notificationId)
        // Using the notification id as the request code gives each notification its own
        // PendingIntent, so one notification's id extra is not reused for another.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createSnoozeIntent(notificationId: Int): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java)
        intent.action = "action_snooze"
        intent.putExtra("extra_notification_id",notificationId)
        // Uses the same receiver and request code as the delete intent; only the action string
        // differs.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Default importance lets notifications make sound but does not pop them up over the screen.
     */
    private fun createChannel(manager: NotificationManager) {
        val channelId = "default"
        val channelName = "Default"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = "Default Syvovan Channel"
        manager.createNotificationChannel(channel)
    }
}
