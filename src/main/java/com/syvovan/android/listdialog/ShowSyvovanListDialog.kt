/*
 * Shows a bottom sheet whose title is a plural count from the "ACTIVITY" Category argument and
 * whose body is a TabbedListFragment held in fl_list_container. The whole arguments bundle is
 * passed on to the child fragment, and the close icon is the only click handled.
 */
package com.syvovan.android.listdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvovan.android.R
import com.syvovan.android.api.data.list.Category
import com.syvovan.android.list.fragments.TabbedListFragment
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ExpandableBottomSheetDialog

class ShowSyvovanListDialog : ExpandableBottomSheetDialog(), View.OnClickListener {
    private lateinit var titleView: TextView
    private lateinit var closeButton: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.bottom_sheet_show_syvovan_list, null)

        // The non-null assertions throw if the layout lacks tv_title or iv_close.
        titleView = view.findViewById(R.id.tv_title)!!
        closeButton = view.findViewById(R.id.iv_close)!!
        closeButton.setOnClickListener(this)

        val syvovanActivity = arguments?.getParcelable<Category>("ACTIVITY")
        AppUtils.setQuantityText(titleView, R.plurals.list_count, syvovanActivity?.count)

        // On recreation the child fragment manager restores the existing TabbedListFragment, so
        // the fragment is added only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val tabbedListFragment = TabbedListFragment()
            tabbedListFragment.arguments = arguments
            fragmentTransaction.add(R.id.fl_list_container, tabbedListFragment)
            fragmentTransaction.commit()
        }


        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onClick(view: View?) {
        if (view == closeButton) {
            dismiss()
        }
    }
}
