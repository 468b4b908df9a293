/*
 * Event bundling loaded filter data, whether it is for sorting, and the hash code of the screen it
 * targets.
 */
package com.syvovan.android

import com.syvovan.android.api.data.filter.NewFilterData

data class NewFiltersLoadEvent(val filters: NewFilterData,
                                val isForSort: Boolean,
                                val screenHashCode: Int)
