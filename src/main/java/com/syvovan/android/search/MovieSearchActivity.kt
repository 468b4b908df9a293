/*
 * Runs the base search flow with type "movies" and reads the movies page of each response into
 * items. A MovieFeedAdapter shows them, and it also receives this activity as its third argument.
 */
package com.syvovan.android.search

import com.syvovan.android.adapters.MovieFeedAdapter
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.model.ContentDetail
import com.syvovan.android.api.data.search.SearchResults

class MovieSearchActivity : BaseSearchActivity<ContentDetail>() {
    private var items: MutableList<ContentDetail> = ArrayList()

    override fun getSearchType(): String {
        return "movies"
    }

    override fun createAdapter(): PaginatedAdapter<ContentDetail> {
        return MovieFeedAdapter(this, items, this)
    }

    override fun appendResults(results: SearchResults?) {
        val contentPage = results?.movies

        setNextCursor(contentPage?.nextPageRelUrl)

        // Earlier pages are kept. A null page or null content adds nothing, but the cursor is
        // still set, here to null.
        contentPage?.content?.let { items.addAll(it) }
    }

    override fun replaceResults(results: SearchResults?) {
        val contentPage = results?.movies

        setNextCursor(contentPage?.nextPageRelUrl)

        // The list is cleared first, so a new first page replaces all earlier results.
        items.clear()
        contentPage?.content?.let { items.addAll(it) }
    }
}
