/*
 * Runs the base search flow with type "movieArtists" and fills items from the users page of each
 * response, which an ArtistSearchAdapter then shows.
 */
package com.syvovan.android.search

import com.syvovan.android.adapters.ArtistSearchAdapter
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.search.SearchResults
import com.syvovan.android.api.data.search.UserProfile

class ArtistSearchActivity : BaseSearchActivity<UserProfile>() {
    private var items: MutableList<UserProfile> = ArrayList()

    override fun getSearchType(): String {
        return "movieArtists"
    }

    override fun createAdapter(): PaginatedAdapter<UserProfile> {
        return ArtistSearchAdapter(this, items)
    }

    override fun appendResults(results: SearchResults?) {
        val userPage = results?.users

        setNextCursor(userPage?.nextPageRelUrl)

        // Appending keeps earlier pages. A null page or null content adds nothing, but the cursor
        // has already been set to null.
        userPage?.content?.let { items.addAll(it) }
    }

    override fun replaceResults(results: SearchResults?) {
        val userPage = results?.users

        setNextCursor(userPage?.nextPageRelUrl)

        // The list is cleared first so that a new search shows only its own results.
        items.clear()
        userPage?.content?.let { items.addAll(it) }
    }
}
