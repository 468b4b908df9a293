/*
 * Keeps the inherited list fragment behaviour and only overrides layoutId to point at a different
 * layout resource.
 */
package com.syvovan.android.list.fragments

import com.syvovan.android.R

class BottomSheetSyvovanListFragment : NoFabListFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_bottomsheet_syvovan_list_layout
}
