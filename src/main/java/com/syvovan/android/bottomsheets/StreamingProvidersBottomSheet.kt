/*
 * Shows one streaming provider for a movie in a bottom sheet: its icon, name and availability
 * date, plus the movie title. onCreateView reads the provider and title from the arguments, binds
 * the views with ButterKnife and fills them in. The close button routes to onClick, which
 * dismisses the sheet, and onDestroy releases the binding.
 */
package com.syvovan.android.bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.syvovan.android.R
import com.syvovan.android.api.data.model.CastMember
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ExpandableBottomSheetDialog
import com.syvovan.android.views.imageloader.ImageOptions
import com.syvovan.android.views.imageloader.SyvovanImageView

class StreamingProvidersBottomSheet : ExpandableBottomSheetDialog(), View.OnClickListener {

    private var unbinder: Unbinder? = null

    private var closeButton: ImageView? = null

    private var streamingProvider: CastMember? = null
    private var movieName: String? = null

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that, hence the safe calls on
     * every bound view.
     */
    @JvmField
    @BindView(R.id.tv_streaming_provider_name)
    var tvStreamingProviderName: TextView? = null

    @JvmField
    @BindView(R.id.iv_streaming_image)
    var ivStreamingProvider: SyvovanImageView? = null

    @JvmField
    @BindView(R.id.tv_available_since)
    var tvAvailableSince: TextView? = null

    @JvmField
    @BindView(R.id.tv_movie_title)
    var tvMovieTitle: TextView? = null

    override fun onClick(view: View?) {
        if (view == closeButton)
            dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_sheet_streaming_providers, null)
        val args = arguments
        streamingProvider = args?.getParcelable("StreamingProvider")
        movieName = args?.getString("MovieName")
        args?.getString("MovieDate")
        // Binding has to happen before any of the annotated views below are touched.
        unbinder = ButterKnife.bind(this, view)
        closeButton = view.findViewById(R.id.iv_close)
        closeButton?.setOnClickListener(this)
        tvMovieTitle?.isAllCaps = false
        tvMovieTitle?.setText(movieName)

        val requestOptions = ImageOptions()
        // The icon gets 8dp rounded corners, a focal crop and the no-image drawable as its
        // placeholder.
        requestOptions.cornerRadius = AppUtils.dpToPx(8)
        requestOptions.focalCrop = true
        requestOptions.placeholderRes = R.drawable.no_image_available

        // Requires a StreamingProvider argument; without one this line throws. The icon URL is
        // passed through withImageQuality with the thumbnail string resource.
        ivStreamingProvider?.loadImage(
            AppUtils.withImageQuality(
                streamingProvider!!.iconUrl,
                resources.getString(R.string.thumbnail)
            ), requestOptions
        )

        tvStreamingProviderName?.text = streamingProvider?.name
        tvAvailableSince?.run {
            // Builds text such as "Available since " followed by the provider's
            // streamingAvailableSince value.
            text = StringBuilder().apply {
                append("Available since ")
                append(streamingProvider?.streamingAvailableSince)
            }.toString()
        }
        return view
    }

    /**
     * Unbinds and clears the field, so a repeated call does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbinder?.let { unbinder ->
            unbinder.unbind()
            this.unbinder = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
