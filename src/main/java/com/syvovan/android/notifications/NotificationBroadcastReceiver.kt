/*
 * Receives the delete and snooze broadcasts from NotificationHelper and only logs their action and
 * notification id.
 */
package com.syvovan.android.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("TEST","Notification ACTION : "+intent?.action)
        // The id reads as 0 when the extra is missing.
        Log.d("TEST","Notification ID : "+intent?.getIntExtra("extra_notification_id", 0))
    }
}
