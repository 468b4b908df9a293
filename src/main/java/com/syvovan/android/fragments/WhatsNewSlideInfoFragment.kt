/*
 * Shows one slide from the "slide" argument: a title, a message and a looping Lottie animation
 * chosen by name at runtime. Unless the stored theme setting is "Light", it first tries a raw
 * resource named "<lottie>_dark" and falls back to the plain name. The resolved id is kept in
 * rawResId so onResume resumes the animation only when one was found. slide.dimens, when positive,
 * sets a square, centered size for the animation view in dp.
 */
package com.syvovan.android.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.api.data.whatsnew.WhatsNewSlide
import com.syvovan.android.prefs.AppPreferences

class WhatsNewSlideInfoFragment : BaseFragment() {

    /**
     * Binding from ButterKnife.bind, released in onDestroy.
     */
    private var unbinder: Unbinder? = null

    @BindView(R.id.tv_message)
    @JvmField
    var tvMessage: TextView? = null

    @BindView(R.id.tv_title)
    @JvmField
    var tvTitle: TextView? = null

    @BindView(R.id.lav_anim)
    @JvmField
    var lavAnim: LottieAnimationView? = null

    /**
     * 0 means no raw resource was resolved, because getIdentifier returns 0 for an unknown name.
     */
    private var rawResId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_whats_new_slide_info, null)
        unbinder = ButterKnife.bind(this, view)

        val slide = arguments?.getParcelable<WhatsNewSlide>("slide")

        val anim_dimens = slide?.dimens
        // Only a positive value overrides the layout size. The value is in dp and is multiplied by
        // density: 200 at density 2.0 gives a 400×400 px view.
        if (anim_dimens!! > 0) {
            val dimens = slide?.dimens!! * resources.displayMetrics.density
            val params = FrameLayout
                .LayoutParams(dimens.toInt(), dimens.toInt())
            params.gravity = Gravity.CENTER
            lavAnim?.layoutParams = params
        }

        slide?.let {
            if (!TextUtils.isEmpty(slide.title)) {
                tvTitle?.visibility = View.VISIBLE
                tvTitle?.text = slide.title
            } else {
                tvTitle?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(slide.message)) {
                tvMessage?.visibility = View.VISIBLE
                tvMessage?.text = slide.message
            } else {
                tvMessage?.visibility = View.GONE
            }

            context?.let {
                val appPreferences = AppPreferences.getInstance()
                val themeSetting = appPreferences.getThemeSetting("theme")

                // The animation name is a resource name, not an id; it is resolved below.
                var lottieResId = slide.lottie

                // Prefer the dark variant of the animation unless the light theme is active
                if (themeSetting != "Light") {
                    lottieResId = "${slide.lottie}_dark"
                }

                // Looks up the raw resource by name. For lottie "mic" under a non-Light theme it
                // tries "mic_dark" first and, if that returns 0, then "mic".
                var resId = resources.getIdentifier(lottieResId, "raw",
                    it.packageName)

                if (resId == 0) {
                    resId = resources.getIdentifier(slide.lottie, "raw",
                        it.packageName)
                }

                // Stored even when it is 0, so onResume can tell that no animation was set.
                rawResId = resId

                if (resId != 0) {
                    lavAnim?.setAnimation(resId)
                    lavAnim?.repeatMode = LottieDrawable.RESTART
                    lavAnim?.repeatCount = LottieDrawable.INFINITE
                }
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
    }

    override fun onPause() {
        super.onPause()
        lavAnim?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Skips resuming when no animation resource was found.
        if (rawResId != 0) {
            lavAnim?.resumeAnimation()
        }
    }

}
