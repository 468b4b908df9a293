package com.syvovan.android.interfaces

import com.syvovan.android.api.data.model.ContentDetail

/**
 * Implemented by the activity hosting a stats listing: a tap on a movie's rating opens its
 * rating sheet.
 */
interface BottomSheetEventListener {
    fun onRatingClicked(movie: ContentDetail)
}
