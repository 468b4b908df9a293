/*
 * Carries one notification's id, title, body and channel id for NotificationHelper to post.
 */
package com.syvovan.android.notifications

data class NotificationContent(
        val id: Int,
        val title: String,
        val body: String,
        val channelId:String
) {
    override fun toString(): String {
        return "Notification(id=$id, title=$title, body=$body, channelId=$channelId)"
    }
}
