/*
 * Maps a tile's icon key to a drawable resource id, where "list" resolves through a theme
 * attribute. A null key or an unknown key returns -1.
 */
package com.syvovan.android.stats

import android.content.Context
import com.syvovan.android.R
import com.syvovan.android.util.AppUtils

class StatsIconHelper {
    companion object {
        fun getIconRes(context: Context, name: String?): Int {
            name?.let {
                return when (it) {
                    "artist" -> R.drawable.ic_all_artists_fill
                    "feed" -> R.drawable.ic_feeds_fill
                    "list" -> AppUtils.getThemeResourceId(context, R.attr.themeListIcon)
                    "user" -> R.drawable.ic_following_fill
                    "image" -> R.drawable.ic_birthday_fill
                    "movie" -> R.drawable.ic_releases_fill
                    "video" -> R.drawable.ic_play_fill
                    else -> -1
                }
            }
            return -1
        }
    }
}
