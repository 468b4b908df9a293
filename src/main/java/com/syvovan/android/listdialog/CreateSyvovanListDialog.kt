/*
 * Builds a bottom sheet form for a list's name, privacy and type, then sends it to ApiClient as a
 * create request or, in edit mode, as an update by listId. onCreateView binds the views, seeds the
 * labels from the arguments or the stored list, and attaches the name watcher. Taps on the privacy
 * and type rows open single-choice dialogs, and their listeners write into privacyText and
 * listTypeText. submitForm checks the name, reads both labels back into API values and calls
 * createList or updateList. A successful result posts a ListTitleEvent on the default EventBus and
 * dismisses the sheet.
 */
package com.syvovan.android.listdialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.textfield.TextInputLayout
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.api.data.playlist.CreateSyvovanListRequest
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest
import com.syvovan.android.api.data.list2.CreateSyvovanListResponse
import com.syvovan.android.api.data.list2.SyvovanList
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse
import com.syvovan.android.network.ApiClient
import com.syvovan.android.event.ListTitleEvent
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.ExpandableBottomSheetDialog
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Bottom sheet that creates a list or, when a "SYVOVAN_LIST" argument is present, edits that list's
 * name and privacy. The labels in listTypeText and privacyText hold the form state, and submitForm
 * reads them back.
 */
class CreateSyvovanListDialog : ExpandableBottomSheetDialog(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with a null parent, so no container supplies layout params for the root; the
        // returned view becomes the sheet's content.
        val view = inflater.inflate(R.layout.bottom_sheet_create_new_syvovan_list, null)
        // Both values may be null. itemId later decides whether the list picker opens after a
        // create, and listType sets the type label and the create title.
        itemId = arguments?.getString("SYVOVAN_ITEM_ID")
        listType = arguments?.getString("SYVOVAN_LIST_ITEM_TYPE")

        // The ButterKnife binding is kept in unbinder so onDestroy can release it, while the views
        // below are still found with findViewById.
        unbinder = ButterKnife.bind(this, view)
        titleView = view.findViewById(R.id.tv_title)
        privacyText = view.findViewById(R.id.tv_pick_privacy)
        listTypeText = view.findViewById(R.id.tv_pick_listtype)
        nameInputLayout = view.findViewById(R.id.til_list_name)
        nameEditText = view.findViewById(R.id.et_list_name)
        privacyLayout = view.findViewById(R.id.ll_privacy)
        privacyLayout?.setOnClickListener(this)
        listTypeLayout = view.findViewById(R.id.ll_listtype)
        listTypeLayout?.setOnClickListener(this)
        closeButton = view.findViewById(R.id.iv_close)
        closeButton?.setOnClickListener(this)
        createButton = view.findViewById(R.id.bt_create_new_list)
        // The create button skips onClick and calls submitForm directly, so onClick only has to
        // handle the close icon and the two picker rows.
        createButton?.setOnClickListener { submitForm() }
        syvovanList = arguments?.getParcelable("SYVOVAN_LIST")
        // When editing, the stored list's type replaces the "SYVOVAN_LIST_ITEM_TYPE" argument, and
        // the name of a default list stays read-only.
        if (syvovanList != null) {
            listType = syvovanList!!.type
            nameEditText?.isEnabled = !syvovanList!!.defaultList
            nameEditText?.setText(syvovanList!!.name)
            // This type label is overwritten later by the block that checks
            // TextUtils.isEmpty(listType), because listType now holds the stored type.
            listTypeText?.text = AppUtils.toDisplayPrivacy(syvovanList!!.type)
            privacyText?.text = AppUtils.toDisplayPrivacy(syvovanList!!.privacy)
            // The local context shadows the fragment property and is null once the fragment is
            // detached, and then no icon is set.
            val context = context
            if (context != null) {
                privacyText?.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, AppUtils.getPrivacyIcon(syvovanList?.privacy)),
                        null, null, null
                )
            }
        }
        if (syvovanList != null) {
            titleView?.text = getString(R.string.edit_list)
            createButton?.text = getString(R.string.save)
        } else {
            // In create mode the title comes only from the "SYVOVAN_LIST_ITEM_TYPE" argument,
            // which may be null.
            titleView?.text = AppUtils.getCreateListTitle(listType)
            createButton?.text = getString(R.string.create_new_list)
        }
        // Caps the name at 100 characters. The watcher below counts down from the same 100, so the
        // two numbers must change together.
        nameEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        nameEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Runs after every edit. An empty field shows list_name_error in the error style.
            // Otherwise the error slot is reused as a counter in Fake_Error_Appearance: 37 typed
            // characters give "63 characters remaining". This check does not trim, so a name of
            // only spaces shows the counter here but is still rejected by submitForm.
            override fun afterTextChanged(editable: Editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    nameInputLayout?.setErrorTextAppearance(R.style.ErrorTextAppearance)
                    nameInputLayout?.error = this@CreateSyvovanListDialog.resources.getString(R.string.list_name_error)
                } else {
                    nameInputLayout?.setErrorTextAppearance(R.style.Fake_Error_Appearance)
                    nameInputLayout?.error =
                            (100 - editable.length).toString() + " characters remaining"
                }
            }
        })
        // Runs in both modes once listType is final. When listType is empty, the type label keeps
        // whatever text the layout or the edit block gave it.
        if (!TextUtils.isEmpty(listType)) {
            listTypeText?.text = AppUtils.toDisplayMediaType(listType)
            val context = context
            if (context != null) {
                listTypeText?.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, AppUtils.getMediaTypeIcon(listType)),
                        null, null, null
                )
            }
        }
        return view
    }

    /**
     * Unbinds once and clears the reference, so a later call skips the unbind.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (unbinder != null) {
            unbinder?.unbind()
            unbinder = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private var itemId: String? = null
    private var listType: String? = null

    private var unbinder: Unbinder? = null
    private var titleView: TextView? = null
    private var nameInputLayout: TextInputLayout? = null
    private var nameEditText: AppCompatEditText? = null
    private var privacyLayout: LinearLayout? = null
    /**
     * privacyText and listTypeText are internal so the pick listeners in this package can write
     * the chosen values into them.
     */
    internal var privacyText: TextView? = null
    private var listTypeLayout: LinearLayout? = null
    internal var listTypeText: TextView? = null
    private var createButton: Button? = null
    private var closeButton: ImageView? = null

    /**
     * A non-null value means edit mode. It is set once from the "SYVOVAN_LIST" argument in
     * onCreateView and read by submitForm.
     */
    private var syvovanList: SyvovanList? = null

    /**
     * Sends a CreateSyvovanListRequest through ApiClient.updateList on the io scheduler and
     * handles the result on the main thread, where dismiss and view work can run.
     */
    private fun createList(listName: String, listPrivacy: String, listType: String) {
        val request = CreateSyvovanListRequest(listName, listPrivacy, listType)
        ApiClient.getInstance().updateList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    (activity as BaseActivity).showRatingDialog()
                }
                .doOnTerminate {
                    (activity as? BaseActivity)?.dismissRatingDialog()
                }
                .subscribe(object : ErrorHandlingSubscriber<CreateSyvovanListResponse>() {
                    override fun onCompleted() {

                    }

                    // Gives ErrorHandlingSubscriber the dialog's context, which is null once the
                    // fragment is detached.
                    override fun getContext(): Context? = this@CreateSyvovanListDialog.context

                    override fun onNext(createSyvovanListResponse: CreateSyvovanListResponse?) {
                        // Only a response with a non-empty listId broadcasts the type and closes
                        // the sheet. showSyvovanListPicker runs for every response.
                        if (!TextUtils.isEmpty(createSyvovanListResponse?.listId)) {
                            // This listType is the createList parameter, which comes from the type
                            // label, not the listType field.
                            val listTitleEvent = ListTitleEvent(listType)
                            EventBus.getDefault().post(listTitleEvent)
                            dismiss()
                        }
                        showSyvovanListPicker()
                    }
                })

    }


    /**
     * Opens SelectListSheet only when an item id was passed. It hands over the same arguments
     * bundle, so the new sheet gets "SYVOVAN_ITEM_ID" and the other values. If no activity is
     * attached, nothing is shown.
     */
    private fun showSyvovanListPicker() {
        if (!TextUtils.isEmpty(itemId)) {
            val activity = activity
            if (activity != null) {
                val selectListSheet = SelectListSheet()
                selectListSheet.arguments = arguments
                selectListSheet.show(activity.supportFragmentManager, "Select Syvovan List")
            }
        }
    }

    private fun submitForm() {
        // The name is trimmed before the empty check. A name of only spaces is rejected here, and
        // a padded name is sent without its outer spaces.
        val nameInput = nameEditText?.text.toString().trim()
        if (TextUtils.isEmpty(nameInput)) {
            nameInputLayout?.setErrorTextAppearance(R.style.ErrorTextAppearance)
            nameInputLayout?.error = this@CreateSyvovanListDialog.resources.getString(R.string.list_name_error)
            return
        }
        // Both values come from label text, so they depend on AppUtils turning the display strings
        // set by onCreateView and the pick listeners back into API values.
        val privacy = AppUtils.toApiPrivacy(privacyText?.text.toString())
        val listType = AppUtils.toLowerMediaType(listTypeText?.text.toString())

        // In edit mode the stored type is passed on instead of the listType read from the label.
        // If the stored list has no listId, nothing is sent.
        if (syvovanList != null) {
            val listId = syvovanList?.listId
            if (listId != null) {
                this.updateList(listId, nameInput, privacy, syvovanList!!.type)
            }
        } else {
            createList(nameInput, privacy, listType)
        }


    }

    /**
     * Preselects the entry whose text matches the type label, ignoring case. With no match,
     * itemIndex stays -1 and no entry is checked.
     */
    private fun showListTypeDialog() {
        val context = context
        if (context != null) {
            val builder = AlertDialog.Builder(context, R.style.SyvovanDialogStyle)

            val items = arrayOf("Movie", "Feed", "Image", "Video")

            var itemIndex = -1
            val selectedListType = listTypeText?.text.toString()
            for (i in items.indices) {
                val listType = items[i]
                if (listType.equals(selectedListType, ignoreCase = true)) {
                    itemIndex = i
                }
            }
            builder.setSingleChoiceItems(
                items, itemIndex,
                ListTypePickListener(items, this)
            )
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Uses the same matching as showListTypeDialog against the two privacy choices, but stops at
     * the first match.
     */
    private fun showPrivacyDialog() {
        val context = context
        if (context != null) {
            val builder = AlertDialog.Builder(context, R.style.SyvovanDialogStyle)

            val items = arrayOf("Private", "Public")

            var itemIndex = -1
            for (i in items.indices) {
                val listType = items[i]
                if (listType.equals(privacyText?.text.toString(), ignoreCase = true)) {
                    itemIndex = i
                    break
                }
            }
            builder.setSingleChoiceItems(
                items, itemIndex,
                PrivacyPickListener(items, this)
            )
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * View equality here is identity, so each branch matches only the exact view registered in
     * onCreateView.
     */
    override fun onClick(view: View?) {
        if (view == closeButton) {
            dismiss()
        } else if (view == privacyLayout) {
            showPrivacyDialog()
        } else if (view == listTypeLayout) {
            showListTypeDialog()
        }
    }

    /**
     * Only the name and privacy go into UpdateSyvovanListRequest. listType is used only for the
     * ListTitleEvent after the update succeeds.
     */
    private fun updateList(
        listId: String,
        listName: String,
        listPrivacy: String,
        listType: String
    ) {
        val request = UpdateSyvovanListRequest()
        request.updateName = listName
        request.updatePrivacy = listPrivacy
        ApiClient.getInstance().updateListById(listId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    (activity as BaseActivity).showRatingDialog()
                }
                .doOnTerminate {
                    (activity as? BaseActivity)?.dismissRatingDialog()
                }
                .subscribe(object : ErrorHandlingSubscriber<UpdateSyvovanListResponse>() {
                    override fun onCompleted() {

                    }

                    override fun getContext(): Context? = this@CreateSyvovanListDialog.context

                    // Unlike createList, any response here, even null, posts the event and
                    // dismisses the sheet. Errors go to onError, which this object does not
                    // override.
                    override fun onNext(updateSyvovanListResponse: UpdateSyvovanListResponse?) {
                        val listTitleEvent = ListTitleEvent(listType)
                        EventBus.getDefault().post(listTitleEvent)
                        dismiss()
                    }

                })
    }

}
