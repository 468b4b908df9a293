/*
 * Handles a tap in the list-type dialog opened by showListTypeDialog. The tapped index picks an
 * entry of items, which becomes the owner's type label and its left icon, and then the dialog
 * closes. submitForm later reads this label to choose the new list's type.
 */
package com.syvovan.android.listdialog

import android.content.DialogInterface
import androidx.appcompat.content.res.AppCompatResources
import com.syvovan.android.util.AppUtils

internal class ListTypePickListener(private val items: Array<String>, private val owner: CreateSyvovanListDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val item = items[which]
        owner.listTypeText?.text = AppUtils.toDisplayMediaType(item)
        val context = owner.context
        if (context != null) {
            owner.listTypeText?.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, AppUtils.getMediaTypeIcon(item)),
                    null,
                    null,
                    null
            )
        }

        dialog.dismiss()
    }
}
