/*
 * Handles a tap in the privacy dialog opened by showPrivacyDialog. The chosen entry becomes the
 * owner's privacy label, with its privacy icon on the left and arrow_down_small on the right, and
 * then the dialog closes. submitForm reads this label back as the request's privacy.
 */
package com.syvovan.android.listdialog

import android.content.DialogInterface
import androidx.appcompat.content.res.AppCompatResources
import com.syvovan.android.R
import com.syvovan.android.util.AppUtils

internal class PrivacyPickListener(private val items: Array<String>, private val owner: CreateSyvovanListDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val item = items[which]
        owner.privacyText?.text = AppUtils.toDisplayPrivacy(item)
        val context = owner.context
        if (context != null) {
            owner.privacyText?.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, AppUtils.getPrivacyIcon(item)),
                    null,
                AppCompatResources.getDrawable(context, R.drawable.arrow_down_small),
                    null
            )
        }
        dialog.dismiss()
    }
}
