/*
 * Shows one slide from the "slide" Parcelable argument: a title, a message and a looping Lottie
 * microphone animation, plus a next control. ButterKnife binds the view fields in onCreateView,
 * and the Unbinder is released in onDestroy. Empty texts are hidden with GONE. Tapping next posts
 * ViewPagerMoveNextEvent(true) so the hosting pager advances. The animation follows the fragment
 * lifecycle, pausing in onPause and resuming in onResume.
 */
package com.syvovan.android.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.ViewPagerMoveNextEvent
import com.syvovan.android.api.data.whatsnew.WhatsNewSlide
import org.greenrobot.eventbus.EventBus

class WhatsNewSlideFragment : BaseFragment() {

    /**
     * Holds the binding made by ButterKnife.bind; unbound in onDestroy, after which the bound
     * fields are cleared.
     */
    private var unbinder: Unbinder? = null

    @BindView(R.id.tv_message)
    @JvmField
    var tvMessage: TextView? = null

    @BindView(R.id.tv_title)
    @JvmField
    var tvTitle: TextView? = null

    @BindView(R.id.lav_mic)
    @JvmField
    var lavMic: LottieAnimationView? = null

    @BindView(R.id.iv_next)
    @JvmField
    var ivNext: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_whats_new_slide, null)
        unbinder = ButterKnife.bind(this, view)

        // The background is applied only when a context is available.
        context?.let {
            val slideBackground = AppCompatResources
                    .getDrawable(it, R.drawable.whats_new_slide_background)
            ViewCompat.setBackground(view.findViewById<View>(R.id.root_layout)!!, slideBackground)
        }

        // Without a slide argument, the texts and animation keep whatever the layout declares.
        val slide = arguments?.getParcelable<WhatsNewSlide>("slide")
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

            // The animation is loaded and set to loop forever. Playback itself is driven by
            // resumeAnimation in onResume and pauseAnimation in onPause.
            lavMic?.setAnimation(R.raw.whats_new_mic)
            lavMic?.repeatMode = LottieDrawable.RESTART
            lavMic?.repeatCount = LottieDrawable.INFINITE
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
    }

    /**
     * Posts on the default bus; WhatsNewFragment moves its pager forward one page only while it is
     * resumed and registered.
     */
    @OnClick
    fun onNext() {
        EventBus.getDefault().post(ViewPagerMoveNextEvent(true))
    }

    override fun onPause() {
        super.onPause()
        lavMic?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        lavMic?.resumeAnimation()
    }

}
