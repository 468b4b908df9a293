/*
 * Shows a bottom sheet that cannot be cancelled and has two buttons. The positive button closes
 * the sheet and opens the system notification settings for this app. The negative button records
 * the current time as the last reminder time and then closes the sheet. The fragment handles both
 * clicks itself through onClick, which onCreateView wires to both buttons.
 */
package com.syvovan.android.views

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syvovan.android.R
import com.syvovan.android.prefs.AppPreferences
import java.util.Date

/**
 * A bottom sheet asking the user to open the app's notification settings.
 */
class NotificationSettingsSheet : BottomSheetDialogFragment()
, View.OnClickListener {

    /**
     * Set in onCreateView, and reading it earlier throws because it is lateinit.
     */
    private lateinit var mBottomSheet: LinearLayout

    /**
     * Stores the current epoch milliseconds as the last reminder time before dismiss() is called.
     */
    private fun snoozeAndDismiss() {
        AppPreferences.getInstance().run {
            saveLastReminderTime(Date().time)
        }

        dismiss()
    }

    private fun openNotificationSettings() {
        // The sheet is dismissed before the settings screen starts, so it does not stay open
        // behind that screen.
        dismiss()

        val intent: Intent = Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"

            // The app_package and app_uid extras and the provider APP_PACKAGE extra all name this
            // app, so the settings screen can find it under either key.
            putExtra("app_package", context?.packageName)
            putExtra("app_uid", context?.applicationInfo?.uid)

            putExtra("android.provider.extra.APP_PACKAGE", context?.packageName)
        }

        startActivity(intent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // require a view
        val dialogView = view!!
        // Making the parent container transparent means only the inflated layout's own background
        // shows.
        val parent = dialogView.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Click listener implementation.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_positive -> {
                openNotificationSettings()
            }
            R.id.btn_negative -> {
                snoozeAndDismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.bottom_sheet_notification_settings_remainder, container, false)
        // With isCancelable false, pressing back or tapping outside does not close the sheet, so
        // the user must choose one of the two buttons.
        isCancelable = false

        mBottomSheet = v.findViewById<LinearLayout>(R.id.bottom_sheet)!!

        mBottomSheet.setOnClickListener(null)

        mBottomSheet.findViewById<TextView>(R.id.btn_positive)!!.apply {
            setOnClickListener(this@NotificationSettingsSheet)
        }

        mBottomSheet.findViewById<TextView>(R.id.btn_negative)!!.apply {
            setOnClickListener(this@NotificationSettingsSheet)
        }

        return v
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
